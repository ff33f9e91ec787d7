/*
 * Defines what a rating presenter needs from its screen: the post, topic id and reaction type to
 * load, plus calls that switch refresh and load-more states and that show, append, clear or
 * replace users.
 */
package app.post.rating.presenter

import app.mvp.view.ContextView
import app.toolbar.BaseForumActivity
import com.syledor.tapatalkpro.forum.thread.react.GaldeDexType
import com.melvodex.postlib.model.PostData

interface RatingView : ContextView<BaseRatingPresenter, BaseForumActivity> {
    fun setRefreshing2(isRefreshing: Boolean)
    val topicId: String
    val post: PostData
    fun setPageNumber(pageNumber: Int)
    fun showRefresh()
    fun showLoadMore()
    fun clearList()
    fun showUsers(list: List<Any>)
    fun showEmptyView()
    fun appendUsers(list: List<Any>)
    val reactType: GaldeDexType

}
