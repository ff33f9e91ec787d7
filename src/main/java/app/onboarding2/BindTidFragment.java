/*
 * Shows a profile form where the user picks a Tid username, sets a password and can change the
 * avatar, prefilled with the username and avatar URL from the intent extras. onCreateView binds
 * the views, and onActivityCreated then attaches one BindTidValidationListener to both fields.
 * That listener drives updateFieldIcon, updateDoneButton and showFieldError, which share
 * errorField and errorTipView. Avatar changes go from openImagePicker to onActivityResult, where a
 * camera shot is hashed on an io thread and sent through a preview whose result comes back through
 * the gallery branch. The done button starts disabled and is enabled only while both fields report
 * success.
 */
package app.onboarding2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.syledor.tapatalkpro.dialog.ImagePickerDialog;
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.iap.R;

import java.io.File;
import java.io.IOException;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import app.GlideRequestManager;
import app.base.ViewBase;
import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.forum.follow.PermissionPromptDialog;
import app.forum.follow.ThemeStyler;
import app.photo.picker.PhotoPicker;
import app.util.ErrorLogger;
import app.util.StringUtils;

/**
 * Its public fields are read and written directly by BindTidValidationListener and
 * UpdateResultListener, which receive this fragment.
 */
public class BindTidFragment extends ViewBase {
    public final static int DEFAULT_MODE = 0;
    public String bindUsername;
    public String bindEmail;
    public String bindAvatarUrl;
    public AppCompatActivity activity;
    /**
     * Launching intent; when it is null at creation it is read from the "intent" key of the saved
     * bundle, and if neither exists the bind fields stay null.
     */
    public Intent intent;
    public View rootView;
    public View containerView;
    public ImageView avatarImage;
    public AutoValidateEditText usernameEdit;
    public View usernameLoading;
    public AutoValidateEditText passwordEdit;
    public ImageView showPasswordButton;
    public TextView errorTipView;
    public Button doneButton;
    /**
     * Uri of the avatar picked in the gallery branch of onActivityResult; null until a pick passes
     * the validity check.
     */
    public Uri pendingImageUri;
    /**
     * Icon that updateFieldIcon shows at a field's right end for type 1; its bounds are set once
     * in onActivityCreated.
     */
    public Drawable rightIcon = null;
    /**
     * Icon that updateFieldIcon shows for type 2; its bounds are set like those of rightIcon.
     */
    public Drawable errorIcon = null;
    /**
     * Field whose error errorTipView currently shows; BindTidValidationListener hides the tip when
     * this same field later validates.
     */
    public View errorField = null;
    /**
     * Background bitmap loaded through Glide at screen size and recycled in onDestroy.
     */
    public Bitmap backgroundBitmap = null;
    /**
     * File path returned when the camera is launched, read back in the 1001 branch of
     * onActivityResult.
     */
    public String imagePath = "";

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        activity = (AppCompatActivity) getActivity();
        if (null == intent && null != bundle) {
            intent = bundle.getParcelable("intent");
        }
        if (null != intent) {
            bindUsername = intent.getStringExtra("bind_username");
            bindEmail = intent.getStringExtra("bind_email");
            bindAvatarUrl = intent.getStringExtra("bind_avatar_url");
        }
        MelvodexTracker.getInstance().logEventWithParam("OB_viewed FB/G update view", "AccountType", "Email");
        ThemeStyler.setStatusBarTheme(activity, true);
        ActivityUtils.setActionBarTitle(activity, activity.getString(R.string.joinforum_text_profile_info));
        // The full-screen flag hides the status bar while this form is shown.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Point screenSize = ActivityUtils.getScreenSize(activity);
        try {
            // Loads the background synchronously at screen size and sets it on the view two
            // parents above rootView. If the activity is finishing, the bitmap stays null, and any
            // exception from the load falls back to setting the same drawable resource directly.
            backgroundBitmap = activity.isFinishing() ? null
                    : ((GlideRequestManager) Glide.with(activity))
                    .asBitmap()
                    .load(com.syledor.tapatalkpro.activity.R.drawable.welcome_fuzzy_bg1)
                    .submit(screenSize.x, screenSize.y)
                    .get();
            ((View) rootView.getParent().getParent()).setBackground(new BitmapDrawable(activity.getResources(), backgroundBitmap));
        } catch (Exception ex) {
            ((View) rootView.getParent().getParent()).setBackground(AppUtils.getDrawable(activity, com.syledor.tapatalkpro.activity.R.drawable.welcome_fuzzy_bg1));
        }
        // The icon bounds below shift each icon right by this pixel offset, so an icon of minimum
        // width w spans pxPadding to pxPadding + w.
        int pxPadding = AppUtils.dpToPx(activity, 40.0F);
        rightIcon = ActivityUtils.getDrawable(activity, com.syledor.tapatalkpro.activity.R.drawable.edittext_right_icon);
        if (null != rightIcon) {
            rightIcon.setBounds(pxPadding, 0, pxPadding + rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
        }
        errorIcon = ActivityUtils.getDrawable(activity, R.drawable.edittext_error_icon);
        if (null != errorIcon) {
            errorIcon.setBounds(pxPadding, 0, pxPadding + errorIcon.getMinimumWidth(), errorIcon.getMinimumHeight());
        }
        // One listener instance serves both fields and tells them apart by comparing against
        // usernameEdit and passwordEdit.
        BindTidValidationListener listener = new BindTidValidationListener(this);
        usernameEdit.setValidatorType(TextValidator.Type.USERNAME_TID);
        usernameEdit.setCallback(listener);
        usernameEdit.setCheckInEditing(true);
        passwordEdit.setValidatorType(TextValidator.Type.PASSWORD);
        passwordEdit.setCallback(listener);
        passwordEdit.setCheckInEditing(true);
        usernameEdit.setText(bindUsername);
        usernameEdit.setValidationEnabled(true);
        usernameEdit.setOnClickListener(new UsernameClickTracker(this));
        usernameEdit.setOnFocusChangeListener(new UsernameFocusTracker(this));
        // The avatar is fetched only when a URL was passed; otherwise the image from the layout
        // stays.
        if (!StringUtils.isEmptyString(bindAvatarUrl)) {
            AppUtils.loadImageWithCallback(bindAvatarUrl,
                    R.drawable.default_avatar,
                    avatarImage, new AvatarLoadCallback(this));
        }
        avatarImage.setOnClickListener(new AvatarUpdateClickListener(this));
        ActivityUtils.setupPasswordToggle(showPasswordButton, passwordEdit, false, false);
        // Stays disabled until updateDoneButton sees both fields succeed.
        doneButton.setEnabled(false);
        doneButton.setOnClickListener(new RegisterClickListener(this));
    }

