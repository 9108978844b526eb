package app.accountbook.api

/**
 * Any hostType other than 1 or 2 leaves host unset, and reading it throws
 * UninitializedPropertyAccessException.
 */
fun hostUrl(hostType: Int): String {
    lateinit var host: String
    when (hostType) {
        1 -> host = System.getProperty("hostUrl.1", "https://api.app.example/")
        2 -> host = System.getProperty("hostUrl.2", "https://api.jisuapi.com/")
    }
    return host
}
