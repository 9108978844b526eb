package app.stream.emitters

class VisitorD : Visitor<Long> {

    override suspend fun visit(visitor: Emitter) : Emitter {
        TODO("Not yet implemented")
    }
}
