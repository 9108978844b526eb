package app.stream.emitters

/**
 * Each subclass must supply visit; abstract override removes any inherited default.
 */
abstract class ConduitVisitor : BillMonthFragment { abstract override suspend fun visit(item: BillListItem) }
