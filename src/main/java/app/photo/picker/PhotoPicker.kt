/*
 * Launches the photo selector activity for a result from either an activity or a fragment, passing
 * the selection options as intent extras. Each start method first stores the requested count in
 * maxSelectCount, then builds the intent, and buildIntent reads that field. The picker is a shared
 * instance from getInstance, so the stored count carries over between calls. The chosen photos
 * come back to the caller's result handler under the given requestCode.
 */
package app.photo.picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.syledor.tapatalkpro.photo_selector.PhotoSelectorActivity

class PhotoPicker private constructor() {

    /**
     * Starts at 9 and is overwritten by every start call, so calling buildIntent directly uses
     * whatever count was set last.
     */
    private var maxSelectCount: Int = 9

    /**
     * The camera extra is always false here. The context can be null when it comes from a fragment
     * that is not attached.
     */
    fun buildIntent(context: Context?, showVideo: Boolean, selectCountMode: Int, crop: Boolean): Intent {
        return Intent(context, PhotoSelectorActivity::class.java).apply {
            putExtra("show_camera", false)
            putExtra("max_select_count", maxSelectCount)
            putExtra("show_video", showVideo)
            putExtra("select_count_mode", selectCountMode)
            putExtra("crop", crop)
        }
    }

    fun startForResult(
        activity: Activity,
        requestCode: Int,
        showVideo: Boolean,
        selectCount: Int = 1,
        crop: Boolean = false,
    ) {
        maxSelectCount = selectCount
        // Any count of 1 or less gives mode 0, and larger counts give mode 1: for example, 1 gives
        // 0 and 3 gives 1.
        val selectCountMode = if (selectCount <= 1) 0 else 1
        activity.startActivityForResult(
            buildIntent(activity, showVideo, selectCountMode, crop),
            requestCode,
        )
    }

    fun startForResultFromFragment(
        fragment: Fragment,
        requestCode: Int,
        showVideo: Boolean,
        selectCount: Int,
        crop: Boolean,
    ) {
        maxSelectCount = selectCount
        val selectCountMode = if (selectCount <= 1) 0 else 1
        fragment.startActivityForResult(
            buildIntent(fragment.context, showVideo, selectCountMode, crop),
            requestCode,
        )
    }

    /**
     * Opens the picker from an activity, with crop left at its default of false.
     */
    fun open(activity: Activity, requestCode: Int, showVideo: Boolean, selectCount: Int) {
        startForResult(activity, requestCode, showVideo, selectCount)
    }

    companion object {
        /**
         * Created on the first getInstance call and reused after that.
         */
        private var instance: PhotoPicker? = null

        @JvmStatic
        fun getInstance(): PhotoPicker {
            if (instance == null) {
                instance = PhotoPicker()
            }
            return instance!!
        }
    }
}
