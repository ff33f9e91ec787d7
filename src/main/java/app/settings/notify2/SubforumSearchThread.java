/*
 * Runs a subforum keyword search off the UI thread and hands the result list to the activity's
 * handler. The handler's thread receives it in `obj`, with `what` left at 0.
 */
package app.settings.notify2;

import android.os.Message;

import com.syledor.tapatalkpro.settings.AllSubforumListActivity;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;

import java.util.ArrayList;

public class SubforumSearchThread extends Thread {

    public final String keyword;
    public final AllSubforumListActivity activity;

    public SubforumSearchThread(AllSubforumListActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        super.run();
        // The forum id is passed as its string form; the list returned by the DAO is sent on as
        // is.
        ArrayList<Subforum> subForumList = TkForumDaoCore.getSubforumDao().fetchDataWithKeywordNotSubonly(String.valueOf(activity.forum.getId()), this.keyword);
        // obtainMessage reuses a pooled Message already bound to this handler.
        Message message = activity.handler.obtainMessage();
        message.obj = subForumList;
        activity.handler.sendMessage(message);
    }
}
