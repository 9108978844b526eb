package app.stream.emitters

class PairEmitter : Processor<Any?> {
    /**
     * Emitter<*> lets callers pass emitters of any element type.
     */
    override suspend fun handle(emitter: Emitter<*>) {}
}
