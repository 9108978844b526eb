/*
 * Binds each TimeItem's "HH:mm" text to tv_time in item_reminder_time rows, and routes the
 * deprecated setNewData to setList so that callers keep using setNewData.
 */
package com.bill.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.data.model.TimeItem
import com.gm.account.quickfun.R

/**
 * The reminder times list: one row per kept time.
 */
class ReminderTimeAdapter : BaseQuickAdapter<TimeItem, BaseViewHolder>(R.layout.item_reminder_time) {

    /**
     * Called for each row as it is bound; the time is shown exactly as stored.
     */
    override fun convert(holder: BaseViewHolder, item: TimeItem) {
        holder.setText(R.id.tv_time, item.time)
    }

    /**
     * The reminder screen hands back the list it has just changed, which is the adapter's own:
     * the rows are redrawn from it all the same.
     */
    @Suppress("OVERRIDE_DEPRECATION")
    override fun setNewData(data: MutableList<TimeItem>?) = setList(data)
}
