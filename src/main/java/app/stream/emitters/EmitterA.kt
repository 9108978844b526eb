package app.stream.emitters

/**
 * [EmitterA]
 *
 * @constructor Create empty [EmitterA]
 */
class EmitterA : Emitter {

    override suspend fun emit(demand: Any): Any? {
        TODO("Not yet implemented")
    }
}
