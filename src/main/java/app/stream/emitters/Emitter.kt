package app.stream.emitters

interface Emitter<T> {
    /**
     * Suspends, so callers must run inside a coroutine or another suspend function.
     */
    suspend fun emit(value: T)
}
