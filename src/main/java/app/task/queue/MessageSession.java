/*
 * TaskQueue that posts an event for each finished MessageTask, carrying the message count and
 * whether the queue has drained. Inbox tasks post a home-tab refresh event; any other box type
 * posts update_send_box. Other task types are only logged.
 */
package app.task.queue;

import android.util.Log;

import app.forum.cache.AppUtils;
import app.util.ErrorLogger;
import app.util.ExtraBundle;

import com.syledor.tapatalkpro.forum.pm.MessageTask;
import com.melvodex.base.cache.dao.entity.Message;

import java.util.ArrayList;

public class MessageSession extends TaskQueue {
	public final static String logTag = "g";
	@Override
	public void onTaskFinished(QueuedTask task, boolean totalFinished) {
		ErrorLogger.log(Log.VERBOSE, logTag, "fetch message from " + task.tag
						+ " finished,total finished:" + totalFinished);
		if (task instanceof MessageTask) {
			MessageTask messageTask = (MessageTask) task;
			ArrayList<Message> list = messageTask.messageList;
			// A null list counts as zero messages.
			int resultSize = list == null ? 0 : list.size();
			ErrorLogger.log(Log.VERBOSE, logTag, 
					"fetch message from " + task.tag + " list size:"
							+ resultSize);
			if (messageTask.boxType == MessageTask.BoxType.Inbox) {
				ExtraBundle bundle = new ExtraBundle(
						"com.syledor.tapatalkpro.activity|refresh_home_tab_msg");
				bundle.getExtras().put("key_sendbox_list_size_per_forum",
						resultSize);
				bundle.getExtras().put("app_home_message_task_finished",
						totalFinished);
				AppUtils.postEvent(bundle);
			} else {
				ExtraBundle bundle = new ExtraBundle("update_send_box");
				bundle.getExtras().put("key_sendbox_list_size_per_forum",
						resultSize * 1l);
				bundle.getExtras().put("app_home_message_task_finished",
						totalFinished);
				AppUtils.postEvent(bundle);
			}
		}
	}
}
