package app.stream.emitters

import runtime.stream.ports.Slot

class NodeHolderA : Processor {
    /**
     * Reading child or processors before assignment throws; visit reads neither, so it works
     * unset.
     */
    lateinit var child: Slot
    lateinit var processors: Array<Processor>

    override suspend fun visit(emitter: Emitter): Any? {
        return null
    }
}
