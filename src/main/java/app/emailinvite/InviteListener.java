/*
 * Handles row actions from PersonAdapter for EmailInviteFragment. An invite sends an email through
 * the fragment's InviteSender and records the address. A follow toggle updates the local follow
 * stores and calls the follow add or remove endpoint. Both follow paths build one URL from the
 * user's account id and, where present, the forum id and forum user id, and they write the change
 * locally before sending. The request goes out only when a network is connected, otherwise a toast
 * is shown, and the local writes stay in place either way.
 */
package app.emailinvite;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import app.cache2.PrefsUtil;
import app.follow.FollowRelationStore;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.user.follow.FollowCallbackHolder;
import app.user.follow.FollowResultHandler;
import app.user.follow.LegacyFollowHolder;
import app.user.follow.LegacyFollowResultHandler;
import app.util.StringUtils;
import app.util.ValueConverter;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.iap.R;

public class InviteListener implements PersonAdapter.FollowListener {

    public final EmailInviteFragment fragment;

    public InviteListener(EmailInviteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInvite(String email) {
        // Empty emails are ignored. Recording the address lets a later setUsers keep the row
        // marked invited.
        if (!StringUtils.isEmptyString(email)) {
            fragment.inviteSender.sendInvite(email, fragment.senderUsername, fragment.senderEmail);
            fragment.invitedEmails.add(email);
        }
    }

    @Override
    public void onFollow(UserBean userBean, boolean follow) {
        if (follow) {
            FollowUser(userBean);
        } else {
            UnfollowUser(userBean);
        }
    }

    @Override
    public void onItemClick(UserBean userBean) {
        // row clicks are not handled
    }

    /**
     * Removes the follow locally by account id and by forum id plus forum user id, then asks the
     * server to remove it. Last it deletes the stored relation, keyed by forum, the forum's own
     * user id and uid when the forum is cached, and by account id otherwise.
     */
    private void UnfollowUser(UserBean userBean) {
        LegacyFollowHolder holder = new LegacyFollowHolder(fragment.hostActivity);

        String fid = String.valueOf(userBean.getFid());
        String uid = String.valueOf(userBean.getFuid());
        String auid = String.valueOf(userBean.getAuid());

        holder.callback = null;
        if (StringUtils.isEmptyString(auid) && (StringUtils.isEmptyString(fid) || StringUtils.isEmptyString(uid))) {
            return;
        }
        Context mContext = holder.context;
        String urlStr = AppUtils.buildUrl(mContext, "https://apis.forumapp.example/api/user/follow/remove");

        if (!StringUtils.isEmptyString(auid)) {
            urlStr = urlStr + "&target_au_id=" + auid;
            try {
                int mAuid = Integer.valueOf(auid).intValue();
                if (mAuid != 0) {
                    TkForumDaoCore.getFollowUserDao().unFollowUser(Integer.valueOf(mAuid));
                }
            } catch (NumberFormatException e) {
                // auid is not a number
            }
        }

        // build the follow model
        if (!StringUtils.isEmptyString(fid) && !StringUtils.isEmptyString(uid)) {
            urlStr = urlStr + "&fid=" + fid + "&uid=" + uid;
            try {
                int mFid = Integer.valueOf(fid).intValue();
                // The forum-level unfollow is written to preferences and the DAO only for a
                // non-zero forum id.
                if (mFid != 0) {
                    if (Integer.valueOf(uid) != null) {
                        UserBean postUser = new UserBean();
                        postUser.setFid(Integer.valueOf(mFid));
                        postUser.setFuid(Integer.valueOf(uid));

                        PrefsUtil.markUserUnfollowed(mContext, String.valueOf(postUser.getAuid()), String.valueOf(postUser.getFid()), String.valueOf(postUser.getFuid()));
                        TkForumDaoCore.getFollowUserDao().unFollowUser(postUser);
                    }
                }
            } catch (NumberFormatException e) {
                // fid or uid is not a number
            }
        }

        if (!AppUtils.isNetworkConnected(mContext)) {
            Toast.makeText(mContext, mContext.getString(R.string.not_connection_error_string), Toast.LENGTH_LONG).show();
        } else {
            OkTkAjaxAction action = new OkTkAjaxAction(mContext);
            action.getObject(urlStr, new LegacyFollowResultHandler(holder));
        }

        // Whether this forum is cached decides which stored relation is removed below. A
        // non-numeric getUserId is read as 0.
        MelvodexForum melvodexForum = ForumCache.InstanceHolder.INSTANCE.getForumByIdString(fid);

        if (!StringUtils.isEmptyString(fid) && !StringUtils.isEmptyString(uid) && melvodexForum != null)
            FollowRelationStore.deleteFollowing(ValueConverter.toIntegerOrDefault(fid, 0), AppUtils.toIntOrZero(melvodexForum.getUserId()), AppUtils.toIntOrZero(uid));
        else{
            // Falls back to the account id, and an id of 0 deletes nothing.
            int newAuid = ValueConverter.toInteger(auid);
            if(newAuid != 0)
                TkForumDaoCore.getFollowRelationDao().deleteFollowingInMelvodex(newAuid);
        }
    }

    /**
     * Same shape as UnfollowUser, but zero ids are left out. For example, auid 0 adds no
     * target_au_id, and fid 0 with uid 0 adds no fid/uid pair. A non-blank username is added
     * URL-encoded as display_name, and channel is always 0. The relation DAO saves the whole bean
     * whether or not the request was sent.
     */
    private void FollowUser(UserBean userBean) {
        FollowCallbackHolder holder = new FollowCallbackHolder(fragment.hostActivity);

        holder.callback = null;
        Context mContext = holder.context;

        String fid = String.valueOf(userBean.getFid());
        String uid = String.valueOf(userBean.getFuid());
        String auid = String.valueOf(userBean.getAuid());
        String alias = userBean.getTapaUsername();

        String urlStr = AppUtils.buildUrl(mContext, "https://apis.forumapp.example/api/user/follow/add");

        // A zero account id is neither sent nor stored.
        if (!StringUtils.isEmptyString(auid) && !"0".equals(auid)) {
            urlStr = urlStr + "&target_au_id=" + auid;
            try {
                int mAuid = Integer.valueOf(auid).intValue();
                if (mAuid != 0) {
                    TkForumDaoCore.getFollowUserDao().followUser(Integer.valueOf(mAuid));
                }
            } catch (NumberFormatException e) {
                // auid is not a number
            }
        }


        // build the follow model
        if (!StringUtils.isEmptyString(fid) && !StringUtils.isEmptyString(uid) &&
            (!"0".equals(fid) || !"0".equals(uid))) {
            // The pair is sent when either id is non-zero, but the follow is stored locally only
            // for a non-zero forum id. For example, fid 0 with uid 5 is sent but not stored.
            urlStr = urlStr + "&fid=" + fid + "&uid=" + uid;
            try {
                int mFid = Integer.valueOf(fid).intValue();
                if (mFid != 0 && Integer.valueOf(uid) != null) {
                    UserBean postUser = new UserBean();
                    postUser.setFid(Integer.valueOf(mFid));
                    postUser.setFuid(Integer.valueOf(uid));
                    TkForumDaoCore.getFollowUserDao().followUser(postUser);
                }
            } catch (NumberFormatException e) {
                // fid or uid is not a number
            }
        }

        // Uri.encode keeps spaces and symbols in the name from breaking the query string.
        if (alias != null && alias.trim().length() > 0) {
            urlStr = urlStr + "&display_name=" + Uri.encode(alias);
        }

        urlStr = urlStr + "&channel=" + "0";
        if (!AppUtils.isNetworkConnected(mContext)) {
            Toast.makeText(mContext, mContext.getString(R.string.not_connection_error_string), Toast.LENGTH_LONG).show();
        } else {
            new OkTkAjaxAction(mContext).getObject(urlStr, new FollowResultHandler(holder));
        }

        TkForumDaoCore.getFollowRelationDao().saveFollowingInMelvodex(userBean);
    }
}
