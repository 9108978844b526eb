package app.stream.emitters

/**
 * Re-declared abstract, so any inherited visit body is not reused here.
 */
abstract class BlankVisitor : BillMonthFragment { abstract override suspend fun visit(item: BillListItem) }
