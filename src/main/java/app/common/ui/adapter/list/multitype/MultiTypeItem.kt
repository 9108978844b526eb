/*
 * Implementations supply only isSelected, and isHeader is derived from it, so the two never
 * disagree.
 */
package app.common.ui.adapter.list.multitype

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * A row of a list of sections (BRVAH's SectionEntity): a selected row is a section header, the
 * others are entries.
 */
interface MultiTypeItem : SectionEntity {
    val isSelected: Boolean

    override val isHeader: Boolean get() = isSelected
}
