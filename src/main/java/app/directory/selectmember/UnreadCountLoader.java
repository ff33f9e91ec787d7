package app.directory.selectmember;

import android.os.Handler;
import android.os.Looper;

import app.forum.cache.ForumCache;
import app.status.UserSession;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.melvodex.base.cache.dao.MessageDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.model.MelvodexForum;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Counts unread inbox messages for the given forum user ids and posts the result to the activity
 * on the main thread. Only a weak reference to the activity is kept.
 */
public class UnreadCountLoader implements Runnable {
    public WeakReference<AccountEntryActivity> activityRef;
    public List<MelvodexForum> forums;
    public long unreadCount = 0;

    public UnreadCountLoader(AccountEntryActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void queryUnreadCount(ArrayList<String> arrayList) {
        QueryBuilder<Message> queryBuilder = TkForumDaoCore.getMessageDao().queryBuilder();
        WhereCondition eq = MessageDao.Properties.Tid.eq(UserSession.getInstance().getMelvodexId());
        WhereCondition in = MessageDao.Properties.Fuid.in(arrayList);
        Property property = MessageDao.Properties.Msg_type;
        // Uses the same filter as the list query, plus unread only: conversations with a new post
        // or PMs with state 1.
        queryBuilder.where(queryBuilder.and(eq, in, property.in(0, 1), queryBuilder.or(MessageDao.Properties.Conv_new_post.eq(true), MessageDao.Properties.Pm_state.eq(1))));
        try {
            // If the count query fails, the previous count is kept (0 on a new loader).
            this.unreadCount = queryBuilder.count();
        } catch (Exception unused) {
        }
        // Posted at the front of the main queue so the badge updates before other pending UI work.
        new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                // Skips the update if the activity has been collected or is finishing.
                if (UnreadCountLoader.this.activityRef != null && UnreadCountLoader.this.activityRef.get() != null && !UnreadCountLoader.this.activityRef.get().isFinishing()) {
                    UnreadCountLoader.this.activityRef.get().updateUnreadMessageCount(UnreadCountLoader.this.unreadCount);
                }
            }
        });
    }

    @Override
    public void run() {
        if (this.activityRef != null && this.activityRef.get() != null && !this.activityRef.get().isFinishing()) {
            ArrayList<String> arrayList = new ArrayList<>();
            this.forums = ForumCache.InstanceHolder.INSTANCE.getLoggedInForums(this.activityRef.get());
            Iterator<MelvodexForum> iterator = this.forums.iterator();
            while (iterator.hasNext()) {
                arrayList.add(iterator.next().getUserId());
                // The same cap as the list query: at most 956 ids.
                if (arrayList.size() > 955) {
                    break;
                }
            }
            queryUnreadCount(arrayList);
        }
    }
}
