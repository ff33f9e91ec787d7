/*
 * Handles the result of a forum status lookup for the chosen member. Whether the lookup succeeds
 * or fails, it closes the progress dialog and opens private message composition. On success it
 * uses the emitted forum status. On error it falls back to the status given to the constructor, so
 * composition still opens.
 */
package app.directory.selectmember;

import app.forum.ui.PmNavigator;
import app.util.ProgressHelper;

import com.syledor.tapatalkpro.directory.message.TKSelectMemberActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;

import java.util.Objects;

import rx.Subscriber;

public class ForumStatusSubscriber extends Subscriber {

    public final TKSelectMemberActivity activity;
    public final ProgressHelper progressHelper;
    public final UserBean userBean;
    public final ForumStatus forumStatus;

    public ForumStatusSubscriber(TKSelectMemberActivity activity, ProgressHelper progressHelper, UserBean userBean, ForumStatus forumStatus) {
        this.activity = activity;
        this.progressHelper = progressHelper;
        this.userBean = userBean;
        this.forumStatus = forumStatus;
    }
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // requireNonNull throws before the dialog is touched if no helper was passed. Any
        // exception from dismiss itself is swallowed, so the compose screen still opens.
        Objects.requireNonNull(progressHelper);
        try {
            progressHelper.dialog.dismiss();
        } catch (Exception e1) {}
        PmNavigator.openPmCompose(activity,forumStatus, userBean,  null, activity.trackEventValue);
    }

    @Override
    public void onNext(Object o) {
        // This local hides the field, so compose receives the freshly emitted status rather than
        // the constructor's one.
        ForumStatus forumStatus = (ForumStatus) o;
        Objects.requireNonNull(progressHelper);
        try {
            progressHelper.dialog.dismiss();
        } catch (Exception e) {}
        PmNavigator.openPmCompose(activity,forumStatus, userBean,  null, activity.trackEventValue);
    }
}
