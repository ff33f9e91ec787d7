/*
 * Builds and sends one forum post from an editor screen. onCreate reads the mode, target ids,
 * prefixes and upload flag from the intent and wires the views; when forumStatus is absent it
 * loads the forum before the header can be set. Pictures from the gallery picker or a share are
 * mapped to upload requests off the main thread and then uploaded one by one. Each returned
 * attachment id and group id is kept in shared fields that submit later reads. Submit picks the
 * remote method by viewMode, builds its positional argument list with attachments and poll
 * appended last, and finishes with RESULT_OK only when the answer's result flag is true.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.forum.home.AttachmentMenuAdapter;
import app.forum.newtopic.prefix.ClearAttachmentsClickListener;
import app.account.ForumRepository;
import app.forum.cache.ForumCache;
import app.forum.share.ShareState;
import app.forum.newtopic.prefix.AttachActionListener;
import app.forum.newtopic.prefix.EditTextTouchListener;
import app.forum.tasks.AttachmentRemover;
import app.util.StringUtils;
import app.forum.newtopic.prefix.EnterKeySubmitListener;
import app.forum.newtopic.prefix.SubforumLoader;
import app.forum.newtopic.prefix.TitleTextWatcher;
import app.forum.newtopic.prefix.TouchShowToolbarListener;
import app.settings.notify2.SubforumSearchAdapter;
import app.util.ExtraBundle;
import app.forum.newtopic.prefix.ForumDialogCallback;
import app.forum.newtopic.prefix.ForumChoiceListener;
import app.forum.newtopic.prefix.ImageToUploadMapper;
import app.forum.newtopic.prefix.PollClickListener;
import app.forum.newtopic.prefix.PostClickListener;
import app.forum.newtopic.prefix.TopicSpinnerListener;
import app.forum.newtopic.prefix.UploadErrorAction;
import app.network.request.AbstractEngineListener;
import app.photo.picker.PhotoPicker;
import app.post.data.UploadRequest;
import app.toolbar.BaseForumActivity;
import app.util.MapPrefs;
import app.util.ToastUtils;
import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivity;
import poll.create.PollDraftStore;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.iap.R;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tools.uploadservice.UploadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The post editor. "modifytype" says what it writes: 0 a new topic in "subforum_id" (new_topic,
 * with the prefix picked from "prefixes"), MODIFY_TYPE_REPLY a reply to "topicid" (reply_post;
 * a quote is a reply whose "content" is the quoted post), MODIFY_TYPE_EDIT the post "postid"
 * (save_raw_post). Pictures picked with the attach button are uploaded as the forum's attachments
 * and sent with the post. RESULT_OK carries "topicid" (and "postid" for a reply or edit).
 */
public class CreateTopicActivity extends BaseForumActivity {

    /**
     * Values of the "modifytype" extra held in viewMode; submit treats any other value, including
     * the default 0, as a new topic.
     */
    public static final int MODIFY_TYPE_REPLY = 38;
    public static final int MODIFY_TYPE_EDIT = 39;
    /**
     * Request code given to the photo picker; onActivityResult reads picked images only for this
     * code.
     */
    public static final int ALBUM_CODE = 2;

    public Activity context;
    public Activity hostActivity;
    public Subforum subforum;
    public int viewMode;
    public String forumId;
    public String topicId;
    public String postId;
    /**
     * Sent as the token of every upload and replaced by each upload's answer, so later pictures
     * carry the group id the earlier ones got; empty until the first upload answers.
     */
    public String groupId = "";
    /**
     * Ids in the order their uploads finished, not the order they were picked; sent with the post
     * and shrunk by attachmentRemoveListener.
     */
    public ArrayList<String> attachmentIds = new ArrayList<>();
    public ArrayList<HashMap<String, String>> prefixes;
    public int selectedPrefixIndex = -1;
    /**
     * Index into prefixes used for the spinner's first selection and for new_topic's prefix id;
     * starts from the "prefix_index" extra, 0 by default.
     */
    public int selectedPrefixPosition;
    public boolean isPrefixOptional = true;
    public boolean needsSubforum = true;
    public boolean isRestricted;
    public boolean hasPermission;
    /**
     * Lowered by one each time attachmentRemoveListener is called back.
     */
    public int deletingAttachmentCount;
    /**
     * Pictures put in the media row; one is taken out again when its upload fails.
     */
    public ArrayList<Image> mediaList = new ArrayList<>();
    /**
     * Last row id given to simpleAttachAdapter; pre-incremented, so ids start at 1 and each row
     * keeps its own id for its later status update.
     */
    private int nextRowId;

