package app.stream.emitters

/**
 * Concrete subclasses must implement this suspending visit over a BillListItem.
 */
abstract class RelayVisitor : BillMonthFragment { abstract override suspend fun visit(item: BillListItem) }
