/*
 * Forwards an HTTP client's callbacks to an UploadFeature. Each reply body is read into a string
 * for feature.onUploadSuccess, each error is reported as NETWROK_ERROR with feature.failMessage,
 * and each progress fraction goes unchanged to feature.callback.onProgress.
 */
package app.upload;

import com.syledor.tools.uploadservice.UploadFeature;
import com.syledor.tools.uploadservice.UploadManager;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class FeatureStringCallback extends Callback {
    public final UploadFeature feature;

    public FeatureStringCallback(UploadFeature feature) {
        this.feature = feature;
    }

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }

    @Override
    public void onError(Call call, Exception e) {
        feature.callback.onFailure(UploadManager.FailType.NETWROK_ERROR, feature.failMessage);
    }

    @Override
    public void onResponse(Object response) {
        feature.onUploadSuccess(response);
    }

    @Override
    public void inProgress(float progress) {
        feature.callback.onProgress(progress);
    }
}
