package app.stream.emitters

import runtime.stream.ports.Socket

class NodeHolderE : Processor {
    /**
     * Unassigned lateinit fields throw only when read; visit reads neither, so it is safe to call
     * early.
     */
    lateinit var child: Socket
    lateinit var processors: Array<Processor>

    override suspend fun visit(emitter: Emitter): Any? {
        return null
    }
}
