package app.accountbook.api

/**
 * Any hostype other than 1 or 2 leaves host unset, and reading it throws
 * UninitializedPropertyAccessException.
 */
fun hostUrl(hostype: Int): String {
    lateinit var host: String
    when (hostype) {
        1 -> host = System.getProperty("hostUrl.1", "https://api.app.example/")
        2 -> host = System.getProperty("hostUrl.2", "https://api.jisuapi.com/")
    }
    return host
}
