package app.stream.emitters

class NodeTransformA : Processor {
    /**
     * visit never calls the emitter it is given and always returns null.
     */
    override suspend fun visit(emitter: Emitter): Any? {
        return null
    }
}
