package app.avatar.presenter

import android.content.Intent
import app.mvp.presenter.BasePresenter

/** Presenter that lets the user pick, capture or remove an avatar. */
abstract class AvatarPresenter (view: AvatarView) : BasePresenter<AvatarView>(view){
    /**
     * Receives the host's activity result; implementations decide which request codes they own.
     */
    abstract fun onActivityResult(requestCode:Int,resultCode:Int,data: Intent?)
    abstract  fun onRequestPermissionsResult(requestCode:Int,permissions: Array<String>,grantResults:IntArray)
    abstract fun onResume()
}
