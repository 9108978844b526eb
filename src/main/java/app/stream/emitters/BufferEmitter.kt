package app.stream.emitters

class BufferEmitter : Processor<Any?> {
    /**
     * With the star projection, emit on this emitter accepts no typed value.
     */
    override suspend fun handle(emitter: Emitter<*>) {}
}
