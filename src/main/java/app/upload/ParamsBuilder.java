package app.upload;

import android.content.Context;

import app.network.request.RequestParams;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.UserAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the uploads that UploadAction sends: to the image host (a post's image, a file, an
 * avatar), with the app's device parameters, or the header fields of an upload to the forum.
 */
public class ParamsBuilder {
    public final Context context;

    public ParamsBuilder(Context context) {
        this.context = context;
    }

    /** The app's and device's parameters that every upload to the image host carries. */
    public static HashMap<String, String> getBaseParams(Context context) {
        RequestParams requestParams = RequestParams.create(context);
        requestParams.addDeviceParams(true, true);
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, Object> appParams = requestParams.getAppParams();
        // A null map gives an empty parameter set.
        if (appParams != null) {
            for (Map.Entry<String, Object> entry : appParams.entrySet()) {
                // Null values are left out rather than sent as the text "null"; all other values
                // go as their toString text.
                if (entry.getValue() != null) params.put(entry.getKey(), entry.getValue().toString());
            }
        }
        return params;
    }

    /**
     * Both null and "" count as empty; text of spaces does not.
     */
    public boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /** A post's image, answered with its "share_url". */
    public UploadRequest buildDefaultRequest(Map<String, String> extra, app.post.data.UploadRequest request) {
        return imageHostRequest("https://api.forum-host.example/api/forum_image/upload", "image", extra, request);
    }

    /** Any file, answered with its "url". */
    public UploadRequest buildAlternateRequest(Map<String, String> extra, app.post.data.UploadRequest request) {
        return imageHostRequest("https://api.forum-host.example/api/file/upload", "file", extra, request);
    }

    /** The member's avatar, answered with its "avatar" url. */
    public UploadRequest buildMelvodexRequest(app.post.data.UploadRequest request) {
        UploadRequest upload = imageHostRequest("https://api.forum-host.example/api/user/avatar/upload", "avatar", null, request);
        // Only the avatar upload carries this header; the other two uploads send an empty header
        // map.
        upload.headers.put("mobiquoid", "3");
        return upload;
    }

    /** The headers of an upload to the forum: its session cookie and the agent it expects. */
    public HashMap<String, String> buildUploadFields(ForumStatus forumStatus) {
        HashMap<String, String> headers = new HashMap<>();
        // The status must not be null. Without a session cookie the header is left out rather than
        // sent empty.
        if (forumStatus.getCookie() != null) headers.put("Cookie", forumStatus.getCookie());
        headers.put("User-Agent", UserAgent.getUserAgent(context, forumStatus));
        return headers;
    }

    /**
     * The request must not be null. Its empty ids are left out rather than sent blank.
     */
    private UploadRequest imageHostRequest(String url, String fieldName, Map<String, String> extra, app.post.data.UploadRequest request) {
        HashMap<String, String> params = getBaseParams(context);
        // Extra entries are put after the device parameters, so an extra key replaces a device
        // parameter of the same name. The request's ids below replace both.
        if (extra != null) params.putAll(extra);
        if (!isEmpty(request.forumId)) params.put("fid", request.forumId);
        if (!isEmpty(request.userId)) params.put("uid", request.userId);
        if (!isEmpty(request.topicId)) params.put("tid", request.topicId);
        if (!isEmpty(request.userName)) params.put("forum_username", request.userName);
        if (!isEmpty(request.conversationId)) params.put("message_id", request.conversationId);
        // Without a file name, one is made from the current time in milliseconds. Two such uploads
        // in the same millisecond get the same name.
        String fileName = isEmpty(request.fileName) ? "uploadfromforumapp" + System.currentTimeMillis() : request.fileName;
        // Each request gets a header map of its own, which buildMelvodexRequest then adds to.
        return new UploadRequest(url, new HashMap<String, String>(), params, fieldName, fileName, false, "");
    }
}
