package app.stream.emitters

/**
 * Null is a legal emit argument here because input is Any?.
 */
abstract class DrainEmitter : BillListItem { abstract override suspend fun emit(input: Any?) }
