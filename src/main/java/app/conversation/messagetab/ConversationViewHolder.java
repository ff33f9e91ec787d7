/*
 * Holds the views of one conversation row and turns taps on it into adapter-position callbacks.
 * The constructor looks up the views and fixes their text styling. It also reads the dark-mode and
 * smart-time settings once, and the adapter's bind step reads those flags. Listeners are attached
 * only when the matching callback was given.
 */
package app.conversation.messagetab;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.cache.AppUtils;
import app.forum.follow.ItemClickListener;
import app.forum.follow.ItemLongClickListener;
import app.util.DateUtils;
import app.util.SettingsUtil;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.view.TKAvatarImageView;

public class ConversationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnLongClickListener{
    public TextView titleView;
    public TextView contentView;
    public TextView timeView;
    public TextView userNameView;
    public TKAvatarImageView avatarView;

    public ItemClickListener clickListener;
    public ItemLongClickListener longClickListener;

    public View unreadIconView;

    /**
     * Both flags are set only here, so a settings change reaches only rows whose holders are
     * created afterwards.
     */
    public boolean darkTheme;
    public boolean useAltTimeFormat;

    public ConversationViewHolder(View itemView, ItemClickListener clickListener, ItemLongClickListener longClickListener) {
        super(itemView);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        avatarView = (TKAvatarImageView) itemView.findViewById(R.id.notificationmessage_usericon);
        userNameView = (TextView) itemView.findViewById(R.id.notificationmessage_username);
        timeView = (TextView) itemView.findViewById(R.id.notificationmessage_time);
        titleView = (TextView) itemView.findViewById(R.id.notificationmessage_title);
        contentView = (TextView) itemView.findViewById(R.id.notificationmessage_content);
        unreadIconView = itemView.findViewById(R.id.notification_unreadicon);

        darkTheme = SettingsUtil.isDarkMode(itemView.getContext());
        useAltTimeFormat = DateUtils.isSmartTimeEnabled(itemView.getContext());

        // The single-argument setTextSize uses sp, so this is 15sp; the next line adds no extra
        // spacing and a 1.1 line-height multiplier.
        contentView.setTextSize(15);
        contentView.setLineSpacing(0, (float) 1.1);

        userNameView.setTextColor(AppUtils.getColorByDeviceType(itemView.getContext(), com.melvodex.iap.R.color.text_black_3b,
                com.melvodex.iap.R.color.text_white));
        titleView.setTextColor(AppUtils.getColorByDeviceType(itemView.getContext(), com.melvodex.iap.R.color.text_black_3b,
                com.melvodex.iap.R.color.text_white));

        // Registering only non-null listeners means onClick and onLongClick never run with a null
        // callback.
        if (this.longClickListener != null) {
            itemView.setOnLongClickListener(this);
        }
        if(this.clickListener != null) {
            // The avatar gets its own click listener and passes itself as v, so the callback can
            // tell an avatar tap from a row tap.
            avatarView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // NO_POSITION is seen while the item is being removed or before layout; the click is
        // dropped.
        if(getAdapterPosition()==RecyclerView.NO_POSITION)
            return;
        clickListener.onItemClick(v, getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed when the row has no valid position.
        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
            return false;
        }
        longClickListener.onItemLongClick(v, getAdapterPosition());
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
