package app.stream.emitters

class RetryEmitter : Emitter<Any?> {
    /**
     * The value goes unused, so every call, null included, returns normally.
     */
    override suspend fun emit(value: Any?) {}
}
