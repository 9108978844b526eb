package app.stream.emitters

/**
 * abstract override forces subclasses to write their own suspending visit body.
 */
abstract class FunnelVisitor : BillMonthFragment { abstract override suspend fun visit(item: BillListItem) }
