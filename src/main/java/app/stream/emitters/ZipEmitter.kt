package app.stream.emitters

class ZipEmitter : Processor<Any?> {
    /**
     * The star projection accepts emitters with any element type.
     */
    override suspend fun handle(emitter: Emitter<*>) {}
}
