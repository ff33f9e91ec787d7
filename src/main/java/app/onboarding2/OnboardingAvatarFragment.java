/*
 * Runs the screen where a user confirms a username and picks an avatar, either to finish
 * onboarding, to save a profile, or after an email sign-up or a Facebook/Google connect.
 * readArguments turns the fragment arguments into a mode and fills the avatar URL, username, email
 * and credentials. onActivityCreated then sets up the views for that mode and attaches the
 * listeners. Picking an avatar goes through a storage permission check and an image picker dialog;
 * gallery and preview results arrive with request 1000 and camera shots with 1001, and the chosen
 * file ends up in avatarUri. uploadAvatarThenSave uploads that file when one is set, or goes
 * straight to saveProfileAndFinish, which marks user info as confirmed and finishes the activity
 * with RESULT_OK.
 */
package app.onboarding2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.transition.ViewGroupUtilsApi14;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.syledor.tapatalkpro.dialog.ImagePickerDialog;
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;
import com.syledor.tools.uploadservice.UploadManager;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.config.TIDSignActionType;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.iap.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.account.signin.AccountSignInHelper;
import app.account.signin.SignInHelper;
import app.base.ViewBase;
import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.forum.follow.ForumHelper;
import app.forum.follow.PermissionPromptDialog;
import app.forum.tasks.ListenerForwarder;
import app.forum.tasks.ListenerHolder;
import app.model.UserProfilePrefs;
import app.network.request.BlogUrlBuilder;
import app.network.request.BundleParams;
import app.forum.link.ObLoginHelper;
import app.photo.picker.PhotoPicker;
import app.post.data.UploadRequest;
import app.status.UserSession;
import app.text.StringHelper;
import app.toolbar.BaseToolbarActivity;
import app.upload.AccountAvatarUploadFeature;
import app.util.ErrorLogger;
import app.util.StringUtils;
import app.util.ToastUtils;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OnboardingAvatarFragment extends ViewBase
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    public BaseToolbarActivity activity;
    public View rootView;
    public ImageView avatarImage;
    public TextView usernameErrorText;
    public View submitButton;
    public TextView policyText;
    public TextView bottomText;
    public AutoValidateEditText usernameInput;
    public Uri avatarUri;
    public View cameraButton;
    /**
     * Progress UI that is dismissed on upload failure, on a rejected username and just before the
     * activity finishes.
     */
    public SignInHelper loader;
    public String email;
    public String token;
    public String username;
    public String cachedUsername;
    public String password;
    public String avatarUrl;
    public TIDSignActionType actionType;
    /**
     * Filled with the camera output path when the camera option is chosen, and read back when
     * request 1001 returns; it stays empty if the camera call throws.
     */
    public String tempImagePath = "";
    public ImageView backButton;
    /**
     * 0 is the default sign-up/connect flow, MODE_ONBOARDING (1) confirms existing user info, and
     * MODE_SAVE_PROFILE (3) saves a profile; readArguments sets it before onActivityCreated
     * branches on it.
     */
    public int mode = 0;
    private static final int MODE_ONBOARDING = 1;
    private static final int MODE_SAVE_PROFILE = 3;

    public static void onAvatarClicked(OnboardingAvatarFragment fragment) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ActionType", "Avatar");
        MelvodexTracker.getInstance().logEventWithParams("FB/G update view：Action", map);
        // When the permission check returns false the picker is not opened here;
        // onRequestPermissionsResult opens it later for request code 2.
        if (AppUtils.requestStoragePermission(fragment.activity, fragment)) {
            fragment.openImagePicker();
        }
    }

    public static void showUsernameValidation(OnboardingAvatarFragment fragment, TextValidator.Result result,
                                              String message) {
        // A failure always disables submit, but the error text is only changed while activity is
        // set. A duplicated name gets the fixed resource string, and any other non-empty message
        // is shown as given. For example, NAN with an empty message leaves submit disabled and the
        // error hidden.
        if (result.isSuccess()) {
            fragment.usernameErrorText.setVisibility(View.INVISIBLE);
            fragment.submitButton.setEnabled(true);
        } else {
            fragment.submitButton.setEnabled(false);
            if (fragment.activity != null) {
                if (result == TextValidator.Result.USERNAME_DUPLICATED) {
                    fragment.usernameErrorText.setVisibility(View.VISIBLE);
                    fragment.usernameErrorText.setText(fragment.activity.getResources()
                            .getString(R.string.tapatalkid_sign_up_username_duplicated));
                } else if (!StringUtils.isEmptyString(message)) {
                    fragment.usernameErrorText.setVisibility(View.VISIBLE);
                    fragment.usernameErrorText.setText(message);
                } else {
                    fragment.usernameErrorText.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Passing false for attach leaves adding the view to the container to the fragment
        // manager.
        rootView = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_onboarding_upload_avatar_fragment,
                container, false);
        avatarImage = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.onboarding_avatar_img);
        cameraButton = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.onboarding_avatar_camera_img);
        usernameInput = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.onboarding_avatar_username);
        // onActivityCreated later sets UsernameClickListener on this view, and because a view
        // holds only one click listener, this logger is replaced by it.
        usernameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = StringHelper.createSingleEntryMap("ActionType", "username");
                MelvodexTracker.getInstance().logEventWithParams("FB/G update view：Action", map);
            }
        });
        usernameErrorText = rootView.findViewById(
                com.syledor.tapatalkpro.activity.R.id.onboarding_avatar_username_error_tip);
        submitButton = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.onboarding_avatar_btn);
        submitButton.setBackgroundResource(com.syledor.tapatalkpro.activity.R.drawable.button_orange_ripple);
        policyText = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.onboarding_avatar_policy_text);
        bottomText = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.onboarding_avatar_bottom_text);
        backButton = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.image_icon);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard avoids calling finish on a missing activity or on one that is already
                // finishing.
                if (null != activity && !activity.isFinishing()){
                    activity.finish();
                }
            }
        });
        return rootView;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The activity is resolved before readArguments, which hands it to UserProfilePrefs in
        // onboarding mode.
        if (activity == null) {
            activity = (BaseToolbarActivity) getActivity();
        }
        readArguments();
        // Save-profile mode shows the stored avatar URL and keeps the username editable with TID
        // username validation.
        if (mode == MODE_SAVE_PROFILE) {
            AppUtils.loadImage(avatarUrl, avatarImage, 0);
            ((Button) submitButton).setText(getString(R.string.done).toUpperCase());
            bottomText.setVisibility(View.GONE);
            usernameInput.setValidatorType(TextValidator.Type.USERNAME_TID);
        } else if (mode == MODE_ONBOARDING) {
            AppUtils.loadImage(avatarUrl, avatarImage, 0);
            ((Button) submitButton).setText(getString(R.string.done).toUpperCase());
            bottomText.setVisibility(View.GONE);
            AppUtils.setBackgroundSafe(usernameInput, null);
            usernameInput.setEnabled(false);
        } else {
            bottomText.setVisibility(View.GONE);
            policyText.setVisibility(View.VISIBLE);
            usernameInput.setValidatorType(TextValidator.Type.USERNAME_TID);

            // Default flow: an avatar URL passed in the arguments is loaded with a callback,
            // falling back to default_avatar.
            if (!StringUtils.isEmptyString(avatarUrl)) {
                AppUtils.loadImageWithCallback(avatarUrl, R.drawable.default_avatar,
                        avatarImage, new AvatarLoadListener(this));
            } else {
                if (actionType.equals(TIDSignActionType.SIGN_UP)) {
                    // Measuring with a 0 spec (UNSPECIFIED) gives the view's own size. A width of
                    // 120, for example, turns the URL into ".../avatar/<md5>?d=404&s=120"; a width
                    // of 0 leaves out the size.
                    avatarImage.measure(0, 0);
                    int measureWidth = avatarImage.getMeasuredWidth();
                    // With d=404 Gravatar answers 404 when the email has no image, so
                    // default_avatar stays in place.
                    String gravatarUrl = "http://www.gravatar.com/avatar/"
                            + AppUtils.md5Hex(email) + "?d=404";
                    if (measureWidth > 0)
                        gravatarUrl = StringHelper.concatStringStringInt(gravatarUrl, "&s=", measureWidth);
                    AppUtils.loadImage(gravatarUrl, avatarImage, R.drawable.default_avatar);
                }
            }
            ViewGroupUtilsApi14.setPolicyText(activity, policyText, null);
        }
        // init
        avatarImage.setOnClickListener(new ContinueClickListener(this));
        cameraButton.setOnClickListener(new ContinueButtonClickListener(this));
        usernameInput.setText(username);
        usernameErrorText.setVisibility(View.INVISIBLE);
        // Submit starts enabled; validation results sent through ValidationDelegate may later
        // disable it through showUsernameValidation.
        submitButton.setEnabled(true);
        usernameInput.setCheckInEditing(true);
        usernameInput.setCallback(new ValidationDelegate(this));
        usernameInput.setOnFocusChangeListener(new UsernameFocusListener(this));
        usernameInput.setOnClickListener(new UsernameClickListener(this));
        submitButton.setOnClickListener(new UsernameSubmitListener(this));

    }

    public final void readArguments() {
        BundleParams bundleParams = new BundleParams(getArguments());
        // If both flags are true, is_confirm_userinfo wins and MODE_ONBOARDING is chosen.
        boolean isConfirmUserInfo = bundleParams.getBooleanOrDefault("is_confirm_userinfo", false);
        boolean isSaveProfile = bundleParams.getBooleanOrDefault("intent_bool_is_save_profile", false);
        if (isConfirmUserInfo) {
            mode = MODE_ONBOARDING;
        } else if (isSaveProfile) {
            mode = MODE_SAVE_PROFILE;
        } else {
            mode = 0;
        }

        if (mode == MODE_ONBOARDING) {
            // getInstance sets up the singleton, which must happen before Holder.INSTANCE is read
            // on the next line.
            UserProfilePrefs.getInstance(activity);
            avatarUrl = UserProfilePrefs.Holder.INSTANCE.getAvatarUrl();
            username = UserSession.getInstance().getUsername();
            // Keeps the username as it was first loaded, separate from later edits.
            cachedUsername = username;
        } else {
            avatarUrl = bundleParams.getString("avatar_url", "");
            email = bundleParams.getString("email", "");
            username = bundleParams.getString("username", "");
            actionType = (TIDSignActionType) getArguments().getSerializable("action_type");

            // Sign-up keeps the password; every other action type, null included, reads a token
            // instead.
            if (TIDSignActionType.SIGN_UP.equals(actionType)) {
                password = bundleParams.getString("password", "");
            } else {
                token = bundleParams.getString("token", "");
            }
            if (actionType != null) {
                String accountType;
                // Maps the action type to the analytics account type: Facebook, "Google Plus" or
                // Email, and an empty string for any other type.
                if (actionType.equals(TIDSignActionType.FACEBOOK_CONNECT)) {
                    accountType = "Facebook";
                } else if (actionType.equals(TIDSignActionType.GOOGLE_CONNECT)) {
                    accountType = "Google Plus";
                } else if (actionType.equals(TIDSignActionType.SIGN_UP)) {
                    accountType = "Email";
                } else {
                    accountType = "";
                }
                HashMap<String, String> map = StringHelper.createSingleEntryMap("AccountType", accountType);
                MelvodexTracker.getInstance().logEventWithParams("OB_viewed FB/G update view", map);
            }
        }
    }

    public final void dismissKeyboard(boolean clearFocus) {
        // Nothing happens for false. For true it follows the stored forums, clears the login data,
        // hides the keyboard from the username field and ends onboarding, in that order.
        if (clearFocus) {
            ObLoginHelper.followStoredForums(activity);
            ObLoginHelper.clearLoginData(activity);
            if (activity == null) {
                activity = (BaseToolbarActivity) getActivity();
            }
            AppUtils.hideKeyboardView(activity, usernameInput);
            AccountSignInHelper.finishOnboarding(activity, false);
        }
    }

    public final void openImagePicker() {
        ImagePickerDialog.Callback2 callback2 = new ImagePickerDialog.Callback2() {
            @Override
            public void onGallerySelected() {
                // The picker's result comes back with request 1000, the camera's below with 1001.
                PhotoPicker.getInstance()
                        .startForResultFromFragment(OnboardingAvatarFragment.this, 1000, false, 1, true);
            }

            @Override
            public void onCameraSelected() {
                try {
                    // The returned path is kept so the 1001 result can find the photo file.
                    tempImagePath = AppUtils.takePictureFromFragment(activity, OnboardingAvatarFragment.this, 1001);
                } catch (IOException e) {
                    ErrorLogger.log(e);
                }
            }

            @Override
            public void remove() {

            }
        };
        ImagePickerDialog imagePickerDialog = new ImagePickerDialog(activity, callback2);
        imagePickerDialog.listener = callback2;
        imagePickerDialog.title = "";
        imagePickerDialog.showRemove = false;
        imagePickerDialog.showActionDialog();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results of either request are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1000) {
            // Both the gallery picker and the preview screen are expected to return an Image under
            // the "image" extra.
            Image selectedImageFields = (Image) data.getExtras().get("image");
            if (selectedImageFields != null) {
                String imageThumbUrl = selectedImageFields.getPath();
                Uri uri = Uri.fromFile(new File(imageThumbUrl));
                if (!ActivityUtils.isEmptyUri(uri)) {
                    // avatarUrl is set as well as avatarUri, so ProfileUpdateCallback no longer
                    // treats the update as profile-only.
                    avatarUrl = uri.toString();
                    avatarUri = uri;
                    AppUtils.loadImageUri(avatarUri, avatarImage);
                }
            }
        }
        if (requestCode == 1001) {
            // the captured photo was written to tempImagePath; hand it on to the preview screen
            Observable.create(new Action1<Emitter<Image>>() {
                @Override
                public void call(Emitter<Image> emitter) {
                    final Image picked;
                    // Runs on an IO thread because of subscribeOn(Schedulers.io()); the MIME type
                    // is detected from the file off the main thread.
                    File file = new File(tempImagePath);
                    if (file.exists()) {
                        String smallFile = AppUtils.detectImageMimeType(file);
                        picked = new Image(file.getPath(), file.getName(), System.currentTimeMillis(), smallFile);
                        emitter.onNext(picked);
                        emitter.onCompleted();
                    } else {
                        // A missing file ends in onError, whose handler does nothing, so no
                        // preview is shown.
                        emitter.onError(new RuntimeException("File not found!"));
                    }
                }
            }, Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(OnboardingAvatarFragment.this.bindToLifecycle())
                    .subscribe(new Subscriber<Image>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Image t) {
                            // The preview is started with request 1000, so its result comes back
                            // through the gallery branch above.
                            PreviewImageActivity.startPreview(OnboardingAvatarFragment.this, t,
                                    1000, true);
                        }
                    });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            if (activity != null) {
                activity.finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            // Only a first result that is not granted shows the permission prompt. An empty
            // grantResults array, as when the request is cancelled, falls through and opens the
            // picker.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                PermissionPromptDialog permissionPromptDialog = new PermissionPromptDialog(activity, 2);
                permissionPromptDialog.show();
                return;
            }
            openImagePicker();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The back icon drawable is set again on every resume.
        backButton.setImageDrawable(AppUtils.getDrawable(activity, R.drawable.ic_ab_back_dark));
    }

    // avatar upload callback
    public static class AvatarUploadCallback extends UploadManager.WeakPageUploadCallback {
        /**
         * The weak reference lets a pending upload finish without holding on to the fragment; once
         * the fragment is gone, the failure is dropped without a toast.
         */
        public WeakReference<OnboardingAvatarFragment> fragmentRef;
        public AvatarUploadCallback(OnboardingAvatarFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }
        @Override
        public void onFailure(UploadManager.FailType type, String message) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().loader.dismissProgress();
                // The toast reads "<upload_failed> - message", so the server or transport reason
                // is shown to the user.
                ToastUtils.showToastSafe(fragmentRef.get().activity, fragmentRef.get().activity.getResources()
                        .getString(R.string.upload_failed)
                        + " - " + message);
            }
        }
    }

    public final void uploadAvatarThenSave() {
        // With no local image picked, the upload is skipped and the profile is saved straight
        // away.
        if (ActivityUtils.isEmptyUri(avatarUri)) {
            saveProfileAndFinish();
        } else {
            UploadManager uploadManager = new UploadManager(activity, null);
            final UploadRequest request = new UploadRequest();
            request.fileName = ForumHelper.getFileName(activity, avatarUri);
            AvatarUploadCallback uploadCallback = new AvatarUploadCallback(this);
            uploadManager.uploadFile(new AccountAvatarUploadFeature(uploadManager.context, uploadManager.forumStatus, request), avatarUri, uploadCallback);
        }
    }

    public final void saveProfileAndFinish() {
        // The listener is null, so the confirmation request runs without any handling of its
        // response here.
        ListenerHolder listenerHolder = new ListenerHolder(activity);
        listenerHolder.listener = null;
        // Sends the confirmed_userinfo call with value 1; nothing waits for it before the activity
        // finishes below.
        String url = BlogUrlBuilder.buildUrl(activity, "confirmed_userinfo", 1);
        new OkTkAjaxAction(listenerHolder.context).getObject(url, new ListenerForwarder(listenerHolder));
        UserProfilePrefs.getInstance(activity);
        // The preference flag is written locally right away, whatever the request's outcome.
        PreferenceManager.getDefaultSharedPreferences(UserProfilePrefs.Holder.INSTANCE.context).edit()
                .putBoolean("melvodex_has_confirmed_user_info", true).apply();
        loader.dismissProgress();
        // RESULT_OK tells the calling screen that the profile step was completed before this
        // activity closes.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
