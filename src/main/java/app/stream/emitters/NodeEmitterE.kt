package app.stream.emitters

class NodeEmitterE : Processor {
    /**
     * Despite the name, this is a Processor; visit always returns null.
     */
    override suspend fun visit(emitter: Emitter): Any? {
        return null
    }
}
