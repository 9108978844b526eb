/*
 * Each of the first four currencies appears twice: once in the top block and again in the sorted
 * list.
 */
package core.feature.common.bill.month

import app.index.ItemComparator
import app.index.TextNormalizer
import com.core.app.App
import com.gm.account.quickfun.R
import com.rentevo.xxssddw.jljllhh.eedfr.HeroItem

object CurrencyHeroItems {
    /**
     * The picker's rows for (code, Chinese name) pairs: the four common currencies on top (ids 1-4,
     * code marked with a leading "★" that the converter drops, index key "#"), then every
     * currency A-Z by the pinyin of its name. Each shows the placeholder flag.
     */
    fun toHeroItems(currencies: List<Pair<String, String>>): List<HeroItem> {
        // A resource URI for the placeholder flag, built from the package name and the drawable's
        // id.
        val flag = "android.resource://" + App.context.packageName + "/" + R.drawable.ic_flag
        // With fewer than four pairs, take uses all of them.
        val common = currencies.take(4).mapIndexed { i, (code, name) -> HeroItem(i + 1, "★$code", "#", flag, name) }
        // Ids start at 5 so they never clash with the top block. The third pair gets 7.
        val all = currencies.mapIndexed { i, (code, name) -> HeroItem(i + 5, code, TextNormalizer.normalize(name), flag, name) }
        // Only the full list is sorted; the top block keeps its input order.
        return common + all.sortedWith(ItemComparator())
    }
}
