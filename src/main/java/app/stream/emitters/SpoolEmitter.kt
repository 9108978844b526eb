package app.stream.emitters

/**
 * abstract override makes concrete subclasses implement emit themselves.
 */
abstract class SpoolEmitter : BillListItem { abstract override suspend fun emit(input: Any?) }
