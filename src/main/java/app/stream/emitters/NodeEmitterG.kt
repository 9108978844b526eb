package app.stream.emitters

class NodeEmitterG : Emitter {
    /**
     * Every call returns null, so a null result says nothing about the input.
     */
    override suspend fun emit(value: Any?): Any? {
        return null
    }
}
