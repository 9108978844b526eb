package app.stream.emitters

class NodeTransformD : Processor {
    /**
     * No emit call happens here; the result is null for any emitter.
     */
    override suspend fun visit(emitter: Emitter): Any? {
        return null
    }
}
