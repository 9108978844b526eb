package app.stream.emitters

class WindowEmitter : Processor<Any?> {
    /**
     * Accepts an emitter of any element type through Emitter<*>.
     */
    override suspend fun handle(emitter: Emitter<*>) {}
}
