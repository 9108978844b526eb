package app.stream.emitters

class NodeEmitterC : Emitter {
    /**
     * emit discards value, so callers cannot tell inputs apart by the result.
     */
    override suspend fun emit(value: Any?): Any? {
        return null
    }
}
