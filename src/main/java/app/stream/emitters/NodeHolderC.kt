package app.stream.emitters

import runtime.stream.ports.Port

class NodeHolderC : Processor {
    /**
     * child and processors start unassigned; visit works before either is set because it reads
     * neither.
     */
    lateinit var child: Port
    lateinit var processors: Array<Processor>

    override suspend fun visit(emitter: Emitter): Any? {
        return null
    }
}
