package app.stream.emitters

class MapEmitter : Processor<Any?> {
    /**
     * Takes Emitter<*>, so emitters of any element type are accepted here.
     */
    override suspend fun handle(emitter: Emitter<*>) {}
}
