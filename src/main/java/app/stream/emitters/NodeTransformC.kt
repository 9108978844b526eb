package app.stream.emitters

class NodeTransformC : Processor {
    /**
     * visit always returns null and never calls emit on the given emitter.
     */
    override suspend fun visit(emitter: Emitter): Any? {
        return null
    }
}
