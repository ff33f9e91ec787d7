package app.avatar.callbacks

import android.app.Activity
import androidx.fragment.app.Fragment
import app.account.AccountRepository
import app.avatar.view.AvatarPresenter
import app.avatar.view.AvatarView
import app.base.BaseFragment2
import app.forum.cache.AppUtils
import app.forum.tasks.AvatarRemover
import app.forum.tasks.ResponseResultMapper
import app.forum.tasks.SessionManager
import app.photo.picker.PhotoPicker
import app.post.data.StringHolder
import app.toolbar.BaseForumActivity
import app.util.ProgressHelper
import app.util.ToastUtils
import com.syledor.tapatalkpro.dialog.ImagePickerDialog
import com.syledor.tools.uploadservice.UploadManager
import com.melvodex.base.forum.ForumStatus
import com.melvodex.iap.R
import rx.Emitter
import rx.Observable
import rx.functions.Action1
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Handles requests for uploading a new avatar image
 */
class AvatarUploadPresenter
/**
 * Creates a new instance
 *
 * @param view        the view
 * @param forumStatus the forum data
 */
(
  /**
   * The view that is handling events from this presenter
   */
  view: AvatarView,

  /**
   * The forum status object
   */
  @JvmField val forumStatus: ForumStatus
) : AvatarPresenter(view) {

  /**
   * The request code to open the gallery
   */
  val selectImageRequestCode = 1000

  /**
   * The request code to open the camera
   */
  val createImageRequestCode = 1001

  /**
   * The path where the camera image will be stored
   */
  @JvmField var cameraImagePath = ""

  /**
   * The progress helper that allows to show and dismiss the progress dialog
   */
  @JvmField var progressHelper: ProgressHelper? = null

  override fun requestImage() {
    view?.run {
      // A fragment and an activity need different permission checks; a view that is neither never
      // opens the picker.
      if (this is Fragment) {
        if (AppUtils.requestStoragePermission(activity, this)) {
          showImagePicker()
        }
      } else if (this is Activity) {
        if (AppUtils.checkStoragePermission(this)) {
          showImagePicker()
        }
      }
    }
  }

  /**
   * Creates the progress helper that shows the progress dialog
   */
  fun createProgressHelper() {
    view?.let {
      // The cast fails unless the activity is a BaseForumActivity or null; without one, no
      // progress helper is created and later show or dismiss calls do nothing.
      val activity = it.activity2 as BaseForumActivity?
      if (activity != null) {
        progressHelper = ProgressHelper(activity)
      }
    }
  }

  /**
   * Opens the image picker dialogs to interact with the device's camera or gallery
   */
  fun showImagePicker() {
    view?.run {
      val activity = activity2 as BaseForumActivity?
      if (activity != null) {
        val callback = object : ImagePickerDialog.Callback2 {
          override fun onGallerySelected() {
            view?.run {
              // Gallery and camera results are delivered to the fragment, so with no fragment
              // these choices do nothing.
              val fragment = fragment as BaseFragment2?
              if (fragment != null) {
                // The picker instance is shared and created lazily on first use.
                PhotoPicker.getInstance().startForResultFromFragment(fragment, selectImageRequestCode, false, 1, true)
              }
            }
          }

          override fun onCameraSelected() {
            view?.run {
              val fragment = fragment as BaseFragment2?
              if (fragment != null) {
                // The path is kept so the camera result can be read back once the request code
                // returns.
                cameraImagePath = AppUtils.takePictureFromFragment(fragment.activity, fragment, createImageRequestCode)
              }
            }
          }

          override fun remove() {
            view?.run {
              val activity2 = this.activity2 as BaseForumActivity?
              if (activity2 != null) {
                // The progress is shown before the remove request, and its result and error
                // actions receive this presenter.
                progressHelper?.showCancelable()
                val sessionManager = SessionManager(activity2)
                Observable.create(AvatarRemover(sessionManager, forumStatus) as Action1<Emitter<Any>>, Emitter.BackpressureMode.BUFFER)
                    .map(ResponseResultMapper(sessionManager) as rx.functions.Func1<Any, Any>)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity2.bindToLifecycle())
                    .subscribe(RemoveAvatarResultAction(this@AvatarUploadPresenter, activity2) as Action1<Any>,
                        RemoveAvatarErrorAction(activity2, this@AvatarUploadPresenter) as Action1<Throwable>)
              }
            }
          }
        }
        // The remove option only appears when the forum status allows avatar removal.
        val showRemoveAction = forumStatus.canRemoveAvatar()
        val dialog = ImagePickerDialog(activity, callback)
        dialog.listener = callback
        dialog.title = ""
        dialog.showRemove = showRemoveAction
        dialog.showActionDialog()
      }
    }
  }

  /**
   * Handles changes on the status of the upload result
   */
  internal inner class UploadCallback : UploadManager.EmptyUploadCallback() {
    /**
     * shows the dialog on start
     */
    override fun onStart() {
      val view = view
      // The view reference can be gone by the time an upload callback fires, so each callback
      // checks it again.
      if (view != null) {
        val activity = view.activity2 as BaseForumActivity?
        if (activity != null) {
          // Showing a dialog on a finishing activity is skipped.
          if (activity.isFinishing) {
            return
          }
          progressHelper?.showCancelable()
        }
      }
    }

    /**
     * Does nothing
     *
     * @param progress how much progress has been done
     */
    override fun onProgress(progress: Float) {

    }

    /**
     * Loads the forum information to load the user result and display it on the view
     *
     * @param url     the url
     * @param message a message
     * @param holder  the item updated
     * @param spareId a spared id
     */
    override fun onSuccess(url: String?, message: String?, holder: StringHolder?, spareId: String?) {
      val view = view
      if (view != null) {
        val activity = view.activity2 as BaseForumActivity?
        if (activity != null) {
          val accountRepository = AccountRepository(activity, forumStatus)
          // After a successful upload, the user info is fetched again so the view can show the new
          // avatar.
          accountRepository
              .getUserInfo(forumStatus.userName, forumStatus.userId)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .compose(activity.bindToLifecycle())
              .subscribe(ForumUserResultAction(this@AvatarUploadPresenter) as Action1<AccountRepository.UserInfoResult>, UploadErrorAction(this@AvatarUploadPresenter) as Action1<Throwable>)
        }
      }
    }

    /**
     * Shows a toast message with the error
     *
     * @param type  the message type failed
     * @param error the error message
     */
    override fun onFailure(type: UploadManager.FailType?, error: String?) {
      val view = view
      if (view != null) {
        val activity = view.activity2 as BaseForumActivity?
        if (activity != null) {
          if (progressHelper != null) {
            // Dismissing may throw if the dialog is no longer attached, so any exception is
            // ignored and the toast is still shown.
            try {
              progressHelper!!.dialog.dismiss()
            } catch (e: Exception) {
            }
          }
          // A null error falls back to the generic network error text.
          val message = if (error == null) activity.getString(R.string.network_error) else error
          ToastUtils.showToast(message)
        }
      }
    }
  }
}
