/*
 * Contract a host screen implements to open the image picker and react to avatar changes.
 */
package app.avatar.presenter

import app.mvp.view.ContextView
import app.toolbar.BaseToolbarActivity

interface AvatarView : ContextView<AvatarPresenter,BaseToolbarActivity>{
    fun showImagePicker()
    fun onAvatarUpdated()
}
