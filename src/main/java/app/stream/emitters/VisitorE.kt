package app.stream.emitters

class VisitorE : Visitor<Long> {

    override suspend fun visit(visitor: Emitter) : Emitter {
        TODO("Not yet implemented")
    }
}
