/*
 * Completion listener for a task whose result is a push token string. On success it records the
 * send time in the default preferences, then builds a logging URL carrying the token, the aid
 * value and a user id, and sends an asynchronous GET whose result is ignored.
 */
package app.account;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.MelvodexApp;
import app.forum.cache.AppUtils;
import app.text.StringHelper;
import app.util.StringUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.melvodex.base.network.action.OkTkAjaxAction;

public final class FcmTokenUploader implements OnCompleteListener{
    public final ContextHolder holder;
    public final String userId;

    /**
     * A task that did not succeed is skipped. The send time is recorded before the upload runs.
     */
    @Override
    public void onComplete(Task task) {
        // The fields are copied into locals, and the rest of the method reads only those copies.
        final ContextHolder holder = this.holder;
        final String userId = this.userId;
        // A failed task returns before anything is written, so the send time stays unchanged.
        if (!task.isSuccessful()) {
            return;
        }
        String param = (String) task.getResult();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(holder.appContext);
        // The time is saved before the request starts, so it is recorded even if the upload later
        // fails.
        pref.edit().putLong("byo_last_time_send_register_token_1704", System.currentTimeMillis()).apply();
        ContextHolder2 reporter = new ContextHolder2(holder.appContext);
        String itemUrl = "https://log.forumapp.example/register_token_rb.php";
        String url = AppUtils.buildUrl(holder.appContext, itemUrl, true, false);
        // For a token "abc", param becomes "token=abc" before the other parameters are appended.
        param = StringHelper.concatTwoStrings("token=", param);
        // An empty or null userId is sent as uid=0.
        param = AppUtils.appendParams(url, param, StringHelper.newBuilderFromString("aid=").append(MelvodexApp.instance.piwikUrl).toString(), StringHelper.newBuilderFromString("uid=").append(StringUtils.isEmptyString(userId) ? "0" : userId).toString(), "");
        new OkTkAjaxAction(reporter.context).getObject(param, new IgnoreResultCallback(reporter));
    }

    public FcmTokenUploader(ContextHolder holder, String userId) {
        this.holder = holder;
        this.userId = userId;
    }
}
