package app.stream.emitters

class ReplayEmitter : Emitter<Any?> {
    /**
     * The value is never read, so any input, null included, returns normally.
     */
    override suspend fun emit(value: Any?) {}
}
