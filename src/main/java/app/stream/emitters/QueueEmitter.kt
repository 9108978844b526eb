package app.stream.emitters

class QueueEmitter : Processor<Any?> {
    /**
     * Accepts emitters of any element type through the star projection.
     */
    override suspend fun handle(emitter: Emitter<*>) {}
}
