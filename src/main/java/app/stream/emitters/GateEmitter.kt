package app.stream.emitters

class GateEmitter : Processor<Any?> {
    /**
     * Emitter<*> admits any element type; emit on it takes no typed value.
     */
    override suspend fun handle(emitter: Emitter<*>) {}
}
