package app.stream.emitters

class EmitterD : Emitter {

    override suspend fun emit(demand: Any): Any? {
            // A subscription demand gives its subscription and tag joined by " self  " with two
            // spaces after it, for example subscription "s1" and tag "t" give "s1 self  t". ALL
            // and TERMINAL give Unit, and anything else gives null.
            return when (demand) {
                is SUBSCRIPTION -> { "${demand.subscription} self  ${demand.tag}" }
                MANAGE.ALL -> {}
                MANAGE.TERMINAL -> {}
                else -> null
            }
        }
    }
