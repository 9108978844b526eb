package app.stream.emitters

class NodeEmitterH : Emitter {
    /**
     * emit ignores value; the result is null on every call.
     */
    override suspend fun emit(value: Any?): Any? {
        return null
    }
}
