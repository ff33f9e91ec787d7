/*
 * RxJava error action that ignores the error value and shows the upload-failed string as a toast
 * through ToastUtils.showToastSafe, using the activity's context.
 */
package app.forum.newtopic.prefix;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.melvodex.iap.R;

import app.util.ToastUtils;
import rx.functions.Action1;

public final class UploadErrorAction implements Action1 {
  public final CreateTopicActivity activity;

  public UploadErrorAction(CreateTopicActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void call(Object error) {
    ToastUtils.showToastSafe(this.activity.context, this.activity.getString(R.string.NewPostAdapter_upload_fail));
  }
}
