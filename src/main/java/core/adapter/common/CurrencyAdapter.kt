/*
 * An ArrayAdapter over HeroItem that also serves as the list's SectionIndexer. Section calls go to
 * an AlphabetIndexer built once from the items given at construction. That indexer drives both the
 * letter row and fast scroll. A null list is treated as empty.
 */
package core.adapter.common

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.SectionIndexer
import android.widget.TextView
import app.image.api.ImageLoader
import app.index.AlphabetIndexer
import com.gm.account.quickfun.R
import com.rentevo.xxssddw.jljllhh.eedfr.HeroItem

/**
 * Rows of currencies or cities (flag, name, Chinese name), with the letter of each A-Z section
 * above its first row; the sections drive the list's fast scroll.
 */
class CurrencyAdapter(context: Context, private val layout: Int, items: List<HeroItem>?) :
    ArrayAdapter<HeroItem>(context, layout, items ?: emptyList()), SectionIndexer {
    /**
     * Its positions match the adapter's rows only while the adapter keeps those same items.
     */
    private val indexer = AlphabetIndexer(items ?: emptyList())

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Rows are reused, so every view below is set on every call, or a row would keep the last
        // item's letter or flag.
        val view = convertView ?: LayoutInflater.from(context).inflate(layout, parent, false)
        val item = getItem(position)!!
        view.findViewById<TextView>(R.id.tv_letter).apply {
            // The letter row shows only on a section's first row.
            visibility = if (indexer.isSectionStart(position)) View.VISIBLE else View.GONE
            text = indexer.getSectionTitle(item.itemForIndex)
        }
        view.findViewById<TextView>(R.id.tv_name).text = item.displayInfo
        view.findViewById<TextView>(R.id.tv_chinese).text = item.chinese
        val flag = view.findViewById<ImageView>(R.id.iv_flag)
        // A null imageUrl hides the flag; otherwise it is shown and loaded.
        flag.visibility = if (item.imageUrl == null) View.GONE else View.VISIBLE
        if (item.imageUrl != null) ImageLoader.load(context, Uri.parse(item.imageUrl), flag)
        return view
    }

    override fun getSections(): Array<Any> = indexer.getSections()

    override fun getPositionForSection(section: Int) = indexer.getPositionForSection(section)

    override fun getSectionForPosition(position: Int) = indexer.getSectionForPosition(position)
}
