package com.syledor.tapatalkpro.directory.onboarding;

import static com.syledor.tapatalkpro.settings.MelvodexAccountSettingsActivityTest.accountAvatar;
import static com.syledor.tapatalkpro.settings.MelvodexAccountSettingsActivityTest.pick;
import static com.syledor.tapatalkpro.settings.MelvodexAccountSettingsActivityTest.pickedPicture;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import app.model.UserProfilePrefs;
import app.onboarding2.BindTidFragment;
import app.onboarding2.OnboardingAvatarFragment;
import app.status.UserSession;
import app.teldara.list.TeldaRaListFragmentTest;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.photo_selector.PhotoSelectorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

/** The onboarding's avatar screen, as the feed's "confirm_profile" card opens it for the signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class ObUploadAvatarActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * The avatar's picker takes a picture with the camera row and picks one with the gallery row;
     * Done uploads the picked picture as the account's avatar and closes the screen.
     */
    @Test
    public void theGalleryRowsPictureIsUploadedAsTheAccountsAvatar() throws Exception {
        UserSession session = TeldaRaListFragmentTest.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent confirm = new Intent(RuntimeEnvironment.getApplication(), ObUploadAvatarActivity.class).putExtra("is_confirm_userinfo", true);
        ObUploadAvatarActivity screen = Robolectric.buildActivity(ObUploadAvatarActivity.class, confirm).setup().get();
        OnboardingAvatarFragment page = (OnboardingAvatarFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragmentframe);

        ShadowActivity.IntentForResult camera = pick(screen, page.avatarImage, 0);
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        ShadowActivity.IntentForResult gallery = pick(screen, page.avatarImage, 1);
        assertEquals(PhotoSelectorActivity.class.getName(), gallery.intent.getComponent().getClassName());

        // The picker's answer comes back to the page with its request code (1000), which takes it as the picked picture.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, pickedPicture());
        page.submitButton.performClick();
        ForumCalls.idleUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(accountAvatar(session), UserProfilePrefs.getInstance(screen).getAvatarUrl());
    }

    /** The screen that binds a social sign-in to a new account has the same picker: camera row, then gallery row. */
    @Test
    public void theBindScreensCameraRowTakesAPictureAndItsGalleryRowPicksOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), ObUploadAvatarActivity.class).putExtra("is_bind_tid", true);
        ObUploadAvatarActivity screen = Robolectric.buildActivity(ObUploadAvatarActivity.class, bind).setup().get();
        BindTidFragment page = (BindTidFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragmentframe);

        assertEquals("android.media.action.IMAGE_CAPTURE", pick(screen, page.avatarImage, 0).intent.getAction());
        assertEquals(PhotoSelectorActivity.class.getName(), pick(screen, page.avatarImage, 1).intent.getComponent().getClassName());
    }
}
