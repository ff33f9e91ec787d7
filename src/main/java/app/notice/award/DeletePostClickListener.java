/*
 * On confirmation, shows progress and asks a moderator request to delete the given post content;
 * the outcome goes to DeletePostCallback2 for this post.
 */
package app.notice.award;

import android.content.DialogInterface;

import com.melvodex.postlib.model.PostData;

import app.moderation.ModeratorRequest;

public final class DeletePostClickListener implements DialogInterface.OnClickListener {
   public final ThreadFragment fragment;
   public final PostData postData;
   public final String postContent;

   public DeletePostClickListener(ThreadFragment fragment, PostData postData, String postContent) {
      this.fragment = fragment;
      this.postData = postData;
      this.postContent = postContent;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      ThreadFragment fragment = this.fragment;
      PostData postData = this.postData;
      String postContent = this.postContent;
      fragment.showProgress();
      ModeratorRequest request = new ModeratorRequest(fragment.forumStatus, fragment.activity, new DeletePostCallback2(fragment, postData));
      // Passes false and an empty reason, whereas EditPostConfirmListener supplies the radio
      // button state and the typed reason.
      request.deletePost(postContent, false, "");
   }
}
