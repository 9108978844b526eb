package app.stream.emitters

class EmitterC : Emitter{

    override suspend fun emit(demand: Any): Any? {
        // The Manage.Index type check runs first, and that branch returns what clearIndex gives.
        // The three other matched demands give Unit, and anything else gives null.
        return when (demand) {
            is Manage.Index -> {
                Manage.Index.processor.clearIndex()
            }
            is SUBSCRIPTION -> {}
            MANAGE.ALL -> {}
            MANAGE.TERMINAL -> {}
            else -> null
        }
    }
}
