package app.stream.emitters

/**
 * emit suspends, so it is callable only from coroutines or suspend functions.
 */
abstract class BufferEmitter : BillListItem { abstract override suspend fun emit(input: Any?) }
