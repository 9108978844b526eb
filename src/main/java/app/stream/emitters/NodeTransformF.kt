package app.stream.emitters

class NodeTransformF : Processor {
    /**
     * visit never uses the emitter argument and returns null for every call.
     */
    override suspend fun visit(emitter: Emitter): Any? {
        return null
    }
}
