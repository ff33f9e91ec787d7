/*
 * Extends the feed list adapter so that PrivateMessage items appear as message rows, while all
 * other items keep the feed's own rendering. The view type 1 that getItemViewType gives a
 * PrivateMessage is what onCreateViewHolder checks to build a MessageViewHolder. onBindViewHolder
 * then fills that holder with the forum status, the author flag and the message.
 */
package app.pm.content;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.card.FeedListAdapter;
import app.forum.follow.ItemClickListener;
import app.forum.follow.ItemLongClickListener;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.melvodex.base.forum.ForumStatus;

public class PrivateMessageAdapter extends FeedListAdapter
{

    public ForumStatus forumStatus;
    public boolean showAuthor;
    public ItemClickListener viewListener;
    public ItemLongClickListener actionListener;

    public PrivateMessageAdapter(Activity activity, ForumStatus forumStatus, boolean showAuthor, ItemClickListener viewListener, ItemLongClickListener actionListener)
    {
        super(activity, forumStatus);
        this.forumStatus = forumStatus;
        this.showAuthor = showAuthor;
        this.viewListener = viewListener;
        this.actionListener = actionListener;
    }


    @Override
    public int getItemViewType(int position)
    {
        Object item = getItems().get(position);
        if (item instanceof PrivateMessage)
        {
            // Type 1 marks a message row, so it must not clash with any view type the base adapter
            // uses.
            return 1;
        }
        else
        {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Message holders are bound here, and the call still goes on to the base adapter's binding
        // for every holder.
        if (holder instanceof MessageViewHolder)
        {
            ((MessageViewHolder) holder).bind(forumStatus, showAuthor, (PrivateMessage) getItems().get(position));
        }

        super.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == 1)
        {
            // Message rows get the click and long-click listeners passed to the constructor.
            return new MessageViewHolder(inflater.inflate(R.layout.notification_messagetab_layout, parent, false), viewListener, actionListener);
        }
        else
        {
            return super.onCreateViewHolder(parent, viewType);
        }
    }
}
