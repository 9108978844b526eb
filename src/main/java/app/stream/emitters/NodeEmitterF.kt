package app.stream.emitters

class NodeEmitterF : Emitter {
    /**
     * emit never inspects value and always hands back null.
     */
    override suspend fun emit(value: Any?): Any? {
        return null
    }
}
