/*
 * Declares the presenter contract a RatingView drives: loading reactions, opening a profile,
 * toggling follow for a row, and reporting whether more pages remain.
 */
package app.post.rating.presenter

import app.mvp.presenter.BasePresenter
import com.melvodex.base.model.UserBean

abstract class BaseRatingPresenter(view: RatingView) : BasePresenter<RatingView>(view) {

    abstract fun loadReactions(reset: Boolean)

    abstract fun openUserProfile(userBean: UserBean)

    abstract fun toggleFollow(userBean: UserBean, position: Int)

    abstract fun isHasMore(): Boolean
}
