package app.stream.emitters

import core.support.Visitor

/**
 * Assign both lateinit fields before visit reads them, or access throws.
 */
abstract class GroupVisitor : BillMonthFragment { lateinit var children: Array<BillMonthFragment>; lateinit var child: Visitor.Port; abstract override suspend fun visit(item: BillListItem) }
