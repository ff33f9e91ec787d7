package app.pm.content;

import android.view.View;

import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.forum.search.GroupSelectMemberToMessageActivity;

/**
 * Opens the member picker with the current recipient names and the code 6.
 */
public class MemberSelectClickListener2 implements View.OnClickListener{

    public final CreateMessageActivity activity;

    public MemberSelectClickListener2(CreateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GroupSelectMemberToMessageActivity.start(activity, activity.forumStatus.melvodexForum,
                activity.recipientNames, 6);
    }
}
