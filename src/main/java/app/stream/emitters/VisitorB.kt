package app.stream.emitters

/**
 * [VisitorB]
 *
 * @constructor Create empty [VisitorB]
 */
class VisitorB : Visitor {

    override suspend fun visit(visitor: Emitter): Emitter {
        // A Generate emitter receives the trace block below, and the emitter returned is the one
        // its visit yields.
        return when (visitor) {
            is Generate -> {
                println("ğŸ‘€ Visitor B fo visit in Emitter A")
                visitor.visit {
                    println("ğŸ—ï¸ Chain Operator Chan Conflow as Flow Stream Yield")
                    println("ğŸ•¸&ğŸ”© Reactify Aggrigated Time Based")
                }
            }
        }
    }
}
