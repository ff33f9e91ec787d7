/*
 * Shows who reacted to a post, with one ViewPager2 page and one tab per reaction type. onCreate
 * reads the reaction type, topic id and post data from extras written by launch. It then loads the
 * forum for forumId, maps it to a ForumStatus through ReactForumMapper, and hands the result to
 * ReactTabsInitializer on the main thread. ReactPagerAdapter builds one ReactListFragment per
 * entry in reactTypes, and pageChangeListener recolours the tabs on each page change.
 */
package com.syledor.tapatalkpro.forum.thread.react

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.forum.cache.AppUtils
import app.thread.react.list.ReactListFragment
import app.toolbar.BaseForumActivity
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.MelvodexForum
import app.forum.follow.ThemeStyler
import galdedex.list.ReactForumMapper
import galdedex.list.ReactNetworkErrorHandler
import galdedex.list.ReactPageSwitcher
import galdedex.list.ReactTabsInitializer
import com.syledor.tapatalkpro.activity.R
import com.melvodex.postlib.model.PostData
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers

class GaldeDexListContainerActivity : BaseForumActivity() {

    /**
     * Assigned in onCreate before the forum load starts: the selected colour depends on device
     * type, while the unselected one is a fixed gray.
     */
    var selectedTextColor = 0

    var unselectedTextColor = 0

    /**
     * These three are read by ReactPagerAdapter and assigned only when the intent has extras;
     * reading them unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var reactType: GaldeDexType

    lateinit var topicId: String

    lateinit var postData: PostData

    /**
     * Index i in this list is treated as page position i by updateTabColors.
     */
    @JvmField
    val tabViews: ArrayList<TextView> = ArrayList()

    /**
     * Supplies both the page count and each page's reaction type.
     */
    @JvmField
    val reactTypes = ArrayList<GaldeDexType>()

    /**
     * Captures the current page, then posts ReactPageSwitcher with it after 100 ms.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val currentItem = findViewById<ViewPager2>(R.id.viewPager).currentItem
        findViewById<ViewPager2>(R.id.viewPager).postDelayed(ReactPageSwitcher(currentItem, this), 100)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_layout_post_react_list_container)
        ThemeStyler.setViewBackground(findViewById<HorizontalScrollView>(R.id.tabContainer), this)
        setupToolbar(findViewById(R.id.toolbar))
        setTitle(R.string.peopleWhoReactThisPost)
        selectedTextColor = AppUtils.getColorByDeviceType(
            this, R.color.text_black_3b, R.color.all_white
        )
        unselectedTextColor = ContextCompat.getColor(this, R.color.text_gray_99)
        intent.extras?.also {
            reactType= it.getSerializable(ARG_REACT_TYPE) as GaldeDexType
            // A missing topic id becomes an empty string rather than failing.
            topicId = it.getString(ARG_MELVODEX_TOPIC_ID, "")
            // Casting to non-null PostData throws if the extra is absent.
            postData = it.getParcelable(ARG_POST_DATA) as PostData
            loadForumById(forumId).flatMap(ReactForumMapper(this) as Func1<MelvodexForum, Observable<ForumStatus>>)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(
                    ReactTabsInitializer(this),
                    ReactNetworkErrorHandler(this) as Action1<Throwable>
                )
        }
    }

    /**
     * Unregisters the callback that onPageSelected uses, and empties both lists before the base
     * teardown.
     */
    override fun onDestroy() {
        tabViews.clear()
        reactTypes.clear()
        findViewById<ViewPager2>(R.id.viewPager).unregisterOnPageChangeCallback(pageChangeListener)
        super.onDestroy()
    }

    /**
     * Initialized at construction like any property initializer, so it exists before onCreate
     * despite being declared here.
     */
    @JvmField
    val pageChangeListener: ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateTabColors(position)
            }
        }

    /**
     * With three tabs and position 1, tab 1 gets selectedTextColor and tabs 0 and 2 get
     * unselectedTextColor; a position past the last tab leaves every tab unselected.
     */
    fun updateTabColors(position: Int) {
        var i = 0
        for (tab in tabViews) {
            (tab as TextView).apply {
                if (i == position) {
                    setTextColor(selectedTextColor)
                } else {
                    setTextColor(unselectedTextColor)
                }
            }
            i++
        }
    }

    /**
     * Reads reactTypes from the activity on every call, so the count follows that list. Each
     * fragment gets its own reaction type plus the shared topic id and post data.
     */
    class ReactPagerAdapter(val hostActivity: GaldeDexListContainerActivity) :
        FragmentStateAdapter(hostActivity) {

        override fun getItemCount(): Int {
            return hostActivity.reactTypes.size
        }

        override fun createFragment(position: Int): Fragment = ReactListFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_REACT_TYPE, hostActivity.reactTypes[position])
                putString(ARG_MELVODEX_TOPIC_ID, hostActivity.topicId)
                putParcelable(ARG_POST_DATA, hostActivity.postData)
            }
        }
    }

    /**
     * The keys are shared by launch, onCreate and the fragment arguments, so both sides must use
     * the same names.
     */
    companion object {
        const val defaultIndex = 0

        private const val ARG_REACT_TYPE = "react_type"

        private const val ARG_MELVODEX_FORUM_ID = "melvodex_forum_id"

        private const val ARG_MELVODEX_TOPIC_ID = "melvodex_topic_id"

        private const val ARG_POST_DATA = "post_data"

        /**
         * The reaction type travels as a Serializable and the post as a Parcelable, matching how
         * onCreate reads them back.
         */
        @JvmStatic
        fun launch(
            context: Context, selectedReactType: GaldeDexType,
            melvodexForumId: Int, topicId: String, post: PostData
        ) {
            val intent = Intent(context, GaldeDexListContainerActivity::class.java)
            intent.putExtra(ARG_REACT_TYPE, selectedReactType)
            intent.putExtra(ARG_MELVODEX_FORUM_ID, melvodexForumId)
            intent.putExtra(ARG_MELVODEX_TOPIC_ID, topicId)
            intent.putExtra(ARG_POST_DATA, post)
            context.startActivity(intent)
        }
    }
}