    public EditText subjectEdit;
    public EditText contentEditText;
    public EditText messageInput;
    public Spinner prefixSpinner;
    public PrefixAdapter prefixAdapter;
    public View titleContainer;
    public View subjectContainer;
    public View pollContainer;
    public TextView pollHint;
    public View loadingOverlay;
    public View loginTipView;
    public View attachButton;
    public LinearLayout mediaContainer;
    public EditText searchInput;
    public RecyclerView resultList;
    public SubforumSearchAdapter resultAdapter;
    public boolean isSubforumSearch;
    public String searchText;
    public SubforumLoader subforumSearchHelper;
    public SimpleModeAttachAdapter simpleAttachAdapter;
    /**
     * Drops the id so submit no longer sends it; the removed flag is not read, so the id goes
     * either way.
     */
    public AttachmentRemover.RemoveListener attachmentRemoveListener = (attachmentId, removed) -> {
        deletingAttachmentCount--;
        attachmentIds.remove(attachmentId);
    };
    public ProgressDialog progressDialog;
    /**
     * Made on the first upload and kept, bound to the forumStatus current at that moment.
     */
    public UploadManager uploadManager;

    /** Opens the editor for the given forum; the intent carries the other extras. */
    public static void launch(Activity activity, Intent intent, MelvodexForum forum, int requestCode) {
        // Only the forum id is added; the caller's intent must already hold modifytype and the
        // target ids.
        intent.putExtra("melvodex_forum_id", forum.getId());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = hostActivity = this;
        Intent intent = getIntent();
        viewMode = intent.getIntExtra("modifytype", 0);
        forumId = intent.getStringExtra("subforum_id");
        topicId = intent.getStringExtra("topicid");
        postId = intent.getStringExtra("postid");
        prefixes = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra("prefixes");
        selectedPrefixPosition = intent.getIntExtra("prefix_index", 0);
        // Without the extra, only a new topic (viewMode 0) may upload; replies and edits default
        // to no attach button.
        hasPermission = intent.getBooleanExtra("canUpload", viewMode == 0);
        setContentView(com.syledor.tapatalkpro.activity.R.layout.create_topic);
        setupToolbar(findViewById(com.syledor.tapatalkpro.activity.R.id.toolbar));
        titleContainer = findViewById(com.syledor.tapatalkpro.activity.R.id.title_container);
        subjectContainer = findViewById(com.syledor.tapatalkpro.activity.R.id.subject_container);
        pollContainer = findViewById(com.syledor.tapatalkpro.activity.R.id.poll_container);
        pollHint = findViewById(com.syledor.tapatalkpro.activity.R.id.poll_hint);
        loadingOverlay = findViewById(com.syledor.tapatalkpro.activity.R.id.loading_overlay);
        loginTipView = findViewById(com.syledor.tapatalkpro.activity.R.id.login_tip);
        attachButton = findViewById(com.syledor.tapatalkpro.activity.R.id.attach_button);
        mediaContainer = findViewById(com.syledor.tapatalkpro.activity.R.id.media_container);
        prefixSpinner = findViewById(com.syledor.tapatalkpro.activity.R.id.prefix_spinner);
        subjectEdit = findViewById(com.syledor.tapatalkpro.activity.R.id.subject);
        // Both fields name the same body view.
        contentEditText = messageInput = findViewById(com.syledor.tapatalkpro.activity.R.id.content);
        subjectEdit.setText(intent.getStringExtra("title"));
        contentEditText.setText(intent.getStringExtra("content"));
        // Puts the cursor after any prefilled content, such as a quoted post, so typing continues
        // below it.
        contentEditText.setSelection(contentEditText.getText().length());
        findViewById(com.syledor.tapatalkpro.activity.R.id.content_area).setOnTouchListener(new EditTextTouchListener(this));
        attachButton.setOnClickListener(v -> showAttachmentPicker(v));
        mediaContainer.setOnClickListener(new ClearAttachmentsClickListener(this));
        // The uploaded attachments, each with its menu (AttachActionListener), under the media row.
        simpleAttachAdapter = new SimpleModeAttachAdapter(this, forumStatus);
        simpleAttachAdapter.attachmentListener = new AttachActionListener(this);
        RecyclerView attachmentList = new RecyclerView(this);
        attachmentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        attachmentList.setAdapter(simpleAttachAdapter);
        // The list goes right after mediaContainer in the same parent, which must be a ViewGroup
        // for the cast to hold.
        ViewGroup editorRows = (ViewGroup) mediaContainer.getParent();
        editorRows.addView(attachmentList, editorRows.indexOfChild(mediaContainer) + 1);
        pollContainer.setOnClickListener(new PollClickListener(this));
        // A new topic with no subforum to go to: the user looks for one by name (TitleTextWatcher).
        isSubforumSearch = viewMode == 0 && forumId == null;
        searchInput = findViewById(com.syledor.tapatalkpro.activity.R.id.search);
        resultList = findViewById(com.syledor.tapatalkpro.activity.R.id.recyclerview);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new SubforumSearchAdapter(this);
        // With no "melvodex_forum_id" extra the lookup is made with 0.
        resultAdapter.forum = ForumCache.InstanceHolder.INSTANCE.getForumById(intent.getIntExtra("melvodex_forum_id", 0));
        resultList.setAdapter(resultAdapter);
        // The listeners are added only in search mode; otherwise the search field keeps its layout
        // visibility and does nothing.
        if (isSubforumSearch) {
            subforumSearchHelper = new SubforumLoader(this);
            searchInput.setVisibility(View.VISIBLE);
            searchInput.addTextChangedListener(new TitleTextWatcher(this));
            searchInput.setOnKeyListener(new EnterKeySubmitListener(this));
            searchInput.setOnTouchListener(new TouchShowToolbarListener(this));
        }
        // Runs before a missing forumStatus is loaded; the login tip then stays hidden because
        // forumStatus is null.
        updateViews();
        // A share is applied only when forumStatus is present, since the uploads it starts build
        // an UploadManager from it.
        if (intent.getBooleanExtra("isShare", false) && forumStatus != null) applyShare();
        if (forumStatus == null) {
            // The forum's status isn't loaded (its member isn't signed in here): the forum is fetched and
            // the user asked to log in to it (ForumDialogCallback), then it loads (CreateTopicForumCallback).
            showProgress();
            // The int id from the intent is sent as its decimal string.
            new ForumRepository(this).loadForum(String.valueOf(getIntent().getIntExtra("melvodex_forum_id", 0)), new ForumDialogCallback(this));
        } else {
            refreshHeader();
        }
    }

