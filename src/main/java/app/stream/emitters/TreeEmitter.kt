package app.stream.emitters

import core.runtime.functions.Port

class TreeEmitter : Processor<Any?> {
    /**
     * Reading handlers before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var handlers: Array<Processor<*>>
    /**
     * Lateinit rules out null and requires assignment before the first read.
     */
    lateinit var downstream: Port

    override suspend fun handle(emitter: Emitter<*>) {}
}
