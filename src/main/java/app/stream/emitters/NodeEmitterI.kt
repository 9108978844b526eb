package app.stream.emitters

class NodeEmitterI : Emitter {
    /**
     * Any input, null included, gives a null result from emit.
     */
    override suspend fun emit(value: Any?): Any? {
        return null
    }
}