    /** The subforums of this forum that the search found (SubforumLoader's get_forum event). */
    @Override
    public void onEvent(ExtraBundle event) {
        super.onEvent(event);
        // The event is ignored unless the editor is searching, a query exists, the name is
        // get_forum and its forum id equals this editor's; boxing to Integer means an extra stored
        // as another number type never matches.
        if (!isSubforumSearch || searchText == null || !"com.syledor.tapatalkpro.activity|get_forum".equals(event.getName())
                || !Integer.valueOf(getIntent().getIntExtra("melvodex_forum_id", 0)).equals(event.getExtras().get("melvodex_forumid"))) {
            return;
        }
        final ArrayList<Subforum> found = (ArrayList<Subforum>) event.getExtras().get("data_list");
        // The adapter's items are replaced wholesale on the UI thread; a null list leaves the
        // results empty.
        runOnUiThread(() -> {
            resultAdapter.getItems().clear();
            if (found != null) resultAdapter.getItems().addAll(found);
            resultAdapter.notifyDataSetChanged();
        });
    }

    /** A reply or an edit of a reply has no prefix or poll; a new topic has both. */
    public void updateViews() {
        boolean newTopic = viewMode == 0;
        // The subject row shows for a new topic and an edit and hides only for a reply.
        subjectContainer.setVisibility(newTopic || isEditMode() ? View.VISIBLE : View.GONE);
        pollContainer.setVisibility(newTopic ? View.VISIBLE : View.GONE);
        attachButton.setVisibility(canAttach() ? View.VISIBLE : View.GONE);
        // The tip needs a known status; while forumStatus is null it stays hidden.
        loginTipView.setVisibility(forumStatus != null && !forumStatus.isLogin() ? View.VISIBLE : View.GONE);
        if (newTopic && prefixes != null && !prefixes.isEmpty()) {
            ArrayList<Object> names = new ArrayList<>();
            for (HashMap<String, String> prefix : prefixes) names.add(prefix.get("prefix_display_name"));
            prefixSpinner.setAdapter(prefixAdapter = new PrefixAdapter(this, names));
            prefixSpinner.setVisibility(View.VISIBLE);
            // Clamped to the last name so a larger prefix_index still selects a row, e.g. 5 with
            // three prefixes selects 2.
            prefixSpinner.setSelection(Math.min(selectedPrefixPosition, names.size() - 1));
            prefixSpinner.setOnItemSelectedListener(new TopicSpinnerListener(this));
        } else {
            prefixSpinner.setVisibility(View.GONE);
        }
    }

