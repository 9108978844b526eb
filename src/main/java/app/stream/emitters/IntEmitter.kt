package app.stream.emitters

/**
 * The Int type argument does not narrow handle's parameter, still Emitter<*>.
 */
class IntEmitter : Processor<Int> {
    override suspend fun handle(emitter: Emitter<*>) {}
}
