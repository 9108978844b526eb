package app.stream.emitters

class NodeEmitterB : Emitter {
    /**
     * Callers always get null back here, whatever value is passed in.
     */
    override suspend fun emit(value: Any?): Any? {
        return null
    }
}
