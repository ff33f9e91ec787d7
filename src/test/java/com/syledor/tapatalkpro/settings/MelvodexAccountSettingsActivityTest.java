package com.syledor.tapatalkpro.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.model.UserProfilePrefs;
import app.status.UserSession;
import app.teldara.list.TeldaRaListFragmentTest;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.directory.profile.EntryProfileItem;
import com.syledor.tapatalkpro.photo_selector.PhotoSelectorActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

/** The account's settings, from the Me tab's "My account" row. */
@RunWith(RobolectricTestRunner.class)
public class MelvodexAccountSettingsActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /** Taps the view that opens the avatar picker and the picker's row at the index (camera 0, gallery 1), and gives the activity started for a result. */
    public static ShadowActivity.IntentForResult pick(Activity host, View avatar, int index) {
        // The picker dialog shows only once the main looper runs, so the looper is idled before
        // the latest dialog is read.
        avatar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null when the tap started nothing for a result.
        return shadowOf(host).getNextStartedActivityForResult();
    }

    /** What the photo picker hands back: a 48 x 32 picture. */
    public static Intent pickedPicture() throws IOException {
        // The picture is written into the app's cache dir and handed back by its path.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Image image = new Image();
        image.setPath(picture.getPath());
        return new Intent().putExtra("image", image);
    }

    /** The account's avatar address, as the vendor gives it when the account is read again. */
    public static String accountAvatar(UserSession session) throws JSONException {
        // Reads the account anew with its tid and token, and gives basic.avatar; a missing field
        // throws JSONException.
        return StandIns.send(new GetBuilder().url("https://apis.service.example/api/user/info/?au_id="
                + session.getTid() + "&token=" + session.getToken()).build()).getJSONObject("basic").getString("avatar");
    }

    private static ImageView avatar(RecyclerView rows) {
        return rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.avatar);
    }

    /**
     * The avatar row's picker takes a picture with the camera row and picks one with the gallery
     * row; the picked picture is uploaded and the row shows it from the address the upload answered.
     */
    @Test
    public void theAvatarRowsGalleryUploadsThePickedPictureAndTheRowShowsIt() throws Exception {
        UserSession session = TeldaRaListFragmentTest.signIn();
        Intent account = SettingsActivityTest.tapMeTabRow(EntryProfileItem.ItemType.MyAccount);
        MelvodexAccountSettingsActivity settings = Robolectric.buildActivity(MelvodexAccountSettingsActivity.class, account).setup().get();
        RecyclerView rows = settings.findViewById(R.id.recyclerview);
        // Row 0's view holder exists only after measure and layout.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 2000);

        // The placeholder bitmap's width, kept to tell when the row's picture has changed.
        int placeholder = ((BitmapDrawable) avatar(rows).getDrawable()).getBitmap().getWidth();
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        ShadowActivity.IntentForResult camera = pick(settings, row, 0);
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        // Camera asks with request code 1001, gallery with 1000; the picked picture is handed back
        // on the gallery's intent.
        assertEquals(1001, camera.requestCode);
        ShadowActivity.IntentForResult gallery = pick(settings, row, 1);
        assertEquals(PhotoSelectorActivity.class.getName(), gallery.intent.getComponent().getClassName());
        assertEquals(1000, gallery.requestCode);

        // Handing the picture back as RESULT_OK starts the upload.
        shadowOf(settings).receiveResult(gallery.intent, Activity.RESULT_OK, pickedPicture());
        UserProfilePrefs prefs = UserProfilePrefs.getInstance(settings);
        // The avatar address is saved only once the upload answers, so the test waits until it is
        // non-empty.
        ForumCalls.idleUntil(() -> !prefs.getAvatarUrl().isEmpty());
        // The account gives the same address when it is read again.
        assertEquals(prefs.getAvatarUrl(), accountAvatar(session));
        // The row is bound again and shows the picture loaded from that address in place of the placeholder.
        ForumCalls.idleUntil(() -> {
            // Laying out each round lets the row be bound again and show the loaded picture.
            rows.layout(0, 0, 1080, 2000);
            return ((BitmapDrawable) avatar(rows).getDrawable()).getBitmap().getWidth() != placeholder;
        });
        assertEquals(settings.getString(com.melvodex.iap.R.string.avatar_upload_success), ShadowToast.getTextOfLatestToast());
    }
}
