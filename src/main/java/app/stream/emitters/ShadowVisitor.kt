package app.stream.emitters

/**
 * visit suspends, so callers must run inside a coroutine or suspend function.
 */
abstract class ShadowVisitor : BillMonthFragment { abstract override suspend fun visit(item: BillListItem) }
