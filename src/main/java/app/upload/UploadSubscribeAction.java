/*
 * Runs one upload when the Observable is subscribed. call takes the Emitter, creates a fresh
 * UploadResult, and builds an UploadAction whose listener is an UploadEmitterCallback. It then
 * starts either a forum upload or a generic request upload under the session's current nextId.
 * Start errors go to emitter.onError.
 */
package app.upload;

import android.net.Uri;


import com.syledor.tools.uploadservice.UploadAction;

import rx.Emitter;
import rx.functions.Action1;

public class UploadSubscribeAction implements Action1 {
    public final UploadSession session;
    public final Uri uri;
    public final boolean isForum;
    public final int fileType;
    public final app.post.data.UploadRequest params;
    public final Object data;
    public final UploadRequest request;

    public UploadSubscribeAction(UploadSession session, Uri uri, boolean isForum, int fileType,
            app.post.data.UploadRequest params, Object data, UploadRequest request) {

        this.session = session;
        this.uri = uri;
        this.isForum = isForum;
        this.fileType = fileType;
        this.params = params;
        this.data = data;
        this.request = request;
    }

    @Override
    public void call(Object object) {
        Emitter emitter = (Emitter) object;
        UploadSession.UploadResult result = new UploadSession.UploadResult();
        int myId = session.nextId;
        UploadAction action =
                new UploadAction(session.context, session.options.forumStatus, new UploadEmitterCallback(this, result, emitter));

        // isForum chooses the payload description: params with fileType for the forum path,
        // request for the generic path.
        if (isForum) {
            try {
                action.upload(fileType, params, data, session.nextId);
                // The id is recorded and advanced only after the upload call returns; on
                // UploadException neither changes.
                session.pendingIds.add(session.nextId);
                session.nextId++;
            } catch (UploadAction.UploadException ex) {
                emitter.onError(ex);
            }
        } else {
            try {
                action.uploadRequest(request,data, session.nextId);
                session.pendingIds.add(session.nextId);
                session.nextId++;
            }catch (UploadAction.UploadException ex){
                emitter.onError(ex);
            }
        }

    }
}
