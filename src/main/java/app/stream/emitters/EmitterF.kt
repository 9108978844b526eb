package app.stream.emitters

class EmitterF : Emitter<Any> {

    override suspend fun emit(demand: Any): Any? {
        return when (demand) {
            is Manage.Index -> {
                Manage.Index.processor.clearIndex()
            }
            is SUBSCRIPTION -> TODO()
            Manage.ALL -> TODO()
            Manage.TERMINAL -> TODO()
            else -> null
        }
    }

}
