/*
 * Describes a forum attachment upload for the shared upload service: the target URL, cookie and
 * user-agent headers, form fields, field name and file name. The XML reply is parsed into a map
 * and wrapped in an EngineResponse. If "result" is true, the callback gets the attachment and
 * group ids; otherwise it gets the server's result_text as a failure. Login is required.
 */
package app.upload;

import android.content.Context;

import app.network.xml.XmlPullReader;
import app.network.xml.XmlResponseParser;
import app.post.data.UploadRequest;
import app.text.StringHelper;
import app.util.MapPrefs;

import com.syledor.tools.uploadservice.UploadFeature;
import com.syledor.tools.uploadservice.UploadManager.FailType;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.util.UserAgent;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public class ForumAttachmentFeature extends UploadFeature {

    public ForumAttachmentFeature(Context context, ForumStatus forumStatus, UploadRequest params) {
        super(context, forumStatus, params);
    }

    @Override
    public UploadTo getUploadTo() {
        return UploadTo.FORUM_FILE;
    }

    @Override
    public Map<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Cookie", getCookie());
        headers.put("User-Agent", UserAgent.getForumUserAgent(context, forumStatus));

        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        String type = params.type;
        String topicId = params.conversationId;
        String forumId = params.forumId;
        String groupId = params.uploadToken;

        // Starts from method_name=upload_attach and adds forum_id, message_id and group_id only
        // when each is non-empty, so a request with only a forum id sends two fields; group_id
        // comes from uploadToken.
        HashMap<String, String> param = StringHelper.createSingleEntryMap("method_name", "upload_attach");
        if (!isEmpty(forumId)) {
            param.put("forum_id", forumId);
        }
        if (!isEmpty(topicId)) {
            param.put("message_id", topicId);
        }
        if (!isEmpty(groupId)) {
            param.put("group_id", groupId);
        }
        // The type field is sent only for private-message uploads, where type equals "pm"; any
        // other type is left out.
        if ("pm".equals(type)) {
            param.put("type", type);
        }

        return param;
    }

    @Override
    public void onUploadSuccess(Object object) {
        try {
            // Parses the raw reply string as XML; a parse error drops to the outer catch and
            // reports the generic failMessage.
            XmlPullReader parser = new XmlPullReader();
            parser.setInput(new StringReader(object.toString()));
            Object responseEntry = new XmlResponseParser(parser).parse();
            EngineResponse engineResponse = new EngineResponse();
            engineResponse.setMethod("upload_attachment_x");
            engineResponse.setResponse(responseEntry);
            engineResponse.setSuccess(true);

            try {
                // The parsed response is expected to be a map; if the cast or a read fails, the
                // inner catch looks at the raw response instead.
                HashMap response = (HashMap) engineResponse.getResponse(true);
                MapPrefs prefs = new MapPrefs(response);
                // A missing result key counts as false, so such a reply is reported as a failure
                // with its result_text, or an empty message.
                boolean result = prefs.getBooleanOrDefault("result", Boolean.FALSE);
                if (result) {
                    String id = prefs.getString("attachment_id", "");
                    String groupId = prefs.getString("group_id", "");

                    callback.onSuccess(id, groupId, null, null);
                } else {
                    String errorInfo = prefs.getString("result_text", "");
                    callback.onFailure(FailType.DEFAULT, errorInfo);
                }

            } catch (Exception e) {
                // A null response falls back to failMessage, and a plain string response is passed
                // on as the error text.
                if (engineResponse.getResponse(true) == null) {
                    callback.onFailure(FailType.DEFAULT, failMessage);
                } else {
                    if (engineResponse.getResponse(true) instanceof String) {
                        String result = (String) engineResponse.getResponse(true);
                        callback.onFailure(FailType.DEFAULT, result);
                    }
                }
            }

        } catch (Exception e) {
            callback.onFailure(FailType.DEFAULT, failMessage);
        }
    }

    /**
     * The multipart field name depends on the forum type: "fileupload" when isPB() is true,
     * "attachment[]" otherwise.
     */
    @Override
    public String getFieldName() {
        if (forumStatus.isPB()) {
            return "fileupload";
        } else {
            return "attachment[]";
        }
    }

    @Override
    public String getUrl() {
        return forumStatus.getFullUploadUrl();
    }

    /**
     * When no name is given, a unique one is built from a fixed prefix plus the current time in
     * milliseconds.
     */
    @Override
    public String getFileName() {
        if (params.fileName == null) {
            return StringHelper.newBuilderFromString("uploadfromforumapp").append(System.currentTimeMillis()).toString();
        }

        return params.fileName;
    }

    @Override
    public boolean requiresLogin() {
        return true;
    }
}
