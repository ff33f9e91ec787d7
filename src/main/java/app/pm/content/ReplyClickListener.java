/*
 * Handles the reply option of the message dialog with action code 4. For an inbox message it first
 * follows the sender, unless a stored preference records that the user unfollowed them, keyed by
 * the recipient's auid, the forum id and the sender id. That follow request runs in the background
 * and does not delay the reply. The reply then goes through performPmAction with a progress dialog
 * at API level 3 or higher, or straight to the composer below it, and the options dialog is
 * closed.
 */
package app.pm.content;

import android.view.View;

import app.cache2.PrefsUtil;
import app.follow.FollowRepository;

import com.melvodex.iap.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReplyClickListener implements View.OnClickListener {

    public final PmContentFragment owner;

    public ReplyClickListener(PmContentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {


        if (owner.privateMessage.isInbox()) {
            int followId = owner.privateMessage.getMsgFromUserId();
            String followName = owner.privateMessage
                    .getMsgFromUsernameOrDisplay();

            // recipientBean is read only for inbox messages, so it must be set before reply is
            // offered on one.
            String auid = String.valueOf(owner.recipientBean.getAuid());

            // "" + followId turns the numeric sender id into the string key the preference lookup
            // takes.
            if (!PrefsUtil.isUserUnfollowed(owner.activity, auid,owner.forumStatus.getForumId(), "" + followId)) {
                new FollowRepository(owner.activity, owner.forumStatus.melvodexForum)
                        .followUser(followId, followName, true)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(owner.activity.bindToLifecycle()).subscribe(new ReadStatusSubscriber(owner));
            }

        }


        if (owner.forumStatus.getApiLevel() >= 3) {
            owner.activity.showProgressDialog(owner
                    .getString(R.string.connecting_to_server));
            owner.performPmAction(4);
        } else {
            owner.pmApi.openComposer(4, owner.privateMessage);
        }

        // And dismiss that dialog.
        if (owner.loginDialog != null && owner.loginDialog.isShowing()) {
            owner.loginDialog.dismiss();
        }
    }

}
