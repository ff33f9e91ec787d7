/*
 * Rx emitter source that asks a remote service, in one POST, whether the current user follows each
 * user in a list. It joins their fuids into one parameter, adds the viewer and forum ids to the
 * base config map, converts every value to a string and posts the result. A FollowStatusCallback
 * holding the original list, the ids and the emitter receives the reply through
 * PostObjectCallback.
 */
package app.follow;

import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.account.PostObjectCallback;
import app.network.request.OkHttpManager;
import app.text.StringHelper;
import app.util.StringUtils;
import rx.Emitter;
import rx.functions.Action1;

public final class MultiFollowCheckAction implements Action1 {
    public final FollowStatusChecker owner;
    public final List originList;
    public final String myUid;
    public final String fid;

    public MultiFollowCheckAction(FollowStatusChecker checker, List originList, String myUid, String fid) {
        this.owner = checker;
        this.originList = originList;
        this.myUid = myUid;
        this.fid = fid;
    }

    @Override
    public final void call(Object obj) {
        FollowStatusChecker tmp = this.owner;
        List originList = this.originList;
        String myUid = this.myUid;
        String fid = this.fid;
        Emitter emitter = (Emitter) obj;

        OkTkAjaxAction action = new OkTkAjaxAction(tmp.appContext);
        // The keys put below replace any same-named keys from the base config map, because
        // HashMap.put overwrites.
        HashMap<String, Object> params = StringHelper.buildConfigMap(tmp.appContext, true, true);
        StringBuilder uidBuilder = new StringBuilder();
        // end is -1 for an empty list, which skips the loop and sends uids as an empty string.
        int end = originList.size() - 1;
        
        if (end >= 0) {
            for (int cursor = 0;; ++cursor) {
                // Fuids are comma-joined without a trailing comma, so users with fuids 4, 8 and 15
                // give "4,8,15".
                uidBuilder.append(((UserBean) originList.get(cursor)).getFuid());
                if (cursor != originList.size() - 1) {
                    uidBuilder.append(",");
                }
                if (cursor == end) {
                    break;
                }
            }
        }
        params.put("uids", uidBuilder.toString());
        // my_uid is left out entirely when empty, while fid is always put.
        if (StringUtils.isNotEmpty(myUid)) {
            params.put("my_uid", myUid);
        }
        params.put("fid", fid);
        FollowStatusCallback callback = new FollowStatusCallback(originList, myUid, fid, emitter);
        // Parameters are sent as strings; entries whose value cannot be converted are skipped.
        HashMap<String, String> stringParams = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            try {
                // A null value throws on toString and is caught, so a null fid leaves the fid key
                // out of the request.
                stringParams.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception e) {
            }
        }
        RequestCall call = StringHelper.buildPostRequest("https://apis.service.example/api/user/follow/multi_check",
                stringParams);
        long timeout = action.timeout;
        // Write and read timeouts are set only for a positive action timeout; otherwise they are
        // left unset.
        if (timeout > 0L) {
            call.writeTimeOut(timeout);
            call.readTimeOut(action.timeout);
        }
        // PostObjectCallback receives the same URL and string parameters along with the status
        // callback.
        call.syncExecute(OkHttpManager.getClient(action.context),
                new PostObjectCallback(action, callback, "https://apis.service.example/api/user/follow/multi_check",
                        stringParams));
    }
}
