/*
 * Configures one avatar upload for the shared upload machinery and turns the server's reply into a
 * callback result. The base class asks this class for the target, URL, form field, file name,
 * headers and params. It then hands the raw reply to onUploadSuccess, which parses it as an
 * ApiResponse and reports either the returned avatar URL or a failure type with a message.
 */
package app.upload;

import android.content.Context;

import app.network.request.ApiResponse;
import app.post.data.UploadRequest;
import app.text.StringHelper;
import app.util.JsonPrefs;

import com.syledor.tools.uploadservice.UploadFeature;
import com.syledor.tools.uploadservice.UploadManager.FailType;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.iap.R;

import java.util.Map;

/**
 * Uploads a user avatar to the fixed API endpoint. It sends no cookie, and requiresLogin() returns
 * false.
 */
public class AccountAvatarUploadFeature extends UploadFeature {

    public AccountAvatarUploadFeature(Context context, ForumStatus forumStatus, UploadRequest params) {
        super(context, forumStatus, params);
    }


    @Override
    public UploadTo getUploadTo() {
        return UploadTo.MELVODEX_AVATAR;
    }

    @Override
    public Map<String, String> getParams() {
        // Only the extra params the base class already holds are sent; this class adds none of its
        // own.
        return getExtraParams();
    }

    @Override
    public Map<String, String> getHeaders() {
        // The only header sent is a fixed "mobiquoid" value; no cookie or user agent is added.
        return StringHelper.createSingleEntryMap("mobiquoid", "3");
    }

    @Override
    public void onUploadSuccess(Object object) {
        // A reply that cannot be parsed leaves response null and reaches the last branch, which
        // reports the generic failMessage.
        ApiResponse response = ApiResponse.parse(object);

        if (response != null && response.success && response.data != null) {
            JsonPrefs prefs = new JsonPrefs(response.data);
            String avatarUrl = prefs.getString("avatar", "");
            // A successful reply that carries no avatar value still counts as a failure, reported
            // with the server's message, which may itself be empty.
            if (isEmpty(avatarUrl)) {
                callback.onFailure(FailType.DEFAULT, response.message);
            } else {
                // On success only the avatar URL, the fourth argument, is passed; the id fields
                // stay null.
                callback.onSuccess(null, null,null, avatarUrl);
            }

        } else if (response != null) {
            int code = response.code;

            // Codes are compared modulo 10000, so for example 10112 and 20112 both count as code
            // 112.
            if (code % 10000 == 112) { // 图片审核不通过
                // For these codes the server's message is ignored; the user sees the localized
                // tip, and the caller gets ADULT_CONTENT so it can tell a refused image from other
                // errors.
                String message = context.getString(R.string.uploading_censorship_image_tip);
                callback.onFailure(FailType.ADULT_CONTENT, message);
            } else {
                String message = response.message;
                // An empty server message falls back to the generic failMessage, so a DEFAULT
                // failure always carries some text.
                if (isEmpty(message)) {
                    message = failMessage;
                }

                callback.onFailure(FailType.DEFAULT, message);
            }

        } else {
            callback.onFailure(FailType.DEFAULT, failMessage);
        }
    }

    @Override
    public String getUrl() {
        // Returns "" when no context is set, so the request has no usable URL.
        return context == null ?  "" : "https://api.forum-host.example/api/user/avatar/upload";
    }

    @Override
    public String getFieldName() {
        return "avatar";
    }

    @Override
    public String getFileName() {
        // With no name given, a name is built from the current clock, so a reading of 1234 ms
        // gives "avatar1234".
        if (params.fileName == null) {
            return StringHelper.newBuilderFromString("avatar").append(System.currentTimeMillis()).toString();
        }

        return params.fileName;
    }

    @Override
    public boolean requiresLogin() {
        return false;
    }
}
