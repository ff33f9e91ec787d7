/*
 * Runs the compose screen for new conversations, conversation replies and private messages (new,
 * reply, reply-all, forward), chosen by the integer channel that the static open* launchers put
 * into the intent. onCreate obtains the forum status, loading it in the background if it is not
 * cached, and then initViews fills a MessageDraft from the intent, splits quoted text from reply
 * text, adds recipient tokens, configures the attachment grid and offers to restore a stored
 * draft. Drafts live in the activity's private preferences under keys prefixed with the forum id;
 * onPause writes them and clearDraftPreferences removes them, with draftSaveEnabled deciding which
 * happens. Attachments upload through UploadManager and the upload presenter, whose weakly held
 * callbacks update SimpleModeAttachAdapter items by position. The send menu item builds the body
 * and makes the ConversationApi call for the channel, and SendResultSubscriber finishes the screen
 * on success.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.forum.cache.AppUtils;
import app.status.UserSession;
import app.util.ErrorLogger;
import app.util.ExtraBundle;
import app.util.ForumStatusCache2;
import app.util.HtmlUtils;
import app.util.StringUtils;
import app.util.ThemeColors;
import app.util.ToastUtils;
import app.post.model.PostContentHost;
import app.toolbar.BaseForumActivity;
import app.toolbar.BaseToolbarActivity;
import app.forum.tasks.AttachmentRemover;
import app.pm.RecipientListCallback;
import app.blog.request.ConversationApi;
import app.blog.request.NewConversationOnSubscribe;
import app.blog.request.ReplyOnSubscribe;
import app.forum.home.AttachmentMenuAdapter;
import app.forum.home.UserMentionAdapter;
import app.post.data.AttachmentViewFactory;
import app.post.data.StringHolder;
import app.post.data.UploadRequest;
import app.cache.autocomplete.AutoCompleteDbHelper;
import app.photo.picker.PhotoPicker;
import app.pm.content.AttachmentActionCallback;
import app.pm.content.AttachItemSelectListener;
import app.pm.content.ComposeTouchListener;
import app.pm.content.UploadFileListMapper;
import app.pm.content.DismissClickListener;
import app.pm.content.MemberSelectClickListener;
import app.pm.content.NoOpClickListener;
import app.pm.content.QuoteClickListener;
import app.pm.content.RecipientTokenListener;
import app.pm.content.UploadFailHandler;
import app.pm.content.UploadResultHandler;
import app.forum.share.ShareState;
import upload.choice.UploadChoiceView;
import upload.choice.UploadChoicePresenter;
import upload.choice.UploadPresenterImpl;
import app.forum.follow.ActivityUtils;
import app.forum.follow.ForumHelper;
import app.forum.follow.PermissionPromptDialog;
import app.image.ImageCompressor;
import app.token.AddTokenRunnable;

import com.tokenautocomplete.TokenCompleteTextView;
import com.syledor.tapatalkpro.activity.forum.newtopic.SearchGifActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.SimpleModeAttachAdapter;
import com.syledor.tapatalkpro.activity.forum.newtopic.UploadFileInfo;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.conversation.ConversationData;
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.view.RecipientsCompletionView;
import com.syledor.tools.uploadservice.UploadManager;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.util.TkRxException;
import com.melvodex.base.util.UserAgent;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.BBcodeUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Composes and sends one message; implements UploadChoiceView so the upload presenter created in
 * initViews can report upload start, progress, success and failure back to the attachment grid.
 */
