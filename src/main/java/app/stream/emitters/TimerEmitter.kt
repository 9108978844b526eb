package app.stream.emitters

class TimerEmitter : Processor<Any?> {
    /**
     * The star-projected emitter parameter accepts emitters of any element type.
     */
    override suspend fun handle(emitter: Emitter<*>) {}
}
