package app.stream.emitters

class SafeEmitter : Emitter<Any?> {
    /**
     * The value is ignored, so null and any type return normally.
     */
    override suspend fun emit(value: Any?) {}
}
