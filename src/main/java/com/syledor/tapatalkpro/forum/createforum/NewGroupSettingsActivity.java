/*
 * Collects a new group's logo, cover, colour and privacy settings, uploads the images, then
 * creates the group on Done. The adapter's row callbacks go to SettingsItemCallback, which writes
 * the colour and toggles into this activity's fields and opens the image menus whose results come
 * back through onActivityResult. uploadImage stores each uploaded attachment id in formData and
 * keeps the Done button disabled while any upload runs. Done builds ForumCreateParams from those
 * fields and runs the create call on the io scheduler. finishCreateGroup records the group in the
 * local created-forums cache and closes the registered activities.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache2.PrefsUtil;
import app.cache.dir.ForumCookieStore;
import app.forum.cache.AppUtils;
import app.util.ExtraBundle;
import app.util.ProgressHelper;
import app.util.ToastUtils;
import app.account.sync.CreateForumAction;
import app.account.sync.ForumCreateApi;
import app.creategroup.ui.CreateGroupSubscriber;
import app.creategroup.ui.GroupSettingsAdapter;
import app.forum.follow.ForumHelper;
import app.forum.follow.PermissionPromptDialog;
import app.forum.link.ForumCacheManager;
import app.forum.link.ForumLinkHelper;
import app.onboarding.widget.UploadMenuDialog;
import app.upload.ParamsBuilder;
import app.upload.UploadRequest;
import app.upload.UploadSession;
import app.toolbar.BaseForumActivity;
import view.click.ViewClickOnSubscribe;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.cache.LocalCreateForumCache;
import com.syledor.tapatalkpro.forum.createforum.CreateForumHelper.CreateForum;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.melvodex.base.analytics.MelvodexTracker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NewGroupSettingsActivity extends BaseForumActivity {
    public static final int NONE = 0x0;

    public Toolbar toolbar;
    public View progressLayout;
    public RecyclerView recyclerView;
    public ObNextBtnView nextButton;
    public Activity activity;
    public ArrayList<Object> settingItems = new ArrayList<>();
    public GroupSettingsAdapter settingsAdapter;
    /**
     * Busy flags read by updateNextButton; each is set when an upload starts and cleared by that
     * upload's onCompleted or onError.
     */
    public boolean isLogoUploading = false, isCoverUploading = false;

    public UploadSession imageUploader;
    public UploadMenuDialog cameraPermissionTask;
    public UploadMenuDialog galleryPermissionTask;

    public TextView termsText;

    /**
     * groupDescription holds the hex colour picked in SettingsItemCallback and is sent as the
     * group's color; coverUrl and logoUrl keep the last uploaded attachment ids.
     */
    public String groupName, groupId, groupDescription, coverUrl, logoUrl;
    public boolean isPrivateGroup, isHidden;
    public ProgressHelper progressDialog5;
    public ForumCreateApi.ForumCreateParams createParams;
    public ForumCreateApi groupCreator;
    /**
     * Row 0 of settingItems; its logoUrl and coverUrl are the values Done sends with the group.
     */
    public GroupSettingsAdapter.HeaderItem formData;

    /**
     * True when the last image menu opened was the cover one, which is kept in
     * cameraPermissionTask; onRequestPermissionsResult uses it to reopen that same menu.
     */
    public boolean isFirstCreate = true;
    /**
     * While one of these is true, onNext does not write the matching url into formData; the code
     * here only ever sets them to false.
     */
    public volatile boolean isLogoChanged = false;
    public volatile boolean isCoverChanged = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera results: the photo is read from the camera output path and passed through
        // insertRotatedImage, and the returned string is parsed into the Uri to upload.
        if ((1011 == requestCode || 1012 == requestCode) && resultCode == Activity.RESULT_OK) {
            File file = new File(ForumCookieStore.getCameraOutputPath(activity));
            Uri uri = null;
            try {
                uri = Uri.parse(ForumHelper.insertRotatedImage(activity, file));
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (uri != null) {
                // The second code passes isLogo true, and onNext stores that upload in the cover
                // fields, so 1011 ends up as the logo and 1012 as the cover.
                uploadImage(uri, 1012 == requestCode);
            } else {
                ToastUtils.showToastSafe(activity,
                        getString(com.melvodex.iap.R.string.NewPostAdapter_upload_fail));
            }

            // This flag is cleared on every accepted 1011/1012 result, even a failed one, so a later upload
            // result may write its URL into formData again.
            isCoverChanged = false;
        } else if (1021 == requestCode || 1022 == requestCode) {
            // Gallery results are used whatever the resultCode; a missing intent or missing
            // "image" extra is ignored without a toast.
            if (data != null && data.getSerializableExtra("image") != null) {
                Image image = (Image) data.getSerializableExtra("image");
                uploadImage(Uri.fromFile(new File(image.getPath())), 1022 == requestCode);
                isLogoChanged = false;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (recyclerView != null) {
            // Re-read on each configuration change so the padding follows the dimension resource
            // for the current configuration.
            final int pad = (int) getResources().getDimension(com.melvodex.iap.R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(pad, 0, pad, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.syledor.tapatalkpro.activity.R.layout.choose_style_lay);

        // Registered so that ForumCacheManager.finishAll in finishCreateGroup also closes this
        // screen.
        ForumCacheManager.getInstance().addActivity(this);
        activity = this;

        toolbar = findViewById(kin.ecosystem.core.R.id.toolbar);
        setupToolbar(toolbar);
        getSupportActionBar().setTitle(com.melvodex.iap.R.string.group_setting);

        progressLayout = findViewById(com.syledor.tapatalkpro.activity.R.id.ob_choose_progress_layout);
        recyclerView = findViewById(com.syledor.tapatalkpro.activity.R.id.ob_choose_recyclerview);
        nextButton = findViewById(com.syledor.tapatalkpro.activity.R.id.ob_choose_next_btn);
        termsText = findViewById(com.syledor.tapatalkpro.activity.R.id.terms_and_policy_tip_text);
        // The resource string receives two HTML anchors, terms of use and privacy policy;
        // Html.fromHtml plus LinkMovementMethod below make them tappable.
        String terms = getString(
                com.melvodex.iap.R.string.create_group_terms_and_policy_tip_tip,
                new StringBuilder("<a href='")
                .append("https://www.forumly.example/terms_of_use")
                .append("'>Forumly ")
                .append(getString(com.melvodex.iap.R.string.groups))
                .append(' ')
                .append(getString(com.melvodex.iap.R.string.terms_of_use))
                .append("</a>").toString(),
                new StringBuilder("<a href='")
                .append("https://www.forumly.example/privacy_policy?from=app")
                .append("'>")
                .append(getString(com.melvodex.iap.R.string.privacy_policy))
                .append("</a>").toString());
        termsText.setText(Html.fromHtml(terms));
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        progressLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        imageUploader = new UploadSession(activity);

        // Name and id come from the previous step and are used for the create params and the local
        // cache entry.
        groupName = getIntent().getStringExtra("create_group_name");
        groupId = getIntent().getStringExtra("create_group_id");

        // Row order matters: index 0 is the header item, 1 the "color" row and 2 the "settings"
        // row, and notifyItemChanged(0) and notifyItemChanged(1) rely on it.
        formData = new GroupSettingsAdapter.HeaderItem(groupName);
        settingItems.add(formData);
        settingItems.add("color");
        settingItems.add("settings");

        SettingsItemCallback listener = new SettingsItemCallback(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        settingsAdapter = new GroupSettingsAdapter(activity, settingItems, listener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(settingsAdapter);
        groupCreator = new ForumCreateApi(this);
        progressDialog5 = new ProgressHelper(activity, com.melvodex.iap.R.string.creating_forum);
        // Done button: throttle taps, then create the group
        Objects.requireNonNull(nextButton, "view == null");
        // throttleFirst passes the first tap and drops any further taps in the next 2 seconds, so
        // a quick double tap sends one create request; bindToLifecycle ends the subscription with
        // the activity.
        Observable.create(new ViewClickOnSubscribe(nextButton))
                .throttleFirst(2L, TimeUnit.SECONDS)
                .compose(this.bindToLifecycle())
                .subscribe(new CreateGroupAction(this) {
                    @Override
                    public void call(Void aVoid) {
                        MelvodexTracker.getInstance().logEventWithParam("Create Group Step2 Click", "Type", "Done");
                        progressDialog5.showCancelable();
                        // Params are built at tap time, so they carry the current toggles, colour
                        // and uploaded urls; a failed upload leaves its url as an empty string.
                        createParams = new ForumCreateApi.ForumCreateParams(
                                groupName, groupId, isPrivateGroup, isHidden);
                        createParams.color = groupDescription;
                        createParams.logo = formData.logoUrl;
                        createParams.cover = formData.coverUrl;

                        // Creation runs on the io scheduler and its result is delivered on the
                        // main thread to CreateGroupSubscriber, which reaches the activity through
                        // this CreateGroupAction.
                        rx.Observable.create(new CreateForumAction(groupCreator, createParams), Emitter.BackpressureMode.BUFFER)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(bindToLifecycle())
                                .subscribe(new CreateGroupSubscriber(this));
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only logs the back tap; the navigation itself is left to the superclass.
        if (item.getItemId() == android.R.id.home) {
            MelvodexTracker.getInstance().logEventWithParam("Create Group Step2 Click", "Type", "Back");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For request 2, a denial shows the permission prompt, and in either case the last image
        // menu is shown again if the activity is still alive.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                new PermissionPromptDialog(this, 2).show();
            }

            if (!AppUtils.isActivityAlive(activity)) return;

            if (isFirstCreate) {
                cameraPermissionTask.show3();
            } else {
                galleryPermissionTask.show3();
            }
        }
    }

    /**
     * Uploads one image and tracks its busy flag so Done stays disabled until onCompleted or onError. Every
     * upload is sent with header type=cover, whichever image it is.
     */
    public final void uploadImage(Uri uri, final boolean isLogo) {
        // The busy flag is set and the button refreshed before the request starts, so Done is
        // disabled at once.
        if (isLogo) {
            isLogoUploading = true;
        } else {
            isCoverUploading = true;
        }

        settingsAdapter.notifyItemChanged(0);
        updateNextButton();

        // Every upload adds the type header to the base params; no extra form fields are sent.
        HashMap<String, String> headers = ParamsBuilder.getBaseParams(this);
        headers.put("type", "cover");
        HashMap<String, String> fieldMap = new HashMap<>();
        HashMap<String, String> fileMap = new HashMap<>();

        // The display name of the picked content becomes the uploaded file name.
        String fileName = ForumHelper.getDisplayName(activity, uri);
        UploadRequest request = new UploadRequest(
                "https://apis.forumly.example/api/file/upload",
                fieldMap,
                headers,
                "file",
                fileName,
                false,
                "share_url");
        // The upload runs on the io scheduler, and its callbacks run on the main thread, where the
        // flags and adapter are touched.
        imageUploader
                .prepareUpload(request, uri).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle()).subscribe(new rx.Subscriber<UploadSession.UploadResult>() {
            @Override
            public void onCompleted() {
                // Clearing only this upload's flag keeps Done disabled while the other image is
                // still uploading.
                if (isLogo) {
                    isLogoUploading = false;
                } else {
                    isCoverUploading = false;
                }

                updateNextButton();
            }

            @Override
            public void onError(Throwable e) {
                // Errors clear the flag like completion does, so a failed upload never leaves Done
                // disabled.
                if (isLogo) {
                    isLogoUploading = false;
                } else {
                    isCoverUploading = false;
                }

                updateNextButton();
                ToastUtils.showToastIfAlive(activity,
                        getString(com.melvodex.iap.R.string.NewPostAdapter_upload_fail));
            }

            @Override
            public void onNext(UploadSession.UploadResult uploadResult) {
                // Progress emissions are ignored; only the final result, with done set, changes
                // any state.
                if (uploadResult.done) {
                    if (!uploadResult.failed) {
                        // isLogo true writes the cover fields and false writes the logo fields,
                        // matching the request-code mapping in onActivityResult.
                        if (isLogo) {
                            coverUrl = uploadResult.attachmentId;
                            if (!isCoverChanged) {
                                formData.coverUrl = String.valueOf(coverUrl);
                            }
                        } else {
                            logoUrl = uploadResult.attachmentId;
                            if (!isLogoChanged) {
                                formData.logoUrl = String.valueOf(logoUrl);
                            }
                        }
                        settingsAdapter.notifyDataSetChanged();
                    } else {
                        // A failure reported in the result empties that url, so Done sends no
                        // image for it, and shows the server's message.
                        if (isLogo) {
                            formData.coverUrl = "";
                        } else {
                            formData.logoUrl = "";
                        }
                        settingsAdapter.notifyDataSetChanged();

                        ToastUtils.showToastIfAlive(activity, uploadResult.errorMessage);
                    }
                }
            }
        });
    }

    /**
     * Example: if the logo finishes while the cover is still uploading, isCoverUploading keeps the
     * button disabled until the cover ends too.
     */
    public final void updateNextButton() {
        if (isLogoUploading || isCoverUploading) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    /** The Done tap's handler; CreateGroupSubscriber reaches the screen through it. */
    public abstract static class CreateGroupAction implements Action1<Void> {
        public final NewGroupSettingsActivity activity;

        public CreateGroupAction(NewGroupSettingsActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Opens AccountEntryActivity with FLAG_ACTIVITY_CLEAR_TOP and the home tab saved as last
     * visited, then adds or updates this group in the saved list of locally created forums.
     */
    public static void finishCreateGroup(NewGroupSettingsActivity activity) {
        Intent intentForum = new Intent(activity.activity, AccountEntryActivity.class);
        PrefsUtil.saveLastVisitTab(activity.activity, "tab_home");
        intentForum.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intentForum);
        Toast.makeText(activity.activity, "create failed", Toast.LENGTH_SHORT).show();
        Activity context = activity.activity;
        // A cached entry is matched by url; an entry that is found takes the new name and
        // createTimestamp instead of being duplicated.
        CreateForum cacheForum = new CreateForum(activity.groupName, activity.groupId);
        boolean isExist = false;
        ArrayList<CreateForum> localCreateForums = ForumLinkHelper.loadLocalCreatedForums(context);
        Iterator<CreateForum> localIterator = localCreateForums.iterator();

        // The loop skips entries with another url; on the first match it updates that entry and
        // falls through to save, and if no entry matches the iterator runs out and the new entry
        // is appended. Either way the break ends it after one save.
        while (true) {
            if (localIterator.hasNext()) {
                CreateForum forumCache = localIterator.next();
                if (!cacheForum.url.equals(forumCache.url)) {
                    continue;
                }
                forumCache.name = cacheForum.name;
                forumCache.createTimestamp = cacheForum.createTimestamp;
                isExist = true;
            }

            if (!isExist) {
                localCreateForums.add(cacheForum);
            }

            LocalCreateForumCache cache = new LocalCreateForumCache();
            cache.forumList = localCreateForums;
            // After saving, every registered activity is finished, and a forum-list update and the
            // end_create_forum event are posted.
            ForumCookieStore.saveCache(ForumCookieStore.getLocalForumCacheFile(context), cache);
            ForumCacheManager.getInstance().finishAll();
            ForumHelper.sendUpdateForumList();
            AppUtils.postEvent(new ExtraBundle("com.syledor.tapatalkpro.activity|end_create_forum"));

            break;
        }
    }
}
