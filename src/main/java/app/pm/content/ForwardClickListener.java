/*
 * Handles the forward option of the message dialog. At API level 3 or higher it shows a progress
 * dialog and delegates to performPmAction with code 6. Below that it resets the message state and
 * refetches the message on an IO thread, delivering it on the main thread to
 * MessageReloadSubscriber, which hides the progress again. Both paths then close the options
 * dialog.
 */
package app.pm.content;

import android.view.View;

import com.melvodex.iap.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForwardClickListener implements View.OnClickListener {

    public final PmContentFragment owner;

    public ForwardClickListener(PmContentFragment owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(View v) {
        if (owner.forumStatus.getApiLevel() >= 3) {
            owner.activity.showProgressDialog(owner
                    .getString(R.string.connecting_to_server));
            owner.performPmAction(6);
        } else {
            owner.activity.showProgressDialog(owner.getString(R.string.connecting_to_server));
            owner.privateMessage.setMsgState(0);
            // bindToLifecycle ties the request to the activity so its result is dropped once that
            // lifecycle ends.
            owner.pmApi.getMessage(owner.privateMessage.getMsgId(), owner.privateMessage
                    .getBoxId()).compose(owner.activity.bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MessageReloadSubscriber(owner));

        }
        // And dismiss that dialog.
        if (owner.loginDialog != null && owner.loginDialog.isShowing()) {
            owner.loginDialog.dismiss();
        }
    }

}
