/*
 * Builds one topic card for search results: the constructor inflates the header and title-content
 * stubs, looks up their views into public fields for the adapter to fill, and wires click
 * listeners. Dark theme, the tablet flag from DateUtils.isSmartTimeEnabled and a
 * SearchTermHighlighter for the keyword are fixed at construction and read during binding. Clicks
 * on the more icon, the avatar and the whole card report the current adapter position and an
 * action name to the CardActionListener.
 */
package app.forum.search;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.view.NewTitleTextView;
import com.melvodex.base.view.TKAvatarImageView;

import app.feed.card.CardActionListener;
import app.forum.follow.ActivityUtils;
import app.util.DateUtils;

public class TopicCardViewHolder extends RecyclerView.ViewHolder {
   public ViewStub headerStub;
   public TKAvatarImageView avatarView;
   public TextView nameView;
   public TextView timeView;
   public ImageView moreIcon;
   public ImageView viewPointIcon;
   public ImageView replyPointIcon;
   public TextView viewCountView;
   public TextView replyCountView;
   public ImageView viewCountIcon;
   public ImageView replyCountIcon;
   public int defaultAvatarRes;
   public View unreadView;
   public ImageView followIcon;
   public ImageView statusPoint;
   public ViewStub contentStub;
   public NewTitleTextView titleView;
   public TextView contentView;
   /**
    * Chooses the body font colour during binding and the default avatar resource in the
    * constructor.
    */
   public boolean darkTheme;
   /**
    * Set from DateUtils.isSmartTimeEnabled; when true the adapter shows relative times instead of
    * formatted date-times.
    */
   public boolean tablet;
   public Context context;
   /**
    * Created once with the constructor's keyword, so this holder keeps highlighting that keyword.
    */
   public SearchTermHighlighter textHelper;

   public TopicCardViewHolder(View itemView, boolean darkTheme, String keyword, final CardActionListener listener) {
      super(itemView);
      this.context = itemView.getContext();
      this.darkTheme = darkTheme;
      tablet = DateUtils.isSmartTimeEnabled(this.context);
      textHelper = new SearchTermHighlighter(this.context, keyword);

      // bind header view
      headerStub = (ViewStub) itemView.findViewById(R.id.card_layout_header_homecard_viewstub);
      // The header views exist only after this inflate, so the lookups below must follow it.
      headerStub.inflate();
      avatarView = (TKAvatarImageView) itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_icon);
      nameView = (TextView) itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_name);
      timeView = (TextView) itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_time);
      moreIcon = (ImageView) itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_moreicon);
      viewPointIcon = (ImageView) itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_viewpoint);
      replyPointIcon = (ImageView) itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_replypoint);
      viewCountView = (TextView) itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_viewnumber);
      replyCountView = (TextView) itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_reyplynumber);
      viewCountIcon = (ImageView) itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_viewicon);
      replyCountIcon = (ImageView) itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_replyicon);
      unreadView = itemView.findViewById(R.id.card_title_content_layout_unreadview);
      followIcon = (ImageView) itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_followicon);
      statusPoint = (ImageView) itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_statuspoint);

      // bind title & content view
      contentStub = (ViewStub) itemView.findViewById(R.id.card_layout_title_content_viewstub);
      // The title and content views likewise appear only after this second stub is inflated.
      contentStub.inflate();
      titleView = (NewTitleTextView) itemView.findViewById(com.melvodex.iap.R.id.card_title_content_layout_titleview);
      contentView = (TextView) itemView.findViewById(com.melvodex.iap.R.id.card_title_content_layout_contentview);
      // Dark theme takes default_avatar and light theme default_avatar_dark; the adapter passes
      // this to the avatar loader as the fallback image.
      defaultAvatarRes = this.darkTheme ? com.melvodex.iap.R.drawable.default_avatar : com.melvodex.iap.R.drawable.default_avatar_dark;
      // Keeps the current typeface family and only adds bold.
      nameView.setTypeface(nameView.getTypeface(), Typeface.BOLD);

      // bind event
      moreIcon.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // getAdapterPosition is read at click time, so the action refers to the item's current
            // position rather than the one it was bound at.
            ActivityUtils.dispatchCardAction(listener, getAdapterPosition(), CardActionName.DiscussionCard_MoreAction);
         }
      });
      avatarView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            ActivityUtils.dispatchCardAction(listener, getAdapterPosition(), CardActionName.DiscussionCard_UserHeaderIconClickAction);
         }
      });
      itemView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            ActivityUtils.dispatchCardAction(listener, getAdapterPosition(), CardActionName.DiscussionCard_ItemClickAction);
         }
      });
   }
}
