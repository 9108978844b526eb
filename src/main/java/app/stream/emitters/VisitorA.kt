package app.stream.emitters

/**
 * [VisitorA]
 *
 * @constructor Create empty [VisitorA]
 */
class VisitorA : Visitor {

    override suspend fun visit(visitor: Emitter) : Emitter {

        // Both casts fail at runtime with ClassCastException: the visitor must be a Manage, and
        // invoke must return a Generate. The emitter returned is whatever ondemand yields.
        return when (visitor as Manage) {
            is Generated -> {
                println("ğŸ‘€ Visitor A fo visit in Emitter A")
                (visitor.invoke(visitor) as Generate).ondemand {
                    println("ğŸ•¸&ğŸ”© Scrape Node and Manipulate Children Elements Up->Down Emit Stream")
                    println("ğŸŒˆ Operator Expand")
                }

            }
        }

    }
}
