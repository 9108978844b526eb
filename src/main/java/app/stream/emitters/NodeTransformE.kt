package app.stream.emitters

class NodeTransformE : Processor {
    /**
     * visit ignores its emitter argument; the result is always null.
     */
    override suspend fun visit(emitter: Emitter): Any? {
        return null
    }
}
