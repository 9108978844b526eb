package app.stream.emitters

class NodeEmitterD : Emitter {
    /**
     * Any value, null or not, maps to a null result here.
     */
    override suspend fun emit(value: Any?): Any? {
        return null
    }
}
