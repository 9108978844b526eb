package app.stream.emitters

import core.support.Visitor

/**
 * lateinit gives children and child no default, so set them first.
 */
abstract class NestedVisitor : BillMonthFragment { lateinit var children: Array<BillMonthFragment>; lateinit var child: Visitor.Socket; abstract override suspend fun visit(item: BillListItem) }
