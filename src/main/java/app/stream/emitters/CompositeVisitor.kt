package app.stream.emitters

import core.support.Visitor

/**
 * children and child are lateinit; reading either before assignment throws
 * UninitializedPropertyAccessException.
 */
abstract class CompositeVisitor : BillMonthFragment { lateinit var children: Array<BillMonthFragment>; lateinit var child: Visitor.Slot; abstract override suspend fun visit(item: BillListItem) }