    /** get_topic's answer (TopicResponseSubscriber): its prefixes, and the attach button as it allows. */
    public void refreshOptions() {
        // Only re-runs updateViews, so prefixes and hasPermission must be set before it is called.
        updateViews();
    }

    /** The forum's answer is in: the editor takes input. */
    public void finishLoad() {
        hideLoading();
        dismissProgress();
    }

    /** The prefix spinner's names; new ones can go in at any place. */
    public static class PrefixAdapter extends ArrayAdapter<Object> {
        public PrefixAdapter(Activity activity, List<Object> names) {
            super(activity, android.R.layout.simple_spinner_item, names);
        }

        /**
         * Each item goes in after the one before, keeping order: inserting [a, b] at 1 into [x, y]
         * gives [x, a, y] then [x, a, b, y].
         */
        public void insertAll(int index, List items) {
            for (Object item : items) insert(item, index++);
        }
    }

    public boolean isEditMode() {
        return viewMode == MODIFY_TYPE_EDIT;
    }

    /** Uploads are offered where the caller says the topic or forum takes them. */
    public boolean canAttach() {
        // Set once from the "canUpload" extra in onCreate and not changed in the code shown.
        return hasPermission;
    }

    public void showAttachmentPicker(View anchor) {
        AttachmentMenuAdapter choices = new AttachmentMenuAdapter(this, "type_gallery_and_camera");
        // ForumChoiceListener receives the tapped row from the same adapter, which it needs to map
        // the row to an action.
        new AlertDialog.Builder(this).setAdapter(choices, new ForumChoiceListener(this, choices)).show();
    }

