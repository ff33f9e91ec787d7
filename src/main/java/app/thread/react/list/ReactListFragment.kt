/*
 * Lists the users who gave a post one reaction type, in a pull-to-refresh list that loads more
 * pages as you scroll. onViewCreated attaches the refresh and scroll listeners. onActivityCreated
 * then reads the arguments, creates the presenter and adapter, and asks for the first page. The
 * presenter answers through the RatingView callbacks, which fill adapter.items. Rows are either
 * UserBean or Placeholder, which wraps one; taps on a row go to the presenter as follow or profile
 * actions for that user.
 */
package app.thread.react.list

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseFragment2
import app.forum.cache.AppUtils
import app.notice.award.adapter.AwardHistoryAdapter
import app.post.data.Placeholder
import app.post.rating.listener.RatingListener
import app.post.rating.model.RatingPresenter
import app.post.rating.presenter.BaseRatingPresenter
import app.post.rating.presenter.RatingView
import app.toolbar.BaseForumActivity
import com.syledor.tapatalkpro.activity.R
import com.syledor.tapatalkpro.forum.thread.react.GaldeDexType
import com.melvodex.base.model.UserBean
import com.melvodex.postlib.model.PostData

class ReactListFragment : BaseFragment2(), RatingView, RatingListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set from the arguments in onActivityCreated. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var reactType: GaldeDexType
    override lateinit var topicId: String
    private lateinit var postData: PostData
    private var presenter: BaseRatingPresenter? = null
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: AwardHistoryAdapter
    /**
     * Guards the first load so that visibility changes and activity creation together start it
     * only once.
     */
    private var loaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_fragment_refresh_recycler, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeResources(
            *AppUtils.getRefreshColors()
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(scrollListener)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // With no arguments, nothing in this block runs and presenter stays null, so every
        // presenter?. call in the fragment does nothing.
        arguments?.let {
            reactType = it.getSerializable("react_type") as GaldeDexType
            topicId = it.getString("melvodex_topic_id", "")
            postData = it.getParcelable<Parcelable>("post_data") as PostData
            presenter = RatingPresenter(this)

            // This cast requires the host to be a BaseForumActivity.
            val status = (activity as BaseForumActivity).forumStatus
            adapter = AwardHistoryAdapter(status, reactType, activity!!, this)
            layoutManager = LinearLayoutManager(activity!!)
            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            // Runs last because the refresh depends on the presenter and the adapter having just
            // been set.
            loadDataIfVisible()
        }
    }

    // Asks the presenter for the next page once the last item comes into view.
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Only scrolling down, and only while the presenter reports more pages, can ask for
            // the next page.
            if (presenter?.isHasMore() == true && dy > 0) {
                val visibleItemCount: Int = layoutManager.childCount
                // If the first visible position is 10 and 8 rows are shown, lastPast is 18. With
                // 18 items in the list, the next page is requested.
                val lastPast = layoutManager.findFirstVisibleItemPosition() + visibleItemCount
                if (lastPast >= layoutManager.itemCount) {
                    // true asks for the next page, while onRefresh passes false to reload from the
                    // start.
                    presenter?.loadReactions(true)
                }
            }
        }
    }

    override fun setRefreshing2(isRefreshing: Boolean) {
        // This turns the swipe gesture on or off; it does not show or hide the spinner.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isEnabled = isRefreshing
    }

    /**
     * Replaces every item with the new list instead of adding to it, and stops the refresh
     * spinner.
     */
    override fun appendUsers(userList: List<Any>) {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        adapter.items.clear()
        adapter.items.addAll(userList)
        adapter.notifyDataSetChanged()
    }

    override val post: PostData get() = postData

    override fun onRefresh() {
        presenter?.loadReactions(false)
    }

    override fun setPageNumber(pageNumber: Int) {
        adapter.notifyItemChanged(pageNumber)
    }

    override fun onRatingSelected(position: Int) {
        // Only UserBean and Placeholder rows react to a tap; any other item type is ignored.
        when (val item = adapter.items[position]) {
            is UserBean -> {
                presenter?.toggleFollow(item, position)
            }
            is Placeholder -> {
                presenter?.toggleFollow(item.userBean, position)
            }
        }
    }

    override fun getHostContext(): BaseForumActivity = activity as BaseForumActivity

    override fun showRefresh() = adapter.addMelvodexLoading()
    override fun showLoadMore() = adapter.removeMelvodexLoading()
    override fun clearList() = adapter.addFullScreenLoading()

    override fun showUsers(userList: List<Any>) {
        adapter.items.addAll(userList)
        // After adding 5 users to 15 existing items, the size is 20, so the inserted range is
        // reported as starting at 15 with a count of 5.
        adapter.notifyItemRangeInserted(adapter.items.size - userList.size, userList.size)
    }

    override fun showEmptyView() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        // Stops the spinner and shows the adapter's "empty_default" card.
        adapter.setCard("empty_default")
    }

    override fun onItemClicked(position: Int) {
        when (val item = adapter.items[position]) {
            is UserBean -> {
                presenter?.openUserProfile(item)
            }
            is Placeholder -> {
                presenter?.openUserProfile(item.userBean)
            }
        }
    }

    /**
     * This can run before onActivityCreated. In that case presenter is still null, so no load
     * starts from here.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        loadDataIfVisible()
    }

    // Loads the first page only once, when the fragment is visible and attached.
    private fun loadDataIfVisible() {
        if (userVisibleHint && !loaded && activity != null) {
            loaded = true
            // The cast matches the RatingPresenter that onActivityCreated creates.
            presenter?.let { (it as RatingPresenter).refresh() }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row each time the fragment resumes.
        adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener added in onViewCreated. If the view is already gone, the call is
        // skipped.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.removeOnScrollListener(scrollListener)
    }

}
