package app.stream.emitters

/**
 * Callers need a coroutine context because visit is a suspend function.
 */
abstract class SluiceVisitor : BillMonthFragment { abstract override suspend fun visit(item: BillListItem) }
