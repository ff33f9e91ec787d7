/*
 * Handles the avatar screen's activity results, permission results and resume for a host that is
 * an AndroidX Fragment or an Activity. showImagePicker opens a dialog whose callbacks launch the
 * gallery picker or the camera with the presenter's request codes, or send a profile update that
 * removes the avatar. The gallery result is streamed to the account avatar upload, and
 * AvatarUploadCallback reports its progress and outcome. The camera result goes through an RxJava
 * chain that works on an IO thread and previews on the main thread. initLoading must run first for
 * progress dialogs to appear, because every use of loadingHelper is null-safe and silently skipped
 * otherwise.
 */
package app.avatar.upload

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import app.account.ProfileUpdateAction
import app.account.ProfileUpdater
import app.account.SuccessFilter
import app.avatar.presenter.AvatarPresenter
import app.avatar.presenter.AvatarView
import app.forum.cache.AppUtils as TkImageUtil
import app.model.UserProfilePrefs
import app.network.request.ApiResponse
import app.photo.picker.PhotoPicker
import app.post.data.StringHolder
import app.post.data.UploadRequest
import app.status.UserSession
import app.text.singleEntryMap
import app.toolbar.BaseToolbarActivity
import app.upload.AccountAvatarUploadFeature
import app.forum.follow.PermissionPromptDialog
import app.util.ProgressHelper
import app.util.ToastUtils
import com.syledor.tapatalkpro.dialog.ImagePickerDialog
import com.syledor.tapatalkpro.photo_selector.bean.Image
import com.syledor.tools.uploadservice.UploadFeature
import com.syledor.tools.uploadservice.UploadManager
import com.melvodex.iap.R
import java.io.File
import java.io.FileInputStream
import rx.Emitter
import rx.Observable
import rx.functions.Action1
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class AvatarUploadPresenter(view: AvatarView) : AvatarPresenter(view) {
    /**
     * The two request codes separate gallery results from camera results in onActivityResult.
     */
    @JvmField val requestCodeGallery = 1000
    @JvmField val requestCodeCamera = 1001
    /**
     * Starts empty and is overwritten each time the camera is launched from onCameraSelected.
     */
    @JvmField var cameraImagePath = ""
    /**
     * Stays null until initLoading runs; every use is null-safe.
     */
    @JvmField var loadingHelper: ProgressHelper? = null

    override fun onActivityResult(requestCode:Int,resultCode:Int,data: Intent?){
        // A cancelled or failed result of either kind does nothing.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == requestCodeCamera) {
            val view = this.view ?: return
            val mainView:BaseToolbarActivity = view.getHostContext() ?: return
            // The FileToImageAction emitter runs on an IO thread and buffers its items. The chain
            // is composed with the host's bindToLifecycle before switching to the main thread,
            // where PreviewImageAction receives the items and IgnoreErrorAction receives any
            // error.
            Observable.create(FileToImageAction(this,mainView) as Action1<Emitter<Any>>,Emitter.BackpressureMode.BUFFER)
                  .subscribeOn(Schedulers.io())
                  .compose(mainView.bindToLifecycle<Any>())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(PreviewImageAction(view,this,mainView) as Action1<Any>,IgnoreErrorAction.INSTANCE as Action1<Throwable>)
        } else if (requestCode == requestCodeGallery) {
            if (data == null) return
            val mainView = view?.getHostContext()?: return
            // The picker result carries the chosen Image as a serializable extra under the key
            // "image".
            val image = data.getSerializableExtra("image") as Image
            try {
                val app = mainView.getApplicationContext()
                // the created set is not used
                LinkedHashSet<Any>()
                // The callback is built before the upload so its accountId reflects the user
                // signed in at the moment the gallery result arrives.
                val callback = AvatarUploadCallback()
                val file = File(image.path)
                // The request sets only the file name, taken from the picked image's path.
                val req = UploadRequest()
                req.fileName = file.name
                val feature: UploadFeature = AccountAvatarUploadFeature(app, null, req)
                // The callback is attached before uploadStream so that the start, success and
                // failure events of this upload reach it.
                feature.callback = callback
                feature.uploadStream(FileInputStream(file), 0)
            } catch (e:Exception){
                // Any exception here, such as FileInputStream failing to open the picked path,
                // ends the upload attempt with a toast of its message.
                ToastUtils.showToast(e.message)
            }
        }
    }
    override fun onRequestPermissionsResult(requestCode:Int,permissions: Array<String>,grantResults:IntArray){
        val mainView:BaseToolbarActivity = view?.getHostContext() ?: return
        // Only request code 2 is handled, and the same code is passed to PermissionPromptDialog.
        if (requestCode != 2) return
        // The prompt dialog appears only when the first result is a denial; an empty grantResults
        // array also reaches the else branch and opens the picker.
        if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            val dialog = PermissionPromptDialog(
                mainView,
            2
            )
            dialog.show()
        } else {
            showImagePicker()
        }
    }
    override fun onResume() {
        val view = this.view?:return
        // The storage check depends on the host type: a Fragment goes through
        // requestStoragePermission with its activity, and an Activity through
        // checkStoragePermission. In both cases the picker opens only when the call returns true.
        if(view is Fragment){
            if(TkImageUtil.requestStoragePermission(view.activity,view)){
                showImagePicker()
            }
        }else if(view is Activity){
            if(TkImageUtil.checkStoragePermission(view)){
                showImagePicker()
            }
        }
    }
    fun initLoading() {
        val context:Activity = this.view?.getHostContext()?:return
        loadingHelper = ProgressHelper(context)
    }
    @SuppressLint("CheckResult")
    fun showImagePicker() {
        val mainView: BaseToolbarActivity = this.view?.getHostContext() ?: return
        val c = this

        // A single callback object serves as both the constructor argument and the listener. Each
        // handler looks up the view and host again when it runs, so it returns without effect if
        // the view has gone by then.
        val callback = object : ImagePickerDialog.Callback2 {
            override fun onGallerySelected() {
                val mainView: BaseToolbarActivity = c!!.view?.getHostContext()?:return
                val view = c.view ?: return
                if (view is Fragment) {
                    // PhotoPicker's result comes back with requestCodeGallery and takes the gallery
                    // upload path in onActivityResult.
                    PhotoPicker.getInstance().startForResultFromFragment(
                        view,
                                c.requestCodeGallery,
                        false,
                                1,
                        true
                    )
                } else {
                    PhotoPicker.getInstance().startForResult(
                        mainView,
                                c.requestCodeGallery,
                        false,
                                crop = true
                    )
                }
            }

            override fun onCameraSelected() {
                val mainView: BaseToolbarActivity = c!!.view?.getHostContext()?:return
                val view = c!!.view ?: return
                if (view is Fragment) {
                    // The camera opens with requestCodeCamera; the returned file path is kept in
                    // cameraImagePath for the camera result.
                    cameraImagePath = TkImageUtil.takePictureFromFragment(
                        mainView,
                        view,
                                requestCodeCamera
                    )
                } else {
                    cameraImagePath = TkImageUtil.takePicture(
                        mainView,
                                requestCodeCamera
                    )
                }
            }

            override fun remove() {
                // The user id is read before the request starts, so RemoveAvatarResultAction
                // receives the account that asked for the removal.
                val localUserId = UserSession.current().userId()
                val mainView: BaseToolbarActivity = c.view?.getHostContext()?:return
                loadingHelper?.showCancelable()
                val updater = ProfileUpdater(mainView)
                // The request body is the single entry remove_avatar = "1".
                val map = "remove_avatar".singleEntryMap("1")
                // ProfileUpdateAction emits ApiResponse items on an IO thread. SuccessFilter maps
                // each one to a Boolean, and the result and error actions run on the main thread.
                Observable.create(ProfileUpdateAction(updater,map) as Action1<Emitter<ApiResponse>>,Emitter.BackpressureMode.BUFFER)
                    .map(SuccessFilter(updater))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(mainView.bindToLifecycle<Boolean>())
                    .subscribe(RemoveAvatarResultAction(c,localUserId,mainView) as Action1<Boolean>,RemoveAvatarErrorAction(c,mainView) as Action1<Throwable>)
            }
        }
        val hasAvatar = UserSession.current().hasAvatar()
        val dialog = ImagePickerDialog(mainView, callback)
        dialog.run {
            this.listener = callback
            title = ""
            // The remove option is offered only when the current session has an avatar.
            showRemove = hasAvatar
        }
        dialog.showActionDialog()
    }

    inner class AvatarUploadCallback : UploadManager.EmptyUploadCallback(){
        /**
         * Captured when the callback is constructed, so onSuccess can tell whether the account has
         * changed during the upload.
         */
        val accountId = UserSession.current().userId()
        override fun onStart() {
            val mainView: Activity = view?.getHostContext()?: return
            // No progress dialog is shown for a host that is already finishing.
            if (mainView.isFinishing) return
            loadingHelper?.showCancelable()
        }

        override fun onProgress(progress: Float) { }

        override fun onSuccess(
            serverResponseMessage: String?,
            file: String?,
            controlChars: StringHolder?,
            response: String?
        ) {
            // A null response returns before any toast, dismissal or stored avatar.
            if(response == null) return
            val mainView: Activity = view?.getHostContext()?: return
            ToastUtils.showToast(mainView.getString(R.string.avatar_upload_success))
            // Dismissal is wrapped so that an exception thrown while dismissing is swallowed and
            // the success handling continues.
            loadingHelper?.run { try {
                dialog.dismiss()
            }catch (e:Exception){} }
            // The new avatar is stored only while the same account that started the upload is
            // still signed in; the view is notified either way.
            if(accountId == UserSession.current().userId()){
                UserProfilePrefs.getInstance(mainView.applicationContext)
                UserProfilePrefs.Holder.INSTANCE.setAvatar(response)
            }
            view?.apply {
               onAvatarUpdated()
            }
        }

        override fun onFailure(
            type: UploadManager.FailType?,
            errorMessage: String?
        ) {
            val mainView: Activity = view?.getHostContext()?: return
            loadingHelper?.run { try {
                dialog.dismiss()
            }catch (e:Exception){} }
            // A missing server message falls back to the generic network error string.
            if(errorMessage == null) {
                ToastUtils.showToast(mainView.getString(R.string.network_error))
            }
            else ToastUtils.showToast(errorMessage)
        }
    }
}
