/*
 * Extends the feed list adapter so UserBean items render as person rows under view type 3, while
 * every other item keeps the parent's type, holder and binding. A tap on a person row reaches
 * listener.onCardSelected with a null action name and the row position.
 */
package app.forum.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;

import app.feed.person.PersonItemViewHolder;
import app.post.rating.listener.RatingListener;
import app.feed.card.CardActionListener;
import app.feed.card.FeedListAdapter;

public class UserResultAdapter extends FeedListAdapter {
   public CardActionListener listener;

   public UserResultAdapter(Activity activity, ForumStatus fs) {
      super(activity, fs);
   }

   @Override
   public int getItemViewType(int position) {
      if (getItems().get(position) instanceof UserBean) {
         return 3;
      } else {
         return super.getItemViewType(position);
      }
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      if (holder instanceof PersonItemViewHolder) {
         PersonItemViewHolder holder1 = (PersonItemViewHolder) holder;
         // Person rows are bound here and then still passed on to the parent's onBindViewHolder.
         holder1.bind(forumStatus.melvodexForum,  (UserBean) getItems().get(position), false);
      }
      super.onBindViewHolder(holder, position);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      if (viewType == 3) {
         View itemView = inflater.inflate(R.layout.layout_person_item, viewGroup, false);
         // The rating callback does nothing; the follow button and forum name are hidden on each
         // person row.
         PersonItemViewHolder holder = new PersonItemViewHolder(itemView, null, new RatingListener() {
            @Override
            public void onRatingSelected(int numStar) {}

            @Override
            public void onItemClicked(int position) {
               // listener is read only when a row is clicked, so it can be set after the adapter
               // is built.
               listener.onCardSelected(null, position);
            }
         });
         holder.setShowFollowButton(false);
         holder.setShowForumName(false);
         return holder;
      } else {
         return super.onCreateViewHolder(viewGroup, viewType);
      }
   }
}
