/*
 * Describes an image upload to a fixed image API for the shared upload service: a cookie header,
 * form fields from the UploadRequest, an "image" field and a .gif or .jpg file name. ApiResponse
 * parses the JSON reply. A successful reply with a non-empty url reports that url through the
 * callback. Error codes are mapped to failure types by their last four digits.
 */
package app.upload;

import android.content.Context;

import app.network.request.ApiResponse;
import app.util.JsonPrefs;
import app.post.data.StringHolder;
import app.post.data.UploadRequest;

import com.syledor.tools.uploadservice.UploadFeature;
import com.syledor.tools.uploadservice.UploadManager.FailType;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.iap.R;

import java.util.HashMap;
import java.util.Map;

public class ImageUploadFeature extends UploadFeature {


    public ImageUploadFeature(Context context, ForumStatus forumStatus, UploadRequest params) {
        super(context, forumStatus, params);
    }

    @Override
    public UploadTo getUploadTo() {
        return UploadTo.MELVODEX_IMAGE;
    }

    @Override
    public String getUrl() {
        return "https://api.forum-host.example/api/forum_image/upload";
    }

    @Override
    public Map<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Cookie", getCookie());
        return headers;
    }


    @Override
    public Map<String, String> getParams() {
        String fid = params.forumId;
        String uid = params.userId;
        String tid = params.topicId;
        String forumUsername = params.userName;
        String topicTitle = "";
        String messageId = params.conversationId;
        String roomId = "";
        String roomType = "";

        // getExtraParams() seeds the map, and each id below is added only when non-empty, so
        // absent ids leave their keys out.
        HashMap<String, String> param = getExtraParams();
        if (!isEmpty(fid)) {
            param.put("fid", fid);
        }
        if (!isEmpty(uid)) {
            param.put("uid", uid);
        }
        if (!isEmpty(tid)) {
            param.put("tid", tid);
        }
        if (!isEmpty(topicTitle)) {
            param.put("topic_title", topicTitle);
        }
        if (!isEmpty(forumUsername)) {
            param.put("forum_username", forumUsername);
        }
        if (!isEmpty(roomId)) {
            param.put("room_id", roomId);
        }
        if (!isEmpty(roomType)) {
            param.put("room_type", roomType);
        }
        if (!isEmpty(messageId)) {
            param.put("message_id", messageId);
        }

        return param;
    }

    @Override
    public void onUploadSuccess(Object object) {
        ApiResponse response = ApiResponse.parse(object);

        // Success needs the success flag and a data object. Only the url field decides the
        // outcome, and it is passed inside a StringHolder as the third callback argument.
        if (response != null && response.success && response.data != null) {
            StringHolder urlField = new StringHolder();
            JsonPrefs prefs = new JsonPrefs(response.data);

            String id = prefs.getString("id", "");
            urlField.value = prefs.getString("url", "");
            String dynamicImgId = prefs.getString("dynamo_image_id", "");
            String dynamicVideoId = prefs.getString("dynamo_video_id", "");
            String thumbUrl = prefs.getString("thumbnail_url", "");

            // read thumb_url
            String imageThumbUrl = prefs.getString("thumb_url", "");
            int imgThumbWidth = 0;
            int imgThumbHeight = 0;
            // Width and height are read only when thumb_url does not already end with
            // ?w=<digits>&h=<digits>; a url ending ?w=200&h=150 leaves both at 0.
            if (!imageThumbUrl.matches(".*\\?w=\\d+&h=\\d+")) {
                imgThumbWidth = prefs.getInteger("thumb_width", 0);
                imgThumbHeight = prefs.getInteger("thumb_height", 0);
            }

            if (isEmpty(urlField.value)) {
                callback.onFailure(FailType.DEFAULT, failMessage);
            } else {
                callback.onSuccess(null, null, urlField, null);
            }
        } else if (response != null) {
            int errorCode = response.code;

            // Only the last four digits of the code count: 20112 % 10000 is 112, so that code
            // takes this branch.
            if (errorCode % 10000 == 112) { // 图片审核不通过
                String message = context.getString(R.string.uploading_censorship_image_tip);
                callback.onFailure(FailType.ADULT_CONTENT, message);
            } else if (errorCode % 10000 == 300) { // 上传次数限制
                callback.onFailure(FailType.EXCEED_LIMITATION, failMessage); // 设置 固定 message 不使用后台返回的 错误信息
            } else if (errorCode % 10000 == 501) { // 文件过大
                // This branch also overwrites the feature's failMessage field with the file-size
                // text, so later failures that report failMessage show it.
                failMessage = context.getString(R.string.fileSizeTooBig);
                callback.onFailure(FailType.FILE_SIZE_BIG, failMessage);
            } else {
                // Any other code reports the server's message, or failMessage when that message is
                // empty.
                String message = response.message;
                if (isEmpty(message)) {
                    message = failMessage;
                }

                callback.onFailure(FailType.DEFAULT, message);
            }

        } else {
            // A reply that ApiResponse could not parse, giving null, yields the generic failure.
            callback.onFailure(FailType.DEFAULT, failMessage);
        }
    }

    @Override
    public String getFieldName() {
        return "image";
    }

    @Override
    public String getFileName() {
        // The mime type only picks the extension: image/gif gets a .gif name, and any other or
        // missing type gets a .jpg name.
        if ("image/gif".equals(params.mimeType)) {
            return "uploadfromforumapp.gif";
        }

        return "uploadfromforumapp.jpg";
    }

    @Override
    public boolean requiresLogin() {
        return true;
    }
}
