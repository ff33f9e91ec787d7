/*
 * Connects an UploadAction listener to an Rx Emitter. Success or failure fills the shared
 * UploadResult with the attachment id or error message and the done and failed flags, emits it
 * once and completes. Subscribers therefore see a failed upload as a normal item with failed set,
 * not as onError.
 */
package app.upload;

import com.syledor.tools.uploadservice.UploadAction;

import rx.Emitter;

public class UploadEmitterCallback implements UploadAction.UploadListener {
    public final UploadSubscribeAction owner;
    public final Emitter emitter;
    public final UploadSession.UploadResult result;

    public UploadEmitterCallback(UploadSubscribeAction owner, UploadSession.UploadResult result,
            Emitter emitter) {
        this.owner = owner;
        this.result = result;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(String attachmentId) {
        result.attachmentId = attachmentId;
        result.done = true;
        result.failed = false;
        emitter.onNext(result);
        emitter.onCompleted();
    }

    @Override
    public void onFailure(String id, String imagePath, String errMsg) {
        result.errorMessage = errMsg;
        result.done = true;
        result.failed = true;
        emitter.onNext(result);
        emitter.onCompleted();
    }
}
