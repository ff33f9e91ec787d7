/*
 * This is the first step of creating a group: the user enters a group name and an id, and Next
 * passes both to NewGroupSettingsActivity. Three text-change streams work together. The name
 * stream checks the length, sets nameValid and writes an id derived from the name into the id
 * field. That write drives the two id streams: one refreshes the helper text, and the other asks
 * the server through VerifyNameAction, after a 500 ms pause, whether the id is usable. Next can be
 * turned on only from that server reply, and only while nameValid is true. The groupId field holds
 * the last id that was sent for checking or suggested by the server.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.transition.ViewGroupUtilsApi14;

import app.account.sync.AppContextHolder;
import app.account.sync.VerifyNameAction;
import app.forum.link.ForumCacheManager;
import app.network.request.ApiResponse;
import app.toolbar.BaseForumActivity;
import app.util.JsonPrefs;
import app.util.StringUtils;

import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.syledor.tapatalkpro.view.TkTextInputLayout;
import com.melvodex.base.analytics.MelvodexTracker;

import java.util.concurrent.TimeUnit;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CreateGroupActivity extends BaseForumActivity {

    public View scrollView;
    public AppContextHolder groupRepository;
    public TkTextInputLayout groupIdTipLayout;
    public TkTextInputLayout groupNameTipLayout;
    public String groupName;
    public String groupId;
    public EditText groupNameInput;
    public EditText groupIdInput;
    public ObNextBtnView nextButton;
    public Activity activity;
    public boolean nameValid = false;
    public Toolbar toolbar;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (scrollView != null) {
            int margin = (int) getResources().getDimension(com.melvodex.iap.R.dimen.activity_lone_horizontal_margin);
            scrollView.setPadding(margin, 0, margin, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.syledor.tapatalkpro.activity.R.layout.create_group_new_lay);
        this.activity = this;
        ForumCacheManager.getInstance().addActivity(this);
        scrollView = findViewById(com.facebook.R.id.scrollView);
        nextButton = (ObNextBtnView) findViewById(com.syledor.tapatalkpro.activity.R.id.ob_choose_next_btn);
        toolbar = findViewById(kin.ecosystem.core.R.id.toolbar);
        groupNameInput = (EditText) findViewById(com.syledor.tapatalkpro.activity.R.id.groupName);
        groupIdInput = (EditText) findViewById(com.syledor.tapatalkpro.activity.R.id.groupId);
        groupNameTipLayout = (TkTextInputLayout) findViewById(com.syledor.tapatalkpro.activity.R.id.groupNameTip);
        groupIdTipLayout = (TkTextInputLayout) findViewById(com.syledor.tapatalkpro.activity.R.id.groupIdTip);
        // Next starts disabled, and only the id-check reply below can turn it on.
        nextButton.setEnabled(false);
        setupToolbar(toolbar);
        getSupportActionBar().setTitle(com.melvodex.iap.R.string.name_your_group);
        groupRepository = new AppContextHolder(this);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The values are read from the text boxes at click time, so the id passed on is
                // whatever the box shows, not necessarily the groupId field.
                groupName = groupNameInput.getEditableText().toString();
                groupId = groupIdInput.getEditableText().toString();
                MelvodexTracker.getInstance().logEventWithParam("Create Group Step1 Click", "Type", "Next");
                Intent intent = new Intent(CreateGroupActivity.this, NewGroupSettingsActivity.class);
                intent.putExtra("create_group_name", groupName);
                intent.putExtra("create_group_id", groupId);
                startActivity(intent);
            }
        });

        // The helper text is the hint with the current id appended, for example the hint followed
        // by "mygroup". Empty input shows the bare hint.
        ViewGroupUtilsApi14.textChanges(groupIdInput)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        String input = String.valueOf((CharSequence) o);
                        if (!StringUtils.isEmptyString(input)) {
                            groupIdTipLayout.setHelperText(getString(com.melvodex.iap.R.string.group_id_hint) + input
                            );
                        } else {
                            groupIdTipLayout.setHelperText(getString(com.melvodex.iap.R.string.group_id_hint));
                        }
                    }
                });

        ViewGroupUtilsApi14.textChanges(groupNameInput)
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        String input = String.valueOf((CharSequence) o);
                        if (!StringUtils.isEmptyString(input)) {
                            // Valid names are 3 to 50 characters inclusive. For example, "ab"
                            // shows the error and sets nameValid to false, but it does not disable
                            // a Next button that is already enabled.
                            if (input.length() < 3 || input.length() > 50) {
                                groupNameTipLayout.setError(getString(com.melvodex.iap.R.string.invalidate_forum));
                                nameValid = false;
                            } else {
                                groupNameTipLayout.setHelperText(getString(com.melvodex.iap.R.string.group_name_tip));
                                nameValid = true;
                            }
                            // Every character outside ASCII letters and digits is removed, and the
                            // rest is lowercased, so "My Group 1!" becomes "mygroup1". Writing
                            // this into the id field fires both id streams.
                            String generatedId = input.replaceAll("[^a-zA-Z0-9]", "").toLowerCase();
                            groupIdInput.setText(generatedId);
                        } else {
                            groupIdInput.setText("");
                            groupNameTipLayout.setHelperText(getString(com.melvodex.iap.R.string.group_name_tip));
                            nextButton.setEnabled(false);
                            nameValid = false;
                        }
                    }
                });

        // Check the group id on the server once typing has paused
        ViewGroupUtilsApi14.textChanges(groupIdInput).skip(1).debounce(500L, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object o) {
                        // skip(1) drops the first emission, which is the field's text at subscribe
                        // time. The debounce passes on only the last value after 500 ms without
                        // typing, so typing "abc" quickly leads to a single check of "abc".
                        String input = String.valueOf((CharSequence) o);
                        // The comparison with groupId stops a repeat check of the same id. The
                        // setText just below, and the suggestion written in the reply handler,
                        // both emit text equal to groupId, and this test filters them out.
                        if (!StringUtils.isEmptyString(input) && !input.equals(groupId)) {
                            groupId = input;
                            groupIdInput.setText(groupId);
                            groupIdInput.setSelection(groupId.length());
                            // Next stays off while a check is pending, so an unchecked id cannot
                            // be submitted.
                            nextButton.setEnabled(false);
                            // The response from VerifyNameAction flows down the chain as the
                            // ApiResponse handled in the subscriber.
                            return Observable.create(new VerifyNameAction(groupRepository, groupId), Emitter.BackpressureMode.BUFFER);
                        } else {
                            if (StringUtils.isEmptyString(input)) {
                                // Resetting groupId means that typing the same id again later
                                // starts a fresh check.
                                groupId = "";
                                groupIdTipLayout.setHelperText(getString(com.melvodex.iap.R.string.group_id_hint));
                                nextButton.setEnabled(false);
                            }
                        }
                        return null;
                    }
                })
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        ApiResponse apiResponse = (ApiResponse) o;
                        if (apiResponse != null) {
                            JsonPrefs apiPrefs = new JsonPrefs(apiResponse.data);
                            // A missing "result" key is treated as a rejected id.
                            boolean result = apiPrefs.getBooleanOrDefault("result", false);
                            if (!result) {
                                nextButton.setEnabled(false);
                                String error = apiPrefs.getString("error", "");
                                String suggestId = apiPrefs.getString("suggest", "");
                                // When the server suggests an id, the suggestion replaces the
                                // typed id and becomes groupId, and Next is enabled if the name is
                                // valid. With no suggestion, the server's error text is shown
                                // under the field instead.
                                if (!StringUtils.isEmptyString(suggestId)) {
                                    groupIdInput.setText(suggestId);
                                    groupIdInput.setSelection(suggestId.length());
                                    groupId = suggestId;
                                    if (nameValid) {
                                        nextButton.setEnabled(true);
                                    }
                                    groupIdTipLayout.setHelperText(getString(com.melvodex.iap.R.string.group_id_hint) + groupId);
                                } else {
                                    groupIdTipLayout.setError(error);
                                }
                            } else {
                                if (nameValid) {
                                    nextButton.setEnabled(true);
                                }
                                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            }
                        } else {
                            // A null reply keeps Next disabled.
                            nextButton.setEnabled(false);
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button logs the "Back" variant of the same step-one event whose
        // "Next" variant the button logs.
        if (item.getItemId() == android.R.id.home) {
            MelvodexTracker.getInstance().logEventWithParam("Create Group Step1 Click", "Type", "Back");
        }
        return super.onOptionsItemSelected(item);
    }
}
