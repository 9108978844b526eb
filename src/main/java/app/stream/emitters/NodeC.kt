package app.stream.emitters

import ubbf8uc7acub2e4ub2e4uc7ac.ub2e4ub2e4uc7acubbf8ub2e4ubbf8uc7ac.ubbf8ubbf8ub2e4uc788uc7acuc7ac.uc788uc788ubbf8uc7acub2e4uc788_2

class NodeC : Visitor {

    /**
     * Reading either property before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var visit : Array<Visitor>
    lateinit var child : uc788uc788ubbf8uc7acub2e4uc788_2

    override suspend fun visit(emitter: Emitter): Emitter {
        TODO("Not yet implemented")
    }

}
