package app.stream.emitters

/**
 * [VisitorC]
 *
 * @constructor Create empty [VisitorC]
 */
class VisitorC : Visitor {

    override suspend fun visit(visitor: Emitter): Emitter {
        // A Generate emitter receives the trace block, and the emitter returned is what build
        // yields.
        return when (visitor) {
            is Generate -> {
                println("ğŸ‘€ Visitor C visit to Emitter A")
                visitor.build {
                    println("ğŸ•¸ï¸ Sequence Node State Transition")
                }
            }
        }
    }
}
