package app.stream.emitters

import runtime.stream.ports.Socket

class NodeHolderB : Processor {
    /**
     * child and processors must be assigned before any read, though visit never reads them.
     */
    lateinit var child: Socket
    lateinit var processors: Array<Processor>

    override suspend fun visit(emitter: Emitter): Any? {
        return null
    }
}
