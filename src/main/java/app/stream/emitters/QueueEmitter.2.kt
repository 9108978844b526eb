package app.stream.emitters

/**
 * Subclasses must implement emit; abstract override removes any inherited body.
 */
abstract class QueueEmitter : BillListItem { abstract override suspend fun emit(input: Any?) }
