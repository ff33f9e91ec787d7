/*
 * Shows the user's followed forums and interest tags as an expandable list whose rows can be
 * dragged and reordered. Setup runs once per view, in setupRecyclerView, and only after the
 * activity exists and the fragment is visible. loadForumList then builds an ordered list on an IO
 * thread and applies it to groupData on the main thread, rebuilding the subforum map and
 * re-expanding groups. onResume, visibility changes and bus events in onEvent trigger reloads,
 * steered by the needsRefresh and sortChanged flags. Static listeners reach the fragment through
 * weak references and route row actions to showItemMenu; the ForumMenuCallback methods change
 * groupData.items and persist the new order through saveForumOrder.
 */
package app.teldara.list;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.transition.ViewGroupUtilsApi14;

import app.account.ForumOrderUpdater;
import app.account.SubforumSubscriber;
import app.account.UnsubscribeForumCallback;
import app.animation.GridSpacingDecoration;
import app.base.BaseFragment2;
import app.cache2.PrefsUtil;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.forum.follow.ForumDataLoader;
import app.forum.follow.ForumHelper;
import app.forum.follow.ForumListOrderer;
import app.forum.tasks.TagUnsubscriber;
import app.model.OrderedItem;
import app.notice.award.ForumIntentBuilder;
import app.post.data.SubforumData;
import app.text.StringHelper;
import app.toolbar.BaseToolbarActivity;
import app.util.ExtraBundle;
import app.util.ForumApiCall;
import app.util.SubforumUtils;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.directory.account.FollowingGroupsActivity;
import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

/**
 * Implements ForumMenuCallback, and passes itself to ForumMenuDialog.create in showItemMenu.
 * onDestroyView clears the list state, so setupRecyclerView must run again before any reload does
 * anything.
 */
public class TeldaRaListFragment extends BaseFragment2 implements ForumMenuCallback {


	/**
	 * Set from getActivity() in onActivityCreated if nothing set it earlier. Its concrete type
	 * decides header behaviour: FollowingGroupsActivity hides the section title and uses zero
	 * decoration headers, and AccountEntryActivity turns on the more-tip header.
	 */
	public BaseToolbarActivity hostActivity = null;

	public View rootView;
	
	public RecyclerView recyclerView;
	/**
	 * Looked up in onCreateView and hidden by the first data delivery. emptyView is not looked up
	 * there: it stays null until removeForumItem inflates it from a ViewStub.
	 */
	public View loadingView;
	public View emptyView;

	//标题栏
	public View sectionTitle;
    public View sectionTitleAction;
    /**
     * Exists only in grid mode. onConfigurationChanged creates and adds it, and setupRecyclerView
     * removes it and nulls it because setup always switches to the linear manager.
     */
    public GridSpacingDecoration itemDecoration;

	/**
	 * The manager currently on recyclerView. The grid branch of onConfigurationChanged runs only
	 * while this holds a GridLayoutManager.
	 */
	public RecyclerView.LayoutManager layoutManager;
    public CustomizeLinearLayoutManager linearLayoutManager;
    public GridLayoutManager gridLayoutManager;

	public RecyclerViewExpandableItemManager expandableItemManager;
	public RecyclerViewDragDropManager dragDropManager;

	public FollowedForumListAdapter forumAdapter;
	public RecyclerView.Adapter wrappedAdapter;
	/**
	 * Passed into forumAdapter when it is built. Holds the ordered items, the header count, the
	 * header-tip flag and the per-forum subforum map, which several methods here edit directly.
	 */
	public ForumListAdapter groupData;

	public ForumDataLoader dataLoader;

    /**
     * setupRecyclerView requires this flag, so a visibility hint that arrives before
     * onActivityCreated defers setup.
     */
    public boolean activityCreated = false;
    /**
     * Guards both setupRecyclerView and loadForumList, and onDestroyView resets it.
     */
    public boolean initialized = false;
    /**
     * Starts true and is cleared at the start of each load that runs. setUserVisibleHint reloads
     * an already set-up list only while this is true.
     */
    public boolean needsRefresh = true;
    /**
     * When true, the next load passes null to ForumListOrderer instead of a copy of the current
     * items. The flag is cleared right after the subscription.
     */
    public boolean sortChanged = false;


	public static final int ZERO_INDEX = 0;

