/*
 * Parses get_online_users responses into UserBean lists and pushes them into the drawer fragment
 * held by the listener. It is reached either as the engine's direct listener, or through
 * OnlineUsersSubscriber and OnlineUsersEngineListener. On the second path, buildResult wraps the
 * parsed list with the response's success flag, error message and reason. On both paths parseUsers
 * updates the drawer as a side effect before returning the list.
 */
package app.forum.tasks;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.forum.members.ForumDrawerFragment;
import app.network.request.EngineListener;
import app.util.MapPrefs;
import app.util.StringUtils;

public class OnlineUsersLoader implements EngineListener {

    public static class OnlineUsersResult {
        public boolean success;
        public String errorMessage;
        public int reason;
        public List<UserBean> users;
    }

    public interface OnlineUsersListener {

    }

    public OnlineUsersListener listener;
    public Context context;
    public ForumStatus forumStatus;
    public boolean loading = false;

    public OnlineUsersLoader(Context context, ForumStatus forumStatus) {
        // The application context is kept when available, so the loader does not hold on to an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() :
            context;
        this.forumStatus = forumStatus;
    }

    public static OnlineUsersResult buildResult(OnlineUsersLoader loader,
        EngineResponse response) {
        // Parsing runs first, so the drawer is already updated before the result reaches the
        // subscriber.
        List<UserBean> users = loader.parseUsers(response);
        OnlineUsersResult result = new OnlineUsersResult();
        result.success = response.isSuccess();
        result.errorMessage = response.getErrorMessage();
        result.reason = response.getResultReason();
        result.users = users;
        return result;
    }

    @Override public void setRetryable(boolean isRetryable) {
        this.loading = isRetryable;
    }

    @Override public void onEngineResponse(EngineResponse engineresponse) {
        // Responses for any other method are ignored.
        if (engineresponse.getMethod().equals("get_online_users")) {
            parseUsers(engineresponse);
        }
    }

