/*
 * Builds the account settings screen: a RecyclerView whose AccountSettingsAdapter shows five fixed
 * account keys in a set order, plus an avatar upload presenter that handles picture changes.
 * Activity results with request code 10001 are handled here, and all other results and permission
 * results go to the presenter. The presenter calls back through AvatarView, and each callback
 * redraws only the profile picture row. It finds that row by looking up "profile_picture" in the
 * adapter's key list, so that list must keep the key.
 */
package com.syledor.tapatalkpro.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.toolbar.BaseToolbarActivity;
import app.forum.follow.ThemeStyler;
import app.avatar.presenter.AvatarPresenter;
import app.avatar.presenter.AvatarView;
import app.avatar.upload.AvatarUploadPresenter;
import app.settings.notify2.AccountSettingsAdapter;
import app.settings.notify2.DividerDecoration;

import com.syledor.tapatalkpro.activity.R;

import java.util.ArrayList;
import java.util.List;

public class MelvodexAccountSettingsActivity extends BaseToolbarActivity implements AccountSettingsAdapter.SettingsCallback, AvatarView {

    public static final int DEFAULT_VALUE = 0;

    public MelvodexAccountSettingsActivity selfActivity;

    public ProgressDialog progressDialog;

    public AvatarPresenter presenter;

    public AccountSettingsAdapter settingsAdapter;

    public int pendingRequestCode;
    public int pendingFlags;
    public int pendingResultCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so that any theme it sets applies to the
        // inflated views.
        ThemeStyler.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        selfActivity = this;

        setContentView(R.layout.activity_base_recyclerview_and_toolbar);
        Toolbar toolbar = (Toolbar) findViewById(kin.ecosystem.core.R.id.toolbar);
        setupToolbar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(com.melvodex.iap.R.string.Settings);
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(selfActivity));
        // An index of -1 tells RecyclerView to append the divider after any decorations already
        // attached.
        recyclerView.addItemDecoration(new DividerDecoration(this), -1);

        settingsAdapter = new AccountSettingsAdapter(selfActivity, this);
        // The order of this list is the row order, and the avatar callbacks find the picture row
        // by the index of "profile_picture" in it.
        List<String> keyList = new ArrayList<>();
        keyList.add("profile_picture");
        keyList.add("username");
        keyList.add("birth");
        keyList.add("password");
        keyList.add("email");
        // The adapter's key list may start out null or already filled, so it is created or emptied
        // first and ends up holding exactly these five keys.
        if (settingsAdapter.keys == null) {
            settingsAdapter.keys = new ArrayList<>();
        }
        if (settingsAdapter.keys.size() > 0) {
            settingsAdapter.keys.clear();
        }
        settingsAdapter.keys.addAll(keyList);
        recyclerView.setAdapter(settingsAdapter);

        // The dialog is only created and given its message here and is not shown.
        progressDialog = new ProgressDialog(selfActivity);
        progressDialog.setMessage(selfActivity.getString(com.melvodex.iap.R.string.tapatalkid_progressbar));

        // The upload presenter gets this activity as its AvatarView, and the field keeps it so
        // results can be forwarded and destroy called on exit.
        AvatarUploadPresenter uploadPresenter = new AvatarUploadPresenter(this);
        presenter = uploadPresenter;
        uploadPresenter.initLoading();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // release the presenter's reference to this view
            presenter.destroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10001 is the request code UpdateTTIDPwdEmailActivity.launch uses for its password
        // screens; only RESULT_OK closes this screen, passing result 62057 to this activity's own
        // caller, and any other result is ignored.
        if (requestCode == 10001) {
            if (resultCode != RESULT_OK) return;
            setResult(62057);
            finish();

        } else {
            // Every other request code, including picture picking or cropping results, is handed
            // to the presenter.
            if (presenter != null) {
                presenter.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (presenter != null) {
            presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void showImagePicker() {
        // Picker display is handled by the adapter row, so this only redraws the profile picture
        // row.
        settingsAdapter.notifyItemChanged(settingsAdapter.keys.indexOf("profile_picture"));
    }

    @Override
    public BaseToolbarActivity getHostContext() {
        // Gives the presenter this activity as the context for starting pickers and dialogs.
        return this;
    }

    @Override
    public void onAvatarUpdated() {
        settingsAdapter.notifyItemChanged(settingsAdapter.keys.indexOf("profile_picture"));
    }
}
