/*
 * Binds a list of Category objects into collapsible rows, one per category, each showing a name
 * with leading and trailing drawables, an optional tip and an HTML description. Every row expects
 * its category's first child item to be a Description; any other first child makes the cast throw
 * during binding. Colours come from the constructor, or from ConsentConfig.uiConfig with
 * hard-coded hex fallbacks. Each bind ends by handing the name view's clicks to
 * StackExpandClickListener.
 */
package app.consent.ui.list

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ViewGroupUtilsApi14
import app.consent.ConsentConfig
import app.consent.text.fromHtml
import app.selmemex.subjectdata.constants.PLLogger
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.model.Category
import com.selmemex.mobilesdk.model.Description

internal class StackDetailsAdapter(
        private val context: Context,
        categories: List<Category>,
        private val titleColor: String?,
        private val descriptionColor: String?,
        private val regularFontName: String,
        private val boldFontName: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var categories: List<Category> = categories

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever builds StackViewHolder, so this cast holds for every row.
        val viewHolder = holder as StackViewHolder
        val category = categories[position]

        ViewGroupUtilsApi14.setTextColor(viewHolder.nameView, titleColor)
        ViewGroupUtilsApi14.setFont(viewHolder.nameView, boldFontName)

        // Local helper that tints a drawable after passing it through PLLogger.wrapDrawable.
        // Color.parseColor throws IllegalArgumentException on a malformed colour string, so a bad
        // colour in uiConfig fails the bind.
        fun Drawable.tintConsentList(tint: String) {
            PLLogger.wrapDrawable(this)
                    .setTint(
                            Color.parseColor(tint)
                    )
        }
        viewHolder.nameView.text = category.name
        ViewGroupUtilsApi14.setIcons(
                viewHolder.nameView,
                if (category.isStack) {
                    0
                } else {
                    category.iconResource
                },
                R.drawable.lr_privacy_manager_ic_arrow_down
        )

        if (viewHolder.nameView.compoundDrawables.isNotEmpty()) {

            // compoundDrawables is ordered left, top, right, bottom, so index 0 is the leading
            // drawable and index 2 the trailing arrow. The null-safe calls skip any slot that
            // holds no drawable.
            val infoDrawable: Drawable? = viewHolder.nameView.compoundDrawables[0]
            infoDrawable?.tintConsentList(ConsentConfig.uiConfig?.paragraphFontColor
                    ?: "#ffffff")

            val drawableArrow: Drawable? = viewHolder.nameView.compoundDrawables[2]
            drawableArrow?.tintConsentList(ConsentConfig.uiConfig?.accentFontColor
                    ?: "#ff8b00")
        }

        // the first child item holds the stack's description
        val description = categories[position].childItems[0] as Description

        ViewGroupUtilsApi14.setFont(viewHolder.tipView, regularFontName)
        // A null or blank tip sets the view to GONE, so a tip left over from a recycled row is not
        // shown.
        description.tip.let { tip ->
            if (!tip.isNullOrBlank()) {
                viewHolder.tipView.visibility = View.VISIBLE
                ViewGroupUtilsApi14.setTextColor(
                        viewHolder.tipView,
                        ConsentConfig.uiConfig?.tabTitleFontColor
                )
                // A missing localized tip heading is appended as empty text; the heading and tip
                // are shown as written.
                viewHolder.tipView.text = StringBuilder()
                        .append(ConsentConfig.langLocalization?.tip ?: "")
                        .append('\n')
                        .append(description.tip).toString()
            } else {
                viewHolder.tipView.visibility = View.GONE
            }
        }


        viewHolder.descriptionView.apply {
            ViewGroupUtilsApi14.setTextColor(this, descriptionColor)
            ViewGroupUtilsApi14.setFont(this, regularFontName)
            setLinkTextColor(Color.parseColor(ConsentConfig.uiConfig?.accentFontColor
                    ?: "#ff8b00"))
            // LinkMovementMethod makes the links in the HTML-rendered description respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
            text = fromHtml(description.text)
            // The description is hidden on every bind, whatever state a recycled view was left in.
            visibility = View.GONE
        }
        // The listener receives the whole holder, so it can reach the description, tip and name
        // views of this row.
        viewHolder.nameView.setOnClickListener(StackExpandClickListener(viewHolder))
    }

    /**
     * Inflates the relevant item layout, converting it into a custom [StackViewHolder].
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.lr_privacy_manager_item_stack_details, parent, false)
        return StackViewHolder(view)
    }

    /**
     * The custom [RecyclerView.ViewHolder] for Stacks.
     */
    inner class StackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val descriptionView: TextView = itemView.findViewById(R.id.pmGroupDescTv)
        val tipView: TextView = itemView.findViewById(R.id.pmTipTv)
        val nameView: TextView = itemView.findViewById(R.id.tvGroupName)
    }
}
