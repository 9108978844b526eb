package app.stream.emitters

/**
 * Overrides must handle a null input, since emit declares Any?.
 */
abstract class TraceEmitter : BillListItem { abstract override suspend fun emit(input: Any?) }
