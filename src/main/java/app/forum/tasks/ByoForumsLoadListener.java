/*
 * Handles the response to a forum-loading request. For each key in task.attachments it parses the
 * matching JSON object into a forum, fills optional credentials from parallel lists at the same
 * index, and adds the forum to the activity and the settings cache. Afterwards it checks the
 * stored forums, whether parsing succeeded, threw, or the response was not a JSONObject. If none
 * are stored, it opens ObEntryActivity and finishes the current activity.
 */
package app.forum.tasks;

import android.content.Intent;

import com.syledor.tapatalkpro.directory.onboarding.ObEntryActivity;
import com.melvodex.base.model.MelvodexForum;

import java.net.URLDecoder;
import java.util.Objects;

import org.json.JSONObject;

import app.account.HttpRequestHelper;
import app.account.entry.AccountCallbackListener;
import app.forum.parse.ForumJsonParser;
import app.forum.follow.ActivityUtils;
import app.util.PasswordCodec;

public class ByoForumsLoadListener extends HttpRequestHelper.Callback2 {
    public final ForumPostDraft task;

    public ByoForumsLoadListener(ForumPostDraft task) {
        this.task = task;
    }

    @Override
    public void onSuccess(Object response) {

        if (response != null && response instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) response;
            try {
                int i = 0;
                // The loop is driven by task.attachments alone; quoteIds, mentionIds, tagIds and
                // attachmentIds are read at the same index i. Each non-empty list must therefore
                // have at least as many entries as attachments: with three attachments and two
                // quoteIds, get(2) throws and the catch block below takes over.
                while (i < task.attachments.size()) {
                    JSONObject forumJsonObject =
                        (JSONObject) jsonObject.get(task.attachments.get(i));

                    MelvodexForum forum =
                        ForumJsonParser.parseForum(forumJsonObject);
                    forum.setFromByoAccountChannel(
                        task.forumId);
                    // An optional field is applied only when its list is non-empty and the entry
                    // at i is neither null nor "", so a blank entry leaves that forum field
                    // unchanged.
                    if ((task.quoteIds != null && task.quoteIds.size() > 0)
                        && task.quoteIds.get(i) != null
                        && !task.quoteIds.get(i).equals("")) {
                        forum.setUserName(
                            URLDecoder.decode(task.quoteIds.get(i), "utf-8"));
                    }
                    if ((task.mentionIds != null
                        && task.mentionIds.size() > 0)
                        && task.mentionIds.get(i) != null
                        && !task.mentionIds.get(i).equals("")) {
                        forum.setDisplayName(
                            URLDecoder.decode(task.mentionIds.get(i),
                                "utf-8"));
                    }
                    if ((task.tagIds != null && task.tagIds.size() > 0)
                        && task.tagIds.get(i) != null
                        && !task.tagIds.get(i).equals("")) {
                        // Tag entries go through PasswordCodec.decode and the decoded value is
                        // wrapped in a new String before being set as the raw password.
                        forum.setRawPassword(
                            new String(
                                (PasswordCodec.decode(
                                    task.tagIds.get(i)))));
                    }
                    if ((task.attachmentIds != null
                        && task.attachmentIds.size() > 0)
                        && task.attachmentIds.get(i) != null
                        && !task.attachmentIds.get(i).equals("")) {
                        forum.setUserId(task.attachmentIds.get(i));
                    }
                    // Each forum is added to the activity and cached as soon as it is parsed, so
                    // forums handled before a failure stay stored.
                    ActivityUtils.addForum(task.activity, forum);
                    task.settings.putInCache(forum, false);
                    i++;
                }

                // Checked after the whole loop, so the onboarding redirect only fires when no
                // forum at all ends up stored.
                if (task.settings.getAllForums(task.activity).size() <= 0) {
                    Intent intent = new Intent(task.activity, ObEntryActivity.class);

                    task.activity.startActivity(intent);
                    task.activity.finish();
                } else {
                    // Otherwise it only checks that the callback's activity is non-null. A
                    // callback that is not an AccountCallbackListener throws ClassCastException
                    // here, which the catch block absorbs.
                    Objects.requireNonNull(((AccountCallbackListener) task.callback).activity);
                }
            } catch (Exception e) {
                // After a failure partway through, the redirect still depends only on whether any
                // forum is stored.
                if (task.settings.getAllForums(task.activity).size() <= 0) {
                    Intent intent = new Intent(task.activity, ObEntryActivity.class);

                    task.activity.startActivity(intent);
                    task.activity.finish();
                }
            }
            return;
        }

        // Reached for a null or non-JSONObject response.
        if (task.settings.getAllForums(task.activity).size() <= 0) {
            Intent intent = new Intent(task.activity, ObEntryActivity.class);

            task.activity.startActivity(intent);
            task.activity.finish();
        }
    }
}
