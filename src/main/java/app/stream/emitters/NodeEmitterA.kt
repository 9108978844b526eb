package app.stream.emitters

class NodeEmitterA : Emitter {
    /**
     * emit ignores value entirely, so every input, including null, yields null.
     */
    override suspend fun emit(value: Any?): Any? {
        return null
    }
}