    /** A row of the attach menu: the gallery opens the picker (its pictures come back in onActivityResult). */
    public static void handleSelection(CreateTopicActivity activity, String action) {
        // Only the gallery action does anything here; other rows are ignored.
        if ("action_gallery".equals(action)) {
            // ALBUM_CODE is passed so the picked images come back through the matching branch of
            // onActivityResult.
            PhotoPicker.getInstance().open(activity, ALBUM_CODE, false, 9);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With this request code and OK, the poll hint is reloaded from the stored poll draft and
        // the picture branch is skipped.
        if (requestCode == 9 && resultCode == RESULT_OK) {
            pollHint.setText(new PollDraftStore(this, forumStatus.getId()).loadSubject(forumStatus.getId()));
            return;
        }
        // Picture results need ALBUM_CODE, RESULT_OK and data; a cancelled picker starts nothing.
        if (requestCode != ALBUM_CODE || resultCode != RESULT_OK || data == null) return;
        List<Image> images = (List<Image>) data.getSerializableExtra("multi_selected_images");
        if (images != null && !images.isEmpty()) uploadImages(images);
    }

    /** Content shared into the app (TkShareActivity keeps it in ShareState): its text in the body, its pictures uploaded; used once. */
    public void applyShare() {
        ShareState shareState = ShareState.getInstance();
        Object files = shareState.shareData.get("image_file_info");
        // Text shares replace whatever body the intent prefilled; otherwise image_file_info is
        // taken as a list or as one object.
        if ("text".equals(shareState.getShareType())) {
            contentEditText.setText((String) shareState.shareData.get("text"));
        } else if (files != null) {
            List<Image> images = new ArrayList<>();
            for (Object file : files instanceof List ? (List<?>) files : Collections.singletonList(files)) {
                // Every element must be an UploadFileInfo or the cast throws.
                UploadFileInfo info = (UploadFileInfo) file;
                Image image = new Image();
                image.setUri(info.getUri().toString());
                image.setName(info.getFileName());
                images.add(image);
            }
            uploadImages(images);
        }
        // The share is cleared after either branch, so a share with neither text nor files is
        // dropped too.
        shareState.shareReady = true;
        shareState.clear();
    }

    public void uploadImages(List<Image> images) {
        // The mapper runs on an io thread and the requests come back on the main thread; upload
        // pairs request i with image i, so the mapper can't return more requests than images.
        Observable.just(images).map(new ImageToUploadMapper(this)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requests -> upload(images, (List<UploadRequest>) requests), new UploadErrorAction(this));
    }

    /** Each picture shows in the media row while it goes up; its attachment id is kept for the post. */
    public void upload(List<Image> images, List<UploadRequest> requests) {
        // Reused across calls, so pictures from several picks share one manager.
        if (uploadManager == null) uploadManager = new UploadManager(this, forumStatus);
        for (int i = 0; i < requests.size(); i++) {
            final Image image = images.get(i);
            final UploadRequest request = requests.get(i);
            // The current group id goes with the request; uploads started before the first answer
            // all carry the empty initial value.
            request.uploadToken = groupId;
            mediaList.add(image);
            final int rowId = ++nextRowId;
            // The row appears as uploading right away; rowId is how the callbacks find it again.
            simpleAttachAdapter.addUploadingItem(request.uri, rowId);
            uploadManager.upload(request, request.uri, new UploadManager.UrlUploadCallback() {
                @Override
                public void onUploadResult(String attachmentId, String uploadGroupId) {
                    // The id list and groupId change on whatever thread calls back; only the
                    // adapter updates are posted with runOnUiThread.
                    attachmentIds.add(attachmentId);
                    groupId = uploadGroupId;
                    // The index is this id's place in attachmentIds at that moment, e.g. the third
                    // upload to finish gets 2, whatever its row.
                    final int index = attachmentIds.size() - 1;
                    runOnUiThread(() -> {
                        simpleAttachAdapter.setAttachment(rowId, image.getName(), attachmentId, index);
                        simpleAttachAdapter.setStatus(rowId, SimpleModeAttachAdapter.Status.Done);
                    });
                }

                @Override
                public void onFailure(UploadManager.FailType failType, String message) {
                    // The failed picture leaves mediaList, but its row stays in the adapter marked
                    // Failed.
                    mediaList.remove(image);
                    runOnUiThread(() -> simpleAttachAdapter.setStatus(rowId, SimpleModeAttachAdapter.Status.Failed));
                    new UploadErrorAction(CreateTopicActivity.this).call(message);
                }
            });
        }
    }

    /** Places an attachment's tag in the body at the cursor. */
    public static void insertInlineAttachment(CreateTopicActivity activity, String tag) {
        if (!StringUtils.isEmptyString(tag)) {
            // The tag goes in at the start of the selection, so a selected range is kept and the
            // tag lands before it.
            activity.contentEditText.getText().insert(activity.contentEditText.getSelectionStart(), tag);
        }
    }

    /** Takes every copy of an attachment's tag out of the body. */
    public static void removeInlineAttachment(CreateTopicActivity activity, String tag) {
        if (!StringUtils.isEmptyString(tag)) {
            // String.replace drops every copy, e.g. two identical tags in the body both vanish.
            activity.contentEditText.setText(activity.contentEditText.getText().toString().replace(tag, ""));
        }
    }

    /** The body, with the pictures as inline attachments when asked. */
    public String buildContent(boolean withMedia) {
        StringBuilder content = new StringBuilder(contentEditText.getText().toString());
        if (withMedia) {
            for (String attachmentId : attachmentIds) {
                // Ids ["12", "15"] append
                // "\n[attachment]12[/attachment]\n[attachment]15[/attachment]"; submit always
                // passes false, sending the ids as a separate argument instead.
                content.append("\n[attachment]").append(attachmentId).append("[/attachment]");
            }
        }
        return content.toString();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the one onOptionsItemSelected treats as submit.
        menu.add(0, 1, 0, R.string.submit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != 1) return super.onOptionsItemSelected(item);
        String subject = subjectEdit.getText().toString();
        ArrayList<Object> args = new ArrayList<>();
        String method;
        // The arguments are positional and differ per method: edit sends postId, subject, body;
        // reply sends forumId, topicId, subject, body; new topic sends forumId, subject, body,
        // prefix id; text goes as bytes in the platform charset.
        if (viewMode == MODIFY_TYPE_EDIT) {
            method = "save_raw_post";
            args.add(postId);
            args.add(subject.getBytes());
            args.add(buildContent(false).getBytes());
        } else if (viewMode == MODIFY_TYPE_REPLY) {
            method = "reply_post";
            args.add(forumId);
            args.add(topicId);
            args.add(subject.getBytes());
            args.add(buildContent(false).getBytes());
        } else {
            method = "new_topic";
            args.add(forumId);
            args.add(subject.getBytes());
            args.add(buildContent(false).getBytes());
            // No prefixes sends an empty prefix id; otherwise selectedPrefixPosition picks it.
            args.add(prefixes == null || prefixes.isEmpty() ? "" : prefixes.get(selectedPrefixPosition).get("prefix_id"));
        }
        // A poll made with the poll button (its draft kept by PollDraftStore) goes with a new topic.
        PollDraftStore poll = new PollDraftStore(this, forumStatus.getId());
        boolean withPoll = viewMode == 0 && poll.isSubmitted();
        // The list and group id are also added when there's only a poll, so the poll map always
        // comes after them.
        if (!attachmentIds.isEmpty() || withPoll) {
            args.add(attachmentIds);
            args.add(groupId);
        }
        if (withPoll) {
            ArrayList<Object> options = new ArrayList<>();
            for (String option : poll.loadOptions(forumStatus.getId())) options.add(option.getBytes());
            HashMap<String, Object> pollArgs = new HashMap<>();
            pollArgs.put("title", poll.loadSubject(forumStatus.getId()).getBytes());
            pollArgs.put("options", options);
            pollArgs.put("length", poll.loadTimeLength(forumStatus.getId()));
            pollArgs.put("max_options", 1);
            args.add(pollArgs);
        }
        showProgress();
        new MelvodexEngine(new AbstractEngineListener() {
            @Override
            public void onEngineResponse(EngineResponse response) {
                dismissProgress();
                // A failed call gives MapPrefs a null map, so "result" reads false and the
                // engine's error message is shown instead of result_text.
                MapPrefs result = new MapPrefs(response.isSuccess() ? (HashMap) response.getResponse() : null);
                if (result.getBooleanOrDefault("result", Boolean.FALSE)) {
                    // The draft is cleared only after a successful post, so a failed one keeps the
                    // poll for a retry.
                    if (withPoll) poll.clearDraft();
                    // Missing ids fall back to those the editor opened with; a new topic whose
                    // answer lacks topic_id returns null there.
                    setResult(RESULT_OK, new Intent().putExtra("topicid", result.getString("topic_id", topicId))
                            .putExtra("postid", result.getString("post_id", postId)));
                    finish();
                } else {
                    showError(response.isSuccess() ? result.getString("result_text", "") : response.getErrorMessage());
                }
            }
        }, forumStatus, this, null).callAsyncList(method, args);
        return true;
    }

    @Override
    public void onBackPressed() {
        // With both fields empty the editor closes without asking; any text brings up the discard
        // dialog.
        if (contentEditText.getText().length() == 0 && subjectEdit.getText().length() == 0) {
            closeTopic();
            return;
        }
        new AlertDialog.Builder(this).setMessage(R.string.new_post_discard)
                .setPositiveButton(R.string.yes, new PostClickListener(this)).setNegativeButton(R.string.cancel, null).show();
    }

    /** Leaves the editor, the post unsent. */
    public void closeTopic() {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void showError(String message) {
        ToastUtils.showToastSafe(this, message);
    }

    public void showProgress() {
        // Made once with its message and reused on each later call.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.connecting_to_server));
        }
        progressDialog.show();
    }

    public void dismissProgress() {
        // Does nothing when the dialog was never made or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    public void hideLoading() {
        loadingOverlay.setVisibility(View.GONE);
    }

    /** The toolbar names where the post goes: its subforum, else its forum. */
    public void refreshHeader() {
        // With no subforum chosen, forumStatus must be set, or reading its forum's name fails.
        setTitle(subforum != null ? subforum.getName() : forumStatus.melvodexForum.getName());
    }

    /** The post goes to the subforum. */
    public void applySubforum(Subforum subforum) {
        this.subforum = subforum;
        // A null subforum clears the field but leaves forumId as it was, and the title falls back
        // to the forum's name.
        if (subforum != null) forumId = subforum.getSubforumId();
        refreshHeader();
    }

    /** A signed-in account that is banned, unapproved or the like can't post: says so and returns false. */
    public static boolean canCreateTopic(Activity activity, ForumStatus forumStatus) {
        // Signed-out users pass; only a signed-in user who isn't a normal login user is refused.
        if (!forumStatus.isLogin() || forumStatus.isNormalLoginUser()) return true;
        ToastUtils.showToastSafe(activity, activity.getString(R.string.compose_cannotpost_noenough_permission));
        return false;
    }

    /** Opens the editor for the subforum (request 2002); the prefixes and upload flag come from its get_topic. */
    public static void startCreateTopic(Activity activity, ForumStatus forumStatus, Subforum subforum, boolean canUpload,
                                        ArrayList<HashMap<String, String>> prefixes, int prefixIndex, int composeChannel) {
        activity.startActivityForResult(createTopicIntent(activity, forumStatus, subforum, canUpload, prefixes, prefixIndex, composeChannel), 2002);
    }

    public static Intent createTopicIntent(Activity activity, ForumStatus forumStatus, Subforum subforum, boolean canUpload,
                                           ArrayList<HashMap<String, String>> prefixes, int prefixIndex, int composeChannel) {
        Intent intent = new Intent(activity, CreateTopicActivity.class);
        intent.putExtra("melvodex_forum_id", forumStatus.getId());
        // subforum must not be null; its id becomes the new topic's target.
        intent.putExtra("subforum_id", subforum.getSubforumId());
        intent.putExtra(GroupSearchSubforumToComposeTopicActivity.ComposeLauncher.COMPOSE_CHANNEL, composeChannel);
        intent.putExtra("canUpload", canUpload);
        intent.putExtra("prefixes", prefixes);
        intent.putExtra("prefix_index", prefixIndex);
        return intent;
    }

    /** The editor opened from the forum's compose button (channel 1), shared content or not. */
    public static void startCreateTopicWithShare(Activity activity, ForumStatus forumStatus, boolean isShare, Subforum subforum,
                                                 boolean canUpload, ArrayList<HashMap<String, String>> prefixes, int prefixIndex) {
        // Channel 1 is fixed here and "isShare" is added on top of the common extras.
        activity.startActivityForResult(createTopicIntent(activity, forumStatus, subforum, canUpload, prefixes, prefixIndex, 1)
                .putExtra("isShare", isShare), 2002);
    }
}
