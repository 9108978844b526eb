package app.stream.emitters

import core.runtime.functions.Socket

class ChainEmitter : Processor<Any?> {
    /**
     * Must be assigned before first read, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var handlers: Array<Processor<*>>
    /**
     * Lateinit forbids null, so downstream always holds a Socket once set.
     */
    lateinit var downstream: Socket

    override suspend fun handle(emitter: Emitter<*>) {}
}
