package app.stream.emitters

/**
 * [EmitterB]
 *
 * @constructor Create empty [EmitterB]
 */
class EmitterB : Emitter {

    override suspend fun emit(demand: Any): Any? {
        TODO("Not yet implemented")
    }
}
