package app.stream.emitters

class ListEmitter : Emitter<Any?> {
    /**
     * The Any? element type admits null and values of every type.
     */
    override suspend fun emit(value: Any?) {}
}
