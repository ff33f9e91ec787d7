package app.directory.selectmember;

import app.forum.cache.AppUtils;
import app.status.UserSession;
import app.text.StringHelper;
import app.util.HtmlUtils;
import app.util.StringUtils;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.melvodex.base.cache.dao.MessageDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.iap.R;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Rx source that loads inbox messages from the local database for every logged-in forum. It
 * replaces the fragment's message list, emits a copy, then completes.
 */
public final class LoadMessagesAction implements Action1 {
    public final MessageInboxFragment fragment;

    public LoadMessagesAction(MessageInboxFragment messageInboxFragment) {
        this.fragment = messageInboxFragment;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        MessageInboxFragment messageInboxFragment = this.fragment;
        Objects.requireNonNull(messageInboxFragment);
        ArrayList<String> arrayList = new ArrayList<>();
        Iterator<MelvodexForum> it = messageInboxFragment.getForums().iterator();
        while (it.hasNext()) {
            MelvodexForum next = it.next();
            // Forums of site type 3 are left out of the user-id list.
            if (next.getSiteType() != 3) {
                arrayList.add(next.getUserId());
                // The loop stops once the list passes 955 ids, so at most 956 go into the IN
                // clause.
                if (arrayList.size() > 955) {
                    break;
                }
            }
        }
        // Unread counting uses the same id list, so the badge and the list cover the same forums.
        new UnreadCountLoader((AccountEntryActivity) messageInboxFragment.activity).queryUnreadCount(arrayList);
        QueryBuilder<Message> queryBuilder = TkForumDaoCore.getMessageDao().queryBuilder();
        // Only message types 0 and 1 are kept, for the current Melvodex id.
        queryBuilder.where(queryBuilder.and(MessageDao.Properties.Tid.eq(UserSession.getInstance().getMelvodexId()), MessageDao.Properties.Fuid.in(arrayList), MessageDao.Properties.Msg_type.in(0, 1)));
        int pageOffset = messageInboxFragment.pageOffset;
        // The row limit grows with the page offset: offset 0 or 1 gives 200, offset 2 gives 300.
        // Newest messages come first.
        List<Message> list = queryBuilder.limit(pageOffset != 0 ? (pageOffset + 1) * 100 : 100).orderDesc(MessageDao.Properties.TimeStamp).list();
        ArrayList arrayList2 = new ArrayList();
        // The list is cleared even when the query returns nothing, so an empty result empties the
        // inbox.
        messageInboxFragment.messages.clear();
        if (AppUtils.isCollectionNotEmpty(list)) {
            for (Message message : list) {
                // Short content is preferred, and full content is used when it is empty.
                String content = StringUtils.isEmptyString(message.getShortContent()) ? message.getContent() : message.getShortContent();
                if (StringUtils.isNotEmpty(content)) {
                    // Unescapes quotes, collapses runs of newlines and br tags into one newline,
                    // and rewrites the photo tag before cleaning the HTML.
                    message.setShortContent(HtmlUtils.toPlainText(content.replaceAll("&quot;", "\"").replaceAll("(\n)+|(<br\\s*/?\\s*>)+", "\n").trim().replaceAll("\\[photo\\]", "[emoji328]")));
                }
                // Unread if a conversation has a new post, a PM has state 1, or a chat is unread.
                message.setUnread(message.getConv_new_post().booleanValue() || 1 == message.getPm_state().intValue() || message.getIs_chat_unread().booleanValue());
                int intValue = message.getMsg_type().intValue();
                if (intValue != 0) {
                    if (intValue == 1) {
                        message.setDisplayedUserNameStr(StringUtils.isEmptyString(message.getPm_from_display_name()) ? message.getPm_from_user_name() : message.getPm_from_display_name());
                        message.setDisplayedAvatarUri(message.getPm_sender_avatar());
                        message.setAvatarPlaceHolderUri(AppUtils.getValueByDeviceType(messageInboxFragment.activity, R.drawable.default_avatar, R.drawable.default_avatar_dark));
                    }
                } else {
                    // Type 0: the name comes from the first user info, with a placeholder string
                    // when there is none.
                    if (AppUtils.isCollectionNotEmpty(message.getUserInfos())) {
                        message.setDisplayedUserNameStr(message.getUserInfos().get(0).getUsername());
                    } else {
                        message.setDisplayedUserNameStr(messageInboxFragment.activity.getString(R.string.conversation_no_participant_name));
                    }
                    // Group conversations get the group drawable as their avatar. Others look up
                    // the last poster's icon in the participants map.
                    if (message.getAuthorCount() > 1) {
                        message.setDisplayedAvatarUri(StringHelper.newBuilderFromString("drawable://").append(AppUtils.getValueByDeviceType(messageInboxFragment.activity, com.syledor.tapatalkpro.activity.R.drawable.group_detail_avatar, com.syledor.tapatalkpro.activity.R.drawable.group_detail_avatar)).toString());
                    } else {
                        HashMap hashMap = (HashMap) message.getParticipants().get(message.getConv_last_uid());
                        if (hashMap != null) {
                            try {
                                // A failed cast of icon_url leaves the avatar unset.
                                message.setDisplayedAvatarUri((String) hashMap.get("icon_url"));
                            } catch (Exception unused) {
                            }
                        }
                    }
                    message.setAvatarPlaceHolderUri(AppUtils.getValueByDeviceType(messageInboxFragment.activity, R.drawable.default_avatar, R.drawable.default_avatar_dark));
                }
            }
            arrayList2.addAll(list);
            messageInboxFragment.messages.addAll(list);
        }
        ((Emitter) obj).onNext(arrayList2);
        ((Emitter) obj).onCompleted();
    }
}
