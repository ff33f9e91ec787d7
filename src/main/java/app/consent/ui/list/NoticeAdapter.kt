/*
 * Shows ConsentNotice titles in a RecyclerView, one TextView per row, with the notice's icon on
 * the left and an arrow on the right. setData swaps in a new list and rebinds every row.
 * onBindViewHolder styles each title with fonts, colors and icons tinted from ConsentConfig. It
 * then attaches a NoticeClickListener that carries this adapter and the bound notice.
 */
package app.consent.ui.list

import androidx.core.graphics.drawable.DrawableCompat
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ViewGroupUtilsApi14
import app.consent.ConsentConfig
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.model.ConsentNotice

internal class NoticeAdapter(val regularFontName: String?, val listener: OnNoticeClickListener, val boldFontName: String) : RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder>() {

    /**
     * The list may be null or hold null entries; getItemCount treats a null list as empty.
     */
    var notices: List<ConsentNotice?>? = ArrayList()

    fun setData(notices: List<ConsentNotice?>?) {
        this.notices = notices
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (notices != null) notices!!.size else 0
    }

    override fun onBindViewHolder(holder: NoticeViewHolder, position: Int) {
        val notice = notices?.get(position)
        // LinkMovementMethod makes any link spans in the title respond to taps.
        holder.titleView.movementMethod = LinkMovementMethod.getInstance()
        ViewGroupUtilsApi14.setTextColor(holder.titleView, regularFontName)
        holder.titleView.text = notice?.title
        ViewGroupUtilsApi14.setFont(holder.titleView, boldFontName)
        // A null entry is still bound: its text becomes null and no icons are set, but it still
        // gets a click listener.
        notice?.let {
            ViewGroupUtilsApi14.setIcons(holder.titleView, it.iconResource,
                    R.drawable.lr_privacy_manager_ic_arrow_right)
        }
        // Index 0 is the left icon and index 2 the right arrow; each is tinted only when
        // paragraphFontColor is non-blank.
        if (holder.titleView.compoundDrawables.isNotEmpty()) {
            holder.titleView.compoundDrawables[0]?.let { drawable ->
                if (ConsentConfig.uiConfig?.paragraphFontColor.isNullOrBlank().not()) {
                    DrawableCompat.wrap(drawable)
                            .apply { setTint(Color.parseColor(ConsentConfig.uiConfig?.paragraphFontColor)) }
                }
            }
            holder.titleView.compoundDrawables[2]?.let { drawable ->
                if (ConsentConfig.uiConfig?.paragraphFontColor.isNullOrBlank().not()) {
                    DrawableCompat.wrap(drawable)
                            .apply { setTint(Color.parseColor(ConsentConfig.uiConfig?.paragraphFontColor)) }
                }
            }
        }

        // A new listener is created on every bind so that it holds the notice now shown in this
        // row.
        holder.titleView.setOnClickListener(NoticeClickListener(this, notice))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoticeViewHolder {
        return NoticeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.lr_privacy_manager_item_group_child_topics, parent, false))
    }

    internal interface OnNoticeClickListener {
    }

    internal class NoticeViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val titleView: TextView = v.findViewById(R.id.tvGroupName)
    }
}
