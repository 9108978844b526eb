package app.stream.emitters

/**
 * Subclasses must implement this suspending visit; no inherited body applies.
 */
abstract class SpoutVisitor : BillMonthFragment { abstract override suspend fun visit(item: BillListItem) }
