package app.stream.emitters

class ScanEmitter : Emitter<Any?> {
    /**
     * The Any? element type allows null values in emit.
     */
    override suspend fun emit(value: Any?) {}
}
