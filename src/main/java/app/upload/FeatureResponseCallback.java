/*
 * Connects an HTTP client callback to an UploadFeature. The response body is read as a string and
 * passed to feature.onUploadSuccess. A request error becomes a NETWROK_ERROR failure carrying the
 * feature's failMessage. Progress values go straight to the feature's callback.
 */
package app.upload;

import com.syledor.tools.uploadservice.UploadFeature;
import com.syledor.tools.uploadservice.UploadManager;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class FeatureResponseCallback extends Callback {
    public final UploadFeature feature;

    public FeatureResponseCallback(UploadFeature feature) {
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
