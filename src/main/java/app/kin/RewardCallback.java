/*
 * HTTP callback for a successful tip report: on success it posts a kin_reward_successfully event
 * with the tip's forum id, topic id and post id under fixed keys; the manager argument is not
 * kept.
 */
package app.kin;

import app.account.HttpRequestHelper;
import app.forum.cache.AppUtils;
import app.post.data.Tip;
import app.util.ExtraBundle;

public class RewardCallback extends HttpRequestHelper.Callback2 {

    public final Tip tip;

    public RewardCallback(KinManager manager, Tip tip) {
        this.tip = tip;
    }

    @Override
    public void onSuccess(Object result) {
        int melvodexForumId = tip.melvodexForumId;
        String topicId = tip.topicId;
        String postId = tip.postId;
        ExtraBundle bundle = new ExtraBundle("kin_reward_successfully");
        bundle.getExtras().put("melvodex_forumid", melvodexForumId);
        bundle.getExtras().put("topicid", topicId);
        bundle.getExtras().put("post_id", postId);
        AppUtils.postEvent(bundle);
    }
}
