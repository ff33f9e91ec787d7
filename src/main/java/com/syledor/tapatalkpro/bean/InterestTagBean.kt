/*
 * Turns server JSON into a list of top-level interest categories, each holding an id, a name, a
 * colour, an icon resource and its child tags, and looks up names by id. There are two parsers for
 * two response shapes: getFeedInerestTags walks an object whose values are categories, and
 * getSecondTags walks the array at data.categories. Both fill beans the same way, replace a colour
 * of "0" with a fixed dark grey, and drop any category whose id has no icon in
 * drawableByCategoryId. getCategoryName then searches the list that either parser returns.
 */
package com.syledor.tapatalkpro.bean

import app.util.JsonPrefs
import app.util.StringUtils
import com.syledor.tapatalkpro.activity.R
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

class InterestTagBean : Serializable {
    var firstId = 0 //parent id
    var firstTag = ""
    /**
     * Child tags in the order they appear in the "children" array; the list stays empty when
     * JsonPrefs.isEmptyArray reports that array as empty.
     */
    var secondTag = ArrayList<InnerTag>()
    var color: String? = null
    /**
     * Copied from drawableByCategoryId, so beans built by either parser always carry an icon,
     * because unmatched ids are skipped before this is set.
     */
    var drawableResId = 0

    class InnerTag : Serializable {
        var secondId = 0
        var secondTagName: String? = null
        /**
         * Two InnerTags are equal when their secondId matches; secondTagName is not compared.
         */
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o == null || InnerTag::class.java != o.javaClass) return false
            val innerTag = o as InnerTag
            return secondId == innerTag.secondId
        }

        override fun hashCode(): Int {
            return 31 * secondId + secondTagName.hashCode()
        }

    }

    companion object {
        /**
         * Category ids 1 through 23 each map to an icon, and both parsers also use this map as a
         * filter. For example, optInt gives 0 when "id" is missing, and 0 has no entry here, so
         * that category is dropped.
         */
        private val drawableByCategoryId = mapOf(
            1 to R.drawable.ic_art_and_entertainment_svg,
            2 to R.drawable.ic_automotive_and__vehicles_svg,
            3 to R.drawable.ic_business_and_industrial_svg,
            4 to R.drawable.ic_careers_svg,
            5 to R.drawable.ic_education_svg,
            6 to R.drawable.ic_family_and_parenting_svg,
            7 to R.drawable.ic_finance_svg,
            8 to R.drawable.ic_food_and_drink_svg,
            9 to R.drawable.ic_health_and_fitness_svg,
            10 to R.drawable.ic_hobbies_and_interests_svg,
            11 to R.drawable.ic_home_and_garden_svg,
            12 to R.drawable.ic_law_govt_politics_svg,
            13 to R.drawable.ic_news_svg,
            14 to R.drawable.ic_pets_svg,
            15 to R.drawable.ic_real_estate_svg,
            16 to R.drawable.ic_religion_and_spirituality_svg,
            17 to R.drawable.ic_science_svg,
            18 to R.drawable.ic_shopping_svg,
            19 to R.drawable.ic_society,
            20 to R.drawable.ic_sports,
            21 to R.drawable.ic_style_and_fashion_svg,
            22 to R.drawable.ic_technology_svg,
            23 to R.drawable.ic_travel_svg
        )

        @JvmStatic
        fun getFeedInerestTags(rawResponse: JSONObject?): ArrayList<InterestTagBean>? {
            if (rawResponse == null) return null
            // The result follows the key order of this iterator, not any field in the data.
            val elements: MutableIterator<*> = rawResponse.keys()
            val res1 = ArrayList<InterestTagBean>()
            while (elements.hasNext()) {
                try {
                    val element = elements.next()
                    // Each value under a key is read as one category object.
                    val firstTagBeanObj = rawResponse[element.toString()] as JSONObject
                    val firstTag = InterestTagBean()
                    firstTag.firstId = firstTagBeanObj.optInt("id")
                    firstTag.color = firstTagBeanObj.optString("color")
                    // Both "0" and an empty colour fall back to the dark grey #494a4c.
                    if (firstTag.color == "0" || StringUtils.isEmptyString(firstTag.color)) {
                        firstTag.color = "#494a4c"
                    }
                    firstTag.firstTag = firstTagBeanObj.optString("name")
                    // categories without a known icon are skipped
                    if (!drawableByCategoryId.containsKey(firstTag.firstId)) continue
                    firstTag.drawableResId = drawableByCategoryId[firstTag.firstId]!!
                    val secondTagArray = firstTagBeanObj.optJSONArray("children")
                    if (!(JsonPrefs.isEmptyArray(secondTagArray))) {
                        for (i in 0 until secondTagArray!!.length()) {
                            val secondTag = InnerTag()
                            val sencondTagBeanObj = secondTagArray.optJSONObject(i)
                            secondTag.secondId = sencondTagBeanObj.optInt("id")
                            secondTag.secondTagName = sencondTagBeanObj.optString("name")
                            firstTag.secondTag.add(secondTag)
                        }
                    }
                    res1.add(firstTag)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            // An object with no keys gives an empty list; null comes back only for a null input.
            return res1
        }

        @JvmStatic
        fun getSecondTags(rawResponse: Any?): ArrayList<InterestTagBean>? {
            val res1 = ArrayList<InterestTagBean>()
            // rawResponse must be a JSONObject or null for this cast, and it is expected to look
            // like {"data": {"categories": [ ... ]}}.
            val global = JsonPrefs(rawResponse as JSONObject?).getJsonObject("data")
            val arrays = JsonPrefs(global).getJsonArray("categories", null)
                ?: return null
            for (j in 0 until arrays.length()) {
                val firstTagBeanObj = arrays.optJSONObject(j)
                val firstTag = InterestTagBean()
                firstTag.firstId = firstTagBeanObj.optInt("id")
                firstTag.color = firstTagBeanObj.optString("color")
                // Unlike the keyed parser, only "0" is replaced here, so an empty colour string is
                // kept as it is.
                if (firstTag.color == "0") {
                    firstTag.color = "#494a4c"
                }
                firstTag.firstTag = firstTagBeanObj.optString("name")
                // categories without a known icon are skipped
                if (!drawableByCategoryId.containsKey(firstTag.firstId)) continue
                firstTag.drawableResId = drawableByCategoryId[firstTag.firstId]!!
                val secondTagArray = firstTagBeanObj.optJSONArray("children")
                if (!(JsonPrefs.isEmptyArray(secondTagArray))) {
                    for (i in 0 until secondTagArray!!.length()) {
                        val secondTag = InnerTag()
                        val sencondTagBeanObj = secondTagArray.optJSONObject(i)
                        secondTag.secondId = sencondTagBeanObj.optInt("id")
                        secondTag.secondTagName = sencondTagBeanObj.optString("name")
                        firstTag.secondTag.add(secondTag)
                    }
                }
                res1.add(firstTag)
            }
            return res1
        }

        @JvmStatic
        fun getCategoryName(
            interestTagBeans: ArrayList<InterestTagBean>,
            id: String
        ): String? {
            // The literal string "NULL" is returned when nothing in the list matches.
            var categoryName: String? = "NULL"
            for (tag in interestTagBeans) {
                // Ids are compared as strings, so "12" matches firstId 12 but "012" does not. Each
                // parent is checked before its own children, and the first hit in list order wins.
                if (id == "" + tag.firstId) {
                    categoryName = tag.firstTag
                    return categoryName
                }
                for (secondTag in tag.secondTag) {
                    if (id == "" + secondTag.secondId) {
                        categoryName = secondTag.secondTagName
                        return categoryName
                    }
                }
            }
            return categoryName
        }
    }

    /**
     * Equality rests only on firstId, so two beans with the same id but different names or
     * children count as equal.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || InterestTagBean::class.java != o.javaClass) return false
        val that = o as InterestTagBean
        return firstId == that.firstId
    }

    /**
     * Folds firstId, firstTag, secondTag, color (0 when null) and drawableResId into one value
     * with the multiplier 31.
     */
    override fun hashCode(): Int {
        var result = firstId
        val i = 31 * result + firstTag.hashCode()
        result = 31 * (31 * i + secondTag.hashCode()) + (color?.hashCode() ?: 0)
        return 31 * result + drawableResId
    }

}
