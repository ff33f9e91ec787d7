/*
 * Shows a group's editable settings as six ForumUpdateOption rows and applies changes through a
 * ForumEditor. onCreate binds the rows in OPTION_IDS order, so a row's index in options and in
 * OPTION_IDS is its option type. It also starts an io-thread load of the settings, whose
 * subscriber fills the rows through onSettingsLoadFinished. Logo and cover changes go through the
 * photo picker and come back in onActivityResult, which uploads the image and updates forumInfo,
 * the row and the forum cache. Deleting asks for confirmation and reports through onRemoveResult.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.creategroup.ui.DismissClickListener;
import app.blog.request.ForumContext;
import app.blog.request.ForumSettingsLoader;
import app.creategroup.ui.ExitClickListener;
import app.creategroup.ui.ForumEditor;
import app.creategroup.ui.ForumSettingsSubscriber;
import app.creategroup.ui.ManageGroupClickListener;
import app.forum.cache.ForumCache;
import app.photo.picker.PhotoPicker;
import app.toolbar.BaseForumActivity;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.view.ForumUpdateOption;
import com.melvodex.base.model.MelvodexForum;

import java.io.File;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A group's settings, opened from its welcome message card: each option (name, description,
 * welcome message, logo, cover, colour) opens its editor through ForumUpdateClickListener and is
 * saved with ForumEditor; the group's owner may delete it.
 */
public class ManageGroupActivity extends BaseForumActivity implements ForumUpdateOption.OnOptionItemClickListener {

    /**
     * The order is the option type: getOptionType returns the index, and onActivityResult uses
     * index 0 for the logo and 1 for the cover.
     */
    public static final int[] OPTION_IDS = {R.id.update_group_logo, R.id.update_group_cover_photo,
            R.id.update_group_primary_color, R.id.update_group_name, R.id.update_group_description,
            R.id.update_group_welcome_message};

    public MelvodexForum forumInfo;
    public ForumEditor forumEditor;
    public View deleteGroupView;
    public boolean canDeleteGroup;
    /** The type (ForumEditor's) of the option tapped last: 0 logo, 1 cover, 2 colour, 3 name, 4 description, 5 welcome. */
    public int currentOptionType;
    /**
     * Holds only nulls until onCreate binds each row.
     */
    public ForumUpdateOption[] options = new ForumUpdateOption[OPTION_IDS.length];

    public static void start(Activity activity, int forumId) {
        Intent intent = new Intent(activity, ManageGroupActivity.class);
        intent.putExtra("melvodex_forum_id", forumId);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_group_lay);
        setupToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(com.melvodex.iap.R.string.group_setting);
        for (int i = 0; i < OPTION_IDS.length; i++) {
            // Every row gets this activity as its click listener before the settings arrive.
            options[i] = findViewById(OPTION_IDS[i]);
            options[i].setOnOptionItemClick(this);
        }
        deleteGroupView = findViewById(R.id.delete_group);
        deleteGroupView.setOnClickListener(new ManageGroupClickListener(this));
        // The same object as the base activity's melvodexForum, so the later setIconUrl and
        // setHeaderImgUrl calls change what the base holds too.
        forumInfo = melvodexForum;
        forumEditor = new ForumEditor(this, forumStatus);
        // The group's settings as the vendor keeps them; the options show them once loaded.
        Observable.create(new ForumSettingsLoader(new ForumContext(this), String.valueOf(forumId)), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ForumSettingsSubscriber(this));
    }

    /** Shows the group's settings in its options, once they are loaded (or failed to load). */
    public static void onSettingsLoadFinished(ManageGroupActivity activity) {
        // Relies on onCreate having bound every row; the subscriber passes the activity in.
        MelvodexForum forum = activity.forumInfo;
        activity.options[0].setIcon(forum.getIconUrl());
        activity.options[1].setIcon(forum.getHeaderImgUrl());
        // The colour row changes only when a colour is set. Color.parseColor then needs a form
        // such as #RRGGBB, and the text shows it as given.
        if (!StringUtils.isEmptyString(forum.getColor())) {
            activity.options[2].setIconBackgroundColor(Color.parseColor(forum.getColor()));
            activity.options[2].setDescription(forum.getColor());
        }
        activity.options[3].setDescription(forum.getName());
        activity.options[4].setDescription(forum.getDescription());
        activity.options[5].setDescription(forum.getWelcomeMessage());
    }

    public int getOptionType(ForumUpdateOption option) {
        for (int i = 0; i < OPTION_IDS.length; i++) {
            if (OPTION_IDS[i] == option.getId()) return i;
        }
        // An id not in OPTION_IDS maps to 3, the name type; update_group_description, for example,
        // maps to 4.
        return 3;
    }

    /** The gallery, for the logo (result 1022) or the cover (1021). */
    public void pickGroupImage(boolean isLogo) {
        // Request 1022 is the logo and 1021 the cover, with one image picked.
        PhotoPicker.getInstance().startForResult(this, isLogo ? 1022 : 1021, false, 1, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, and picks with no data or no image, are ignored.
        if ((requestCode == 1021 || requestCode == 1022) && data != null && data.getSerializableExtra("image") != null) {
            // 1022 maps to type 0 (logo) and 1021 to type 1 (cover); the type picks both the image
            // spec and the row to update.
            final int type = requestCode == 1022 ? 0 : 1;
            Image image = (Image) data.getSerializableExtra("image");
            forumEditor.uploadImage(Uri.fromFile(new File(image.getPath())), ForumEditor.ImageSpec.of(type), new ForumEditor.ResultListener() {
                @Override
                public void onResult(boolean success, String value) {
                    // On failure the value is the message shown, and neither the row nor the cache
                    // changes.
                    if (!success) {
                        ToastUtils.showToastSafe(ManageGroupActivity.this, value);
                        return;
                    }
                    if (type == 0) forumInfo.setIconUrl(value);
                    else forumInfo.setHeaderImgUrl(value);
                    options[type].setIcon(value);
                    // Updating the shared forum cache lets other screens show the new image.
                    ForumCache.InstanceHolder.INSTANCE.updateForum(forumInfo);
                }
            });
        }
    }

    /** The delete option: once confirmed, the group is removed. */
    public void handleClick() {
        new AlertDialog.Builder(this).setTitle(R.string.delete_group)
                .setPositiveButton(com.melvodex.iap.R.string.ok, (dialog, which) -> forumEditor.removeForum((RemoveHandler.RemoveResultCallback) this::onRemoveResult))
                .setNegativeButton(com.melvodex.iap.R.string.cancel, new DismissClickListener(this)).show();
    }

    public void onRemoveResult(boolean success, boolean pending, String error) {
        if (!success) {
            ToastUtils.showToastSafe(this, error);
            return;
        }
        // Not cancelable, so the dialog can only be left through OK, which goes to
        // ExitClickListener; the text depends on whether the delete is pending.
        new AlertDialog.Builder(this).setMessage(pending ? R.string.delete_group_pending : R.string.delete_group_done)
                .setCancelable(false).setPositiveButton(com.melvodex.iap.R.string.ok, new ExitClickListener(this)).show();
    }

    public interface RemoveHandler {
        /** The answer to a delete: done, or pending a review, or refused with the error. */
        interface RemoveResultCallback extends ForumEditor.RemoveCallback {
            void onRemoveResult(boolean success, boolean pending, String error);
        }
    }
}
