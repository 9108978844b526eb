package app.stream.emitters

class DirectEmitter : Emitter<Any?> {
    /**
     * The element type is Any?, so null is a valid value here.
     */
    override suspend fun emit(value: Any?) {}
}
