/*
 * Handles the engine reply for a post and opens the reply editor for the fragment's topic. On a
 * successful map reply, post_title and post_content prefill the editor, each falling back to an
 * empty string when missing. On failure or any non-map reply, the editor opens with a null title
 * and empty content. Progress is dismissed on both paths.
 */
package app.notice.award;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.postlib.model.Topic;

import java.util.HashMap;

import app.forum.follow.ActivityUtils;
import app.network.request.AbstractEngineListener;
import app.text.StringHelper;
import app.toolbar.BaseForumActivity;
import app.util.MapPrefs;

public class PostResponseCallback extends AbstractEngineListener {
   public final ThreadFragment fragment;

   public PostResponseCallback(ThreadFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onEngineResponse(EngineResponse response) {
      // Both success and a HashMap payload are required; anything else takes the empty-editor
      // branch.
      if(response.isSuccess() && response.getResponse() instanceof HashMap) {
         HashMap result = (HashMap)response.getResponse();
         MapPrefs values = new MapPrefs(result);
         HashMap titleMap = values.map;
         // A null map or missing key gives an empty title, e.g. a map holding only post_content
         // "hi" yields title "" and content "hi".
         String title = (titleMap == null ? false : titleMap.containsKey("post_title")) ? values.getString("post_title", "") : "";
         HashMap contentMap = values.map;
         String content = StringHelper.concatTwoStrings("",
               (contentMap != null ? contentMap.containsKey("post_content") : false) ? values.getString("post_content", "") : "");
         BaseForumActivity activity = this.fragment.activity;
         ForumStatus forumStatus = this.fragment.forumStatus;
         Topic topic = this.fragment.topic;
         ActivityUtils.openReplyEditor(activity, forumStatus, topic, title, content, 0, topic.isCanUpload());
         ThreadFragment.dismissProgress(this.fragment);
      } else {
         ThreadFragment.dismissProgress(this.fragment);
         BaseForumActivity activity = this.fragment.activity;
         ForumStatus forumStatus = this.fragment.forumStatus;
         Topic topic = this.fragment.topic;
         // Passes a null title here, unlike the empty string on the success path, because nothing
         // could be read.
         ActivityUtils.openReplyEditor(activity, forumStatus, topic, null, "", 0, topic.isCanUpload());
      }
   }
}
