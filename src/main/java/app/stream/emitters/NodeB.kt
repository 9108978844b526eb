package app.stream.emitters

class NodeB : Visitor {

    override suspend fun visit(emitter: Emitter) : Emitter {
        TODO()
    }

}
