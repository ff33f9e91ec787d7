/*
 * Upload settings for the signed-in user's forum avatar: the forum's full upload URL, cookie and
 * user-agent headers, a method name chosen by forum version, and a timestamped JPEG file name.
 * onUploadSuccess parses the server's XML reply into a map and reports the outcome through the
 * callback inherited from UploadFeature.
 */
package app.upload;

import android.content.Context;

import app.post.data.UploadRequest;
import app.text.StringHelper;
import app.util.MapPrefs;
import app.util.ProBoardsCheck;
import app.network.xml.XmlPullReader;
import app.network.xml.XmlResponseParser;

import com.syledor.tools.uploadservice.UploadFeature;
import com.syledor.tools.uploadservice.UploadManager;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.util.UserAgent;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public class AvatarUploadFeature extends UploadFeature {

    public AvatarUploadFeature(Context context, ForumStatus forumStatus, UploadRequest data) {
        super(context, forumStatus, data);
    }

    @Override
    public String getUrl() {
        return this.forumStatus.getFullUploadUrl();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", this.getCookie());
        headers.put("User-Agent", UserAgent.getUserAgent(this.context, this.forumStatus));
        ProBoardsCheck.isProBoards(this.context);
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // Forum versions ending in either of these two vb40 strings get the set_avatar method
        // name; every other version sends upload_avatar.
        if (this.forumStatus.getVersion().endsWith("vb40_2.1.5") || this.forumStatus.getVersion().endsWith("vb40_2.1.4")) {
            map.put("method_name", "set_avatar");
        } else {
            map.put("method_name", "upload_avatar");
        }
        return map;
    }

    @Override
    public boolean requiresLogin() {
        return true;
    }

    @Override
    public String getFieldName() {
        // Forums where isPB is true expect the file in the uploadfile field; others use upload.
        return forumStatus.isPB() ? "uploadfile" : "upload";
    }

    @Override
    public String getFileName() {
        // The current time in milliseconds makes each name differ between uploads: "Image", then
        // the millisecond count, then ".jpg".
        return StringHelper.newBuilderFromString("Image").append(System.currentTimeMillis()).append(".jpg").toString();
    }

    @Override
    public UploadTo getUploadTo() {
        return UploadTo.FORUM_AVATAR;
    }

    @Override
    public void onUploadSuccess(Object response) {
        // The response text is parsed as XML with XmlPullReader and XmlResponseParser, wrapped in
        // an EngineResponse marked successful, and then read back as a map.
        try {
            XmlPullReader xmlPullReader = new XmlPullReader();
            xmlPullReader.setInput(new StringReader(response.toString()));
            XmlResponseParser xmlParser = new XmlResponseParser(xmlPullReader);
            Object obj = xmlParser.parse();
            EngineResponse engineResponse = new EngineResponse();
            engineResponse.setResponse(obj);
            engineResponse.setSuccess(true);

            try {
                HashMap<String, Object> result = (HashMap<String, Object>) engineResponse.getResponse(true);
                MapPrefs prefs = new MapPrefs(result);
                // A true result flag reports success with empty details. A false or missing flag
                // reports failure with result_text, or with an empty message when the server sent
                // none.
                if (prefs.getBooleanOrDefault("result", false)) {
                    callback.onSuccess(null, null, null, "");
                } else {
                    callback.onFailure(UploadManager.FailType.DEFAULT, prefs.getString("result_text", ""));
                }
            } catch (Exception e) {
                // not a result map: report the raw response text when there is one
                try {
                    // Reached when the parsed value is not a map: a null value reports the default
                    // failure message, and a plain string is passed on as the failure text.
                    if (engineResponse.getResponse(true) == null) {
                        callback.onFailure(UploadManager.FailType.DEFAULT, failMessage);
                    } else if (engineResponse.getResponse(true) instanceof String) {
                        callback.onFailure(UploadManager.FailType.DEFAULT, (String) engineResponse.getResponse(true));
                    }
                } catch (Exception ex) {
                    // An error while inspecting the parsed value falls back to the default failure
                    // message.
                    callback.onFailure(UploadManager.FailType.DEFAULT, failMessage);
                }
            }
        } catch (Exception e) {
            // Any XML parsing failure reports the default failure message.
            callback.onFailure(UploadManager.FailType.DEFAULT, failMessage);
        }
    }
}