public class CreateMessageActivity extends BaseForumActivity implements
        UploadChoiceView {

    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them, and
     * handleToolbarAction passes the picker ones to launchAttachmentPicker, which hands the same
     * value on when it starts the camera, album, document or GIF picker.
     */
    private static final int NEW_POST_CAMERA_CODE = 3;
    private static final int NEW_POST_ALBUM_CODE = 2;
    private static final int NEW_POST_GALLERY_CODE = 4;
    /**
     * The camera preview result comes back under this code, because PreviewImageActivity is
     * started with it after a camera capture on hosted forums.
     */
    private static final int NEW_POST_GALLERY_INSERT_BBCODE_IMG = 5;
    /**
     * Result code under which onActivityResult reads an "add_user" bean and adds it as a recipient
     * token.
     */
    private static final int ATTACH_CODE = 6;
    private static final int GIF_CODE = 7;
    /**
     * Result code whose success installs the attachment listener that removes a server attachment
     * and its bbcode from the body.
     */
    private static final int NEW_POST_PREVIEW_CODE = 1;
    public static final int DEFAULT_VALUE = 0;
    /**
     * Created on the first send and reused afterwards; SendResultSubscriber dismisses it on both
     * an error and a result.
     */
    public ProgressDialog progressDialog6;
    public LinearLayout quoteContainer;
    public View contentClickHandler;
    public ImageView addRecipientButton;
    public LinearLayout attachLayout;
    /**
     * Compose mode read from "extra_channel" (default 0); the launchers use 0 for a new
     * conversation to a user, 2 for a conversation reply, 3 for a new PM, 4 reply, 5 reply all and
     * 6 forward, and every draft key, title, visibility rule and send call branches on it.
     */
    public int channel;
    /**
     * Target user from "extra_user"; it becomes the only draft recipient when no conversation or
     * PM is given, and it is the invitee recorded on send for the chat search flow.
     */
    public UserBean user;
    /**
     * Origin tag from "data_from"; the two chat invite values prefill subject and body, and
     * "from_chat_search_user" also records the invitee in the autocomplete table on send.
     */
    public String dataFrom;
    /**
     * Backing list of the recipient suggestion adapter; filterRecipients rebuilds it in place, so
     * the adapter, which was given this same list, sees the change.
     */
    public List<UserBean> recipients;
    /**
     * Baseline suggestions that filterRecipients restores before appending new matches.
     */
    public List<UserBean> originalRecipients;
    /**
     * Token returned with each attachment upload result; the latest value is sent with later
     * uploads and with the conversation send.
     */
    public String uploadToken;
    /**
     * Server ids of uploaded attachments in upload order; its size is compared with the forum
     * maximum before another document pick, and it is sent as an array with conversation requests.
     */
    public ArrayList<String> attachmentIds;
    public String allowedExtensions;
    public int maxAttachmentSize;
    /**
     * When true onPause stores the draft; it is set false after a successful send or a discard so
     * that onPause removes the stored draft instead.
     */
    public boolean draftSaveEnabled;
    /**
     * Names treated as finished recipients; duplicate and empty entries are dropped when
     * getRecipientsText and getRecipientBytes read them.
     */
    public ArrayList<String> recipientNames;
    /**
     * Latest typed recipient filter; filterRecipients ignores results whose key no longer matches
     * it.
     */
    public CharSequence filterText;
    public MessageDraft draft;
    public UploadManager uploadManager;
    /**
     * When true only messageContent forms the body; otherwise the quote header field comes before
     * it, and on send the draft quote text sits between the two.
     */
    public boolean useSingleContent;
    public boolean isEditMode;
    /**
     * From "trackevent_value" (default 102); on a successful send 101 logs "Feed", 100 logs
     * "Inbox" and any other value logs nothing.
     */
    public int trackEventValue;
    public UploadChoicePresenter attachmentUploader;
    /**
     * File path returned by AppUtils.takePicture; onActivityResult opens it when the camera result
     * arrives.
     */
    public String cameraPhotoPath;
    /**
     * Set to this in onCreate before initViews, which, like the dialogs and subscribers, uses it
     * as the context.
     */
    public CreateMessageActivity self;
    public ActionBar actionBar;
    public EditText subjectEdit;
    public EditText messageContent;
    public EditText quoteHeaderEdit;
    public LinearLayout mainLayout;
    public RecipientsCompletionView recipientsView;
    public UserMentionAdapter recipientsAdapter;
    public RecyclerView attachRecyclerView;
    public SimpleModeAttachAdapter attachAdapter;

    /**
     * Marks the item failed only while it is still uploading, so a failure reported after the item
     * reached another status leaves that status in place.
     */
    public static void markAttachFailed(CreateMessageActivity activity, int wrappedAdapterPosition) {
        if (activity.attachAdapter.isUploading(wrappedAdapterPosition)) {
            activity.attachAdapter.setStatus(wrappedAdapterPosition, SimpleModeAttachAdapter.Status.Failed);
        }
    }

    public static void updateAttachProgress(CreateMessageActivity activity, int wrappedAdapterPosition, float progress) {
        // Converts a fractional progress to a whole percent for the adapter, e.g. 0.456 becomes
        // Math.round(45.6) = 46.
        activity.attachAdapter.setProgress(wrappedAdapterPosition, Math.round(progress *  100));
    }

    /**
     * A forum absent from the status cache is allowed; a cached one must report a normal logged-in
     * user.
     */
    public static boolean canSendFromForum(int forumId) {
        ForumStatus status = ForumStatusCache2.SingletonHolder.INSTANCE.get(forumId);
        return status == null || status.isNormalLoginUser();
    }

    /**
     * A null requestCode starts the screen without expecting a result; when sending is not allowed
     * the login prompt opens instead and the intent is dropped.
     */
    public static void startIfAllowed(Activity context, Integer forumId, Intent intent, Integer requestCode) {
        if (canSendFromForum(forumId)) {
            if (requestCode == null) {
                context.startActivity(intent);
            } else {
                context.startActivityForResult(intent, requestCode);
            }
        } else {
            ActivityUtils.promptLogin(context, ForumStatusCache2.SingletonHolder.INSTANCE.get(forumId));
        }
    }

    /**
     * Channel 0: a new conversation whose single recipient is the given user.
     */
    public static void openNewConversationToUser(Activity context, Integer forumId, UserBean user, Integer requestCode) {
        Intent intent = new Intent(context, CreateMessageActivity.class);
        intent.putExtra("melvodex_forum_id", forumId);
        intent.putExtra("extra_user", user);
        intent.putExtra("extra_channel", 0);
        startIfAllowed(context, forumId, intent, requestCode);
    }

    /**
     * Channel 3: a new private message with the given user as the prefilled recipient.
     */
    public static void openNewPmToUser(Activity context, Integer forumId, UserBean recipient, Integer requestCode) {
        Intent intent = new Intent(context, CreateMessageActivity.class);
        intent.putExtra("melvodex_forum_id", forumId);
        intent.putExtra("extra_channel", 3);
        intent.putExtra("extra_user", recipient);
        startIfAllowed(context, forumId, intent, requestCode);
    }

    /**
     * Channel 6: the forwarded PM supplies subject, quote and conversation id, while the recipient
     * field starts without tokens.
     */
    public static void openForwardPm(Activity context, Integer forumId, PrivateMessage pmToForward, Integer requestCode) {
        Intent intent = new Intent(context, CreateMessageActivity.class);
        intent.putExtra("melvodex_forum_id", forumId);
        intent.putExtra("extra_pm", pmToForward);
        intent.putExtra("extra_channel", 6);
        startIfAllowed(context, forumId, intent, requestCode);
    }

    /**
     * Channel 2, always started without a request code; the conversation, its raw data and the
     * quoted text fill the draft.
     */
    public static void openReplyConversation(Activity context, Integer forumId, Conversation convToReply,
                                             ConversationData rawData, String quotedMsg) {
        if (canSendFromForum(forumId)) {
            Intent intent = new Intent(context, CreateMessageActivity.class);
            intent.putExtra("melvodex_forum_id", forumId);
            intent.putExtra("extra_conv", convToReply);
            intent.putExtra("extra_conv_data", rawData);
            intent.putExtra("extra_quotemsg", quotedMsg);
            intent.putExtra("extra_channel", 2);
            context.startActivity(intent);
        } else {
            ActivityUtils.promptLogin(context, ForumStatusCache2.SingletonHolder.INSTANCE.get(forumId));
        }
    }

    /**
     * Channel 5: for a received PM the sender and the other recipients are prefilled, for a sent
     * PM all of its recipients.
     */
    public static void openReplyAllPm(Activity context, Integer forumId, PrivateMessage inboxPm, Integer requestCode) {
        Intent intent = new Intent(context, CreateMessageActivity.class);
        intent.putExtra("melvodex_forum_id", forumId);
        intent.putExtra("extra_pm", inboxPm);
        intent.putExtra("extra_channel", 5);
        startIfAllowed(context, forumId, intent, requestCode);
    }

    /**
     * Channel 4: only the sender of a received PM, or the first recipient of a sent one, is
     * prefilled.
     */
    public static void openReplyPm(Activity context, Integer forumId, PrivateMessage inboxPm, Integer requestCode) {
        Intent intent = new Intent(context, CreateMessageActivity.class);
        intent.putExtra("melvodex_forum_id", forumId);
        intent.putExtra("extra_pm", inboxPm);
        intent.putExtra("extra_channel", 4);
        startIfAllowed(context, forumId, intent, requestCode);
    }

    public static void removeTextFromContent(CreateMessageActivity activity, String replacement) {
        // remove every occurrence of the text from the message body
        if (!StringUtils.isEmpty(replacement)) {
            Editable removed = activity.messageContent.getText();
            // Pattern.quote makes the brackets of bbcode match literally, so "[IMG]a.png[/IMG]" is
            // removed as written instead of being read as a character class.
            String nextEdit = removed.toString().replaceAll(Pattern.quote(replacement), "");
            activity.messageContent.setText(nextEdit);
        }
    }

    /**
     * Dispatches an action key from the attachment or bbcode menus: the three bbcode keys insert
     * an empty tag pair at the cursor and the four picker keys go to launchAttachmentPicker; an
     * unknown key does nothing.
     */
    public static void handleToolbarAction(CreateMessageActivity activity, String action) {
        switch (action) {
            case "action_bbcode_url": {
                Editable editText = activity.messageContent.getText();
                // Once the insert has moved the cursor past the 11 inserted characters, stepping
                // back 6 leaves it 5 characters in, right after "[URL]".
                editText.insert(activity.messageContent.getSelectionStart(), "[URL][/URL]", 0, 11);
                // place the cursor between the opening and closing tag
                Selection.setSelection(editText, activity.messageContent.getSelectionStart() - 6);
                break;
            }
            case "action_bbcode_image": {
                Editable editText = activity.messageContent.getText();
                // Same arithmetic as the URL case: 11 characters inserted, back 6, cursor just
                // after the 5-character "[IMG]".
                editText.insert(activity.messageContent.getSelectionStart(), "[IMG][/IMG]", 0, 11);
                Selection.setSelection(editText, activity.messageContent.getSelectionStart() - 6);
                break;
            }
            case "action_bbcode_code": {
                Editable editText = activity.messageContent.getText();
                // "[CODE][/CODE]" is 13 characters; stepping back 7 lands right after the
                // 6-character opening tag.
                editText.insert(activity.messageContent.getSelectionStart(), "[CODE][/CODE]", 0, 13);
                Selection.setSelection(editText, activity.messageContent.getSelectionStart() - 7);
                break;
            }
            case "action_camera_photo": {
                activity.launchAttachmentPicker(CreateMessageActivity.NEW_POST_CAMERA_CODE);
                break;
            }
            case "action_gallery": {
                activity.launchAttachmentPicker(CreateMessageActivity.NEW_POST_ALBUM_CODE);
                break;
            }
            case "action_attach": {
                activity.launchAttachmentPicker(CreateMessageActivity.NEW_POST_GALLERY_CODE);
                break;
            }
            case "action_gif": {
                activity.launchAttachmentPicker(CreateMessageActivity.GIF_CODE);
                break;
            }
        }
    }

    public static void insertTextIntoContent(CreateMessageActivity activity, String bbcode) {
        // insert the text at the cursor position
        if (!StringUtils.isEmpty(bbcode)) {
            activity.messageContent.getText().insert(activity.messageContent.getSelectionStart(), bbcode);
        }
    }

    /**
     * On channel 0 uploads are allowed whatever the forum's conversation attachment flag says.
     */
    public final boolean canUploadAttachments() {
        return forumStatus.isCanUploadAttachmentConv() || channel == 0;
    }

    /**
     * Checks in a fixed order and stops at the first failure: recipient text, subject, body, then
     * pending uploads; each failure shows a message and returns false, so no request is started.
     */
    public final boolean validateBeforeSend() {
        if (recipientsView != null && StringUtils.isEmpty(recipientsView.getText()
                .toString().trim())) {
            ToastUtils.showToast(getString(R.string.createpmactivity_recipient_not_be_empty));
            return false;
        }
        if (StringUtils.isEmpty(getSubjectText())) {
            ToastUtils.showToast(getString(R.string.createpmactivity_message_subject_not_be_empty));
            return false;
        }
        // getContentText covers the quote header and body fields but not the stored quote, so a
        // reply that consists only of the quote counts as empty.
        if (StringUtils.isEmpty(getContentText())) {
            ToastUtils.showToast(getString(R.string.createpmactivity_message_content_not_be_empty));
            return false;
        }
        // While any attachment is still uploading the send waits; the dialog is titled with the
        // forum name and offers a single button.
        if (!attachAdapter.isAllUploaded()) {

            String message = getString(R.string.wait_uploading);

            AlertDialog.Builder builder = new AlertDialog.Builder(self);

            String title = melvodexForum.getName();
            builder.setTitle(title);
            builder.setMessage(message);

            builder.setPositiveButton(getString(R.string.sure),
                    new NoOpClickListener(this));

            builder.show();
            return false;
        }

        return true;
    }

    /***
     * Clear the saved draft of the given channel.
     */
    public final void clearDraftPreferences(int channel) {
        SharedPreferences.Editor eEditor = getPreferences(MODE_PRIVATE).edit();
        ForumStatus forumStatus = this.forumStatus;
        // Without a forum status nothing is removed, because every key is built from its forum id
        // followed by "|" and a per-channel name.
        if (forumStatus == null) {
            return;
        }
        String forumId = forumStatus.getForumId();
        // Removes exactly the keys onPause writes for the channel; channels 4, 5 and 6 share the
        // content key with channel 3, so clearing any of them also drops a stored channel 3 body.
        switch (channel) {
            case 0:
                eEditor.remove(forumId + "|conv_createConv_draft_msgto");
                eEditor.remove(forumId + "|conv_createConv_draft_subject");
                eEditor.remove(forumId + "|conv_createConv_draft_content");
                break;

            case 1:
                eEditor.remove(forumId + "|conv_replyConv_draft_content");
                break;

            case 2:
                eEditor.remove(forumId + "|conv_quoteConv_draft_content");
                break;

            case 3:
                eEditor.remove(forumId + "|draft_pm_recipient");
                eEditor.remove(forumId + "|draft_pm_subject");
                eEditor.remove(forumId + "|draft_pm_content");
                break;

            case 4:
            case 5:
            case 6:
                eEditor.remove(forumId + "|draft_pm_content");
                break;
        }
        eEditor.apply();
    }

    /**
     * Joins the quote header text and the body; the useSingleContent branch takes the body alone,
     * and a null field contributes nothing.
     */
    public final String getContentText() {
        StringBuilder content = new StringBuilder();
        if (useSingleContent && messageContent != null) {
            content.append(messageContent.getText().toString());
        } else {
            if (quoteHeaderEdit != null) {
                content.append(quoteHeaderEdit.getText().toString());
            }
            if (messageContent != null) {
                content.append(messageContent.getText().toString());
            }
        }

        return content.toString();
    }

    /**
     * Builds the ";"-separated string stored as the draft recipient list: each distinct name
     * followed by ";", in HashSet order, then the last ";"-segment of the field text if it is not
     * blank. E.g. names [ann, bob, ann] with field text "ann;bob;ca" give "ann;bob;ca" or
     * "bob;ann;ca".
     */
    public final String getRecipientsText() {
        StringBuilder recipients = new StringBuilder();
        Set<String> recipientSet = new HashSet<>();
        if (AppUtils.isCollectionNotEmpty(recipientNames)) {
            recipientSet.addAll(recipientNames);
        }
        for (String name : new ArrayList<>(recipientSet)) {
            recipients.append(name);
            recipients.append(";");
        }
        if (recipientsView != null && recipientsView.getText() != null &&
                StringUtils.isNotEmpty(recipientsView.getText().toString())) {
            // Only the text after the last ";" is taken, which is where a name typed but not yet
            // turned into a token sits.
            String unfinishedName = recipientsView.getText().toString().trim();
            String[] nameArray = unfinishedName.split(";");
            if (nameArray.length != 0) {
                if (!StringUtils.isEmpty(nameArray[nameArray.length - 1].trim())) {
                    recipients.append(nameArray[nameArray.length - 1].trim());
                }
            }
        }
        return recipients.toString();
    }

    public final String getSubjectText() {
        if (subjectEdit == null) {
            return "";
        }
        return subjectEdit.getText().toString();
    }

    /**
     * Returns the recipients for the send request as one byte array per distinct nonempty name,
     * encoded with the platform default charset by getBytes(). It reads recipientNames and
     * recipientsView directly, so initViews must have run first.
     */
    public final byte[][] getRecipientBytes() {
        List<String> recipientList = new ArrayList<>();

        for (String recipientName : recipientNames) {
            if (StringUtils.isEmpty(recipientName)) {
                continue;
            }
            recipientList.add(recipientName);
        }

        String[] nameArray = recipientsView.getText().toString()
                .trim().split(";");
        if (nameArray.length != 0) {
            if (!StringUtils.isEmpty(nameArray[nameArray.length - 1])) {
                String recipientName = nameArray[nameArray.length - 1].trim();
                if (!StringUtils.isEmpty(recipientName)) {
                    recipientList.add(recipientName);
                }
            }
        }

        // Deduplicating after the typed name is added means a typed name equal to a finished one
        // is sent once; the HashSet also decides the order of the arrays.
        Set<String> recipientSet = new HashSet<>();
        recipientSet.addAll(recipientList);
        recipientList.clear();
        recipientList.addAll(recipientSet);

        byte[][] recipientsBytes = new byte[recipientList.size()][];
        for (int i = 0; i < recipientList.size(); i++) {
            recipientsBytes[i] = recipientList.get(i).getBytes();
        }
        return recipientsBytes;
    }

    /**
     * Builds the screen state once the forum status is known: it looks up views, creates the
     * per-screen lists and draft, reads the intent, fills the draft per channel, configures the
     * recipient field and attachment grid, splits the quote from the reply text, adds recipient
     * tokens, sets the title, and then either consumes shared content or offers a stored draft.
     */
    public final void initViews() {
        messageContent = (EditText) findViewById(com.syledor.tapatalkpro.activity.R.id.conv_msgcontent);

        if (android.os.Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.O) {
            messageContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        recipientsView = (RecipientsCompletionView) findViewById(com.syledor.tapatalkpro.activity.R.id.conv_msgto);
        recipientsView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
        recipientsView.setInputType(InputType.TYPE_NULL);
        recipientsView.setShowDeleteIcon(true);

        attachRecyclerView = (RecyclerView) findViewById(com.syledor.tapatalkpro.activity.R.id.attach_recyclerview);

        subjectEdit = (EditText) findViewById(com.syledor.tapatalkpro.activity.R.id.conv_msgsubject);
        mainLayout = (LinearLayout) findViewById(com.syledor.tapatalkpro.activity.R.id.conv_main);
        quoteContainer = (LinearLayout) findViewById(com.syledor.tapatalkpro.activity.R.id.quote_content);
        quoteHeaderEdit = (EditText) findViewById(com.syledor.tapatalkpro.activity.R.id.quote_headcontent);
        contentClickHandler = findViewById(com.syledor.tapatalkpro.activity.R.id.newtopic_content_clickhandler);
        addRecipientButton = (ImageView) findViewById(com.syledor.tapatalkpro.activity.R.id.add_msg_to);
        attachLayout = (LinearLayout) findViewById(com.syledor.tapatalkpro.activity.R.id.ll_attach);

        uploadManager = new UploadManager(self, forumStatus);

        attachmentIds = new ArrayList<>();

        // A forum with no extension list is treated as allowing "jpg,png", so the document picker
        // and the type check later see a nonempty list.
        allowedExtensions = forumStatus.getAllowed_extensions();
        if (StringUtils.isEmpty(allowedExtensions)) allowedExtensions = "jpg,png";

        maxAttachmentSize = forumStatus.getMaxAttachmentSize();

        recipientNames = new ArrayList<>();
        draft = new MessageDraft();
        recipients = new ArrayList<>();
        originalRecipients = new ArrayList<>();

        draftSaveEnabled = true;

        // The presenter receives this activity as its view and the same UploadManager used for
        // direct uploads.
        UploadPresenterImpl uploadPresenter = new UploadPresenterImpl(this, uploadManager);
        attachmentUploader = uploadPresenter;
        uploadPresenter.loadForumStatus();

        Intent intent = getIntent();

        String pushId = intent.getStringExtra("push_notification_id");
        Conversation conv = (Conversation) intent
                .getSerializableExtra("extra_conv");
        ConversationData convData = (ConversationData) intent.getSerializableExtra("extra_conv_data");

        PrivateMessage msg = (PrivateMessage) intent
                .getSerializableExtra("extra_pm");
        String quoteMsg = intent.getStringExtra("extra_quotemsg");
        user = (UserBean) intent.getSerializableExtra("extra_user");
        channel = intent.getIntExtra("extra_channel", 0);
        dataFrom = intent.getStringExtra("data_from");
        trackEventValue = intent.getIntExtra("trackevent_value", 102);
        // A compose screen opened from a push dismisses that notification, identified by the hash
        // code of the push id.
        if (pushId != null && !pushId.equals("")) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(pushId.hashCode());
        }

        // extract the relevant information from the bundle and populate
        // the draft with it
        if (!isPmChannel() && conv != null) {
            draft.setConverstaionId(conv.getConv_id());
            draft.setQuote(quoteMsg);
            draft.setSubject(conv.getConvTitle());
            draft.source = convData;
            if (convData != null){
                draft.setRawContent(convData.getMsg_content());
                Participant participant = convData.getParticipant();
                if (participant != null){
                    draft.setOriginalAuthor(convData.getParticipant().getUserName());
                }
            }

            // Participants other than the current forum user become recipients; the comparison is
            // by username, and a null participant or name is skipped.
            String currentForumUserName = melvodexForum.getUserName();
            ArrayList<Participant> partcipants = new ArrayList<Participant>();
            Set<String> set = conv.partcipated.keySet();
            // Any exception while scanning participants is logged, and the participants collected
            // before it are kept.
            try {
                for (String key : set) {
                    if (conv.partcipated.get(key) != null && conv.partcipated.get(
                            key).getUserName() != null && !conv.partcipated.get(key).getUserName().equals(currentForumUserName)) {
                        partcipants.add(conv.partcipated.get(key));
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            ArrayList<UserBean> recipients = new ArrayList<>();
            if (!AppUtils.isEmpty(partcipants)) {
                for (Participant p : partcipants) {
                    UserBean user = new UserBean();
                    // The forum user id is parsed only when present, so a participant without one
                    // yields a bean without fuid.
                    if (!StringUtils.isEmpty(p.getUserId()))
                        user.setFuid(Integer.parseInt(p.getUserId()));
                    user.setForumUsername(p.getUserName());
                    user.setForumAvatarUrl(p.getIcon_url());
                    recipients.add(user);
                }

            }
            draft.setDraftRecipients(recipients);
        } else if (isPmChannel() && msg != null) {

            draft.setConverstaionId(msg.getMsgId());
            draft.setSubject(msg.getMsgSubject());
            // At API level 3 and above the PM text is used as the quote as is; below that it is
            // wrapped in [QUOTE]...[/QUOTE] followed by a newline, while the raw content stays
            // unwrapped in both cases.
            if (forumStatus.getApiLevel() >= 3) {
                draft.setQuote(msg.getTextBody());
                draft.setRawContent(msg.getTextBody());
            } else {
                draft.setQuote(new StringBuilder("[QUOTE]")
                        .append(msg.getTextBody()).append("[/QUOTE]\n").toString());
                draft.setRawContent(msg.getTextBody());
            }
            draft.source = msg;
            draft.setOriginalAuthor(msg.getMsgFrom());
            // For a received PM, reply targets the sender and reply-all the sender plus the other
            // recipients; forward starts with an empty recipient list.
            if (msg.isInbox()) {
                ArrayList<UserBean> recipients = new ArrayList<>();
                if (channel == 4) {
                    UserBean u = new UserBean();
                    u.setForumUserDisplayName(msg.getMsgFrom());
                    u.setForumAvatarUrl(msg.getIconUrl());
                    if (!StringUtils.isEmpty(msg.getMsgFromId()))
                        u.setFuid(Integer.parseInt(msg.getMsgFromId()));
                    recipients.add(u);
                } else if (channel == 5) {
                    String forumUsername = melvodexForum.getUserName();
                    // reply all include both of the sender and receiver
                    UserBean user = new UserBean();
                    user.setFid(forumStatus.getId());
                    user.setFuid(msg.getMsgFromUserId());
                    user.setForumUserDisplayName(msg.getMsgFromUsernameOrDisplay());
                    user.setForumAvatarUrl(msg.getIconUrl());
                    recipients.add(user);
                    recipients.addAll(msg.getInBoxMsgToUserBeans(forumUsername, forumStatus));
                }

                draft.setDraftRecipients(recipients);
            } else { // sent message
                ArrayList<UserBean> userBeans = msg.getOutBoxMsgToUserBeans(forumStatus);
                if (AppUtils.isCollectionNotEmpty(userBeans)) {
                    // For a sent PM, reply goes to the first recipient and reply-all to all of
                    // them; with no recipients the draft keeps its empty list.
                    if (channel == 4) {
                        ArrayList<UserBean> recipients = new ArrayList<>();
                        recipients.add(userBeans.get(0));
                        draft.setDraftRecipients(recipients);
                    } else if (channel == 5) {
                        draft.setDraftRecipients(userBeans);
                    }
                }
            }
        } else if (user != null) {
            ArrayList<UserBean> recipients = new ArrayList<>();
            recipients.add(user);
            draft.setDraftRecipients(recipients);
        }


        ForumStatus status = forumStatus;
        recipientsView.setDropDownAnchor(com.syledor.tapatalkpro.activity.R.id.devider1);
        recipientsView.setThreshold(1);
        // The ";" split character matches how getRecipientsText, getRecipientBytes and the draft
        // restore separate names.
        recipientsView.setSplitChar(';');
        // Duplicates are refused, so the same recipient cannot appear as two tokens.
        recipientsView.allowDuplicates(false);
        recipientsView.setDropDownHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        recipientsView.setDropDownWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        recipientsView.setDropDownBackgroundResource(R.color.text_white);

        self.getApplicationContext();
        // The adapter shares the recipients list, which filterRecipients later edits in place.
        UserMentionAdapter userMentionAdapter = new UserMentionAdapter(this, recipients, status.getId());
        recipientsAdapter = userMentionAdapter;
        recipientsView.setAdapter(userMentionAdapter);


        recipientsView.setTokenListener(new RecipientTokenListener(this));
        addRecipientButton.setImageDrawable(AppUtils.getDrawableByDeviceType(this,
                com.syledor.tapatalkpro.activity.R.drawable.add_people,
                com.syledor.tapatalkpro.activity.R.drawable.add_people_dark));
        subjectEdit.setSingleLine(false);
        subjectEdit.setEnabled(true);

        if (dataFrom != null) {
            // For the two chat invite origins the invite body and subject come from default shared
            // preferences, falling back to string resources.
            if ("from_chat_search_user".equals(dataFrom) || "from_chat_instantPM_invite".equals(dataFrom)) {
                SharedPreferences preferencFes = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String messageContent = preferencFes.getString("key_invite_content", getResources().getString(R.string.chat_search_user_invite_pm_message) + " http://invite.example/app");
                String message_title = preferencFes.getString("key_invite_title", getResources().getString(R.string.chat_search_user_invite_pm_title));
                this.messageContent.setText(messageContent);
                subjectEdit.setText(message_title);
            }
        }

        contentClickHandler.setOnTouchListener(new ComposeTouchListener(this));
        // Visibility precedence: a non-adult forum with media sharing always shows the attachment
        // row, even on PM channels; otherwise PM channels hide it, and other channels show it only
        // when canUploadAttachments holds.
        if (!forumStatus.melvodexForum.isAdultForum() && forumStatus.melvodexForum.isMedia_sharing()) {
            attachLayout.setVisibility(View.VISIBLE);
        } else if (isPmChannel()) {
            attachLayout.setVisibility(View.GONE);
        } else if (canUploadAttachments()) {
            attachLayout.setVisibility(View.VISIBLE);
        } else {
            attachLayout.setVisibility(View.GONE);
        }

        // The column count comes from a resource and is reused for the spacing decoration, so
        // spacing matches the grid.
        int attachColumns = getResources().getInteger(com.syledor.tapatalkpro.activity.R.integer.simplemode_attach_columns);
        if (attachRecyclerView != null) {
            attachRecyclerView.setLayoutManager(new GridLayoutManager(this, attachColumns));
            attachRecyclerView.addItemDecoration(new SimpleModeAttachAdapter.SpacingItemDecoration(attachColumns,
                    AppUtils.dpToPx(this, 10F), false), RecyclerView.NO_POSITION);
        }

        attachAdapter = new SimpleModeAttachAdapter(this, forumStatus);
        attachAdapter.attachmentListener = new AttachmentActionCallback(this);
        attachRecyclerView.setAdapter(attachAdapter);

        BBcodeUtil.TagInfo quoteInfo = null;
        List<BBcodeUtil.TagInfo> quickinfos = new ArrayList<>();
        BBcodeUtil bBcodeUtil = new BBcodeUtil(self);
        try {
            // Any parse exception leaves the list empty, which skips the quote split below.
            quickinfos = bBcodeUtil.parsePMContent(draft.rawContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (AppUtils.isCollectionNotEmpty(quickinfos)) {
            // strip every tag except a leading one from the content, remembering how much was cut
            String orinContent = draft.rawContent;
            // fixLength counts the characters already cut, so each later tag's offsets, measured
            // in the original text, are shifted left by it. E.g. cutting a tag from 10 up to
            // closeStart 30 plus closeLength 8 removes 28 characters, and a tag that started at 50
            // is then cut from 22.
            int fixLength = 0;
            for (BBcodeUtil.TagInfo info : quickinfos) {
                // A tag starting at position 0 is the leading quote; it is remembered and left in
                // place.
                if (info.start == 0) {
                    quoteInfo = info;
                    continue;
                }

                try {
                    // If the adjusted offsets fall outside the shortened text, substring throws
                    // before fixLength grows, so that tag stays in and later offsets are
                    // unaffected.
                    orinContent = orinContent.substring(0, info.start - fixLength)
                            + orinContent.substring(info.closeStart + info.closeLength - fixLength);
                    fixLength += (info.closeStart + info.closeLength - info.start);
                } catch (Exception e) {

                }

            }

            // The variable named author ends up holding the text inside the leading tag plus
            // whatever follows its closing tag, trimmed; it stays empty without a leading tag or
            // when those offsets are out of range.
            String author = "";
            if (quoteInfo != null) {
                try {
                    author = orinContent.substring(quoteInfo.contentStart, quoteInfo.closeStart - fixLength)
                            + orinContent.substring(quoteInfo.closeStart + quoteInfo.closeLength - fixLength);
                    author = author.trim();
                } catch (Exception e) {

                }

            }

            // collapse long runs of blank lines
            author = author.replaceAll("\n{3,}", "\n\n");
            String quote = orinContent.replaceAll("\n{3,}", "\n\n");
            // Runs of three or more newlines become two, e.g. "a\n\n\n\nb" becomes "a\n\nb". The
            // raw content becomes that leftover text when it is nonempty and the stripped whole
            // otherwise, while the quote is always the stripped whole.
            draft.rawContent = StringUtils.isEmpty(author) ? quote : author;
            draft.setQuote(quote);
        }
        // Tokens are added through post, so they are applied from the view's message queue after
        // the current setup; channels 1 and 2 then make the field unfocusable and hide the add
        // button.
        if (!AppUtils.isEmpty(draft.getDraftRecipients())) {
            for (UserBean recipient : draft.getDraftRecipients()) {
                if (recipient != null) {
                    recipientsView.post(new AddTokenRunnable(
                            recipientsView, recipient, ""));
                }
            }
            if (channel == 1 || channel == 2) {
                recipientsView.setFocusable(false);
                addRecipientButton.setVisibility(View.INVISIBLE);
            }
        }

        subjectEdit.setText(draft.getSubject());

        recipientsView.setOnClickListener(new MemberSelectClickListener(this));
        addRecipientButton.setOnClickListener(new MemberSelectClickListener(this));

        // set quote field
        if (!StringUtils.isEmpty(draft.quoteText)) {
            View quoteView = getLayoutInflater().inflate(com.syledor.tapatalkpro.activity.R.layout.quote_text_layout, quoteContainer);
            TextView quoteTv = (TextView) quoteView.findViewById(com.syledor.tapatalkpro.activity.R.id.quote_text);
            View quoteEditBtn = quoteView.findViewById(com.syledor.tapatalkpro.activity.R.id.quote_edit);
            // Without an author the quote card shows the raw content as plain text; with one it
            // prefixes "author: " in a color chosen by device type.
            if (StringUtils.isEmpty(draft.author)) {
                quoteTv.setText(HtmlUtils.toPlainText(draft.rawContent));
            } else {
                String authorString = draft.author + ": ";
                SpannableStringBuilder sb = new SpannableStringBuilder(new StringBuilder(authorString)
                        .append(HtmlUtils.toPlainText(draft.rawContent)).toString());
                // color the author prefix
                ForegroundColorSpan fcs = new ForegroundColorSpan(AppUtils.chooseByDeviceType(this,
                        R.color.text_black_3b, R.color.all_white));
                // The span covers only the prefix, e.g. "ann: " colors characters 0 to 5.
                sb.setSpan(fcs, 0, authorString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                quoteTv.setText(sb);
            }
            quoteEditBtn.setOnClickListener(new QuoteClickListener(this, draft));
            // Showing a quote also reveals the quote header field, whose text getContentText puts
            // before the body.
            quoteHeaderEdit.setVisibility(View.VISIBLE);
            messageContent.setHint((CharSequence) getString(R.string.quote_content_hint));
        } else {
            quoteContainer.setVisibility(View.GONE);
            quoteHeaderEdit.setVisibility(View.GONE);
        }

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Titles by channel: 0, 3, 7 and 8 use the new PM title, 1, 2 and 4 the reply title, 5
            // the reply-all title and 6 the forward title; any other channel keeps the default
            // title.
            switch (channel) {
                case 0:
                case 3:
                case 7:
                case 8:
                    actionBar.setTitle(getString(R.string.forumnavigateactivity_menu_new_pm));
                    break;
                case 1:
                case 2:
                case 4:
                    actionBar.setTitle(getString(R.string.reply_conversation));
                    break;
                case 5:
                    actionBar.setTitle(getString(R.string.forumnavigateactivity_menu_reply_pm_all));
                    break;
                case 6:
                    actionBar.setTitle(R.string.forumnavigateactivity_menu_forward_pm);
                    break;
            }
        }

        // Content shared into the app is consumed once: images upload through
        // uploadImageAttachment or text replaces the body, and the share state is then cleared; in
        // this case no draft restore is offered.
        if (ShareState.getInstance().hasData()) {
            ShareState shareState = ShareState.getInstance();
            switch (shareState.getShareType()) {
                case "img_urls":
                    shareState.shareReady = true;

                    // For "img_urls" the files come from the "image_file_info" list, and they
                    // upload only when the "img_urls" list is nonempty.
                    if (!AppUtils.isEmpty((ArrayList) shareState.shareData
                            .get("img_urls"))) {
                        shareState.shareReady = true;
                        for (UploadFileInfo bean : ((ArrayList<UploadFileInfo>) shareState.shareData
                                .get("image_file_info"))) {
                            uploadImageAttachment(bean);
                        }
                    }
                    break;
                case "img_url":
                    shareState.shareReady = true;
                    uploadImageAttachment((UploadFileInfo) (shareState.shareData
                            .get("image_file_info")));
                    break;
                case "text":
                    EditText messageContent = this.messageContent;
                    shareState.shareReady = true;
                    messageContent.setText((String) (shareState.shareData
                            .get("text")));
                    break;
            }
            StringUtils.isEmpty(shareState.shareType);

            shareState.clear();

        } else {
            // Without shared content the restore prompt appears when any stored key for this
            // channel exists, using the same keys onPause writes.
            int channel = this.channel;
            String preference = forumStatus.getForumId();
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            switch (channel) {
                case 0:
                    if (preferences.contains(preference + "|conv_createConv_draft_content") || preferences.contains(preference + "|conv_createConv_draft_content") || preferences.contains(preference + "|conv_createConv_draft_msgto")) {
                        showRestoreDraftDialog(channel);
                        break;
                    }
                    break;

                case 1:
                    if (preferences.contains(preference + "|conv_replyConv_draft_content")) {
                        showRestoreDraftDialog(channel);
                        break;
                    }
                    break;
                case 2:
                    if (preferences.contains(preference + "|conv_quoteConv_draft_content")) {
                        showRestoreDraftDialog(channel);
                        break;
                    }
                    break;

                case 3:
                    if (preferences.contains(preference + "|draft_pm_recipient") || preferences.contains(preference + "|draft_pm_content") || preferences.contains(preference + "|draft_pm_subject")) {
                        showRestoreDraftDialog(channel);
                        break;
                    }
                    break;

                case 4:
                case 5:
                case 6:
                    if (preferences.contains(preference + "|draft_pm_content")) {
                        showRestoreDraftDialog(channel);
                        break;
                    }
                    break;
            }
        }
        // For channels 7 and 8 with a user, subject and body are replaced by the award message
        // built from the user's name and the "extra_post_url" extra.
        if ((channel == 8 || channel == 7) && user != null) {

            String content = getIntent().getStringExtra("extra_post_url");
            subjectEdit.setText(R.string.awardVipPMTitle);
            messageContent.setText(getString(R.string.awardVipPMContent, user.getForumUserDisplayNameOrUserName(), content, "https://vip.example/m"));
        }
    }

    /**
     * Channels 3 to 6 count as PM channels for draft filling, the attachment row, the upload
     * source menu and the upload type; 7 and 8 do not, even though channel 7 sends through
     * sendPrivateMessage.
     */
    public final boolean isPmChannel() {
        return channel == 3
                || channel == 4
                || channel == 5
                || channel == 6;
    }

    /**
     * Back and Up both come here. Channels 0 and 3 count recipients, subject or body as unsaved
     * input, other channels only the body field; unsaved input opens the discard dialog, and
     * otherwise the stored draft is cleared and the screen finishes at once.
     */
    public final void confirmLeave() {
        boolean hasUnsavedContent = false;
        if (channel == 0
                || channel == 3) {
            if (!StringUtils.isEmpty(getRecipientsText())
                    || !StringUtils.isEmpty(getContentText())
                    || !StringUtils.isEmpty(getSubjectText())) {

                hasUnsavedContent = true;
                showDiscardDialog(channel);
            }
        } else {
            if (!StringUtils.isEmpty(this.messageContent.getText()
                    .toString())) {

                hasUnsavedContent = true;
                showDiscardDialog(channel);
            }
        }
        // The keyboard is hidden on both paths, before the dialog or the finish.
        AppUtils.hideKeyboardView(self, getCurrentFocus());

        if (!hasUnsavedContent) {
            clearDraftPreferences(channel);
            finish();
        }
    }

    /**
     * Merges a suggestion result for key into the adapter list only while key still equals the
     * trimmed filter text, so a late result for an older query is dropped. The list is reset to
     * originalRecipients and results whose fuid is not already there are appended, e.g. originals
     * with fuid 5 and 7 plus results 7 and 9 give 5, 7, 9.
     */
    public final void filterRecipients(final List recipients, String key) {
        if (filterText != null && filterText.toString().trim().equals(key)) {
            this.recipients.clear();
            this.recipients.addAll(originalRecipients);
            ArrayList<UserBean> arr = new ArrayList<>();
            if (!AppUtils.isEmpty(recipients)) {
                UserBean bean;
                for (int i = 0; i < recipients.size(); i++) {
                    bean = (UserBean) recipients.get(i);
                    boolean isInList = false;
                    for (UserBean originBean : originalRecipients) {
                        if (bean.getFuid() == originBean.getFuid()) {
                            isInList = true;
                            break;
                        }
                    }
                    if (!isInList) {
                        arr.add(bean);
                    }
                }
                this.recipients.addAll(arr);
            }
            if (recipientsAdapter != null) {
                // Refiltering with the current text makes the adapter show the merged list.
                recipientsAdapter.getFilter().filter(filterText.toString().trim());
                recipientsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Starts the picker for the given code; when the storage permission check fails it returns
     * without starting anything.
     */
    public final void launchAttachmentPicker(int which) {
        if (!AppUtils.checkStoragePermission(this)) {
            return;
        }
        UserSession.getInstance().reset();

        if (NEW_POST_CAMERA_CODE == which) {
            MelvodexTracker.getInstance().trackComposeAction("camera");
            try {
                // The returned path is kept for the camera result; on an IOException the error is
                // only logged and cameraPhotoPath keeps its earlier value.
                cameraPhotoPath = AppUtils.takePicture(this, which);
            } catch (IOException ex) {
                ErrorLogger.log(ex);
            }
        } else if (NEW_POST_ALBUM_CODE == which) {
            MelvodexTracker.getInstance().trackComposeAction("gallery");
            // Forums with Melvodex hosting allow picking up to 9 images; otherwise only 1.
            int gallerSelectLimit = forumStatus.enableMelvodexHosting() ? 9 : 1;
            PhotoPicker.getInstance().open(self, NEW_POST_ALBUM_CODE, false, gallerSelectLimit);
        } else if (NEW_POST_GALLERY_CODE == which) {
            MelvodexTracker.getInstance().trackComposeAction("attachment");
            // Document attachments need upload permission (or channel 0) and a free slot, meaning
            // attachmentIds.size() below getMaxAttachments().
            if (!canUploadAttachments()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String tkuploaddisable = getApplicationContext().getString(R.string.tkuploaddisable);
                builder.setMessage(tkuploaddisable);
                builder.setPositiveButton(getText(R.string.Okay).toString(), new DismissClickListener(this));
                builder.create().show();
                return;
            }

            if (attachmentIds.size() >= forumStatus.getMaxAttachments()) {
                ToastUtils.showToastSafe(this, getString(R.string.uploadattchment_limit));
                return;
            }

            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);

            // The allowed extensions become a MIME filter, e.g. "jpg,png" yields two types, each
            // from AttachmentViewFactory.getMimeType; when no type results, the picker is left
            // unfiltered.
            String[] extensions = null;
            if (!StringUtils.isEmpty(allowedExtensions)) {
                extensions = allowedExtensions.split(",");
            }
            String[] fileTypes = null;


            if (extensions != null) {
                fileTypes = new String[extensions.length];
                for (int ind = 0; ind < extensions.length; ind++) {
                    fileTypes[ind] = AttachmentViewFactory.getMimeType(extensions[ind]);
                }
            } else {
                fileTypes = new String[0];
            }

            if (fileTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, fileTypes);
            }
            // When no activity can handle the document intent, the exception is caught and a toast
            // is shown instead.
            try {
                startActivityForResult(intent, NEW_POST_GALLERY_CODE);
            } catch (Exception notfound) {
                ToastUtils.showToastSafe(this, getString(R.string.uploadattchment_nofileselection));
            }
        } else if (GIF_CODE == which) {
            MelvodexTracker.getInstance().trackComposeAction("gif");
            BaseToolbarActivity context = self;
            // The GIF search gets the forum id and returns its choice under GIF_CODE.
            int fid = forumStatus.melvodexForum.getId();
            int requestCode = which;
            Intent intent = new Intent(context, SearchGifActivity.class);
            intent.putExtra("melvodex_forum_id", fid);
            context.startActivityForResult(intent, requestCode);
        }

    }

    /**
     * Builds the upload source menu: PM channels get camera options and gallery, adult forums only
     * document attachments, media sharing forums camera, gallery and attachments, and the rest
     * only attachments. A choice is routed through handleToolbarAction using the row's action key.
     */
    public final void showAttachmentChooser() {
        final AttachmentMenuAdapter adapter = new AttachmentMenuAdapter(self, "type_free");
        if (isPmChannel()) {
            adapter.addCameraOptions(false);
            adapter.items.add("action_gallery");
        } else {
            if (forumStatus.melvodexForum.isAdultForum()) {
                adapter.items.add("action_attach");
            } else {
                if (forumStatus.melvodexForum.isMedia_sharing()) {
                    adapter.addCameraOptions(false);
                    adapter.items.add("action_gallery");
                    adapter.items.add("action_attach");
                } else {
                    adapter.items.add("action_attach");
                }
            }

        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = self.getString(R.string.upload_from);

        builder.setTitle(title);

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String action = adapter.items.get(which);
                CreateMessageActivity.handleToolbarAction(CreateMessageActivity.this, action);
            }
        };

        builder.setAdapter(adapter, onClickListener);
        builder.create().show();
    }

    /**
     * Discard removes the stored draft and turns saving off before finishing, so onPause does not
     * write it back; Save only finishes and lets onPause store the current input.
     */
    public final void showDiscardDialog(final int channel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String discard = getString(R.string.discard_message);

        builder.setTitle(discard);

        builder.setPositiveButton(getString(R.string.new_post_discard), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearDraftPreferences(channel);
                draftSaveEnabled = false;
                finish();
            }
        });
        builder.setNeutralButton(getString(R.string.dlg_save_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * Offers to restore the stored draft for the channel. Accepting writes the stored values into
     * that channel's fields and puts the cursor at the end of the body; declining removes the
     * stored keys.
     */
    public final void showRestoreDraftDialog(final int channel) {
        final String preference = forumStatus.getForumId();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String draft = getString(R.string.darft_message);

        builder.setMessage(draft);

        builder.setPositiveButton(getString(R.string.draft_confirm_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences p = getPreferences(MODE_PRIVATE);
                String s;
                switch (channel) {
                    case 0:
                        String message_subject = p.getString(preference + "|conv_createConv_draft_subject", "");
                        String content = p.getString(preference + "|conv_createConv_draft_content", "");

                        String draft_prefs = p.getString(preference + "|conv_createConv_draft_msgto", "");

                        // Stored names are added only while the field has no recipients, so a
                        // recipient given by the intent is not doubled; each name becomes a bean
                        // carrying only a display name.
                        if (StringUtils.isEmpty(getRecipientsText()) && !StringUtils.isEmpty(draft_prefs.trim())) {
                            String[] recipients = draft_prefs.split(";");
                            for (String recipient : recipients) {
                                UserBean user = new UserBean();
                                user.setForumUserDisplayName(recipient);
                                recipientsView.post(new AddTokenRunnable(
                                        recipientsView, user, ""));
                            }
                        }
                        subjectEdit.setText(message_subject);
                        messageContent.setText(content);
                        break;

                    case 1:
                        content = p.getString(preference + "|conv_replyConv_draft_content", "");
                        messageContent.setText(content);
                        break;
                    case 2:
                        content = p.getString(preference + "|conv_quoteConv_draft_content", "");
                        messageContent.setText(content);
                        break;

                    case 3:
                        content = p.getString(preference + "|draft_pm_subject", "");
                        String message = p.getString(preference + "|draft_pm_content", "");
                        s = p.getString(preference + "|draft_pm_recipient", "");

                        // For channel 3 the stored names are added whatever the field already
                        // holds.
                        if (!StringUtils.isEmpty(s.trim())) {
                            String[] recipients = s.split(";");
                            for (String recipient : recipients) {
                                UserBean user = new UserBean();
                                user.setForumUserDisplayName(recipient);
                                recipientsView.post(new AddTokenRunnable(
                                        recipientsView, user,  ""));
                            }
                        }
                        subjectEdit.setText(content);
                        messageContent.setText(message);
                        break;

                    case 4:
                    case 5:
                    case 6:
                        content = p.getString(preference
                                + "|draft_pm_content", "");
                        messageContent.setText(content);
                        break;
                }
                messageContent.requestFocus();
                messageContent.setSelection(messageContent.getText().toString().length());
            }
        });

        builder.setNegativeButton(getString(R.string.draft_not_use_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearDraftPreferences(channel);
            }
        });

        builder.create().show();
    }

    /***
     * Upload the file as a message attachment.
     */
    public final void uploadAttachment(final UploadFileInfo uploadFileInfo) {
        UploadRequest request = new UploadRequest();
        // The conversation id and the current upload token tie this file to the same attachment
        // set as earlier uploads; WeakUploadCallback.onUploadResult refreshes the token.
        request.conversationId = draft.converstaionId;
        request.uploadToken = uploadToken;
        request.type = "pm";
        request.fileName = uploadFileInfo.getFileName();
        request.mimeType = uploadFileInfo.getMimeType();

        // Progress and the result arrive through a weakly held callback, so a pending upload does
        // not keep a closed screen alive.
        uploadManager.upload(request, uploadFileInfo.getUri(), new WeakUploadCallback(this, uploadFileInfo));
    }

    /**
     * Uploads an image outside the attachment list: forum id, user id and username are sent
     * instead of a conversation id or token, and WeakUploadListener turns the returned value into
     * [IMG] bbcode.
     */
    public final void uploadImageAttachment(final UploadFileInfo fileInfo) {
        UploadRequest request = new UploadRequest();
        request.forumId = forumStatus.getForumId();
        request.fileName = fileInfo.getFileName();
        request.userId = forumStatus.getUserId();
        request.userName = melvodexForum.getUserName();
        request.mimeType = fileInfo.getMimeType();

        uploadManager.uploadWithOptions(request, fileInfo.getUri(), true, new WeakUploadListener(this, fileInfo));
    }

    /**
     * Called when an upload starts; it adds an uploading item for the URI at the given position,
     * which later progress and result calls address.
     */
    @Override
    public void showUploadSuccess(Uri uri, int wrappedAdapterPosition) {
        attachAdapter.addUploadingItem(uri, wrappedAdapterPosition);
    }

    @Override
    public void insertBbcodeImage(String imageUrl, int wrappedAdapterPosition) {
        // Stores the image bbcode for the item before marking it done.
        attachAdapter.setImageBbcode(wrappedAdapterPosition, imageUrl);
        attachAdapter.setStatus(wrappedAdapterPosition, SimpleModeAttachAdapter.Status.Done);
    }

    /**
     * The message is not shown; the item is marked failed only if it is still uploading.
     */
    @Override
    public void showUploadError(String message, int wrappedAdapterPosition) {
        markAttachFailed(this, wrappedAdapterPosition);
    }

    @Override
    public void showProgress(float progress, int wrappedAdapterPosition) {
        updateAttachProgress(this, wrappedAdapterPosition, progress);
    }

    @Override
    public BaseForumActivity getHostContext() {
        return this;
    }

    /**
     * Sets the layout and self first, because initViews needs both; with a cached status the views
     * are built immediately.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.syledor.tapatalkpro.activity.R.layout.newmessage);
        self = this;
        setupToolbar(findViewById(kin.ecosystem.core.R.id.toolbar));
        ForumStatus forumStatus = this.forumStatus;
        // Without a cached status, it is loaded in the background and the views are built when it
        // arrives. A TkRxException shows its message and closes the screen. Other errors close the
        // screen too. With no forum at all, the screen closes.
        if (forumStatus == null) {
            MelvodexForum forum = melvodexForum;
            if (forum != null) {
                fetchForumStatusAlt(forum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ForumStatus>() {
                            @Override
                            public void onError(Throwable e) {
                                try {
                                    if (e instanceof TkRxException) {
                                        TkRxException rxException = (TkRxException) e;
                                        Toast.makeText(self, rxException.getMsg(), Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        finish();
                                    }
                                } catch (Exception ignored) {
                                }
                            }

                            @Override
                            public void onNext(ForumStatus status) {
                                initViews();
                            }

                            @Override
                            public void onCompleted() {
                            }
                        });
            } else {
                finish();
            }
        } else {
            // The forum is taken from the cached status before initViews, which reads its name,
            // flags and user name.
            melvodexForum = forumStatus.melvodexForum;
            initViews();
        }
        ForumHelper.trackForumEvent("forum_new_message", this.forumStatus, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageDraft draft = this.draft;
        if (draft != null) {
            PostContentHost source = draft.source;
            if (source != null) {
                AppUtils.isEmpty(source.getImageBeansFinished());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so that confirmLeave decides between the discard dialog and
        // finishing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            confirmLeave();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Item 0 is the send action and item 1 the bbcode menu, both created in onPrepareOptionsMenu;
     * Up goes to confirmLeave.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            // A repeated tap, as judged by ActivityUtils.isRepeatClick(3000), is ignored, and
            // nothing is sent until validateBeforeSend passes.
            if (!ActivityUtils.isRepeatClick(3000) && validateBeforeSend()) {
                // For the chat search origin the invitee is saved to the autocomplete table with
                // its invite flag set to 1, replacing any earlier row for that user, in one
                // transaction that is marked successful only when a name exists.
                if ("from_chat_search_user".equals(dataFrom)) {
                    UserBean invitee = user;
                    if (invitee != null) {
                        invitee.setIsSendInviteEmail(1);
                        AutoCompleteDbHelper helper = AutoCompleteDbHelper.getInstance(this);
                        String forumId = "" + melvodexForum.getId();
                        // remember the invited user for recipient completion
                        SQLiteDatabase database = null;
                        try {
                            database = helper.getWritableDatabase();
                            database.beginTransaction();
                            if (!helper.isBlank(invitee.getForumUsername())
                                    || !helper.isBlank(invitee.getForumUserDisplayName())) {
                                // The display name fills the name column when present, the
                                // username otherwise.
                                String name = helper.isBlank(invitee.getForumUserDisplayName())
                                        ? invitee.getForumUsername()
                                        : invitee.getForumUserDisplayName();
                                helper.removeUser(forumId, invitee, database);
                                database.execSQL("insert or replace into info (forumid,username,displayname,userid,icon_url,second_icon_url,tapa_user,vip,tapa_avatar,tapa_username,is_send_invite_email) values (?,?,?,?,?,?,?,?,?,?,?)",
                                        new Object[]{forumId, name,
                                                invitee.getForumUserDisplayName(),
                                                "" + invitee.getFuid(), invitee.getForumAvatarUrl(), "",
                                                Integer.valueOf(invitee.isTapaUser() ? 1 : 0),
                                                Integer.valueOf(invitee.isVip() ? 1 : 0),
                                                invitee.getTapaAvatarUrl(), invitee.getTapaUsername(),
                                                Integer.valueOf(invitee.getIsSendInviteEmail())});
                                database.setTransactionSuccessful();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            try {
                                database.endTransaction();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            if (database != null) {
                                try {
                                    database.close();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                }
                if (progressDialog6 == null) {
                    progressDialog6 = new ProgressDialog(this);
                }
                progressDialog6.setMessage(getString(R.string.conversation_send));
                progressDialog6.setIndeterminate(true);
                // The dialog is cancelable, so the user can dismiss it while the request keeps
                // running.
                progressDialog6.setCancelable(true);
                progressDialog6.show();
                byte[] subjectBytes = getSubjectText().getBytes();
                StringBuilder contentBuilder = new StringBuilder();
                StringBuilder bodyBuilder = new StringBuilder();
                // The sent body differs from getContentText: in the two-field layout the stored
                // quote text sits between the header field and the body.
                if (useSingleContent) {
                    bodyBuilder.append(messageContent.getText().toString());
                } else {
                    bodyBuilder.append(quoteHeaderEdit.getText().toString());
                    bodyBuilder.append(draft.quoteText);
                    bodyBuilder.append(messageContent.getText().toString());
                }
                contentBuilder.append(bodyBuilder.toString());
                // append the links of uploaded images that were not inserted inline
                SimpleModeAttachAdapter adapter = this.attachAdapter;
                StringBuilder attachmentBuilder = new StringBuilder();
                // Items with a server attachment id travel in attachmentIds instead. For the rest
                // the GIF's original URL or the item's image URL is used, an item with neither is
                // skipped, and a URL is appended only if it was not already inserted into the
                // body, with no separator between URLs.
                for (int i = 0; i < adapter.items.size(); i++) {
                    if (StringUtils.isEmpty(adapter.items.get(i).attachmentId)) {
                        String url;
                        if (adapter.items.get(i).image == null) {
                            if (!StringUtils.isNotEmpty(adapter.items.get(i).imageUrl)) {
                                continue;
                            }
                            url = adapter.items.get(i).imageUrl;
                        } else {
                            url = adapter.items.get(i).image.getOriginalGiphyUrl();
                        }
                        if (!adapter.items.get(i).inserted) {
                            if (url == null) {
                                attachmentBuilder.append("");
                            } else {
                                attachmentBuilder.append(url);
                            }
                        }
                    }
                }
                String content = contentBuilder.append(attachmentBuilder.toString()).toString();
                // Emoji encoding runs before the signature is added, so the signature is sent
                // unencoded.
                if (forumStatus.isSupportEmoji()) {
                    content = HtmlUtils.encodeEmoji(content);
                }
                String signature = UserAgent.getSignature(self, forumStatus, true);
                byte[] contentBytes;
                // A nonempty signature goes after a blank line and is followed by one, e.g. "hi"
                // with "sig" gives "hi\n\nsig\n\n".
                if (forumStatus.isSupportSignature(this) && signature != null && signature.length() > 0) {
                    contentBytes = (content + "\n\n" + signature + "\n\n").getBytes();
                } else {
                    contentBytes = content.getBytes();
                }
                ConversationApi api = new ConversationApi(this, forumStatus);
                ConversationApi.Request request = new ConversationApi.Request();
                int channel = this.channel;
                // Channels 0 and 8 create a conversation and 1 and 2 reply to
                // draft.converstaionId, both with the upload token and attachment ids. Channels 3
                // to 7 go through sendPrivateMessage with -1 for 3 and 7, 1 for 4 and 5 and 2 for
                // 6; 4, 5 and 6 also send the original message id, and none of these carries
                // attachment ids.
                if (channel == 0 || channel == 8) {
                    request.recipients = getRecipientBytes();
                    request.subject = subjectBytes;
                    request.content = contentBytes;
                    request.uploadToken = uploadToken;
                    request.attachmentIds = attachmentIds.toArray(new String[attachmentIds.size()]);
                    // Each request runs on the IO scheduler, reports on the main thread and is
                    // bound to the activity lifecycle, so the subscription ends with the screen.
                    Observable.create(new NewConversationOnSubscribe(api, request)).compose(self.bindToLifecycle())
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SendResultSubscriber());
                } else if (channel == 1 || channel == 2) {
                    request.conversationId = draft.converstaionId;
                    request.content = contentBytes;
                    request.uploadToken = uploadToken;
                    request.attachmentIds = attachmentIds.toArray(new String[attachmentIds.size()]);
                    Observable.create(new ReplyOnSubscribe(api, request)).compose(self.bindToLifecycle())
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SendResultSubscriber());
                } else if (channel == 3 || channel == 7) {
                    request.recipients = getRecipientBytes();
                    request.subject = subjectBytes;
                    request.content = contentBytes;
                    api.sendPrivateMessage(request, -1, "create_message").compose(self.bindToLifecycle())
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SendResultSubscriber());
                } else if (channel == 4 || channel == 5) {
                    request.conversationId = draft.converstaionId;
                    request.recipients = getRecipientBytes();
                    request.subject = subjectBytes;
                    request.content = contentBytes;
                    api.sendPrivateMessage(request, 1, "create_message").compose(self.bindToLifecycle())
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SendResultSubscriber());
                } else if (channel == 6) {
                    request.conversationId = draft.converstaionId;
                    request.recipients = getRecipientBytes();
                    request.subject = subjectBytes;
                    request.content = contentBytes;
                    api.sendPrivateMessage(request, 2, "create_message").compose(self.bindToLifecycle())
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SendResultSubscriber());
                }
            }
        } else if (item.getItemId() == 1) {
            // The bbcode menu lists the "type_bbcode" actions, and AttachItemSelectListener
            // receives the picked row.
            AttachmentMenuAdapter bbcodeAdapter = new AttachmentMenuAdapter(self, "type_bbcode");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String title = self.getString(R.string.insert_bbcode);
            builder.setTitle(title);
            AttachItemSelectListener listener = new AttachItemSelectListener(this, bbcodeAdapter);
            builder.setAdapter(bbcodeAdapter, listener);
            builder.create().show();
        }
        if (item.getItemId() == android.R.id.home) {
            confirmLeave();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves or clears the draft every time the screen pauses, which includes finishing. An
     * all-empty form returns before apply, leaving any draft stored earlier untouched.
     */
    @Override
    public void onPause() {
        super.onPause();
        int channel = this.channel;
        ForumStatus forumStatus = this.forumStatus;
        if (forumStatus != null) {
            // After a send or a discard saving is off, and the stored draft is removed instead.
            if (!draftSaveEnabled) {
                clearDraftPreferences(channel);
            } else {
                String forumId = forumStatus.getForumId();
                String recipients = getRecipientsText();
                String subject = getSubjectText();
                String content = getContentText();
                SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
                // Keys match clearDraftPreferences and the restore dialog; channels 7 and 8 store
                // nothing.
                switch (channel) {
                    case 0:
                        if (StringUtils.isEmpty(recipients) && StringUtils.isEmpty(subject) && StringUtils.isEmpty(content)) {
                            return;
                        }
                        editor.putString(forumId + "|conv_createConv_draft_msgto", recipients);
                        editor.putString(forumId + "|conv_createConv_draft_subject", subject);
                        editor.putString(forumId + "|conv_createConv_draft_content", content);
                        break;
                    case 1:
                        if (StringUtils.isEmpty(content)) {
                            return;
                        }
                        editor.putString(forumId + "|conv_replyConv_draft_content", content);
                        break;
                    case 2:
                        if (StringUtils.isEmpty(content)) {
                            return;
                        }
                        editor.putString(forumId + "|conv_quoteConv_draft_content", content);
                        break;
                    case 3:
                        if (StringUtils.isEmpty(recipients) && StringUtils.isEmpty(subject) && StringUtils.isEmpty(content)) {
                            return;
                        }
                        editor.putString(forumId + "|draft_pm_recipient", recipients);
                        editor.putString(forumId + "|draft_pm_subject", subject);
                        editor.putString(forumId + "|draft_pm_content", content);
                        break;
                    case 4:
                    case 5:
                    case 6:
                        if (StringUtils.isEmpty(content)) {
                            return;
                        }
                        editor.putString(forumId + "|draft_pm_content", content);
                        break;
                    default:
                        break;
                }
                editor.apply();
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Removing group 0 first keeps repeated menu preparation from adding duplicates; id 0 is
        // the always-visible send icon and id 1 the overflow bbcode entry.
        menu.removeGroup(0);
        MenuItem item = menu.add(0, 0, 0, getString(R.string.submit));
        item.setIcon(ThemeColors.ThemeColorsHolder.INSTANCE.getIconDrawable(self,
                com.syledor.tapatalkpro.activity.R.drawable.menu_send_title_dark));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 1, 0, getString(R.string.insert_bbcode)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After more than three requests, as counted by permissionRequestCount, results are
        // ignored.
        if (permissionRequestCount > 3) {
            return;
        }
        // For request code 2 a denial shows the permission prompt; a grant, or a result with no
        // entries, opens the upload source menu.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                new PermissionPromptDialog(this, 2).show();
                return;
            }
            showAttachmentChooser();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies full-size layout params with the horizontal margin resource, so the main
        // layout picks up the margin for the new configuration; any error is ignored.
        try {
            int layoutWidth = LinearLayout.LayoutParams.MATCH_PARENT;
            int layoutHeight = LinearLayout.LayoutParams.MATCH_PARENT;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
            int leftMargin = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            int topMargin = 0;
            int rightMargin = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            int bottomMargin = 0;

            layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            mainLayout.setLayoutParams(layoutParams);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled picker leaves the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (NEW_POST_ALBUM_CODE == requestCode) {
                final ArrayList<UploadFileInfo> uploadFileInfoList = new ArrayList<>();
                // A null result still uploads, using UploadFileInfo.createDefault().
                if (data == null) {
                    uploadFileInfoList.add(UploadFileInfo.createDefault());
                } else {
                    // A single pick arrives as "image" and a multi pick as
                    // "multi_selected_images"; anything else, or an empty list, shows the upload
                    // failure toast.
                    if (data.hasExtra("image")) {
                        Image image = (Image) data.getSerializableExtra("image");
                        Uri uri = Uri.fromFile(new File(image.getPath()));
                        uploadFileInfoList.add(ForumHelper.getUploadFileInfo(this, uri));
                    } else if (data.hasExtra("multi_selected_images")) {
                        List<Image> imageList = (List<Image>) data.getSerializableExtra("multi_selected_images");
                        if (!AppUtils.isEmpty(imageList)) {
                            for (Image image : imageList) {
                                Uri uri = Uri.fromFile(new File(image.getPath()));
                                uploadFileInfoList.add(ForumHelper.getUploadFileInfo(this, uri));
                            }
                        } else {
                            ToastUtils.showToast(self.getString(R.string.NewPostAdapter_upload_fail));
                            super.onActivityResult(requestCode, resultCode, data);
                            return;
                        }
                    } else {
                        ToastUtils.showToast(self.getString(R.string.NewPostAdapter_upload_fail));
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                }

                // With the forum hosting flag on, the files are mapped on the IO thread by
                // UploadFileListMapper and the handlers run on the main thread; otherwise each
                // file uploads as a message attachment.
                if (forumStatus.enableMelvodexHosting()) {
                    Observable
                            .just(uploadFileInfoList)
                            .map(new UploadFileListMapper(this))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindToLifecycle())
                            .subscribe(new UploadResultHandler(this),
                                    new UploadFailHandler(this));
                } else {
                    for (UploadFileInfo uploadFileInfo : uploadFileInfoList) {
                        uploadAttachment(uploadFileInfo);
                    }
                }
            } else if (NEW_POST_GALLERY_CODE == requestCode) {
                UploadFileInfo uploadFileInfo;
                if (data == null) {
                    uploadFileInfo = UploadFileInfo.createDefault();
                } else {
                    Uri uri = data.getData();
                    uploadFileInfo = ForumHelper.getUploadFileInfo(this, uri);
                }
                String allowedExtensions = this.allowedExtensions;
                // An empty extension list skips both the type and the size check.
                if (StringUtils.isEmpty(allowedExtensions)) {
                    // upload attachment without client-side type checking
                    uploadAttachment(uploadFileInfo);
                } else {
                    boolean isValidType = false;
                    final String type = uploadFileInfo.getMimeType();

                    if (type.equals("*/*")) {
                        isValidType = true;
                    } else {
                        String[] allowList = ImageCompressor.getMimeTypes(allowedExtensions, null);
                        for (String allowedType : allowList) {
                            if (allowedType.equals(type)) {
                                isValidType = true;
                                break;
                            }
                        }
                    }

                    if (isValidType) {
                        // A zero limit turns the size check off. Sizes are reported by dividing by
                        // 1024, e.g. 3145728 bytes against a 1048576 limit reads 3072 and 1024.
                        if (maxAttachmentSize != 0
                                && uploadFileInfo.getSize() > maxAttachmentSize) {
                            ToastUtils.showToastSafe(this, getString(R.string.uploadattchment_toolarge, uploadFileInfo.getSize() / 1024, maxAttachmentSize / 1024));
                        } else {
                            uploadAttachment(uploadFileInfo);
                        }

                    } else {
                        ToastUtils.showToastSafe(this, getString(R.string.uploadattchment_notsupport));
                    }
                }
            } else if (NEW_POST_CAMERA_CODE == requestCode) {
                Uri uri = null;
                File file = null;
                try {
                    // A null path throws here and the error is logged; uri then stays null and the
                    // failure toast follows.
                    file = new File(cameraPhotoPath);
                    uri = Uri.fromFile(file);
                    // The media scan broadcast adds the captured photo to the device's media
                    // store.
                    Intent mediaScanIntent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(Uri.fromFile(file));
                    sendBroadcast(mediaScanIntent);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                if (uri != null) {
                    // With the hosting flag on the photo goes to PreviewImageActivity first, and
                    // its result returns under NEW_POST_GALLERY_INSERT_BBCODE_IMG; otherwise it
                    // uploads directly as an attachment.
                    if (forumStatus.enableMelvodexHosting()) {
                        Image image = new Image();
                        image.setPath(file.getAbsolutePath());
                        image.setLoadPath("file://" + file.getAbsolutePath());
                        image.setName(ForumHelper.getFileName(this, uri));
                        image.setMimeType(ForumHelper.getMimeType(this, uri));
                        PreviewImageActivity.startForResult(this, image, NEW_POST_GALLERY_INSERT_BBCODE_IMG);
                    } else {
                        uploadAttachment(ForumHelper.getUploadFileInfo(this, uri));
                    }
                } else {
                    ToastUtils.showToast(self.getString(R.string.NewPostAdapter_upload_fail));
                }
            } else if (NEW_POST_PREVIEW_CODE == requestCode) {
                if (attachAdapter != null) {
                    // Once set, the listener removes a server attachment by id through
                    // AttachmentRemover and deletes the given bbcode from the body each time the
                    // adapter reports the action.
                    attachAdapter.setOnAttachmentSelectedListener(new SimpleModeAttachAdapter.OnAttachActionListener() {
                        @Override
                        public void onAttachAction(String attachmentId, String bbcode) {
                            if (!StringUtils.isEmpty(attachmentId)) {
                                new AttachmentRemover(attachmentId, "0", uploadToken, attachmentIds, CreateMessageActivity.this,
                                        forumStatus, draft.converstaionId);
                            }
                            removeTextFromContent(CreateMessageActivity.this, bbcode);

                        }
                    });

                }
            } else if (ATTACH_CODE == requestCode) {
                // A picked member arrives under "add_user" and is added as a token.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    UserBean userBean = (UserBean) bundle.get("add_user");
                    if (userBean != null) {
                        recipientsView.post(new AddTokenRunnable(
                                recipientsView, userBean, ""));
                    }
                }
            } else if (NEW_POST_GALLERY_INSERT_BBCODE_IMG == requestCode) {

                // A missing result still uploads a default file outside the attachment list, and
                // super is not called.
                if (data == null) {
                    uploadImageAttachment(UploadFileInfo.createDefault());
                    return;
                }
                Bundle bundle = data.getExtras();
                Image img = (Image) bundle.get("image");

                Uri uri = Uri.fromFile(new File(img.getPath()));

                UploadFileInfo fileInfo = ForumHelper.getUploadFileInfo(this, uri);

                UploadRequest request = new UploadRequest();
                request.uri = uri;
                request.forumId = forumStatus.getForumId();
                request.fileName = fileInfo.getFileName();
                request.userId = forumStatus.getUserId();
                request.userName = melvodexForum.getUserName();
                request.mimeType = fileInfo.getMimeType();
                // The presenter is given 1 on PM channels and 2 on others, together with the
                // file's request.
                attachmentUploader.uploadArray(isPmChannel() ? 1 : 2, request);
            } else if (GIF_CODE == requestCode) {
                if (data == null)
                    return;
                Bundle bundle = data.getExtras();
                if (bundle == null)
                    return;
                // The GIF goes straight into the attachment grid; the send step uses its original
                // URL.
                Image image = (Image) data.getSerializableExtra("image");
                if (image != null) {
                    attachAdapter.addImage(image);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Holds what initViews derives from the intent. The constructor sets conversation id, author,
     * subject and quote to "" and the recipients to an empty list, and the setters that ignore
     * null keep those defaults when the source lacks a value.
     */
    public static class MessageDraft {
        /**
         * Original message text, possibly null; after the quote split initViews replaces it with
         * the reply part.
         */
        public String rawContent;
        /**
         * The conversation data or PM the draft came from.
         */
        public PostContentHost source;
        public String converstaionId;
        public ArrayList<UserBean> recipients;
        public String author;
        public String subject;
        /**
         * Quoted text shown on the quote card and placed between header and body when sending.
         */
        public String quoteText;

        public MessageDraft() {
            converstaionId = "";
            recipients = new ArrayList<>();
            author = "";
            subject = "";
            quoteText = "";
        }

        public void setRawContent(String rawContent) {
            this.rawContent = rawContent;
        }

        public void setConverstaionId(String converstaionId) {
            if (converstaionId != null) {
                this.converstaionId = converstaionId;
            }
        }

        public ArrayList<UserBean> getDraftRecipients() {
            return recipients;
        }

        public void setDraftRecipients(ArrayList<UserBean> recipients) {
            if (recipients != null) {
                this.recipients = recipients;
            }
        }

        /**
         * Unlike the other setters this one stores null as well.
         */
        public void setOriginalAuthor(String author) {
            this.author = author;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            if (subject != null) {
                this.subject = subject;
            }
        }

        public void setQuote(String quoteText) {
            if (quoteText != null) {
                this.quoteText = quoteText;
            }
        }
    }

    /**
     * Upload callback for uploadImageAttachment that holds the screen weakly and does nothing once
     * it is collected or destroyed. The inherited uploadId serves as the grid position and fileUri
     * as the item's URI; the fileInfo argument is not stored.
     */
    public static class WeakUploadListener extends UploadManager.ResponseUploadCallback {
        public WeakReference<CreateMessageActivity> activityRef;

        public WeakUploadListener(CreateMessageActivity activity,
                                  UploadFileInfo fileInfo) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onStart() {
            if (activityRef != null
                    && activityRef.get() != null && !activityRef.get().isDestroyed()) {
                CreateMessageActivity activity = activityRef.get();
                activity.showUploadSuccess(fileUri, uploadId);
            }
        }

        @Override
        public void onProgress(float progress) {
            if (activityRef != null && activityRef.get() != null && !activityRef.get().isDestroyed()) {
                updateAttachProgress(activityRef.get(), uploadId, progress);
            }
        }

        @Override
        public void onFailure(UploadManager.FailType type, String message) {
            // In case the activity is dead, do not continue here.
            if (activityRef != null
                    && activityRef.get() != null && !activityRef.get().isDestroyed()) {
                markAttachFailed(activityRef.get(), uploadId);
            }
        }

        @Override
        public void onResponse(StringHolder response) {
            // upload success
            if (activityRef != null
                    && activityRef.get() != null && !activityRef.get().isDestroyed()) {
                // The returned value is wrapped as bbcode, e.g. "x.png" becomes
                // "[IMG]x.png[/IMG]".
                String imageUrl = "[IMG]" + response.value + "[/IMG]";
                CreateMessageActivity activity = activityRef.get();
                int wrappedAdapterPosition = uploadId;
                activity.attachAdapter.setImageBbcode(wrappedAdapterPosition, imageUrl);
                activity.attachAdapter.setStatus(wrappedAdapterPosition, SimpleModeAttachAdapter.Status.Done);
            }

        }
    }

    /**
     * Callback for uploadAttachment; like WeakUploadListener it checks the weak reference before
     * each step, but its result is a server attachment id and an upload token.
     */
    public static class WeakUploadCallback extends UploadManager.UrlUploadCallback {

        public WeakReference<CreateMessageActivity> activityRef;
        public UploadFileInfo fileInfo;

        public WeakUploadCallback(CreateMessageActivity activity,
                                  UploadFileInfo fileInfo) {
            activityRef = new WeakReference<>(activity);
            this.fileInfo = fileInfo;
        }

        @Override
        public void onStart() {
            if (activityRef != null
                    && activityRef.get() != null && !activityRef.get().isDestroyed()) {
                CreateMessageActivity activity = activityRef.get();
                activity.showUploadSuccess(fileUri, uploadId);
            }
        }

        @Override
        public void onProgress(float progress) {
            if (activityRef != null
                    && activityRef.get() != null && !activityRef.get().isDestroyed()) {
                updateAttachProgress(activityRef.get(), uploadId, progress);
            }
        }

        @Override
        public void onFailure(UploadManager.FailType type, String message) {
            // In case the activity is dead, do not continue here.
            if (activityRef != null
                    && activityRef.get() != null && !activityRef.get().isDestroyed()) {
                markAttachFailed(activityRef.get(), uploadId);
            }
        }

        @Override
        public void onUploadResult(String attachmentId, String uploadToken) {
            if (activityRef != null
                    && activityRef.get() != null && !activityRef.get().isDestroyed()) {

                CreateMessageActivity activity = activityRef.get();
                Uri fileUri = this.fileUri;
                int wrappedAdapterPosition = uploadId;
                // The id joins attachmentIds and the token replaces the stored one, so the next
                // upload and the send reuse it; the item's index is the new list size minus 1,
                // e.g. 0 for the first attachment.
                activity.attachmentIds.add(attachmentId);
                activity.uploadToken = uploadToken;
                UploadFileInfo fileInfo = ForumHelper.getUploadFileInfo(activity, fileUri);
                activity.attachAdapter.setStatus(wrappedAdapterPosition, SimpleModeAttachAdapter.Status.Done);
                activity.attachAdapter.setAttachment(wrappedAdapterPosition, fileInfo.getFileName(), attachmentId, activity.attachmentIds.size() - 1);
            }
        }
    }

    /**
     * Handles the outcome of every send call; as an inner class it reads the dialog, self and the
     * draft flag of its activity. An error keeps the screen open with a generic toast.
     */
    public class SendResultSubscriber extends Subscriber {
        public SendResultSubscriber() {
        }

        @Override
        public void onError(Throwable e) {
            if (progressDialog6 != null && progressDialog6.isShowing()) {
                progressDialog6.dismiss();
            }
            ToastUtils.showToastSafe(self,
                    self.getString(R.string.createpmactivity_updatepm_error));
        }

        @Override
        public void onNext(Object o) {
            ConversationApi.ConversationResult result = (ConversationApi.ConversationResult) o;
            if (progressDialog6 != null && progressDialog6.isShowing()) {
                progressDialog6.dismiss();
            }
            // On success saving is turned off before finish, so onPause clears the draft; an
            // update event with the forum id is posted and RESULT_OK goes back to the caller.
            if (result.success) {
                String sendPmEvent = (trackEventValue == 101 ? "Feed" : trackEventValue == 100 ? "Inbox" : "");
                if (!StringUtils.isEmpty(sendPmEvent)) {
                    MelvodexTracker.getInstance().logEventWithParam("global_pm_send", "View", sendPmEvent);
                }
                ToastUtils.showToast(self.getString(R.string.conversation_send));
                AppUtils.hideKeyboard(CreateMessageActivity.this.self);
                draftSaveEnabled = false;

                ExtraBundle extraBundle = new ExtraBundle("com.syledor.tapatalkpro.activity|update_pm");
                Integer id = forumStatus.getId();
                extraBundle.getExtras().put("forumid", id);
                AppUtils.postEvent(extraBundle);
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                // A failed result shows the server's message and leaves the form as it is for
                // another try.
                ToastUtils.showToast(result.errorMessage);
            }
        }

        @Override
        public void onCompleted() {
        }
    }

    /**
     * Implements RecipientListCallback.ReplyTarget and refers to the screen only through a weak
     * reference.
     */
    public static class ActivityHolder implements RecipientListCallback.ReplyTarget {
        public WeakReference<CreateMessageActivity> activityRef;
    }
}