    /**
     * Decodes a raw byte field as UTF-8 after StringUtils.removeCarriageReturns; a missing, empty
     * or undecodable value yields "".
     */
    public final String decodeField(String field, HashMap map) {
        byte[] bytes = (byte[]) map.get(field);

        if (bytes != null && bytes.length > 0) {
            try {
                return new String(StringUtils.removeCarriageReturns(bytes), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    public final List<UserBean> parseUsers(EngineResponse engineresponse) {
        String errorMessage = engineresponse.getErrorMessage();
        boolean success = engineresponse.isSuccess();

        // memberCount stays 0 unless member_count is present, and it only matters for a first page
        // below.
        int memberCount = 0;
        ArrayList<UserBean> users = new ArrayList<UserBean>();
        HashMap onlineUserMap = (HashMap) engineresponse.getResponse();
        // A null response map yields an empty list, and the listener still goes through the
        // empty-result handling further down.
        if (onlineUserMap != null) {

            MapPrefs mapPrefs = new MapPrefs(onlineUserMap);
            if (onlineUserMap.containsKey("member_count")) {
                memberCount = mapPrefs.getInteger("member_count", MapPrefs.defaultInt);
            }

            if (onlineUserMap.containsKey("list")) {
                Object[] onlineUserArray = (Object[]) onlineUserMap.get("list");
                if (onlineUserArray != null) {

                    for (int j = 0; j < onlineUserArray.length; j++) {
                        HashMap map = (HashMap) onlineUserArray[j];
                        MapPrefs userMapPrefs = new MapPrefs(map);
                        UserBean userBean = new UserBean();
                        // Without a forum status, the forum id is left unset on every user.
                        if (forumStatus != null) {
                            userBean.setFid(forumStatus.getId());
                        }
                        userBean.setFuid(
                            userMapPrefs.getInteger("user_id", MapPrefs.defaultInt));
                        userBean.setForumAvatarUrl(userMapPrefs.getString("icon_url", ""));
                        String forumUsername = userMapPrefs.getString("user_name", "");
                        // The name is read as a string first; if that is empty, the raw bytes
                        // under the same key are decoded instead.
                        if (StringUtils.isEmptyString(forumUsername)) {
                            userBean.setForumUsername(decodeField("user_name", map));
                        } else {
                            userBean.setForumUsername(forumUsername);
                        }

                        // The last activity comes from the first key present among display_text,
                        // current_activity and current_action, in that order; with none present it
                        // is left unset.
                        if (map.containsKey("display_text")) {
                            String lastActivity = userMapPrefs.getString("display_text", "");
                            if (StringUtils.isEmptyString(lastActivity)) {
                                userBean.setLastActivity(decodeField("display_text", map));
                            } else {
                                userBean.setLastActivity(lastActivity);
                            }
                        } else if (map.containsKey("current_activity")) {
                            String lastActivity = userMapPrefs.getString("current_activity", "");
                            if (StringUtils.isEmptyString(lastActivity)) {
                                userBean.setLastActivity(decodeField("current_activity", map));
                            } else {
                                userBean.setLastActivity(lastActivity);
                            }
                        } else if (map.containsKey("current_action")) {
                            String lastActivity = userMapPrefs.getString("current_action", "");
                            if (StringUtils.isEmptyString(lastActivity)) {
                                userBean.setLastActivity(decodeField("current_action", map));
                            } else {
                                userBean.setLastActivity(lastActivity);
                            }
                        }
                        // Users without a user_type are marked "normal".
                        userBean.setUserIdentity(
                            userMapPrefs.getString("user_type", "normal"));
                        users.add(userBean);
                    }

                }
            }
        }

        // Hand the parsed users over to the drawer fragment
        if (listener != null) {
            // The listener is cast to the drawer's implementation, so any other
            // OnlineUsersListener throws ClassCastException.
            ForumDrawerFragment.OnlineUsersListenerImpl listenerImpl =
                (ForumDrawerFragment.OnlineUsersListenerImpl) listener;
            // A missing or cleared activity or fragment reference leaves no drawer to update.
            if (listenerImpl.activityRef == null || listenerImpl.fragmentRef == null) {
                return users;
            }
            ForumDrawerFragment drawerFragment = listenerImpl.fragmentRef.get();
            Activity activity = listenerImpl.activityRef.get();
            if (drawerFragment == null || activity == null) {
                return users;
            }
            if (drawerFragment.refreshLayout != null) {
                drawerFragment.refreshLayout.setRefreshing(false);
            }
            // On a first load (not loadMore), pageOffset is set from member_count and a short page
            // marks the end; with pageSize 20, a page of 12 users sets noMoreData. On load-more,
            // only the user list is replaced and refreshed.
            if (users.size() > 0) {
                if (!listenerImpl.loadMore) {
                    drawerFragment.pageOffset = memberCount;
                    if (users.size() < drawerFragment.pageSize) drawerFragment.noMoreData = true;
                }
                drawerFragment.users = users;
                drawerFragment.refreshUsers();
            } else {
                // The error message is only toasted when no users came back.
                if (!StringUtils.isEmptyString(errorMessage)) {
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                }
                drawerFragment.loadingMore = false;
                // An empty load-more page removes the loading footer and steps page back by one,
                // so a page 3 request that returns nothing leaves page at 2. An empty first load
                // shows an empty list instead.
                if (listenerImpl.loadMore) {
                    ForumDrawerFragment.removeLoadingFooter(drawerFragment);
                    drawerFragment.adapter.notifyDataSetChanged();
                    drawerFragment.noMoreData = true;
                    drawerFragment.page--;
                } else {
                    drawerFragment.noMoreData = true;
                    ForumDrawerFragment.showUsers(drawerFragment, new ArrayList<UserBean>());
                }
            }
        }
        return users;
    }

    @Override public boolean isRetryable() {
        return loading;
    }
}
