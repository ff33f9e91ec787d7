/*
 * Receives the result of a password update and applies it to the fragment's UI and to the stored
 * forum record.
 */
package app.account.password2;

import android.widget.Toast;

import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.iap.R;

import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import rx.Subscriber;

public class ChangePasswordSubscriber extends Subscriber {

    public final ChangePasswordFragment fragment;
    public final String newPassword;

    public ChangePasswordSubscriber(ChangePasswordFragment fragment, String newPassword) {
        this.fragment = fragment;
        this.newPassword = newPassword;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // An error only dismisses the dialog; no message is shown and the screen stays open.
        fragment.progressDialog.dismiss();
    }

    @Override
    public void onNext(Object o) {
        EngineResponse response = (EngineResponse) o;
        fragment.progressDialog.dismiss();
        // On success the new password is stored on the forum object together with the forum's MD5
        // support flag, saved asynchronously and confirmed by toast, and then the activity is
        // closed. On failure the response's error message is toasted and the form stays open for
        // another try.
        if (response.isSuccess()) {
            // save password to current forum
            fragment.forumStatus.melvodexForum.setUnEncodePassword(newPassword.trim(), fragment.forumStatus.isSupportMd5());

            ForumCache.InstanceHolder.INSTANCE.saveForumAsync(fragment.forumStatus.melvodexForum);

            Toast.makeText(fragment.activity, fragment.activity.getResources().getString(R.string.tapatalkid_changepassword_success), Toast.LENGTH_LONG).show();
            AppUtils.hideKeyboard(fragment.activity);
            AppUtils.onForumPasswordChanged(fragment.forumStatus.getId());
            fragment.activity.finish();
        } else {
            Toast.makeText(fragment.activity, response.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