	public TeldaRaListFragment() {
        ForumCache cache = ForumCache.InstanceHolder.INSTANCE;
    }

    /**
     * Only inflates the layout and caches the views. Adapters and data wait for setupRecyclerView,
     * because they need hostActivity, which is only known in onActivityCreated.
     */
    @Override
	public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // 载入基本布局
        rootView = inflater.inflate(
				R.layout.account_layout, container, false);

        // 找到页面组件
		recyclerView = rootView.findViewById(R.id.account_list_lv);
		loadingView = rootView.findViewById(R.id.account_loading);
		sectionTitle = rootView.findViewById(R.id.section_title);
        sectionTitleAction = rootView.findViewById(R.id.section_title_action);

		return rootView;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (hostActivity == null) {
            hostActivity = (BaseToolbarActivity) getActivity();
        }

        if (hostActivity instanceof FollowingGroupsActivity) {
            sectionTitle.setVisibility(View.GONE);
        }

        activityCreated = true;
        dataLoader = new ForumDataLoader(hostActivity);
        if (getUserVisibleHint())
            setupRecyclerView();
    }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (rootView != null) {
			int padding = (int)this.getResources().getDimension(com.melvodex.iap.R.dimen.activity_lone_horizontal_margin);
			rootView.setPadding(padding, 0, padding, 0);
		}
		if (layoutManager instanceof GridLayoutManager) {
			Display display = hostActivity.getWindow().getWindowManager().getDefaultDisplay();
			// Usable width is the display width minus both margins. For example, a 1080 px display
			// with 48 px margins gives 984 px.
			int width = display.getWidth() - (int)this.getResources().getDimension(com.melvodex.iap.R.dimen.activity_lone_horizontal_margin)*2;
			int spacing = AppUtils.dpToPx(hostActivity, 12.0f);
			int column = this.getResources().getInteger(R.integer.teldara_columns);
			int cardWidth = (width - (column+1) * spacing) / column;

			// The span count comes from a resource, so it can differ by screen size or
			// orientation. The span lookup and the decoration are both given that same value.
			gridLayoutManager.setSpanSizeLookup(new ForumGridSpanSizeLookup(this, column));

			gridLayoutManager.setSpanCount(column);
            // The decoration is added once, at the end of the decoration list (index -1). Later
            // changes update its span count, spacing and header count in place.
            if (itemDecoration == null) {
                itemDecoration = new GridSpacingDecoration();
                recyclerView.addItemDecoration(itemDecoration, -1);
            }
            itemDecoration.spanCount = column;
            itemDecoration.setSpacing(spacing);
            // Header rows are not counted in FollowingGroupsActivity, so the spacing treats the
            // first row as a card.
            itemDecoration.headerCount = hostActivity instanceof FollowingGroupsActivity ? 0 :
                    groupData.getHeaderCount();
            forumAdapter.notifyDataSetChanged();
        }
	}

    /**
     * Builds the list once: data and adapter, the linear layout manager, the drag settings, the
     * click listeners, then the adapter chain. The order matters: forumAdapter is wrapped by the
     * expandable manager and then by the drag-drop manager, and only the outermost wrapper is set
     * on the view before both managers attach to it.
     */
    public final void setupRecyclerView() {
        if (!initialized && activityCreated) {
            initialized = true;

            expandableItemManager = new RecyclerViewExpandableItemManager(null);
            dragDropManager = new RecyclerViewDragDropManager();

            groupData = new ForumListAdapter(null,hostActivity);
            //如果是账户tab的favforum，展示header
            // 如果是单独的一个favforum，隐藏header
            groupData.hasMoreTip = hostActivity instanceof AccountEntryActivity;
            forumAdapter = new FollowedForumListAdapter(hostActivity, groupData, expandableItemManager);
            if (linearLayoutManager == null) {
                linearLayoutManager = new CustomizeLinearLayoutManager(hostActivity);
            }
            layoutManager = linearLayoutManager;
            recyclerView.setLayoutManager(layoutManager);
            // Turns children on once, then asks every group to expand. expandIfNeeded decides per
            // group whether it actually opens.
            if (!forumAdapter.showChildren) {
                forumAdapter.showChildren = true;
                forumAdapter.notifyDataSetChanged();
                for (int i = 0; i < forumAdapter.dataSource.getCount(); i++) {
                    forumAdapter.expandIfNeeded(i);
                }
            }
            forumAdapter.layoutManager = layoutManager;
            // Must come after groupData and forumAdapter exist, because it reads the tip flag and
            // may notify the adapter.
            resetTeldaRaTip();

            // Drag has no start animation, and the lifted row is drawn 5% larger and 95% opaque.
            dragDropManager.setDragStartItemAnimationDuration(0);
            dragDropManager.setDraggingItemScale(1.05f);
            dragDropManager.setDraggingItemAlpha(0.95f);

            recyclerView.setItemAnimator(null);

            // Any grid decoration left from a previous configuration is dropped, since setup
            // always uses the linear manager.
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
                itemDecoration = null;
            }

            // Each listener keeps only a WeakReference to the fragment. Once the fragment is
            // collected, the shown handlers return without acting.
            forumAdapter.groupClickListener = new ItemActionListener(hostActivity, this);
            forumAdapter.groupLongClickListener = new ItemLongPressListener(hostActivity, this);
            forumAdapter.childClickListener = new ExpandStateListener(hostActivity, this);
            forumAdapter.childLongClickListener = new DragStateListener(hostActivity, this);
            forumAdapter.groupMoveListener = new GroupStateListener(hostActivity, this);

            wrappedAdapter = expandableItemManager.createWrappedAdapter(forumAdapter);
            wrappedAdapter = dragDropManager.createWrappedAdapter(wrappedAdapter);
            // The drag-drop wrapper is outermost. onDestroyView unwinds this chain with
            // WrapperAdapterUtils.releaseAll.
            recyclerView.setAdapter(wrappedAdapter);
            expandableItemManager.attachRecyclerView(recyclerView);
            dragDropManager.attachRecyclerView(recyclerView);

            if (recyclerView.getItemAnimator() != null) {
                recyclerView.getItemAnimator().setMoveDuration(0);
            }

            sectionTitleAction.setOnClickListener(new ForumItemClickListener(this));
            if (sectionTitleAction instanceof ImageView) {
                //设置菜单图标
                ((ImageView) sectionTitleAction).setImageResource(AppUtils.getValueByDeviceType(hostActivity,
                        R.drawable.teldara_edit_icon, R.drawable.teldara_edit_icon_dark));
            }

            // The first load keeps the current order and does not push it to ForumOrderUpdater.
            loadForumList(false);
        }
    }

    /**
     * Returns at once before setup. Otherwise ForumListOrderer runs on an IO thread and each
     * SubforumData it emits is applied on the main thread. The lifecycle binding stops delivery
     * once the fragment's lifecycle ends. saveOrder only decides whether the delivered order is
     * sent to ForumOrderUpdater.
     */
    public void loadForumList(final boolean saveOrder) {
	    if (!initialized) {
            return;
        }
		needsRefresh = false;
        // sortChanged is read here, while the orderer is built, so clearing it after subscribe
        // does not affect this load. The current items are copied into a new ArrayList before
        // being handed over.
        Observable.create(new ForumListOrderer(dataLoader,
				sortChanged ? null : new ArrayList<>(groupData.items)),
				Emitter.BackpressureMode.BUFFER)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(this.<SubforumData>bindToLifecycle())
				.subscribe(new Subscriber<SubforumData>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(SubforumData data) {
                // emptyView exists only if the list was emptied earlier; fresh data hides it again
                // and shows the list.
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
				recyclerView.setVisibility(View.VISIBLE);
				if (hostActivity instanceof AccountEntryActivity) {
                        sectionTitle.setVisibility(View.GONE);
				}
                loadingView.setVisibility(View.GONE);
                if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
                    ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                }
				final ArrayList<OrderedItem> originItems = new ArrayList<>(groupData.items);
                groupData.setItems(data.groups);
                // setItems may change the header count, so the spacing decoration is updated right
                // after it.
                if (itemDecoration != null) {
                   itemDecoration.headerCount = hostActivity instanceof FollowingGroupsActivity ? 0 :
                            groupData.getHeaderCount();
                }
				// When the loader supplies no subforum map, one is rebuilt from the cache for
				// every MelvodexForum in the new list. The old map is cleared and reused rather
				// than replaced.
				if (groupData.items != null) {
					if (data.subforumsByGroup != null) {
						groupData.subforumCache = data.subforumsByGroup;
					} else {
						// 没有现成的子版块数据时从缓存重建
						if (groupData.subforumCache == null) {
							groupData.subforumCache = new HashMap<>();
						} else {
							groupData.subforumCache.clear();
						}
						for (OrderedItem item : groupData.items) {
							if (item instanceof MelvodexForum) {
								MelvodexForum forum = (MelvodexForum) item;
								ArrayList<Subforum> subforums = SubforumUtils.getSubscribedSubforums(forum.getId());
								groupData.subforumCache.put(forum.getId(), subforums);
							}
						}
					}
				}
				// Expand state must be refreshed after setItems, because group positions may have
				// moved: the expandable wrapper learns the new groups from the change notice first.
				forumAdapter.notifyDataSetChanged();
				for (int i = 0; i < forumAdapter.dataSource.getCount(); i++) {
					forumAdapter.expandIfNeeded(i);
				}

                // Arrives true from the update_forum_list, login-status and sort-type events, and
                // from au_get_info when its should_sync extra is set.
                if (saveOrder) {
                    // re-order if needed
                    new ForumOrderUpdater(hostActivity).updateOrder(data.groups);
                }
            }
        });
        sortChanged = false;
	}


    @Override
    public void onResume() {
        super.onResume();
        AppUtils.applyThemeBackgroundColor(getActivity(), recyclerView);
        if (initialized && activityCreated) {
            loadForumList(false);
        }
    }

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
            if (!initialized) {
                setupRecyclerView();
            } else if (needsRefresh) {
                loadForumList(false);
            }
            ForumHelper.runBackgroundAction("forum_forum_list_subscribed", true);
		}
	}

    @Override
    public void onEvent(ExtraBundle bundle) {
        String action = bundle.getName();
        switch (action) {
            case "com.syledor.tapatalkpro.activity|au_get_info_action_result":
                boolean sync = bundle.getBoolean("should_sync");
                loadForumList(sync);
                break;
            case "com.syledor.tapatalkpro.activity|update_forum_list":
                loadForumList(true);
                break;
            case "com.syledor.tapatalkpro.activity|update_forum_login_status":
                needsRefresh = true;
                loadForumList(true);
                break;
            case "com.syledor.tapatalkpro.activity|_update_forum_list_sort_type":
                // Makes the orderer start without the current item order, and the resulting order
                // is saved.
                sortChanged = true;
                loadForumList(true);
                break;
            default:
                break;
        }
    }


	/**
	 * Dispatches on the adapter's flag value. A tap on the teldara_more_iv view always opens the
	 * menu. Otherwise, 0x04 resets the tip and then falls through to the menu, 0x10 opens the
	 * header menu, 0x101 and 0x201 open a forum, and 0x102 and 0x202 open search. Any other flag
	 * does nothing.
	 */
	public static class ItemActionListener implements FollowedForumListAdapter.GroupClickListener {

		public WeakReference<TeldaRaListFragment> fragmentRef;

		public ItemActionListener(Activity activity, TeldaRaListFragment fragment) {
			new WeakReference<>(activity);
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void onItemClick(View view, int position, int flags) {
			if (view.getId() == R.id.teldara_more_iv) {
				if (fragmentRef != null) {
					TeldaRaListFragment fragment = fragmentRef.get();
					if (fragment != null) {
						showItemMenu(fragment, view, position, flags);
					}
				}
				return;
			}
			switch (flags) {
				case 0x04: { // tip closed, then show the menu
					if (fragmentRef != null) {
						TeldaRaListFragment fragment = fragmentRef.get();
						if (fragment != null) {
							fragment.resetTeldaRaTip();
						}
					}
					// fall through
				}
				case 0x10: { // header edit menu
					if (fragmentRef != null) {
						TeldaRaListFragment fragment = fragmentRef.get();
						if (fragment != null) {
							showItemMenu(fragment, view, position, flags);
						}
					}
					break;
				}
				case 0x101:
				case 0x201: { // open forum
					if (fragmentRef == null) {
						return;
					}
					TeldaRaListFragment fragment = fragmentRef.get();
					if (fragment == null) {
						return;
					}
					Object item = fragment.forumAdapter.dataSource.getItem(position);
					// A locally created forum is not opened. An error dialog appears instead, and
					// its OK button is handled by ForumMenuActionListener.
					if (item != null && item instanceof MelvodexForum) {
						MelvodexForum forum = (MelvodexForum) item;
						if (forum.isLocalCreatedForum()) {
							AlertDialog.Builder aDialog = new AlertDialog.Builder(fragment.getActivity());
							aDialog.setTitle(com.melvodex.iap.R.string.create_forum_failed);
							aDialog.setMessage(com.melvodex.iap.R.string.create_forum_failed_tip);
							aDialog.setPositiveButton(com.melvodex.iap.R.string.ok, new ForumMenuActionListener(this, fragment, forum, position, view));
							aDialog.show();
							return;
						}
						MelvodexTracker.getInstance().logEventWithParam("Following_Group_Click","Type","Forum");

						HashMap<String, Object> map = new HashMap<>();
						map.put("ProfileType", "Private");
						map.put("TabType", "Forum");
						map.put("CardPosition", position + 1);
						// Starts the forum screen, then re-applies the theme background to the
						// tapped row.
						new ForumIntentBuilder(fragment.hostActivity, forum).start();
						AppUtils.applyThemeBackgroundColor(fragment.hostActivity, view);
					}
					break;
				}
				case 0x102:
				case 0x202: { // add more
					if (fragmentRef == null) {
						return;
					}
					TeldaRaListFragment fragment = fragmentRef.get();
					if (fragment == null) {
						return;
					}
					MelvodexTracker.getInstance().logEventWithParam("Following_Group_Click","Type","AddMore");
					BaseToolbarActivity activity = fragment.hostActivity;
					// Same intent and extra as loadMore.
					Intent intent = new Intent(activity, TKSearchContainerActivity.class);
					intent.putExtra("search_type", 1);
					activity.startActivity(intent);
					break;
				}
			}

		}

	}

    /**
     * Only rows whose flags reduce to 0x01 open a menu. For example, 0x101 or 0x201 reduce to 0x01
     * and open it, while 0x102 reduces to 0x02 and returns false. The result is showItemMenu's, so
     * a long press on a locally created forum reports not handled.
     */
    public static class ItemLongPressListener implements FollowedForumListAdapter.GroupLongClickListener {
        public WeakReference<TeldaRaListFragment> fragmentRef;

        public ItemLongPressListener(Activity activity, TeldaRaListFragment fragment) {
            new WeakReference<>(activity);
            fragmentRef = new WeakReference<>(fragment);
        }
        @Override
        public boolean onItemLongClick(View view, int position, int flags) {
            if (fragmentRef == null) return false;
            TeldaRaListFragment fragment = fragmentRef.get();
            if (fragment == null) return false;
            // ignore the 0x100 / 0x200 bits
            if ((flags &~ 0x100 &~ 0x200) == 0x01) {
                return showItemMenu(fragment, view, position, flags);
            }
            return false;
        }
    }

    public static class ExpandStateListener implements FollowedForumListAdapter.ChildClickListener {
		public WeakReference<Activity> activityRef;
		public WeakReference<TeldaRaListFragment> fragmentRef;

		public ExpandStateListener(Activity activity, TeldaRaListFragment fragment) {
			activityRef = new WeakReference<>(activity);
			fragmentRef = new WeakReference<>(fragment);
		}
    }

    public static class DragStateListener implements FollowedForumListAdapter.ChildLongClickListener {
        public WeakReference<TeldaRaListFragment> fragmentRef;

        public DragStateListener(Activity activity, TeldaRaListFragment fragment) {
            new WeakReference<>(activity);
            fragmentRef = new WeakReference<>(fragment);
        }
    }

    public static class GroupStateListener implements FollowedForumListAdapter.FragmentListener {
        public WeakReference<TeldaRaListFragment> fragmentRef;

        public GroupStateListener(Activity activity, TeldaRaListFragment fragment) {
            new WeakReference<>(activity);
            fragmentRef = new WeakReference<>(fragment);
        }
    }

    /**
     * On an IO thread, gives each item a listOrder equal to the item count minus its index, so the
     * first item is highest. For example, three items get 3, 2 and 1. Only items whose value
     * changed are written back to the cache. It then calls ForumOrderUpdater, posts the group-card
     * sort event and emits the list. The subscriber hands that list to ForumOrderUpdater again,
     * still on the IO thread, because no observeOn is set.
     */
    public final void saveForumOrder() {
		Observable.create(new Action1<Emitter<List<OrderedItem>>>() {
			@Override
			public void call(Emitter<List<OrderedItem>> listEmitter) {
				int count = groupData.items.size();
				ForumCache cache = ForumCache.InstanceHolder.INSTANCE;
				// 列表越靠前 listOrder 越大
				for (int i = 0; i < groupData.items.size(); i++) {
					long listOrder = groupData.items.get(i).getListOrder();

					if (listOrder != (count - i)) {
						groupData.items.get(i).setListOrder((count - i));
						// MelvodexForum is the only OrderedItem, so the cast holds.
						cache.refreshForum((MelvodexForum) groupData.items.get(i));

					}
				}
				new ForumOrderUpdater(hostActivity).updateOrder(groupData.items);
                AppUtils.postEvent(new ExtraBundle("com.syledor.tapatalkpro.activity|_update_groups_card_sort_type"));
                listEmitter.onNext(groupData.items);
                listEmitter.onCompleted();
			}
		}, Emitter.BackpressureMode.BUFFER)
				.subscribeOn(Schedulers.io())
				.compose(hostActivity.<List<OrderedItem>>bindToLifecycle())
				.subscribe(new Action1<List<OrderedItem>>() {
					@Override
					public void call(List<OrderedItem> orderedItems) {
						new ForumOrderUpdater(hostActivity).updateOrder(orderedItems);
					}
				});
    }

    /**
     * When a view is given, its adapter group position replaces mPosition. The list index is the
     * position minus the header count: with one header, position 3 removes items[2] and its
     * subforum map entry. The expand manager is told about the removal before the full refresh,
     * and the unfollow or tag unsubscription follows.
     */
    public void removeForumItem(OrderedItem mItem, int mPosition, View view) {
        if (view != null) {
            mPosition = forumAdapter.getGroupPositionOf(view);
        }
        if (mPosition >= 0) {
            ForumListAdapter data = forumAdapter.dataSource;
            int index = mPosition - data.getHeaderCount();
            if (index >= 0 && index < data.items.size()) {
                OrderedItem removed = data.items.remove(index);
                if (removed instanceof MelvodexForum) {
                    int forumId = ((MelvodexForum) removed).getId();
                    data.subforumCache.remove(Integer.valueOf(forumId));
                }
            }
            forumAdapter.expandManager.notifyGroupItemRemoved(mPosition);
        }
        forumAdapter.notifyDataSetChanged();
        // The two tests together pass only when getCount() returns 0.
        if (this.groupData.getCount() <= 1 && this.groupData.getCount() == 0) {
            if (emptyView == null) {
				// A ViewStub can be inflated only once. The null check makes later empty states
				// reuse the inflated view.
				emptyView = ((ViewStub) getView().findViewById(R.id.account_no_data_vs)).inflate();
				ImageView icon = emptyView.findViewById(R.id.message_icon);
				TextView titleView = emptyView.findViewById(R.id.message_text);
				icon.setImageResource(R.drawable.empty_group);
				titleView.setText(com.melvodex.iap.R.string.no_fav_forums);
            }
            emptyView.setVisibility(View.VISIBLE);

			emptyView.setBackgroundColor(ContextCompat.getColor(hostActivity, AppUtils
					.getValueByDeviceType(hostActivity, com.melvodex.iap.R.color.background_gray_l,
							com.melvodex.iap.R.color.background_gray_d)));
            recyclerView.setVisibility(View.GONE);

			sectionTitle.setVisibility(View.GONE);
        }
        // For a forum that was not created locally, the stored collapse flag is set to false, then
        // the unfollow request runs on an IO thread with an empty subscriber. An interest tag is
        // removed from the feed settings both before and after it is unsubscribed.
        if (mItem instanceof MelvodexForum) {
            MelvodexForum forum = (MelvodexForum) mItem;
			if (!forum.isLocalCreatedForum()) {
				PrefsUtil.setCollapsed(hostActivity, forum.getId(), false);
			}
            ForumUnfollowRequest unfollowAction = new ForumUnfollowRequest(hostActivity, forum);
            Observable.create(new ForumUnfollowAction(unfollowAction), Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .compose(hostActivity.bindToLifecycle())
                    .subscribe(Subscribers.empty());
        } else if (mItem instanceof InterestTag) {
            InterestTag tag = (InterestTag) mItem;
            ViewGroupUtilsApi14.removeFeedSettingTag(hostActivity, tag.getTag());
            new TagUnsubscriber(hostActivity).unsubscribeTags(tag.getTag());
            ViewGroupUtilsApi14.removeFeedSettingTag(hostActivity, tag.getTag());
        }
    }

    /**
     * Flag 0x10 passes the string "header_edit" as the menu subject instead of a list item. A null
     * item or a locally created forum yields false. Any exception from creating or showing the
     * dialog is swallowed, and true is still returned.
     */
    public static boolean showItemMenu(TeldaRaListFragment fragment, View view, int position, int flags) {
        Object object = null;
        if (flags == 0x10) {
            object = "header_edit";
        } else {
            object = fragment.forumAdapter.dataSource.getItem(position);
        }
        if (object != null) {
            if (object instanceof MelvodexForum) {
                MelvodexForum forum = (MelvodexForum) object;
				if (forum.isLocalCreatedForum()) {
					return false;
				}
            }
            try {
                ForumMenuDialog.create(fragment.hostActivity, object, position, fragment, view)
                        .show(fragment.getFragmentManager(), "dialog");
            } catch (Exception ignored) {
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
		if (dataLoader != null) {
			dataLoader.loadListener = null;
		}
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

	@Override
    public void onDestroyView() {
        if (expandableItemManager != null){
            expandableItemManager.release();
            expandableItemManager = null;
        }
        if (dragDropManager != null) {
            dragDropManager.release();
            dragDropManager = null;
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }
        forumAdapter = null;
        initialized = false;
        super.onDestroyView();
    }

	@Override
	public void loadMore() {
		BaseToolbarActivity activity = hostActivity;
		Intent intent = new Intent(activity, TKSearchContainerActivity.class);
		intent.putExtra("search_type", 1);
		activity.startActivity(intent);
	}

	//移动到顶部
	@Override
	public void moveToTop(MelvodexForum forum, int position, final View view) {
		// The list index is the position minus the header count. For example, with one header,
		// position 4 moves items[3] to the front. Groups with no stored collapse state at all are
		// re-expanded, then the new order is saved.
		int index = position - groupData.getHeaderCount();
		groupData.items.remove(index);
		groupData.items.add(0, forum);
		forumAdapter.notifyDataSetChanged();
		for (int i = 0; i < forumAdapter.getGroupCount(); i++) {
			if (groupData.getItem(i) instanceof MelvodexForum
					&& !PrefsUtil.hasCollapseState(hostActivity,
					((MelvodexForum) groupData.getItem(i)).getId())) {
				expandableItemManager.expandGroup(i);
			}
		}
		saveForumOrder();
	}

	//移动到底部
	@Override
	public void moveToEnd(MelvodexForum forum, int position, final View view) {
		// Works like moveToTop but appends the forum at the end, re-expands groups with no stored
		// collapse state, and saves the new order.
		int index = position - groupData.getHeaderCount();
		groupData.items.remove(index);
		groupData.items.add(forum);
		forumAdapter.notifyDataSetChanged();
		for (int i = 0; i < forumAdapter.getGroupCount(); i++) {
			if (groupData.getItem(i) instanceof MelvodexForum
					&& !PrefsUtil.hasCollapseState(hostActivity,
					((MelvodexForum) groupData.getItem(i)).getId())) {
				expandableItemManager.expandGroup(i);
			}
		}
		saveForumOrder();
	}

	@Override
	public void onItemMenu(OrderedItem item, int position, final View view) {
		removeForumItem(item, position, view);
		saveForumOrder();
	}

	// 排除顶部tip占位
	@Override
	public boolean isTop(int position) {
		// For example, with one header, position 1 is the top.
		return (position - groupData.getHeaderCount()) == 0;
	}

	// 排除头部的占位
	@Override
	public boolean isBottom(int position) {
		// For example, with one header and five items, position 5 gives 4, which matches the last
		// index.
		return (position - groupData.getHeaderCount()) == (groupData.items.size() - 1);
	}

	@Override
	public boolean isExpanded(int groupPosition) {
		return expandableItemManager.isGroupExpanded(groupPosition);
	}

	@Override
	public void toggleExpand(Object group, int position, View view) {
		this.toggleGroupExpansion(group, position);
	}

	/**
	 * Saves the new state per forum id: collapsing stores true and expanding stores false. Once
	 * either value is stored, moveToTop and moveToEnd no longer force that group open.
	 */
	public void toggleGroupExpansion(Object group, int groupPosition) {
		// This cast assumes only MelvodexForum groups can be toggled.
		MelvodexForum forum = (MelvodexForum) group;
		if (expandableItemManager.isGroupExpanded(groupPosition)) {
			expandableItemManager.collapseGroup(groupPosition);
			PrefsUtil.setCollapsed(hostActivity, forum.getId(), true);
		} else {
			expandableItemManager.expandGroup(groupPosition);
			PrefsUtil.setCollapsed(hostActivity, forum.getId(), false);
		}
	}

	@Override
	public boolean canExpand(int groupPosition) {
		return forumAdapter.hasChildren(groupPosition);
	}

	/**
	 * Looks up the group's forum and the child's subforum by position and asks for confirmation.
	 * Only the yes button unsubscribes; no simply closes the dialog.
	 */
	public final void showUnsubscribeDialog(final int groupPosition, final int childPosition) {
		final MelvodexForum clickedForum = (MelvodexForum) groupData.getItem(groupPosition);
		final Subforum clickedSubforum = (Subforum) groupData.getSubforum(groupPosition, childPosition);

		AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
		builder.setTitle("" + clickedSubforum.getName());
		StringBuilder messageBuilder = new StringBuilder();
		builder.setMessage(StringHelper.
				appendContextString(hostActivity, com.melvodex.iap.R.string.ForumMenuAdapter_topic_menu_unsubscribe, messageBuilder, "?"));
		builder.setNegativeButton(com.melvodex.iap.R.string.no, null);
		builder.setPositiveButton(com.melvodex.iap.R.string.yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						unsubscribeSubforum(clickedForum, clickedSubforum);
					}
				});
		builder.create().show();
	}

	/**
	 * Unsubscribes locally, starts the async API call, then updates the cached subforum list. When
	 * both indices are known, only the one child is reported removed. For example, a forum at
	 * items[2] with one header is group 3. Otherwise the whole adapter is refreshed. Exceptions in
	 * the cache update are swallowed.
	 */
	private void unsubscribeSubforum(MelvodexForum forum, Subforum subforum) {
		if (forum == null) return;
		SubforumSubscriber subscriber = new SubforumSubscriber(hostActivity);
		subscriber.unsubscribe(forum, subforum);

		MenuItemListener listener = new MenuItemListener(this);
		new ForumApiCall(subscriber.context, forum, MelvodexEngine.CallMethod.ASNC).execute(true,
				new UnsubscribeForumCallback(subscriber, subforum, listener));
		try {
			int subforumIndex = -1;
			if (groupData.subforumCache != null && groupData.subforumCache.containsKey(forum.getId())) {
				List<Subforum> subforums = groupData.subforumCache.get(forum.getId());
				subforumIndex = subforums.indexOf(subforum);
				subforums.remove(subforum);

			}
			int forumIndex = groupData.items.indexOf(forum);
			int groupIndex = forumIndex == -1 ? -1 : forumIndex + groupData.getHeaderCount();
			if (groupIndex != -1 && subforumIndex != -1) {
				expandableItemManager.notifyChildItemRemoved(groupIndex, subforumIndex);
				expandableItemManager.notifyChildrenOfGroupItemChanged(groupIndex);
			} else {
				forumAdapter.notifyDataSetChanged();
			}
		} catch (Exception ignored) {
		}
	}

    /**
     * If the header tip is showing, it is dropped, adapter position 0 is reported removed and the
     * decoration's header count is refreshed. The tip counter in preferences is written as 0 on
     * every call.
     */
    public final void resetTeldaRaTip() {
		if (groupData.hasHeaderTip) {
            groupData.hasHeaderTip = false;
            forumAdapter.notifyItemRemoved(0);
            if (itemDecoration != null) {
                itemDecoration.headerCount = hostActivity instanceof FollowingGroupsActivity ? 0 :
                        groupData.getHeaderCount();
            }
        }
        SharedPreferences sp = PrefsUtil.getPerPrefs(hostActivity);
        sp.edit().putInt("teldara_list_tip_times", 0).apply();
	}

}
