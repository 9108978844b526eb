package app.stream.emitters

class VisitorF : Visitor {

    override suspend fun visit(visitor: Emitter): Emitter {
        TODO("Not yet implemented")
    }

}
