/*
 * Handles taps in the per-topic moderation menu that TopicModerator.createModerateDialog builds.
 * onClick finds the tapped row's label in the adapter's menuItems and compares it, ignoring case,
 * against localized strings, and the first match picks the action. Stick, approve, open and close
 * either send a ModerationRequest directly or delegate to the shared TopicModerator, which also
 * supplies the activity and forum status for requests. Delete opens a second dialog, while ban,
 * move, rename and merge start other activities.
 */
package app.feed.item;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.blog.request.BaseForumRequest;
import app.blog.request.ModerationRequest;
import app.forum.link.ForumLinkHelper;
import app.forum.nav.ForumUrlBuilder;
import app.forum.ui.TopicMenuAdapter;
import app.text.StringHelper;
import app.toolbar.BaseToolbarActivity;
import app.util.ToastUtils;

import com.syledor.tapatalkpro.activity.forum.newtopic.EditTitlePrefixActivity;
import com.syledor.tapatalkpro.activity.forum.profile.BanUserActivity;
import com.syledor.tapatalkpro.forum.moderator.ModerateActivity;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TopicMenuClickListener implements DialogInterface.OnClickListener {
    /**
     * Shared moderator: it supplies the activity, forumStatus and topic used for requests, and its
     * approve and close methods show the toast and update the topic flags themselves.
     */
    public final TopicModerator topicHandler;
    public final TopicMenuAdapter menuAdapter;
    public final Activity activity;
    public final Topic topic;

    public TopicMenuClickListener(TopicModerator moderator, TopicMenuAdapter menuActions, Activity activity2, Topic topic1) {
        this.topicHandler = moderator;
        this.menuAdapter = menuActions;
        this.activity = activity2;
        this.topic = topic1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The row is matched by its label, not its position, so every label compared below must
        // equal the adapter's text apart from case, or the tap does nothing.
        String item = this.menuAdapter.menuItems.get(which);
        if (item.equalsIgnoreCase(this.activity.getString(R.string.ForumMenuAdapter_topic_menu_stick))) {
            // The success toast is shown before the request is sent, and the request gets null as
            // its last argument, so no response handler runs here.
            Toast.makeText(this.topicHandler.activity, this.topicHandler.activity.getString(R.string.sticky_successful_msg), Toast.LENGTH_LONG).show();
            new ModerationRequest(this.topicHandler.activity, this.topicHandler.forumStatus).stickTopic(this.topicHandler.topic.getId(), null);
        } else if (item.equalsIgnoreCase(this.activity.getString(R.string.ForumMenuAdapter_topic_menu_unstick))) {
            Toast.makeText(this.topicHandler.activity, this.topicHandler.activity.getString(R.string.unsticky_successful_msg), Toast.LENGTH_LONG).show();
            new ModerationRequest(this.topicHandler.activity, this.topicHandler.forumStatus).unstickTopic(this.topicHandler.topic.getId(), null);
        } else if (item.equalsIgnoreCase(this.activity.getString(R.string.ForumMenuAdapter_topic_menu_undelete))) {
            // This checks this listener's topic but updates topicHandler.topic;
            // createModerateDialog sets both to the same Topic before creating this listener. A
            // non-empty post id takes the post path, which shows no toast.
            if (topic.getPostId() != null && !topic.getPostId().equals("")) {
                topicHandler.topic.setDeleted(false);
                BaseForumRequest baseForumRequest = new ModerationRequest(topicHandler.activity, topicHandler.forumStatus);
                String postId = topicHandler.topic.getPostId();

                // A second ModerationRequest is built from the first one's activity and
                // forumStatus, and m_undelete_post is then called straight through its engine with
                // no listener.
                ModerationRequest moderator1 =
                        new ModerationRequest(baseForumRequest.activity, baseForumRequest.forumStatus);
                moderator1.listener = null;
                ArrayList params = StringHelper.createSingletonList(postId);
                // The parameters are the post id followed by an empty byte array.
                params.add("".getBytes());
                moderator1.engine.call("m_undelete_post", params);
            } else {
                // Topic path: the toast appears and the local deleted flag is cleared before
                // undeleteTopic is even sent.
                ToastUtils.showToastIfAlive(topicHandler.activity, topicHandler.activity.getString(R.string.undelete_successful_msg));
                topicHandler.topic.setDeleted(false);
                new ModerationRequest(topicHandler.activity, topicHandler.forumStatus).undeleteTopic(topicHandler.topic.getId(), null);
            }
        } else if (item.equalsIgnoreCase(this.activity.getString(R.string.ForumMenuAdapter_topic_menu_delete))) {
            AlertDialog mDialog = null;
            // The custom layout is used when any of delete reason, advanced delete or ban applies.
            // The checks below then hide each control whose feature is off, so the dialog may show
            // one, two or all three.
            if (topicHandler.forumStatus.isDeleteReason() || topicHandler.forumStatus.isAdvanceDelete() || topic.isCanBan()) {
                LinearLayout layout = (LinearLayout) LayoutInflater.from(activity)
                        .inflate(com.syledor.tapatalkpro.activity.R.layout.deletetopic, null);
                EditText reasonText = layout.findViewById(com.syledor.tapatalkpro.activity.R.id.delete_reason);
                RadioGroup deleteGroup = layout.findViewById(com.syledor.tapatalkpro.activity.R.id.delete_type);
                RadioButton hardDelete = layout.findViewById(com.syledor.tapatalkpro.activity.R.id.hard_delete);
                RadioButton softDelete = layout.findViewById(com.syledor.tapatalkpro.activity.R.id.soft_delete);
                CheckBox deleteOtherPostBox = layout.findViewById(com.syledor.tapatalkpro.activity.R.id.delete_other_post);
                // The checkbox label is the ban string, a space and the author's real name, which
                // is the same text the ban menu item is matched against further down.
                deleteOtherPostBox.setText(activity.getString(R.string.ban) + " " + topic.getRealName());

                if (!topicHandler.forumStatus.isAdvanceDelete()) {
                    deleteGroup.setVisibility(View.GONE);
                }
                if (!topicHandler.forumStatus.isDeleteReason()) {
                    reasonText.setVisibility(View.GONE);
                }
                if (!topic.isCanBan()) {
                    deleteOtherPostBox.setVisibility(View.GONE);
                }
                // Soft delete is preselected, so a hard delete has to be chosen explicitly.
                softDelete.setChecked(true);

                // The positive listener gets the reason field and the hard-delete button so it can
                // read them on confirm; the negative listener also receives the reason field.
                ReasonDialogClickListener listener = new ReasonDialogClickListener(topicHandler, reasonText, hardDelete, activity);
                HideKeyboardClickListener cancelListener = new HideKeyboardClickListener(topicHandler, activity, reasonText);
                mDialog = new AlertDialog.Builder(activity)
                        .setTitle(topic.getTitle())
                        .setView(layout)
                        .setCancelable(false)
                        .setPositiveButton(activity.getString(R.string.ForumMenuAdapter_topic_menu_delete), listener)
                        .setNegativeButton(activity.getString(R.string.cancel), cancelListener)
                        .create();

                // The ban listener is constructed with the dialog itself, so it can only be
                // attached after create() has returned it.
                BanCheckListener banListener = new BanCheckListener(topicHandler, mDialog, activity, topicHandler.forumStatus, topic);
                deleteOtherPostBox.setOnCheckedChangeListener(banListener);
            } else {
                // Plain confirmation dialog with no inputs when none of the three options apply;
                // its submit listener receives only the moderator.
                mDialog = new AlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.delete_topic))
                        .setCancelable(false)
                        .setPositiveButton(activity.getString(R.string.submit), new ForumBanClickListener(topicHandler))
                        .setNegativeButton(activity.getString(R.string.cancel), new NoOpClickListener(topicHandler))
                        .create();
            }
            // Both branches assign mDialog, so show() always has a dialog to display.
            mDialog.show();
        } else if (item.equalsIgnoreCase(this.activity.getString(R.string.ForumMenuAdapter_topic_menu_approve))) {
            // A missing or empty post id selects the topic-level approve, otherwise the post-level
            // one; the unapprove branch below uses the same rule.
            if (this.topic.getPostId() == null || this.topic.getPostId().equals("")) {
                this.topicHandler.approveTopic(true);
            } else {
                this.topicHandler.approvePost(true);
            }
        } else if (item.equalsIgnoreCase(this.activity.getString(R.string.ThreadActivity_dlgitem_unapprove))) {
            if (this.topic.getPostId() == null || this.topic.getPostId().equals("")) {
                this.topicHandler.approveTopic(false);
            } else {
                this.topicHandler.approvePost(false);
            }
        } else if (item.equalsIgnoreCase(this.activity.getString(R.string.ForumMenuAdapter_topic_menu_open))) {
            // Open and close share closeTopic: false reopens the topic, true closes it.
            this.topicHandler.closeTopic(false);
        } else if (item.equalsIgnoreCase(this.activity.getString(R.string.ForumMenuAdapter_topic_menu_close))) {
            this.topicHandler.closeTopic(true);
        } else if (item.equalsIgnoreCase(this.activity.getString(R.string.action_share))) {
            // The topic URL is built on the io scheduler, delivered on the main thread and bound
            // to the activity's lifecycle, and the cast requires the activity to be a
            // BaseToolbarActivity.
            new ForumUrlBuilder(this.activity, topicHandler.forumStatus)
                    .getTopicUrlAsync(topic)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(((BaseToolbarActivity) activity).bindToLifecycle())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                        }

                        // onError does nothing, so if the URL cannot be built, no share happens
                        // and no message is shown.
                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(String s) {
                            ForumLinkHelper.shareTopic(topicHandler.activity, topicHandler.forumStatus, s, topic, null);
                        }
                    });
        } else if (item.equalsIgnoreCase(this.activity.getString(R.string.ban) + " " + this.topic.getRealName())) {
            // The ban label is rebuilt at click time from the topic's real name, so it matches the
            // checkbox text used in the delete dialog.
            Intent intent = new Intent(this.activity, BanUserActivity.class);
            intent.putExtra("username", this.topic.getRealName());
            intent.putExtra("melvodex_forum_id", this.topicHandler.forumStatus.getId());
            intent.putExtra("isBan", false);
            this.activity.startActivity(intent);
        } else if (item.equalsIgnoreCase(this.activity.getString(R.string.move))) {
            // Move opens the moderation activity with select_forum_action 2 and request code 21;
            // merge below uses 4 and 601, so the two results can be told apart by request code.
            Intent changeForum = new Intent();
            changeForum.setClass(this.activity, ModerateActivity.class);
            changeForum.putExtra("melvodex_forum_id", this.topicHandler.forumStatus.getId());
            changeForum.putExtra("topic", this.topic);
            changeForum.putExtra("select_forum_action", 2);
            this.activity.startActivityForResult(changeForum, 21);
        } else if (item.equalsIgnoreCase(this.activity.getString(R.string.ForumMenuAdapter_topic_menu_moderate))) {
            // The dialog is built and shown here, as in the feed menu, which calls show().
            TopicModerator.createModerateDialog(this.topicHandler, this.activity, this.topic).show();
        } else if (item.equalsIgnoreCase(this.activity.getString(R.string.QuickAction_Modify))) {
            // Modify opens the same moderation menu again for this topic.
            TopicModerator.createModerateDialog(this.topicHandler, this.activity, this.topic).show();
        } else if (item.equalsIgnoreCase(this.activity.getString(R.string.rename_topic))) {
            // Rename passes the forum id and the topic to the title editor.
            EditTitlePrefixActivity.start(this.activity, this.topicHandler.forumStatus.getId(), this.topic);
        } else if (item.equalsIgnoreCase(this.activity.getString(R.string.moderation_topic_dialog_merge))) {
            Intent changeForum = new Intent();
            changeForum.setClass(this.activity, ModerateActivity.class);
            changeForum.putExtra("melvodex_forum_id", this.topicHandler.forumStatus.getId());
            changeForum.putExtra("topic", this.topic);
            changeForum.putExtra("select_forum_action", 4);
            this.activity.startActivityForResult(changeForum, 601);
        }
    }
}
