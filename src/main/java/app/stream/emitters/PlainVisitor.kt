package app.stream.emitters

/**
 * abstract override makes every concrete subclass supply its own visit body.
 */
abstract class PlainVisitor : BillMonthFragment { abstract override suspend fun visit(item: BillListItem) }
