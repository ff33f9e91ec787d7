package app.avatar.view

import app.mvp.presenter.BasePresenter

/**
 * Presenter for the [AvatarView]
 */
abstract class AvatarPresenter(view: AvatarView) : BasePresenter<AvatarView>(view) {
  /**
   * Requests a new image
   */
  abstract fun requestImage()
}
