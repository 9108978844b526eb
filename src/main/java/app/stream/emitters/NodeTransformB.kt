package app.stream.emitters

class NodeTransformB : Processor {
    /**
     * The emitter is never used, so every visit returns null without emitting.
     */
    override suspend fun visit(emitter: Emitter): Any? {
        return null
    }
}
