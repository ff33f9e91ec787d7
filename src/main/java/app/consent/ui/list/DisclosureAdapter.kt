/*
 * Binds Disclosure items to rows that show identifier, storage type, maximum age and domain as
 * labels with a bold prefix, plus a collapsible nested list of purposes. Purpose ids are resolved
 * to translated names through ConsentConfig.vendorList and passed as SwitchCategory rows to a
 * CategoryAdapter created on every bind. ExpandClickListener toggles that list, and each bind
 * starts it hidden.
 */
package app.consent.ui.list

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ViewGroupUtilsApi14
import app.text.concatFes
import app.consent.ConsentConfig
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.model.Disclosure
import com.selmemex.mobilesdk.model.Purpose
import com.selmemex.mobilesdk.model.SwitchCategory
import com.selmemex.mobilesdk.model.configuration.LangLocalization
import com.selmemex.mobilesdk.util.DurationFormatter
import java.util.Locale

/**
 * language is used twice: as a language tag for the duration locale and as the key for purpose
 * translations.
 */
class DisclosureAdapter(private val textColor: String?, private val boldFontName : String,
                        private val regularFontName: String, private val iconColor: String?, val localization: LangLocalization?, private val language: String) :
    RecyclerView.Adapter<DisclosureAdapter.DisclosureViewHolder>() {

    /**
     * A null list and an empty list both give zero rows; assigning it does not notify the
     * RecyclerView by itself.
     */
    var disclosures: List<Disclosure>? = emptyList()
    private var childAdapter : CategoryAdapter? = null
    /**
     * Captured in onCreateViewHolder, which runs before any bind of that holder, and used only for
     * the nested list's LinearLayoutManager.
     */
    private var context: Context? = null


    override fun getItemCount() = disclosures?.size ?: 0

    override fun onBindViewHolder(holder: DisclosureViewHolder, position: Int) {
        val disclosure = disclosures?.get(position)
        val categories = mutableListOf<SwitchCategory>()
        // Colors, fonts and field texts are set only for a non-null disclosure; a null one reaches
        // the branch that hides the purposes section.
        disclosure?.also {

            ViewGroupUtilsApi14.setTextColor(holder.identifierText, textColor)
            ViewGroupUtilsApi14.setTextColor(holder.storageTypeText, textColor)
            ViewGroupUtilsApi14.setTextColor(holder.maxDurationText, textColor)
            ViewGroupUtilsApi14.setTextColor(holder.hostText, textColor)
            ViewGroupUtilsApi14.setTextColor(holder.expandableTitle.findViewById(R.id.tvExpandTitle), textColor)

            ViewGroupUtilsApi14.setFont(holder.identifierText, boldFontName)
            ViewGroupUtilsApi14.setFont(holder.storageTypeText, boldFontName)
            ViewGroupUtilsApi14.setFont(holder.maxDurationText, boldFontName)
            ViewGroupUtilsApi14.setFont(holder.hostText, boldFontName)
            ViewGroupUtilsApi14.setFont(holder.expandableTitle.findViewById(R.id.tvExpandTitle), boldFontName)

            (holder.layout.background?.current as? GradientDrawable)?.let { iconBackground ->
                ViewGroupUtilsApi14.setShapeColor(iconBackground, iconColor)
            }

            // Each field is hidden when empty and made visible again otherwise, because a recycled
            // holder keeps the visibility and text of its last row.
            if (it.identifier.isNullOrEmpty()) {
                holder.identifierText.visibility = View.GONE
            } else {
                holder.identifierText.text = buildBoldLabel(localization?.identifier ?: "", it.identifier ?: "")
                holder.identifierText.visibility = View.VISIBLE
            }

            if (it.type?.name.isNullOrEmpty()) {
                holder.storageTypeText.visibility = View.GONE
            } else {
                // The type name is lowercased and its first character titlecased in the default
                // locale, e.g. WEB_STORAGE becomes Web_storage.
                holder.storageTypeText.text = buildBoldLabel(localization?.type ?: "", it.type?.name?.lowercase(Locale.getDefault())?.let { typeName -> typeName.replaceFirstChar { c -> c.titlecase(Locale.getDefault()) } }
                    ?: "")
                holder.storageTypeText.visibility = View.VISIBLE
            }

            // A null, zero or negative age hides the row; a positive age such as 3600 is formatted
            // by DurationFormatter in the locale built from language.
            if (it.maxAgeSeconds != null && it.maxAgeSeconds > 0) {
                holder.maxDurationText.text = buildBoldLabel(localization?.maxAgeSeconds ?: "",  it.maxAgeSeconds?.let { it1 ->
                    val locale = Locale.forLanguageTag(language)
                    DurationFormatter(locale).formatDuration(it1.toLong())
                } ?: "")
                holder.maxDurationText.visibility = View.VISIBLE
            } else {
                holder.maxDurationText.visibility = View.GONE
            }

            if (it.domain.isNullOrEmpty()) {
                holder.hostText.visibility = View.GONE
            } else {
                holder.hostText.text = buildBoldLabel(localization?.domain ?: "", it.domain ?: "")
                holder.hostText.visibility = View.VISIBLE
            }
            // One SwitchCategory is added per purpose id, in order; when no purpose matches the id
            // or it has no translation, the row is still added with a null name.
            it.purposes?.forEach { purposeID ->
                var purp: String? = null

                ConsentConfig.vendorList?.purposesList?.firstOrNull{ purpose: Purpose -> purpose.id == purposeID }
                    ?.let {
                        it.getTranslated(language)?.let { purposeItem ->
                            purp = purposeItem.name
                        }
                    }

                categories.add(
                    SwitchCategory(
                        1,
                        purp,
                        0,
                        false,
                        false,
                        104
                    )
                )
            }
        }
        // The purposes section is wired only when at least one purpose exists; its title gets the
        // localized purposes text and accessibility description.
        if (categories.isNotEmpty()) {
            holder.expandableTitle.findViewById<TextView>(R.id.tvExpandTitle).text = localization?.purposes ?: ""
            holder.expandableTitle.findViewById<TextView>(R.id.tvExpandTitle)?.apply {
                contentDescription = localization?.accessibilityDisclosurePurpose ?: ""
            }
            holder.expandableTitle.setOnClickListener(ExpandClickListener(holder))
            // A new CategoryAdapter is created on every bind, so this field only refers to the
            // adapter of the most recently bound row.
            childAdapter = CategoryAdapter(null, textColor, boldFontName = boldFontName, regularFontName = regularFontName)
            with(holder.purposesRecycler) {
                layoutManager = LinearLayoutManager(this@DisclosureAdapter.context)
                adapter = childAdapter
                // The nested list starts collapsed on each bind, which discards any expansion the
                // recycled holder had.
                visibility = View.GONE
                setHasFixedSize(false)
                isNestedScrollingEnabled = false
            }
            childAdapter?.setCategories(categories)
            holder.expandableTitle.findViewById<TextView>(R.id.tvExpandTitle).visibility = View.VISIBLE
        } else {
            holder.expandableTitle.findViewById<TextView>(R.id.tvExpandTitle).visibility = View.GONE
            // Clearing the listener stops a recycled holder from toggling a list that now has no
            // purposes.
            holder.expandableTitle.setOnClickListener(null)
            holder.purposesRecycler.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DisclosureViewHolder {
        context = parent.context
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.lr_privacy_manager_item_disclosure, parent, false)
        return DisclosureViewHolder(v)
    }

    class DisclosureViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val layout = v.findViewById<ConstraintLayout>(R.id.clDisclosureItem)
        val identifierText = v.findViewById<TextView>(R.id.tvIdentifier)
        val storageTypeText = v.findViewById<TextView>(R.id.tvStorageType)
        val maxDurationText = v.findViewById<TextView>(R.id.tvMaxStorageDuration)
        val hostText = v.findViewById<TextView>(R.id.tvHost)
        val expandableTitle = v.findViewById<View>(R.id.disclosureExpandableTitle)
        val purposesRecycler = v.findViewById<RecyclerView>(R.id.rvPurposesGroup)
    }

    /**
     * Joins the two texts with concatFes and bolds the first firstText.length characters; an empty
     * firstText leaves nothing bold.
     */
    private fun buildBoldLabel(firstText: String, secondText: String): SpannableString {
        val label = firstText.concatFes(": ", secondText)
        return SpannableString(label).apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, firstText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
