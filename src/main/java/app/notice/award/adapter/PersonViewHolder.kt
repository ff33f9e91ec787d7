/*
 * Row holder for plain user entries in the award history list. It picks a theme-dependent default
 * avatar and wires the row and its follow button to the rating listener through click-listener
 * objects built with this holder.
 */
package app.notice.award.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.forum.follow.ThemeStyler
import app.post.rating.listener.RatingListener
import com.melvodex.base.view.FollowButton
import com.melvodex.iap.R

class PersonViewHolder(itemView: View, listener: RatingListener?) : RecyclerView.ViewHolder(itemView) {
    /**
     * Chosen once per holder; the adapter passes it to avatar loading as the placeholder.
     */
    var avatarPlaceholder = ThemeStyler.pickThemedInverse(itemView.context, R.drawable.default_avatar, R.drawable.default_avatar_dark)

    init {
            // Hide forum name
        itemView.findViewById<TextView>(com.syledor.tapatalkpro.activity.R.id.person_item_forum_name).visibility = View.GONE
        itemView.setOnClickListener(ReactItemClickListener(this, listener))
        itemView.findViewById<FollowButton>(com.syledor.tapatalkpro.activity.R.id.person_item_follow).setOnClickListener(ReactHolderClickListener(this, listener))


    }
}
