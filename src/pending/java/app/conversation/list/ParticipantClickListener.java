package app.conversation.list;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.text.StringHelper;
import app.toolbar.BaseForumActivity;

import com.syledor.tapatalkpro.bean.Participant;
import com.melvodex.base.util.OpenForumProfileBuilder;

public class ParticipantClickListener implements ConversationAdapter.Callback2 {

    public final ConversationContentFragment presenter;

    public ParticipantClickListener(ConversationContentFragment conversationContentFragment) {
        this.presenter = conversationContentFragment;
    }

    /**
     * Opens the forum profile screen through a package-scheme VIEW intent carrying the forum id
     * and participant.
     */
    public void openProfile(View v, int position, Participant participant) {
        BaseForumActivity activity = presenter.activity;
        int forumId = presenter.forumStatus.getId();
        OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams();
        Intent intent = StringHelper.createIntent("android.intent.action.VIEW");
        intent.setData(Uri.parse(activity.getApplicationContext().getPackageName() + "://profile/view_forum_profile"));

        // These setters store the forum id, user id and icon url under setters named for other
        // fields; keep the pairing if the reader side depends on it.
        params.setRank(forumId);
        intent.putExtra("melvodex_forum_id", forumId);
        params.setUserName(participant.getUserName());
        params.setAvatarUrl(participant.getUserId());
        params.setSignature(participant.getIcon_url());
        params.setOnline(false);
        intent.putExtra("forum_profile", params);

        // Starts for a result only when the params carry a nonzero post count; otherwise a plain
        // start.
        int requestCode = params.getPostCount();
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

}
