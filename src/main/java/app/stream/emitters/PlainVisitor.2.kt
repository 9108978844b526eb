package app.stream.emitters

class PlainVisitor : Visitor {

    override suspend fun visit(visitor: Emitter): Emitter {
        TODO("Not yet implemented")
    }
}
