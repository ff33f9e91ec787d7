/*
 * Writes a 200x100 PNG to the cache directory and loads it into CropImageView. It then runs
 * CropBitmapTask synchronously by calling doInBackground and then onPostExecute, and checks that
 * the result reaches the callback with the output Uri and no error. That file is then uploaded
 * through AvatarUploader with registration fields, and the avatar the vendor server stored for
 * that email must decode to 60x60.
 */
package app.crop.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;

import app.forum.tasks.AvatarUploader;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

/** Cropping a picture to the chosen rectangle, as a square, then sending it up as a new account's avatar. */
@RunWith(RobolectricTestRunner.class)
public class CropBitmapTaskTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void theChosenSquareIsCroppedAndUploadedAsTheAvatar() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A blank picture is enough: only its 200x100 size matters to the crop.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        File source = new File(activity.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri output = Uri.fromFile(new File(activity.getCacheDir(), "avatar.jpg"));

        CropImageView view = new CropImageView(activity);
        view.e(picture, 0, Uri.fromFile(source), 1, 0);
        // A 90x60 rectangle, cut to a square since the avatar's ratio is fixed at 1:1.
        view.setCropRect(new Rect(100, 0, 190, 60));
        CropImageView.b_2[] cropped = new CropImageView.b_2[1];
        view.B = (cropView, result) -> cropped[0] = result;
        CropBitmapTask task = new CropBitmapTask(view, Uri.fromFile(source), view.getCropPoints(), 0, 200, 100, true, 1, 1,
                100, 100, false, false, CropImageView.RequestSizeOptions.RESIZE_INSIDE, output, Bitmap.CompressFormat.JPEG, 90);
        // The two halves of the task's run, as its executor calls them.
        task.onPostExecute(task.doInBackground(new Object[0]));
        // The crop succeeded and wrote its JPEG to the requested output Uri.
        assertNull(cropped[0].error);
        assertEquals(output, cropped[0].uri);

        HashMap<String, Object> fields = new HashMap<>();
        // The email is also the key the avatar is looked up by on the server.
        fields.put("email", "cropper@mail.example");
        fields.put("password", "secret9");
        // sent[0] marks that the callback ran, and sent[1] keeps its success flag.
        boolean[] sent = new boolean[2];
        AvatarUploader.UploaderHolder.holder.upload(activity, "https://sso.forumhub.example/v2/register", fields,
                cropped[0].uri, 0, (success, response) -> {
                    sent[0] = true;
                    sent[1] = success;
                });
        // Waits until the upload callback has run before checking its result.
        ForumCalls.idleUntil(() -> sent[0]);
        assertTrue(sent[1]);
        byte[] avatar = standIns.server.vendor.avatarOf("cropper@mail.example");
        assertNotNull(avatar);
        Bitmap uploaded = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
        // The square's side is the rectangle's shorter edge, min(90, 60) = 60, and the uploaded
        // JPEG decodes back at that size.
        assertEquals(60, uploaded.getWidth());
        assertEquals(60, uploaded.getHeight());
    }
}
