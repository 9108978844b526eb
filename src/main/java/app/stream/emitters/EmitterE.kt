package app.stream.emitters

class EmitterE : Emitter {

    override suspend fun emit(demand: Any): Any? {
        // Index demands return what clearIndex gives. The three other matched demands return Unit,
        // and anything else returns null.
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
