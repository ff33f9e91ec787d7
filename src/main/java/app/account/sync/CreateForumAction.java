/*
 * Body of an rx create call that posts one forum-creation form through syncExecute. The fields of
 * ForumCreateApi.ForumCreateParams are added on top of the map from StringHelper.buildConfigMap.
 * The emitter is wrapped in a CreateForumCallback, so the subscriber receives the parsed response
 * or null.
 */
package app.account.sync;

import app.account.PostObjectCallback;
import app.network.request.OkHttpManager;
import app.text.StringHelper;
import app.util.StringUtils;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.Map;

import rx.Emitter;
import rx.functions.Action1;

public class CreateForumAction implements Action1 {
    public final ForumCreateApi owner;
    public final ForumCreateApi.ForumCreateParams params;

    public CreateForumAction(ForumCreateApi forumCreateApi, ForumCreateApi.ForumCreateParams forumCreateParams) {
        this.owner = forumCreateApi;
        this.params = forumCreateParams;
    }

    @Override
    public void call(Object obj) {
        Emitter emitter = (Emitter) obj;

        // Keys put after this call replace any base entry with the same name.
        HashMap<String, Object> config = StringHelper.buildConfigMap(owner.context, true, true);
        config.put("name", this.params.name);
        config.put("handle", this.params.handle);
        // color, cover and logo are sent only when non-empty, so the server sees them absent
        // rather than blank.
        if (!StringUtils.isEmptyString(this.params.color)) {
            config.put("color", this.params.color);
        }

        if (!StringUtils.isEmptyString(this.params.cover)) {
            config.put("cover", this.params.cover);
        }

        if (!StringUtils.isEmptyString(this.params.logo)) {
            config.put("logo", this.params.logo);
        }

        // Booleans are sent as 1 or 0; for example, approve true with memberOnly false gives
        // g_approve=1 and g_memberonly=0.
        config.put("g_approve", this.params.approve ? 1 : 0);
        config.put("g_memberonly", this.params.memberOnly ? 1 : 0);

        OkTkAjaxAction action = new OkTkAjaxAction(this.owner.context);
        // Applied below as both the write and the read timeout; a value of 0 or less would skip
        // both setters.
        action.timeout = 20000;

        CreateForumCallback callback = new CreateForumCallback(this, emitter);
        HashMap<String, String> requestParams = new HashMap<>();
        // Each value is sent as its toString(). A null value throws inside the try and that entry
        // is dropped; for example, a null name leaves "name" out of the form.
        for (Map.Entry<String, Object> entry : config.entrySet()) {
            try {
                requestParams.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception e) {
            }
        }

        String url = "https://sso.forumhub.example/api/ttg/forum/create";

        RequestCall requestCall = StringHelper.buildPostRequest(url, requestParams);
        if (action.timeout > 0) {
            requestCall.writeTimeOut(action.timeout);
            requestCall.readTimeOut(action.timeout);
        }
        requestCall.syncExecute(
                OkHttpManager.getInstance(action.context),
                new PostObjectCallback(action, callback, url, requestParams));
    }

}
