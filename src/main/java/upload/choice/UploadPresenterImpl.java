/*
 * Takes picked files, chooses a resize level for each and starts uploads through the shared
 * UploadManager. A lone non-GIF image larger than 1024 on either side makes the user pick
 * original, medium or small in a dialog. The dialog's UploadChoiceListener then calls back into
 * uploadItem. Batches send non-GIF images at level 1 and everything else at level 0. uploadItem
 * proceeds only when the forum status allows hosting; it produces the stream on an io thread and
 * relays callback events to the view.
 */
package upload.choice;

import android.graphics.BitmapFactory;

import androidx.appcompat.app.AlertDialog;

import com.syledor.tapatalkpro.MelvodexApp;
import app.forum.cache.AppUtils;
import app.model.RangeBean;
import app.status.UserSession;
import app.util.ErrorLogger;
import app.util.ExtraBundle;
import app.toolbar.BaseForumActivity;
import app.post.data.StringHolder;
import app.post.data.UploadRequest;
import app.upload.ImageStreamProducer;
import app.upload.UploadErrorHandler;
import app.upload.UploadStarter;

import com.syledor.tools.uploadservice.UploadManager;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.iap.R;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadPresenterImpl extends UploadChoicePresenter {
    public UploadManager uploadManager;

    public UploadPresenterImpl(UploadChoiceView view, UploadManager uploadManager) {
        super(view);
        this.uploadManager = uploadManager;
    }

    @Override
    public void uploadList(final int uploadType, List<UploadRequest> items) {
        UploadChoiceView view = getView();
        if (view == null) return;
        // loadForumStatus must have run first; without a forum status nothing is uploaded.
        if (forumStatus == null) return;
        if (AppUtils.isEmpty(items)) return;
        BaseForumActivity context = view.getHostContext();
        if (null == context) return;
        if (items.size() == 1) { // when one image, prompt resize
            final UploadRequest uploadRequest = items.get(0);
            String mimeType = uploadRequest.mimeType;
            // Each request's mimeType must be non-null, since startsWith is called on it directly.
            if (mimeType.startsWith("image")) {
                // GIFs always go at original size with no resize prompt.
                if (mimeType.startsWith("image/gif")) {
                    uploadItem(uploadRequest, 0);
                } else {
                    RangeBean rangeBean;
                    InputStream imageStream = null;
                    try {
                        imageStream = context.getContentResolver().openInputStream(uploadRequest.uri);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Only the bounds are decoded, so outWidth and outHeight are filled
                        // without allocating pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(imageStream, null, options);
                        // start holds the width and end the height.
                        rangeBean = new RangeBean(options.outWidth, options.outHeight);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                        // An unreadable image gives 0x0, which falls through to an original-size
                        // upload.
                        rangeBean = new RangeBean(0,0);
                    } finally {
                        if (imageStream != null) {
                            try {
                                imageStream.close();
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }
                    }
                    if (rangeBean.start > 1024 || rangeBean.end > 1024) {
                        int originalSize, mediumSize, smallSize;
                        String originalText, mediumText, smallText;
                        String[] options;
                        originalSize = rangeBean.start;
                        mediumSize = originalSize;
                        smallSize = rangeBean.end;
                        // Both sides are halved together until both fit in 1024, keeping the
                        // aspect ratio. For example, 3000x2000 becomes 1500x1000 and then 750x500,
                        // and small is offered at 375x250.
                        while(mediumSize > 1024 || smallSize > 1024) {
                            mediumSize = mediumSize / 2;
                            smallSize = smallSize / 2;
                        }
                        // Free users outside the byo build see the VIP prompt text on the
                        // original-size row.
                        if (!UserSession.getInstance().isPaid() && !MelvodexApp.instance.isByo) {
                            originalText = context.getString(R.string.upload_choice_original_vip_prompt,originalSize, rangeBean.end);
                        } else {
                            originalText = context.getString(R.string.upload_choice_original,originalSize, rangeBean.end);
                        }
                        mediumText = context.getString(R.string.upload_choice_medium, mediumSize, smallSize);
                        smallText = context.getString(R.string.upload_choice_small, mediumSize / 2, smallSize / 2);
                        if (!UserSession.getInstance().isPaid() && !MelvodexApp.instance.isByo) {
                            options = new String[]{originalText, mediumText, smallText};
                        } else {
                            options = new String[]{originalText, mediumText, smallText};
                        }
                        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                        // The tapped row index is passed to the listener, which maps it to resize
                        // level 0, 1 or 2.
                        dialog.setItems(options, new UploadChoiceListener(this, context, uploadRequest));
                        dialog.show();
                    } else {
                        uploadItem(uploadRequest,0);
                    }
                }
            } else {
                uploadItem(uploadRequest,0);
            }
        } else {
           for (UploadRequest uploadRequest: items) {
               String mimeType = uploadRequest.mimeType;
               if (mimeType.startsWith("image")) {
                   if (mimeType.startsWith("image/gif")) {
                       uploadItem(uploadRequest, 0);
                   } else {
                       // In a batch, non-GIF images always go at medium size without asking.
                       uploadItem(uploadRequest, 1);
                   }
               } else {
                   uploadItem(uploadRequest,0);
               }
           }
        }
    }

    @Override
    public void uploadArray(int uploadType, UploadRequest... items) {
        // Wraps the varargs in a list so both entry points share the same rules.
        uploadList(uploadType, Arrays.asList(items));
    }

    /**
     * @param uploadRequest UploadRequest
     * @param uploadType upload image quality type, 0 means original, 1 means middle, 2 means small
     */
    public final void uploadItem(UploadRequest uploadRequest, int uploadType) {
        // The level is stored on the request even when the hosting check below stops the upload.
        uploadRequest.resizeLevel = uploadType;
        boolean canUpload = false;
        // With no forum status, view or host activity, canUpload stays false and the call silently
        // does nothing.
        if (forumStatus != null && getView() != null && getView().getHostContext() != null) {
            canUpload = forumStatus.enableMelvodexHosting();
        }
        if (canUpload) {
            UploadManager.BaseUploadCallback uploadCallback = new UploadManager.ResponseUploadCallback() {
                @Override
                public void onStart() {
                    try {
                        // fileUri and uploadId are fields of the callback, so the view can track
                        // this upload from its start.
                        getView().showUploadSuccess(fileUri, uploadId);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }

                @Override
                public void onProgress(float progress) {
                    try {
                        getView().showProgress(progress,uploadId);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }

                @Override
                public void onFailure(UploadManager.FailType type, String message) {
                    try {
                        getView().showUploadError(message,uploadId);
                        // Only an exceeded limit leads to the upgrade check; other failure types
                        // just show the message.
                        if (UploadManager.FailType.EXCEED_LIMITATION == type) {
                            checkUploadLimit(UploadPresenterImpl.this); // Exceed limitation
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }

                @Override
                public void onResponse(StringHolder response) {
                    try {
                        // A returned value v is wrapped as [IMG]v[/IMG] before it is inserted into
                        // the post.
                        String url = "[IMG]" + response.value + "[/IMG]";
                        getView().insertBbcodeImage(url,uploadId);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            };
            // The callback takes the manager's current nextUploadId and advances it, so a stream
            // that can't be read fails under the item's own id; UploadStarter gives the started
            // upload its id.
            uploadCallback.uploadId = uploadManager.nextUploadId++;
            // Stream errors go to UploadErrorHandler with the same callback, so failures are
            // reported under this upload's id.
            Observable.create(new ImageStreamProducer(uploadManager, uploadRequest), Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new UploadStarter(uploadManager, uploadRequest, uploadCallback), new UploadErrorHandler(uploadCallback));
        }
    }

    @Override
    public void onEvent(ExtraBundle event) {
        if (null == forumStatus) {
        }
    }


    @Override
    public void loadForumStatus() {
        super.loadForumStatus();
    }

    /**
     * Acts only for an unpaid, non-byo user whose host activity is still present and not
     * finishing; it then records a VIP subscription start tagged "UnlimitImageCount".
     */
    public static void checkUploadLimit(UploadPresenterImpl presenter) {
        UploadChoiceView view = presenter.getView();
        if (view == null) return;
        if (view.getHostContext() == null) return;
        if (UserSession.getInstance().isPaid()) return;
        if (MelvodexApp.instance.isByo) return;
        BaseForumActivity hostContext = view.getHostContext();
        if (hostContext.isFinishing()) return;
        MelvodexTracker.getInstance().trackVipSubscriptionStart("UnlimitImageCount");
        // ends in a NullPointerException; the upload callback catches and logs it
        throw null;
    }
}
