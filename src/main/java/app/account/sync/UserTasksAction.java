/*
 * Fetches the user's task list. call posts the buildConfigMap fields through syncExecute, using
 * the appContext of the TaskContextHolder. The emitter is handed to a TaskListSubscriber, so every
 * item and completion the subscriber sees comes from that object.
 */
package app.account.sync;

import android.content.Context;

import app.account.PostObjectCallback;
import app.network.request.OkHttpManager;
import app.text.StringHelper;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.Map;

import rx.Emitter;
import rx.functions.Action1;

public final class UserTasksAction implements Action1 {
    public final TaskContextHolder owner;

    public UserTasksAction(TaskContextHolder taskContextHolder) {
        this.owner = taskContextHolder;
    }

    @Override
    public final void call(Object obj) {
        TaskContextHolder taskContextHolder = this.owner;
        Emitter emitter = (Emitter) obj;
        Context context = taskContextHolder.appContext;
        OkTkAjaxAction okTkAjaxAction = new OkTkAjaxAction(context);
        HashMap<String, Object> configRequest = StringHelper.buildConfigMap(taskContextHolder.appContext, true, true);
        String url = "https://apis.forumhub.example/api/kin/get_user_tasks";
        TaskListSubscriber taskListSubscriber = new TaskListSubscriber(emitter);
        HashMap<String, String> mapConfigList = new HashMap<>();
        // A null config map is tolerated here: the form is then posted empty.
        if (configRequest != null) {
            for (Map.Entry<String, Object> entry : configRequest.entrySet()) {
                try {
                    // Entries with null values throw in toString() and are dropped.
                    mapConfigList.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {
                }
            }
        }
        RequestCall requestCall = StringHelper.buildPostRequest(url, mapConfigList);
        // No timeout is set on this action, so these setters run only if OkTkAjaxAction starts
        // with a positive timeout.
        if (okTkAjaxAction.timeout > 0) {
            requestCall.writeTimeOut(okTkAjaxAction.timeout);
            requestCall.readTimeOut(okTkAjaxAction.timeout);
        }
        requestCall.syncExecute(
                OkHttpManager.getInstance(okTkAjaxAction.context),
                new PostObjectCallback(okTkAjaxAction, taskListSubscriber, url, mapConfigList));
    }
}
