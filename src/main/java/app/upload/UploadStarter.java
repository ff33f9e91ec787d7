/*
 * Rx handler that takes the prepared image stream and starts an image upload for it. It tags the
 * callback with the request's uri and a fresh upload id from the UploadManager.
 */
package app.upload;

import app.post.data.UploadRequest;

import com.syledor.tools.uploadservice.UploadFeature;
import com.syledor.tools.uploadservice.UploadManager;

import java.io.InputStream;

import rx.functions.Action1;

public final class UploadStarter implements Action1 {
    public final UploadManager uploadManager;
    public final UploadRequest uploadInfo;
    public final UploadManager.BaseUploadCallback callback;

    @Override
    public final void call(Object o) {
        UploadManager uploadManager = this.uploadManager;
        UploadRequest uploadInfo = this.uploadInfo;
        UploadManager.BaseUploadCallback callback = this.callback;
        InputStream inputStream = (InputStream) o;
        UploadFeature uploadFeature = new ImageUploadFeature(uploadManager.context, uploadManager.forumStatus, uploadInfo);
        uploadFeature.callback = callback;
        callback.fileUri = uploadInfo.uri;
        callback.uploadId = uploadManager.nextUploadId;
        // The id is read before the increment below, so the callback, the upload and uploadIds all
        // carry the same value. Example: with nextUploadId 5, all three get 5 and the counter
        // becomes 6.
        uploadFeature.uploadStream(inputStream, uploadManager.nextUploadId);

        uploadManager.uploadIds.add(uploadManager.nextUploadId);
        ++uploadManager.nextUploadId;
    }

    public UploadStarter(UploadManager uploadManager, UploadRequest uploadInfo, UploadManager.BaseUploadCallback callback) {
        this.uploadManager = uploadManager;
        this.uploadInfo = uploadInfo;
        this.callback = callback;
    }
}
