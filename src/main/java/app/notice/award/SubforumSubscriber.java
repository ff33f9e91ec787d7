/*
 * Receives the subforum list. When the list is non-empty, it rebuilds the fragment's category
 * names, shares the list with the thread helper, sets the topic's forum name and refreshes the
 * adapter. Errors and completion are ignored.
 */
package app.notice.award;

import com.melvodex.base.cache.dao.entity.Subforum;

import java.util.ArrayList;

import app.ads.ForumAdManager;
import app.forum.cache.AppUtils;

import rx.Subscriber;

public class SubforumSubscriber extends Subscriber {
   public final ThreadFragment fragment;

   public SubforumSubscriber(ThreadFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onCompleted() {
   }

   @Override
   public void onError(Throwable e) {
   }

   @Override
   public void onNext(Object o) {
      ArrayList list = (ArrayList) o;
      if (!AppUtils.isEmpty(list)) {
         this.fragment.categoryNames.clear();
         // The same list object is stored on the fragment and on the helper.
         this.fragment.subforums = list;
         ForumAdManager helper = this.fragment.getThreadHelper();
         helper.updateSubforumStrings(helper.subforums = this.fragment.subforums);
         for (Subforum subforum : (ArrayList<Subforum>) list) {
            this.fragment.categoryNames.add(subforum.getName());
            // The subforum whose id equals the topic's forum id supplies the topic's forum name.
            if (subforum.getSubforumId().equals(this.fragment.topic.getForumId())) {
               this.fragment.topic.setForumName(subforum.getName());
            }
         }

         // The top forum's name comes last, after every subforum name, e.g. subforums A and B give
         // [A, B, forum name].
         this.fragment.categoryNames.add(this.fragment.forumStatus.melvodexForum.getName());
         this.fragment.adapter.notifyDataSetChanged();
      }

   }
}
