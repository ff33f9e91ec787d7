/*
 * Lets the user edit a forum's description and send it to the server. onPrepareOptionsMenu puts a
 * single "done" item with id 77777 in the toolbar. onOptionsItemSelected reacts to that id: it
 * checks the text length, hides the keyboard and sends the text through ForumUpdater.updateForum
 * on an IO thread. The reply is handled on the main thread, where success closes the screen and
 * failure shows the server's error as a toast.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.account.sync.ForumUpdater;
import app.forum.cache.AppUtils;
import app.network.request.ApiResponse;
import app.text.StringHelper;
import app.toolbar.BaseForumActivity;
import app.util.JsonPrefs;
import app.util.StringUtils;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddDescriptionActivity extends BaseForumActivity {
    public View createContent;
    public EditText descriptionText;
    public Toolbar toolbar;
    public Activity activity;
    public ForumUpdater descriptionRequester;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (createContent != null) {
            // The margin resource is read again on every configuration change, so a rotation picks
            // up the value for the new configuration. The cast truncates it to whole pixels, and
            // top and bottom padding are set to zero.
            int margin = (int) getResources().getDimension(com.melvodex.iap.R.dimen.activity_lone_horizontal_margin);
            createContent.setPadding(margin, 0, margin, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.syledor.tapatalkpro.activity.R.layout.add_forum_description_lay);
        createContent = findViewById(com.syledor.tapatalkpro.activity.R.id.create_content);
        descriptionText = (EditText) findViewById(com.syledor.tapatalkpro.activity.R.id.description_txt);
        activity = this;
        toolbar = findViewById(kin.ecosystem.core.R.id.toolbar);
        setupToolbar(toolbar);
        getSupportActionBar().setTitle(com.melvodex.iap.R.string.forum_description);
        // One requester is created per screen and reused for every tap on "done".
        descriptionRequester = new ForumUpdater(activity);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 77777 must match the id given to the menu item in onPrepareOptionsMenu, or taps on
        // "done" are never recognised here.
        if (77777 == item.getItemId()) {
            // Empty text is consumed silently: no toast and no request.
            if (StringUtils.isEmptyString(descriptionText.getEditableText().toString())) {
                return true;
            }
            // Accepted lengths are 4 to 150 characters inclusive. For example, "abc" (3) or a
            // 151-character text shows the tip toast and sends nothing.
            if (descriptionText.getEditableText().toString().length() > 150
                    || descriptionText.getEditableText().toString().length() < 4) {
                StringHelper.showToastFromResource(activity, com.melvodex.iap.R.string.edit_description_tips, activity, Toast.LENGTH_LONG);
                return true;
            }
            AppUtils.hideKeyboard(activity);
            // The forum id is turned into a string and sent with the field name "description". The
            // request runs on an IO thread, and its result comes back on the main thread so onNext
            // can touch views and finish the activity. The subscription is tied to this activity's
            // lifecycle.
            descriptionRequester.updateForum(getForum().getId() + "", "description", descriptionText.getEditableText().toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Object o) {
                            // The reply is expected to look like data.description.result, with the
                            // text in data.description.info or data.description.error.
                            ApiResponse apiResponse = (ApiResponse) o;
                            if (apiResponse != null) {
                                JsonPrefs prefs = new JsonPrefs(apiResponse.data);
                                // status is read but nothing depends on it; only
                                // data.description.result decides success.
                                boolean status = prefs.getBooleanOrDefault("status", false);
                                JSONObject jsonObject = prefs.getJsonObject("description");
                                JsonPrefs prefs1 = new JsonPrefs(jsonObject);
                                // A missing "description" object or "result" key counts as
                                // failure, because the default is false.
                                boolean result = prefs1.getBooleanOrDefault("result", false);
                                String message;
                                if (result) {
                                    message = prefs1.getString("info", "");
                                } else {
                                    // The error text is read from the same "description" object.
                                    JSONObject error = prefs.getJsonObject("description");
                                    JsonPrefs errorPrefs = new JsonPrefs(jsonObject);
                                    message = errorPrefs.getString("error", "");
                                }
                                // On failure the toast shows the error text, which is empty if the
                                // reply has no "error" key. On success the screen closes.
                                if (!result) {
                                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                                } else {
                                    activity.finish();
                                }
                            }
                        }
                    });
        }
        // The base class still receives the item after the request starts, so its handling of the
        // same item also runs.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first stops a second "done" item being added each time the menu is prepared
        // again.
        menu.clear();
        MenuItem saveIfo = menu.add(Menu.FIRST, 77777, 0, activity.getString(com.melvodex.iap.R.string.done).toUpperCase());
        saveIfo.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }
}
