package app.stream.emitters

/**
 * visit suspends, so call it only from coroutine or suspend code.
 */
abstract class SpoolVisitor : BillMonthFragment { abstract override suspend fun visit(item: BillListItem) }
