/*
 * Binds a list of SwitchCategory entries into RecyclerView rows. Each row is drawn either as an
 * indented bullet child (type 104) or as a standard entry with a switch or a status label.
 * onCreateViewHolder inflates the row and stores the parent's Context, which onBindViewHolder
 * later reads for padding, strings and switch colors. setCategories replaces the whole list and
 * forces a full rebind. Taps on the row, the switch or the label are wrapped in small listener
 * objects that report position, type and id through the adapter's optional CategoryClickListener,
 * while display also depends on shared ConsentConfig and LRPrivacyManagerHelper settings.
 */
package app.consent.ui.list

import androidx.core.graphics.drawable.DrawableCompat
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.style.LeadingMarginSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ViewGroupUtilsApi14
import app.consent.ConsentConfig
import com.selmemex.mobilesdk.LRPrivacyManagerHelper
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.model.SwitchCategory

/**
 * listener may be null, in which case the click objects built in onBindViewHolder do nothing;
 * showSwitchMode chooses between an interactive switch and a text label for standard rows.
 */
class CategoryAdapter constructor(val listener: CategoryClickListener?,
                                  private val primaryFontName: String?,
                                  private val showSwitchMode: Boolean = false,
                                  private val boldFontName: String,
                                  private val regularFontName: String)
    : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    /**
     * Set in onCreateViewHolder, so it stays null until the first holder exists; while null,
     * binding falls back to 10 and 8 px padding and skips switch coloring.
     */
    private var context: Context? = null

    /**
     * Entries may be null; getItemCount still counts a null entry, but its row is left unbound.
     */
    private var categories: List<SwitchCategory?>? = emptyList()


    /**
     * Stores the given list reference without copying and calls notifyDataSetChanged, so every
     * visible row is rebound.
     */
    fun setCategories(categories: List<SwitchCategory?>) {
        this.categories = categories
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (categories != null) categories!!.size else 0
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        // A null entry returns early, leaving whatever the recycled holder showed from its
        // previous bind.
        val category = categories?.get(position)
                ?: return
        // Child rows hide both the switch and the label and clear the click listeners, so a holder
        // recycled from a standard row stops reporting taps.
        if (category.type == 104) {
//            child element
            holder.nameView.maxLines = 2
            holder.nameView.text = "     \u2022     ${category.name}"
            val bullet = "     \u2022     ${category.name}"
            val string = SpannableString(bullet)
            // LeadingMarginSpan.Standard(0, 50) keeps the first line flush and indents wrapped
            // lines by 50 px, so the second line of a long name sits past the bullet.
            string.setSpan(LeadingMarginSpan.Standard(0, 50), 0, bullet.length, 0)
            holder.nameView.text = string
            // getDimension returns pixels as a float, which toInt truncates; the numbers after the
            // elvis operators apply only when context is null.
            holder.nameView.setPadding(context?.resources?.getDimension(R.dimen.lr_privacy_manager_small_padding_disclosures)?.toInt()
                    ?: 10, 0, 0, context?.resources?.getDimension(R.dimen.lr_privacy_manager_small_padding)?.toInt()
                    ?: 8)
            holder.switchView.visibility = View.GONE
            holder.switchTextView.visibility = View.GONE
            holder.parentLayout.setOnClickListener(null)
            holder.switchView.setOnClickListener(null)
            ViewGroupUtilsApi14.setTextColor(holder.nameView, primaryFontName)
            ViewGroupUtilsApi14.setRippleColor(holder.parentLayout, primaryFontName)
            ViewGroupUtilsApi14.setIcons(holder.nameView, category.iconResource, 0)
        } else {
//            standard element
            holder.nameView.text = if ((category.type == 101 && !category.isCustom)
                    || (category.type == 101 && category.id < 24)
                    || (category.type == 97 && category.id < 24)
                    || (category.type == 98 && category.id < 24)
                    || (category.type == 99 && category.id < 12)
                    || (category.type == 100 && category.id < 12)
            ) context?.getString(R.string.asterisk, category.name)
            else category.name

            // if switch mode is enabled and the category can be turned (or is turned)
            if (showSwitchMode) {
                // A shown switch clears the label and mirrors isTurned; otherwise the switch is
                // hidden and the label shows the localized always-on text only for locked
                // categories.
                if (category.showSwitch) {
                    holder.switchView.visibility = View.VISIBLE
                    holder.switchTextView.text = ""
                    holder.switchView.isChecked = category.isTurned
                    // The shared listener consumes ACTION_MOVE, so dragging the thumb cannot flip
                    // the switch, while a tap still reaches the click listener set below.
                    holder.switchView.setOnTouchListener(MoveBlockingTouchListener.instance)
                    context?.let {
                        ViewGroupUtilsApi14.setSwitchColors(holder.switchView, ViewGroupUtilsApi14.isDarkMode(it), it)
                    }
                } else {
                    holder.switchView.visibility = View.GONE
                    holder.switchTextView.text = ""
                    if (category.isLocked) holder.switchTextView.text = ConsentConfig.langLocalization?.alwaysOn
                }
            } else {
                // Types 99 and 97 get an empty label. Other types show always-on when locked or
                // when no switch is shown, and otherwise on or off from isTurned. Example: type
                // 96, not locked, showSwitch true and isTurned false gives the off text.
                holder.switchTextView.text = if ((category.type != 99) && (category.type != 97))  {
                    if (category.isLocked)
                        ConsentConfig.langLocalization?.alwaysOn
                    else if (category.showSwitch) {
                        if (category.isTurned) ConsentConfig.langLocalization?.on
                        else ConsentConfig.langLocalization?.off
                    } else ConsentConfig.langLocalization?.alwaysOn
                } else ""
                holder.switchView.visibility = View.GONE
                // Tapping the label reports the same name click as tapping the whole row.
                holder.switchTextView.setOnClickListener(CategoryNameClickListener(category, this, position))
            }

            ViewGroupUtilsApi14.setTextColor(holder.nameView, primaryFontName)
            ViewGroupUtilsApi14.setRippleColor(holder.parentLayout, primaryFontName)

//            purpose one treatment hides the switch of purpose 1
            if (category.id == 1 && category.type == 96) {
                // The flag is read from the global configuration on every bind. When true, purpose
                // id 1 of type 96 loses both its switch and its label, overriding the choices made
                // above.
                val booleanValue = LRPrivacyManagerHelper.configHolder?.configuration?.consentDataConfig?.purposeOneTreatment
                if (booleanValue == true) {
                    holder.switchTextView.text = ""
                    holder.switchView.visibility = View.GONE
                }
            }

            ViewGroupUtilsApi14.setIcons(holder.nameView, category.iconResource, 0)
            // compoundDrawables holds left, top, right and bottom in that order, so index 0 is the
            // left icon; tinting runs only for a non-blank color, and Color.parseColor throws
            // IllegalArgumentException on a string it cannot parse.
            if (holder.nameView.compoundDrawables.isNotEmpty()) {
                holder.nameView.compoundDrawables[0]?.let { drawable ->
                    if (ConsentConfig.uiConfig?.paragraphFontColor.isNullOrBlank().not()) {
                        // On API 23 and later, wrap returns the drawable itself, so tinting it
                        // changes the icon already on screen.
                        DrawableCompat.wrap(drawable)
                                .apply { setTint(Color.parseColor(ConsentConfig.uiConfig?.paragraphFontColor)) }
                    }
                }
            }

//          init listeners
            holder.parentLayout.setOnClickListener(CategoryRowClickListener(category, this, position))
            // Row and switch listeners are rebuilt on every bind, so the captured position and
            // category match the data currently shown.
            holder.switchView.setOnClickListener(CategorySwitchClickListener(category, this, position))

            ViewGroupUtilsApi14.setFont(holder.nameView, boldFontName)
            ViewGroupUtilsApi14.setFont(holder.switchTextView, regularFontName)

            ViewGroupUtilsApi14.setTextColor(holder.switchTextView, ConsentConfig.uiConfig?.paragraphFontColor)
            // Puts the arrow in the label's right slot, which is index 2 in the check below.
            ViewGroupUtilsApi14.setIcons(holder.switchTextView, 0, R.drawable.lr_privacy_manager_ic_arrow_right)
            if (holder.switchTextView.compoundDrawables.isNotEmpty()) {
                holder.switchTextView.compoundDrawables[2]?.let {
                    if (ConsentConfig.uiConfig?.paragraphFontColor.isNullOrBlank().not()) {
                        DrawableCompat.wrap(it)
                                .apply { setTint(Color.parseColor(ConsentConfig.uiConfig?.paragraphFontColor)) }
                    }
                }
            }

            // Set accessibility descriptions for talk back
            var contentDescription = ""
            // Types 96, 97, 99, 100 and 101 get the consent description and type 98 gets the LI
            // one; any other type, or a missing localization, leaves the description empty.
            when (category.type) {
                96, 97, 99, 100, 101 ->
                    contentDescription = ConsentConfig.langLocalization?.accessibilityBooleanConsent ?: ""
                98 ->
                    contentDescription = ConsentConfig.langLocalization?.accessibilityBooleanLI ?: ""
            }

            holder.switchView.contentDescription = contentDescription
        }
    }

    /**
     * Looks up the four views once per inflated row; each id must exist in the row layout, or the
     * non-null property types throw when the holder is created.
     */
    class CategoryViewHolder internal constructor(v: View) : RecyclerView.ViewHolder(v) {
        val nameView: TextView = v.findViewById(R.id.tvGroupName)
        val switchTextView: TextView = v.findViewById(R.id.tvGroupSwitch)
        val switchView: SwitchCompat = v.findViewById(R.id.swGroup)
        val parentLayout: ConstraintLayout = v.findViewById(R.id.layoutParentGroup)
    }

    /**
     * Both callbacks receive the position captured at bind time plus the category's type and id.
     */
    interface CategoryClickListener {
        fun onItemNameClicked(position: Int, type: Int, id: Int)
        fun onSwitchItemClicked(position: Int, type: Int, id: Int)
    }

    /**
     * Inflating with attachToRoot false lets RecyclerView attach the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        context = parent.context
        return CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.lr_privacy_manager_switch_group_parent, parent, false))
    }
}
