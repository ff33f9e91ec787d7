/*
 * Reports a finished task to the server. It builds the app and device parameters, adds the task
 * id, turns each non-null value into a string and posts them synchronously with the action's
 * timeout. The outcome goes to the Rx Boolean emitter through EmitterResponseCallback, which also
 * holds the KinManager.
 */
package app.kin;

import android.content.Context;

import app.account.PostObjectCallback;
import app.network.request.OkHttpManager;
import app.network.request.RequestParams;
import app.post.data.Task;
import app.text.StringHelper;

import com.syledor.tapatalkpro.MelvodexApp;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.Map;

import rx.Emitter;
import rx.functions.Action1;

public final class FinishTaskAction implements Action1<Emitter<Boolean>> {

    public final KinManager manager;
    public final Task task;

    public FinishTaskAction(KinManager manager, Task task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void call(Emitter<Boolean> emitter) {
        RequestParams requestParams = RequestParams.create(MelvodexApp.instance.getApplicationContext());
        // Device parameters are added before getAppParams is read, so the form map is taken after
        // they have been applied.
        requestParams.addDeviceParams(true, true);

        Map<String, Object> formMap = requestParams.getAppParams();

        // If the task id is null, the loop below drops it, because calling toString on a null
        // value throws and the entry is skipped.
        formMap.put("task_id", task.getTaskId());

        Context context = MelvodexApp.instance.getApplicationContext();
        OkTkAjaxAction action = new OkTkAjaxAction(context);

        EmitterResponseCallback callback = new EmitterResponseCallback(manager, emitter);
        HashMap<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : formMap.entrySet()) {
            try {
                params.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception e) {
                // entries whose value is null are left out
            }
        }
        RequestCall call = StringHelper.buildPostRequest("https://apis.forum.example/api/kin/finish_task", params);
        long timeout = action.timeout;
        // For example, a timeout of 30000 sets both the write and the read timeout to 30000. A
        // timeout of 0 keeps the call's defaults.
        if (timeout > 0L) {
            call.writeTimeOut(timeout);
            call.readTimeOut(action.timeout);
        }
        // Runs synchronously on the shared OkHttp client. PostObjectCallback gets the URL and
        // params along with the callback that feeds the emitter.
        call.syncExecute(OkHttpManager.getInstance(action.context),
                new PostObjectCallback(action, callback, "https://apis.forum.example/api/kin/finish_task", params));
    }
}
