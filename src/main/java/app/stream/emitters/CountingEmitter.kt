package app.stream.emitters

class CountingEmitter : Emitter<Any?> {
    /**
     * The value is not read, so the call returns normally for any input.
     */
    override suspend fun emit(value: Any?) {}
}
