/*
 * Sends a remove_attachment call through a MelvodexEngine as soon as an instance is constructed,
 * in one of two forms. The editor form reports to a RemoveListener whether the forum's answer was
 * a map whose result is Boolean TRUE. The draft form sends only for an id still in the given list,
 * and takes that id out of the list first. It handles the answer itself in onEngineResponse: it
 * calls the activity's LoadCallback.onSubmit and, when the answer's result is TRUE, posts an
 * ExtraBundle event carrying a group id.
 */
package app.forum.tasks;

import android.app.Activity;
import android.widget.Toast;

import app.forum.cache.AppUtils;
import app.network.request.AbstractEngineListener;
import app.network.request.EngineListener;
import app.status.LoadCallback;
import app.util.ExtraBundle;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;
import java.util.HashMap;

public class AttachmentRemover implements EngineListener {

    public MelvodexEngine engine = null;
    /**
     * Neither constructor sets this field; only onEngineResponse writes it, from a group_id in the
     * answer, so the posted event carries null when the answer has none.
     */
    public String groupId = null;
    public Activity activity;
    public RemoveListener listener;

    /** Told when the forum answered a remove_attachment of the editor's. */
    public interface RemoveListener {
        void onAttachmentRemoved(String attachmentId, boolean removed);
    }

    /** The post editor's form: remove_attachment(attachment_id, forum_id, group_id[, post_id]). */
    public AttachmentRemover(final String attId, String forumId, String groupId, String postId,
                             Activity activity, ForumStatus forumStatus, RemoveListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The server call takes its arguments in this order: attachment id, forum id, group id,
        // then the post id only when one is given.
        ArrayList<Object> parameter = new ArrayList<>();
        parameter.add(attId);
        parameter.add(forumId);
        parameter.add(groupId);
        if (postId != null) {
            parameter.add(postId);
        }
        engine = new MelvodexEngine(new AbstractEngineListener() {
            @Override
            public void onEngineResponse(EngineResponse response) {
                // Removed is true only when all three checks hold. A failed call, a non-map
                // answer, or a result that is missing, false or not a Boolean each report false.
                boolean removed = response.isSuccess() && response.getResponse(true) instanceof HashMap
                        && Boolean.TRUE.equals(((HashMap<?, ?>) response.getResponse(true)).get("result"));
                // Reads the listener field when the answer arrives, so it must be non-null by
                // then; attId is the value captured from the constructor argument.
                AttachmentRemover.this.listener.onAttachmentRemoved(attId, removed);
            }
        }, forumStatus, activity, null);
        engine.callAsyncList("remove_attachment", parameter);
    }

    public AttachmentRemover(String attId, String postId, String groupId,
                             ArrayList<String> attachmentIds,
                             Activity activity, ForumStatus forumStatus, String draftId) {
        this.activity = activity;

        // An id absent from the list sends nothing and leaves both the list and engine unchanged,
        // with engine still null.
        boolean hasAttachmentId = attachmentIds.contains(attId);
        if (hasAttachmentId) {
            // The id leaves the caller's list before the server answers, whatever that answer
            // turns out to be.
            attachmentIds.remove(attId);
            // Sent in this order: attachment id, post id, group id, then the draft id only when it
            // is non-null.
            ArrayList<String> parameter = new ArrayList<>();
            parameter.add(attId);
            parameter.add(postId);
            parameter.add(groupId);
            if (draftId != null) {
                parameter.add(draftId);
            }
            engine = new MelvodexEngine(this, forumStatus, activity, null);
            engine.callAsyncList("remove_attachment", parameter);
        }
    }

    @Override
    public void setRetryable(boolean retry) {

    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        // Answers to any other method are ignored.
        if (engineResponse.getMethod().equals("remove_attachment")) {
            try {
                boolean result = engineResponse.isSuccess();
                // A String answer makes this cast throw. That skips onSubmit and goes to the
                // catch, which shows the text as a toast.
                HashMap<String, Object> map = (HashMap<String, Object>) engineResponse.getResponse(true);
                ((LoadCallback) activity).onSubmit();
                if (result) {
                    if (map.containsKey("result") && (Boolean) map.get("result")) {
                        if (map.containsKey("group_id")) {
                            groupId = (String) map.get("group_id");
                        }
                        String id = groupId;

                        ExtraBundle bundle = new ExtraBundle("com.syledor.tapatalkpro.activity|update_group_id");
                        bundle.getExtras().put("group_id", id);
                        AppUtils.postEvent(bundle);
                    } else {
                        String errorInfo = "";
                        if (map.containsKey("result_text")) {
                            try {
                                // result_text arrives as bytes and is decoded as UTF-8. If that
                                // decoding throws, the platform default charset is used instead.
                                errorInfo = new String((byte[]) map.get("result_text"), "UTF-8");
                            } catch (Exception e1) {
                                errorInfo = new String((byte[]) map.get("result_text"));
                            }
                        }
                        HashMap<String, String> m = new HashMap<>();
                        m.put("errormessage", errorInfo);
                    }
                } else {
                    String errorInfo = "";
                    if (map.containsKey("result_text")) {
                        try {
                            errorInfo = new String((byte[]) map.get("result_text"), "UTF-8");
                        } catch (Exception e) {
                            errorInfo = new String((byte[]) map.get("result_text"));
                        }
                    }
                    HashMap<String, String> m = new HashMap<>();
                    m.put("errormessage", errorInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Only a String answer is shown to the user; other failures are just printed.
                if (engineResponse.getResponse(true) instanceof String) {
                    Toast.makeText(activity, engineResponse.getResponse(true).toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public boolean isRetryable() {
        return false;
    }
}