    /**
     * Shows a gallery-or-camera dialog with no remove option. Gallery picks return with request
     * code 1000 and camera shots with 1001, and onActivityResult handles both.
     */
    public final void openImagePicker() {
        ImagePickerDialog.Callback2 pickerCallback = new ImagePickerDialog.Callback2() {
            @Override
            public void remove() {
            }

            @Override
            public void onGallerySelected() {
                PhotoPicker.getInstance()
                        .startForResultFromFragment(BindTidFragment.this,
                                1000, false, 1, true);
            }

            @Override
            public void onCameraSelected() {
                try {
                    // On IOException the error is logged and imagePath keeps its previous value.
                    imagePath = AppUtils.takePictureFromFragment(activity,
                            BindTidFragment.this, 1001);
                } catch (IOException e) {
                    ErrorLogger.logException(e);
                }
            }
        };
        ImagePickerDialog avatarActionDialog = new ImagePickerDialog(activity, pickerCallback);
        avatarActionDialog.listener = pickerCallback;
        avatarActionDialog.title = "";
        avatarActionDialog.showRemove = false;
        avatarActionDialog.showActionDialog();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 1000: picked from the photo selector
        if (requestCode == 1000) {
            // Reads the picked Image from the "image" extra; if that extra is missing, the avatar
            // is not updated.
            Image image = (Image) intent.getExtras().get("image");
            if (null != image) {
                Uri uri = Uri.fromFile(new File(image.getPath()));
                // A Uri rejected by ActivityUtils.isInvalidUri is dropped without feedback.
                if (!ActivityUtils.isInvalidUri(uri)) {
                    pendingImageUri = uri;
                    AppUtils.loadImageUri(pendingImageUri, avatarImage);
                }
            }
        }
        // 1001: taken with the camera into imagePath
        if (requestCode == 1001) {
            // Builds an Image for the camera file on the io scheduler, so the existence check and
            // hash run off the main thread, and delivers it on the main thread.
            Observable.create(new Action1<Emitter<Image>>() {
                @Override
                public void call(Emitter<com.syledor.tapatalkpro.photo_selector.bean.Image> emitter) {
                    File file = new File(imagePath);
                    if (!file.exists()) {
                        // A missing file ends the stream with an error, which the subscriber's
                        // empty onError ignores, so nothing further happens.
                        emitter.onError(new RuntimeException("File not found!"));
                        return;
                    }
                    String md5 = AppUtils.computeFileHash(file);
                    Image image = new com.syledor.tapatalkpro.photo_selector.bean.Image(file.getPath(), file.getName(), System.currentTimeMillis(), md5);
                    emitter.onNext(image);
                    emitter.onCompleted();
                }
            }, Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(new Subscriber<com.syledor.tapatalkpro.photo_selector.bean.Image>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(com.syledor.tapatalkpro.photo_selector.bean.Image image) {
                            // Opens a preview of the shot with request code 1000, so its OK result
                            // is handled by the gallery branch above.
                            PreviewImageActivity.startPreview(BindTidFragment.this, image,
                                    1000, true);
                        }
                    });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int sidePadding = (int) getResources().getDimension(com.brandio.ads.R.dimen.activity_horizontal_margin);
        containerView.setPadding(sidePadding, containerView.getPaddingTop(), sidePadding, containerView.getPaddingBottom());
        containerView.invalidate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_bind_tid, container, false);
        containerView = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.bind_tid_container);
        avatarImage = (ImageView) rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.bind_tid_avatar_img);
        usernameEdit = (AutoValidateEditText) rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.bind_tid_username_et);
        usernameLoading = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.bind_tid_username_loading);
        passwordEdit = (AutoValidateEditText) rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.bind_tid_password_et);
        showPasswordButton = (ImageView) rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.bind_tid_show_password_btn);
        errorTipView = (TextView) rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.bind_tid_error_tip_tv);
        doneButton = (Button) rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.bind_tid_done_btn);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (null != backgroundBitmap) {
            try {
                backgroundBitmap.recycle();
            } catch (Exception ignored) {
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            if (null != activity) {
                activity.finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                new PermissionPromptDialog(activity, 2).show();
            } else {
                openImagePicker();
            }
        }
    }

    /**
     * Shows an error in errorTipView and records the field as errorField. When result is given and
     * message is empty, the text comes from the result's ordinal; otherwise message is shown as
     * is. Nothing happens once the activity is null or finishing.
     */
    public final void showFieldError(EditText editText, TextValidator.Result result, String message) {
        if (null != activity && !activity.isFinishing()) {
            if (null != result && StringUtils.isEmptyString(message)) {
                // cases are ordinals of TextValidator.Result
                switch (result.ordinal()) {
                    // Example: ordinal 1 on passwordEdit gives the confirm-password-empty string,
                    // and on usernameEdit gives the username-or-password-empty one.
                    case 1:
                        if (editText == passwordEdit) {
                            message = activity.getString(R.string.tapatalkid_confirmpassword_empty);
                        } else {
                            message = activity.getString(R.string.tapatalkid_usernameorpassword_empty);
                        }
                        break;
                    case 7:
                        message = activity.getString(R.string.tapatalkid_sign_up_username_duplicated);
                        break;
                    case 10:
                    case 11:
                        message = activity.getString(R.string.tapatalkid_password_length);
                        break;
                    // Other ordinals give an empty message, so the check below leaves the tip as
                    // it was.
                    default:
                        message = "";
                        break;
                }
            } else {
                // Reached when result is null or a message was supplied; the message is shown even
                // if it is empty.
                errorTipView.setText(message);
                errorTipView.setVisibility(View.VISIBLE);
                errorField = editText;
                return;
            }
            if (!TextUtils.isEmpty(message)) {
                errorTipView.setText(message);
                errorTipView.setVisibility(View.VISIBLE);
                errorField = editText;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Sets a field's right-end state: types 0 and 3 clear the icon, 1 shows rightIcon and 2 shows
     * errorIcon, and type 3 also shows the username spinner. Other values only hide the spinner
     * and set the margin.
     */
    public final void updateFieldIcon(EditText editText, int type) {
        if (editText == usernameEdit) {
            // The spinner is hidden first, so only type 3 leaves it showing.
            usernameLoading.setVisibility(View.GONE);
        }
        switch (type) {
            case 0:
                editText.setCompoundDrawables(null, null, null, null);
                break;
            case 1:
                editText.setCompoundDrawables(null, null, rightIcon, null);
                break;
            case 2:
                editText.setCompoundDrawables(null, null, errorIcon, null);
                break;
            case 3:
                editText.setCompoundDrawables(null, null, null, null);
                if (editText == usernameEdit) {
                    usernameLoading.setVisibility(View.VISIBLE);
                }
                break;
        }
        // For the password field, the show-password button's right margin becomes 32dp while an
        // icon is drawn and 10dp otherwise, written into its existing layout params.
        if (editText == passwordEdit) {
            RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) showPasswordButton.getLayoutParams();
            if (type == 1 || type == 2) {
                rParams.setMargins(rParams.leftMargin, rParams.topMargin, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics()), rParams.bottomMargin);
            } else {
                rParams.setMargins(rParams.leftMargin, rParams.topMargin, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), rParams.bottomMargin);
            }
        }
    }

    /**
     * Enables the button only when both fields' current results report success and returns that
     * state. BindTidValidationListener uses the return value to decide whether to hide the error
     * tip.
     */
    public final boolean updateDoneButton() {
        if (usernameEdit.getResult().isSuccess() && passwordEdit.getResult().isSuccess()) {
            doneButton.setEnabled(true);
            return true;
        } else {
            doneButton.setEnabled(false);
        }
        return false;
    }
}
