/*
 * Turns the engine's forum-list response into Subforum entities and syncs them with the loader's
 * subscribed list. Each forum map with a name either reuses the stored DAO record for that forum
 * id or builds a new one from the map's fields. Any subforum not yet subscribed is marked
 * subscribed, a subscribe request is sent, and the record and owning forum are saved. The loader's
 * subscribedSubforums list is then merged with and pruned against the parsed list. That same list
 * is emitted through the fetch callback's emitter, followed by onCompleted.
 */
package app.forumuser;

import android.content.Context;

import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.network.request.BlogUrlBuilder;
import app.network.request.EngineListener;
import app.util.MapPrefs;
import app.util.StringUtils;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import de.greenrobot.dao.AbstractDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SubforumListHandler implements EngineListener {

	public interface ForumListCallback {

	}

	/**
	 * Holds whatever setRetryable last stored, and isRetryable returns it.
	 */
	public Boolean finished = Boolean.FALSE;
	public ForumListCallback callback;

	public MelvodexEngine engine;
	public ForumStatus forumStatus;

	public SubforumListHandler(ForumStatus forumStatus, Context context, ForumListCallback callback) {
		this.callback = callback;
		// The engine reports back to this handler and is given the application context rather than
		// the context passed in.
		this.engine = new MelvodexEngine(this, forumStatus, context.getApplicationContext(), null);
		this.forumStatus = forumStatus;

	}

	@Override
	public void setRetryable(boolean canRetry) {
		this.finished = canRetry;
	}

	@Override
	public void onEngineResponse(EngineResponse response) {
		ForumListCallback callback = this.callback;
		if (callback != null) {
			// The callback passed to the constructor must be a SubforumFetchCallback, because the
			// parsing below reads its fetcher's loader and its emitter.
			SubforumFetchCallback fetchCallback = (SubforumFetchCallback) callback;
			HashMap responseMap = (HashMap) response.getResponse();
			ArrayList<Subforum> list = new ArrayList<>();
			// With a null map or no forums the parsed list stays empty, so the pruning below
			// removes every cached subforum that is neither sub-only nor a link subforum, and the
			// emitter still receives onNext and onCompleted.
			if (responseMap != null) {
				Object[] forums = (Object[]) responseMap.get("forums");
				if (forums != null && forums.length > 0) {
					for (int i = 0; i < forums.length; i++) {
						HashMap map = (HashMap) forums[i];
						SubforumLoader loader = fetchCallback.fetcher.loader;
						ForumStatus status = loader.forumStatus;
						Context context = loader.context;
						Subforum subforum = null;
						// Entries without a forum_name are skipped and not added to the list.
						if (map != null && map.get("forum_name") != null) {
							MapPrefs prefs = new MapPrefs(map);
							// A missing forum_id is looked up as the empty string.
							subforum = TkForumDaoCore.getSubforumDao()
									.fetchSubforum(status.getForumId(), prefs.getString("forum_id", ""));
							// Only a subforum with no stored record takes its fields from the map;
							// a stored record keeps its saved fields, apart from can_create_poll,
							// which is applied in both cases below.
							if (subforum == null) {
								subforum = new Subforum();
								subforum.setMelvodexForumId(status.getForumId());
								subforum.setSubforumId((String) map.get("forum_id"));
								// checkNewPost ensures a forum id is added to the new-post set
								// only once.
								if (map.containsKey("new_post") && (Boolean) map.get("new_post")
										&& !status.checkNewPost(subforum.getSubforumId())) {
									status.addNewPostForForum(subforum.getSubforumId());
								}
								try {
									// The name arrives as UTF-8 bytes; if decoding fails the name
									// stays unset and parsing continues.
									subforum.setName(new String((byte[]) map.get("forum_name"), "UTF-8"));
								} catch (Exception e) {
									e.printStackTrace();
								}
								// When can_subscribe is absent it is set false only at API level 4
								// or higher, otherwise left unset.
								if (map.containsKey("can_subscribe")) {
									subforum.setCanSubscribe((Boolean) map.get("can_subscribe"));
								} else if (status.getApiLevel() >= 4) {
									subforum.setCanSubscribe(Boolean.FALSE);
								}
								subforum.setUrl((String) map.get("url"));
								if (map.containsKey("sub_only")) {
									subforum.setIsSubOnly((Boolean) map.get("sub_only"));
								}
								if (map.containsKey("is_protected")) {
									subforum.setIsProtected((Boolean) map.get("is_protected"));
								} else {
									subforum.setIsProtected(Boolean.FALSE);
								}
								if (map.containsKey("subscribe_mode")) {
									subforum.setHasNotificationMode(Boolean.TRUE);
									subforum.setNotificationMode((Integer) map.get("subscribe_mode"));
								}
							}
							// The subscribed flag is set before the forum check, so with no forum
							// record the subforum is marked subscribed in memory only, with no
							// request and no save.
							if (!subforum.isSubscribe()) {
								Boolean subscribed = Boolean.TRUE;
								subforum.setSubscribe(subscribed);
								ForumCache forumCache = ForumCache.InstanceHolder.INSTANCE;
								// Falls back to the loader's context when it has no application
								// context.
								Context applicationContext = context.getApplicationContext();
								if (applicationContext != null) {
									context = applicationContext;
								}
								MelvodexForum melvodexForum = status.melvodexForum;
								if (melvodexForum != null) {
									String name = StringUtils.clean(subforum.getName());
									AppUtils.requestAjaxAction(context,
											BlogUrlBuilder.buildSubscribeForumUrl(context, melvodexForum.getId(),
													subforum.getSubforumId(), name, subforum.isSubOnly(), 1), null);
									AbstractDao subforumDao = TkForumDaoCore.getSubforumDao();
									subforum.setSubscribe(subscribed);
									subforumDao.insertOrReplace(subforum);
									// Checked before saveForumAsync, so the follow event is posted
									// only when the forum was already cached before this save.
									boolean hadForum = forumCache.containsForum(melvodexForum.getId());
									forumCache.saveForumAsync(melvodexForum);
									if (hadForum) {
										AppUtils.postFollowForumEvent(String.valueOf(melvodexForum.getId()), true);
									}
								}
							}
							// This is set after insertOrReplace, so the row saved in this pass
							// does not carry this value.
							if (map.containsKey("can_create_poll")) {
								subforum.setCanCreatePoll((Boolean) map.get("can_create_poll"));
							} else {
								subforum.setCanCreatePoll(Boolean.FALSE);
							}
						}
						if (subforum != null) {
							list.add(subforum);
						}
					}
				}
			}
			SubforumLoader loader = fetchCallback.fetcher.loader;
			for (Subforum subforum : list) {
				// Duplicates are detected with Subforum equality, and sub-only subforums are never
				// added here.
				if (!loader.subscribedSubforums.contains(subforum) && !subforum.isSubOnly()) {
					loader.subscribedSubforums.add(subforum);
				}
			}
			// drop cached subforums the server no longer lists
			Iterator<Subforum> iterator = loader.subscribedSubforums.iterator();
			while (iterator.hasNext()) {
				Subforum subforum = iterator.next();
				// Sub-only and link subforums are kept even when the server omits them.
				if (!list.contains(subforum) && !subforum.isSubOnly() && !subforum.isLinkSubforum()) {
					iterator.remove();
				}
			}
			// The loader's own list is emitted, not a copy, so it is the same instance the loader
			// keeps using.
			fetchCallback.emitter.onNext(loader.subscribedSubforums);
			fetchCallback.emitter.onCompleted();
		}
	}

	@Override
	public boolean isRetryable() {
		return finished;
	}
}
