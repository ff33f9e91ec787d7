/*
 * RecyclerView adapter for the gallery screen. FeedGalleryVM items use view type 0 and bind to
 * FeedGalleryViewHolder, and every other item is left to FeedListAdapter. A click on a gallery
 * item goes through onCardSelected to the host, which is cast to FeedGalleryActivity. For the
 * matching action and item, the host starts a view intent for the topic and post behind that
 * image.
 */
package app.feed.gallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.card.CardActionListener;
import app.feed.card.FeedListAdapter;
import app.feed.card2.FeedGalleryViewHolder;
import app.gallery.GalleryCallback;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.activity.forum.feed.FeedGalleryActivity;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;

public class GalleryFeedAdapter extends FeedListAdapter implements GalleryCallback, CardActionListener {
    /**
     * When not null, this must be a FeedGalleryActivity, because onCardSelected casts it.
     */
    public GalleryActionHost host;

    public interface GalleryActionHost {
    }

    public GalleryFeedAdapter(Activity activity, GalleryActionHost host) {
        super(activity, null);
        this.host = host;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSelected(Object item) {
        // When the last item is removed, a placeholder string is added, so the list is never left
        // empty. That placeholder is not a FeedGalleryVM, so its view comes from the superclass.
        getItems().remove(item);
        if (getItems().size() == 0) {
            getItems().add("nodata_view_card");
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 must not clash with any type FeedListAdapter returns, because onCreateViewHolder
        // treats 0 as a gallery item.
        if (getItems().get(position) instanceof FeedGalleryVM) {
            return 0;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            FeedGalleryVM profile = (FeedGalleryVM) getItems().get(position);
            ((FeedGalleryViewHolder) holder).bind(profile);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.layout_feed_gallery_item, parent, false);
            RecyclerView.ViewHolder viewHolder = new FeedGalleryViewHolder(view);
            // The position is read when the click happens, so it stays correct after earlier items
            // are removed. It may be NO_POSITION (-1), which onCardSelected turns into a null
            // item.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCardSelected(CardActionName.FeedGalleryCard_ItemClickAction, viewHolder.getAdapterPosition());
                }
            });
            return viewHolder;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onCardSelected(CardActionName cardAction, int position) {
        GalleryActionHost host = this.host;
        if (host != null) {
            Object item;
            // Positions outside the list, for example -1, give a null item, and a null item opens
            // nothing.
            if (position >= 0 && position < getItemCount()) {
                item = getItems().get(position);
            } else {
                item = null;
            }
            FeedGalleryActivity activity = (FeedGalleryActivity) host;
            // Only one action ordinal together with a gallery item opens a thread. Every other
            // combination does nothing.
            if (cardAction.ordinal() == 112 && item instanceof FeedGalleryVM) {
                // open the thread that contains the clicked image
                FeedGalleryVM galleryVM = (FeedGalleryVM) item;
                Topic topic = new Topic();
                topic.setId(galleryVM.getTopicId());
                topic.setPostId(galleryVM.getPostId());
                int forumId = activity.forumId;
                OpenThreadBuilder$ThreadParams params = new OpenThreadBuilder$ThreadParams();
                new Intent();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The URI scheme is the app's package name, so the target activity has to declare
                // an intent filter for that scheme and the thread/view_topic path.
                intent.setData(Uri.parse(activity.getApplication().getPackageName() + "://thread/view_topic"));
                params.forumId = forumId;
                params.sourceType = 4;
                intent.putExtra("melvodex_forum_id", forumId);
                params.topic = topic;
                intent.putExtra("forum_thread_params", params);
                // Nothing here sets params.requestCode, so it keeps its default. A non-zero value
                // switches the launch to startActivityForResult.
                int requestCode = params.requestCode;
                if (requestCode != 0) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivity(intent);
                }
            }
        }
    }
}
