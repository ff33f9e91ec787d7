/*
 * Builds a per-forum signature screen stored in the ForumHelper.SIGNATURE_PREFS file, with a
 * switch to show the signature and an editable text holding it. onActivityCreated points the
 * preference manager at that file, sets up the toolbar and then builds the screen. If
 * ForumStatusCache2 already holds a status for the forum id, the build happens at once. Otherwise
 * the logged-in status is loaded on an io thread behind a cancelable progress dialog, and the
 * screen is built on the main thread. buildPreferenceScreen reads the shared fields forumStatus,
 * forumId and activity, so they must be set before it runs.
 */
package app.settings.notify2;

import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.util.UserAgent;
import com.melvodex.iap.R;

import app.forum.cache.ForumCache;
import app.util.ForumStatusCache2;
import app.util.ProgressHelper;
import app.toolbar.BaseToolbarActivity;
import app.forum.follow.ForumHelper;
import app.forum.follow.ThemeStyler;
import androidx.appcompat.app.ActionBar;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SignatureSettingsFragment extends PreferenceFragment {
    /**
     * Null until it is found in the cache or loaded; buildPreferenceScreen treats null as
     * signature type 1.
     */
    public ForumStatus forumStatus;
    public int forumId;
    public MelvodexForum forum;
    public BaseToolbarActivity activity;
    public ProgressHelper loadingHelper;
    public Preference signatureSwitch;
    public EditTextPreference signatureEditText;
    public PreferenceScreen preferenceScreen;

    /**
     * A fresh screen replaces the current one on each call, so rebuilding drops earlier
     * preferences instead of adding duplicates.
     */
    public final void buildPreferenceScreen() {
        preferenceScreen = getPreferenceManager().createPreferenceScreen(activity);
        setPreferenceScreen(preferenceScreen);
        // Signature type: 0 = disabled, 1 = editable, 2 = not customizable
        int sigType = (forumStatus == null) ? 1 : forumStatus.getSigType(activity);
        signatureSwitch = new SwitchPreference(activity);
        signatureSwitch.setTitle(R.string.settings_showsignature);
        signatureSwitch.setKey(ForumHelper.getSignatureSwitchKey(forumId));
        signatureSwitch.setDefaultValue(true);
        // The edit text is enabled only while the switch is on and the type is 1; for example,
        // with sigType 2 and newValue true, true && false gives false.
        signatureSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                signatureEditText.setEnabled((boolean) newValue && sigType == 1);
                return true;
            }
        });
        signatureEditText = new EditTextPreference(activity);
        String key = ForumHelper.getSignatureContentKey(forumId);
        String signatureText = UserAgent.getSignature(
                activity, forumStatus, forumId, "settings_signature");
        // Before the key is set, the signature from UserAgent is written under the content key,
        // replacing any earlier saved text, so the edit text opens with it.
        ForumHelper.getSignaturePrefs(activity).edit().putString(key, signatureText).apply();
        signatureEditText.setKey(key);
        signatureEditText.setDefaultValue(signatureText);
        signatureEditText.setTitle(signatureText);
        signatureEditText.setDialogTitle(R.string.customization_tabs);
        signatureEditText.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Keeps the title in step with the text just saved.
                signatureEditText.setTitle((String)newValue);
                return true;
            }
        });
        preferenceScreen.addPreference(signatureSwitch);
        preferenceScreen.addPreference(signatureEditText);
        // A type other than 0, 1 or 2 matches no case, so both preferences keep their default
        // enabled state and no note is added.
        switch (sigType) {
            case 0:
                signatureSwitch.setEnabled(false);
                signatureEditText.setEnabled(false);
                Preference pref = new Preference(activity);
                pref.setSummary(R.string.settings_signature_disable);
                preferenceScreen.addPreference(pref);
                break;
            case 1:
                signatureSwitch.setEnabled(true);
                // Reads the stored switch value with the same true default as the switch, so a
                // forum with no saved switch starts editable.
                signatureEditText.setEnabled(activity.getSharedPreferences(ForumHelper.SIGNATURE_PREFS, Context.MODE_PRIVATE)
                        .getBoolean(ForumHelper.getSignatureSwitchKey(forumId), true));
                break;
            case 2:
                signatureSwitch.setEnabled(true);
                signatureEditText.setEnabled(false);
                Preference pref2 = new Preference(activity);
                pref2.setSummary(R.string.settings_signature_not_customizable);
                preferenceScreen.addPreference(pref2);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ThemeStyler.applyActivityTheme(getActivity());
        super.onActivityCreated(savedInstanceState);
        PreferenceManager manager = getPreferenceManager();
        // Redirects the manager to the signature file, so the preferences added later persist
        // there rather than in the default file that other listeners use.
        manager.setSharedPreferencesName(ForumHelper.SIGNATURE_PREFS);
        manager.setSharedPreferencesMode(Context.MODE_PRIVATE);
        activity = (BaseToolbarActivity) getActivity();
        // A missing forum id argument gives 0.
        forumId = getArguments().getInt("melvodex_forum_id");
        try {
            // A lookup failure leaves forum null, and the toolbar title below is then not set.
            forum = ForumCache.InstanceHolder.INSTANCE.getForumById(forumId);
        }
        catch (Exception e) {
        }
        ActionBar bar = activity.getSupportActionBar();
        // Without an action bar, all of the toolbar setup is skipped, including hideSpinner.
        if (bar != null) {
            activity.hideSpinner();
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowTitleEnabled(true);
            bar.setSubtitle(null);
            if (forum != null) {
                bar.setTitle(forum.getName());
            }
        }
        ForumStatusCache2 forumStatusCache = ForumStatusCache2.SingletonHolder.INSTANCE;
        forumStatus = forumStatusCache.get(forumId);
        if (forumStatus != null) {
            buildPreferenceScreen();
            return;
        }
        // The helper is created only once and reused by later loads.
        if (loadingHelper == null) {
            loadingHelper = new ProgressHelper(activity);
        }
        loadingHelper.showCancelable();
        // The load runs on the io scheduler, and results arrive on the main thread, where the
        // preference screen may be touched.
        forumStatusCache.loadLoggedInStatus(activity, forum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new Subscriber<ForumStatus>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A finishing activity gets no screen, and its dialog is left alone.
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (loadingHelper != null) {
                            // Dismiss failures are swallowed so that the screen is still built.
                            try {
                                loadingHelper.dialog.dismiss();
                            }
                            catch (Exception e2) { }
                        }
                        // On failure the screen is built with forumStatus still null, so the
                        // signature type falls back to 1.
                        buildPreferenceScreen();
                    }

                    @Override
                    public void onNext(ForumStatus status) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (loadingHelper != null) {
                            try {
                                loadingHelper.dialog.dismiss();
                            }
                            catch (Exception e2) { }
                        }
                        // The status is stored in the field first, because buildPreferenceScreen
                        // reads it from there.
                        forumStatus = status;
                        buildPreferenceScreen();
                    }
                });
    }
}
