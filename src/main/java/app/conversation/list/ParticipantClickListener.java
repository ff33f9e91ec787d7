/*
 * Implements the adapter callback by opening a forum profile screen for a tapped participant.
 * openProfile builds a view intent on a URI whose scheme is the app's package name, and passes the
 * forum id both as an extra and inside the profile parameters.
 */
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

    public void openProfile(View v, int position, Participant participant) {
        BaseForumActivity activity = presenter.activity;
        int forumId = presenter.forumStatus.getId();
        OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams();
        Intent intent = StringHelper.createIntent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(activity.getApplicationContext().getPackageName() + "://profile/view_forum_profile"));

        // The forum id, user id and icon url are stored under fields named for others; keep the
        // pairing if the reader side depends on it.
        params.rank = forumId;
        intent.putExtra("melvodex_forum_id", forumId);
        params.userName = participant.getUserName();
        params.avatarUrl = participant.getUserId();
        params.signature = participant.getIcon_url();
        // The online flag is always sent as false, whatever the participant's status.
        params.isOnline = false;
        intent.putExtra("forum_profile", params);

        // A nonzero postCount in the new params becomes the request code for a launch that returns
        // a result; otherwise the screen is started plainly.
        int requestCode = params.postCount;
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

}
