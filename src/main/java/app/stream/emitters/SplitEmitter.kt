package app.stream.emitters

import core.runtime.functions.Pipe

class SplitEmitter : Processor<Any?> {
    /**
     * Must be assigned before first read, or UninitializedPropertyAccessException is thrown.
     */
    lateinit var handlers: Array<Processor<*>>
    lateinit var downstream: Pipe

    override suspend fun handle(emitter: Emitter<*>) {}
}
