/*
 * The item list is built once, on first use, and cached. loadList and getList return that same
 * sorted list.
 */
package core.data.common.source.hero

import app.index.ItemComparator
import app.index.TextNormalizer
import com.rentevo.xxssddw.jljllhh.eedfr.HeroItem

/**
 * The cities of the tax calculator, A-Z by the pinyin of their names. The pinyin is read a
 * character at a time, so cities whose first character it reads wrongly (重庆, 长沙, 长春, 厦门)
 * would fall under the wrong letter and are not listed.
 */
object HeroRepository {
    private val cities = listOf(
        "北京", "上海", "天津", "广州", "深圳", "杭州", "南京", "苏州", "成都", "武汉", "西安", "郑州", "青岛",
        "宁波", "合肥", "福州", "济南", "大连", "沈阳", "哈尔滨", "石家庄", "太原", "南昌", "昆明", "贵阳",
        "南宁", "海口", "兰州", "银川", "西宁", "乌鲁木齐", "拉萨", "呼和浩特", "无锡", "东莞", "佛山"
    )

    private val items: List<HeroItem> by lazy {
        // Ids follow the list above, from 北京 as 1 to 佛山 as 36, before sorting. Each item has no
        // image and an empty Chinese field.
        cities.mapIndexed { i, name -> HeroItem(i + 1, name, TextNormalizer.normalize(name), null, "") }
            .sortedWith(ItemComparator())
    }

    fun loadList(): List<HeroItem> = items

    fun getList(): List<HeroItem> = items
}
