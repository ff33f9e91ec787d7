/*
 * Robolectric tests of the gallery action in CreateMessageActivity's toolbar. MediaStoreProvider
 * is registered under the "media" authority and answers queries with rows built from its static
 * photos list. The test fills that list with small JPEGs written into a temporary folder.
 * PhotoSelectorActivity shows them in its grid; two are ticked and returned, and the editor's
 * SimpleModeAttachAdapter uploads each one, after which the test fetches the hosted address back.
 * The second test leaves the storage permission ungranted and checks that only the permission
 * request starts.
 */
package com.syledor.tapatalkpro.photo_selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;


import app.network.request.OkHttpManager;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.activity.forum.newtopic.SimpleModeAttachAdapter;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import okhttp3.Request;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandIns;

import static stubs.server.ForumCalls.idleUntil;
import static stubs.server.ForumCalls.login;

/**
 * The photo picker as the message editor opens it from its gallery action: two photos of the
 * device's media store are ticked and sent back, and the editor uploads both to the image hosting.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /** The device's media store: the photos that the test wrote, newest first. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so the test can fill it before setupContentProvider creates the provider
         * instance; each test clears it first.
         */
        static final List<File> photos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri, selection, arguments and order are ignored, and each photo gives one row in
            // list order. MatrixCursor.addRow throws unless the projection has exactly six
            // columns. The third value, 100 - i, falls from row to row (100, then 99), so the
            // first entry in the list carries the larger value.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < photos.size(); i++) {
                File photo = photos.get(i);
                cursor.addRow(new Object[] {photo.getPath(), photo.getName(), 100 - i, "image/jpeg", photo.length(), i + 1});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private File photo(String name, int color) throws Exception {
        // Each photo is a 40x30 bitmap filled with one colour and saved as a JPEG at quality 90;
        // the width of 40 is checked again after upload.
        File file = folder.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        Files.write(file.toPath(), bytes.toByteArray());
        return file;
    }

    private CreateMessageActivity openEditor() {
        // The editor opens on the demo forum with extra_channel 3, writing to a recipient whose
        // forum username is "admin".
        ForumStatus demo = login("demo", "demo123");
        UserBean admin = new UserBean();
        admin.setForumUsername("admin");
        Intent intent = new Intent(context, CreateMessageActivity.class)
                .putExtra("melvodex_forum_id", demo.getId()).putExtra("extra_channel", 3).putExtra("extra_user", admin);
        CreateMessageActivity editor = Robolectric.buildActivity(CreateMessageActivity.class, intent).setup().get();
        // Idling runs the work posted while the editor was set up, so the toolbar action sees a
        // ready screen.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    @Test
    public void twoPhotosTickedInThePickerAreHandedBackToTheEditor() throws Exception {
        File older = photo("beach.jpg", 0xff2196f3);
        File newer = photo("forest.jpg", 0xff4caf50);
        MediaStoreProvider.photos.clear();
        // Newer comes first because the grid is expected to list the media store newest first.
        MediaStoreProvider.photos.addAll(Arrays.asList(newer, older));
        // "media" is the authority of MediaStore content URIs, so the picker's queries reach this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // With the permission granted, the gallery action starts the picker instead of asking for
        // the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        CreateMessageActivity editor = openEditor();
        CreateMessageActivity.handleToolbarAction(editor, "action_gallery");
        Intent pickerIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(PhotoSelectorActivity.class.getName(), pickerIntent.getComponent().getClassName());

        // visible() attaches the activity's window so the grid can lay out its cells.
        PhotoSelectorActivity picker = Robolectric.buildActivity(PhotoSelectorActivity.class, pickerIntent).setup().visible().get();
        GridView grid = picker.findViewById(R.id.grid);
        // The grid fills from the provider off the main thread; both photos have to be there
        // before any cell is ticked.
        idleUntil(() -> grid.getAdapter().getCount() == 2);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Ticking cell 0 and then cell 1 puts their paths into selectedPaths in tick order: newer,
        // then older.
        grid.getChildAt(0).findViewById(R.id.checkmark).performClick();
        grid.getChildAt(1).findViewById(R.id.checkmark).performClick();
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), picker.selectedPaths);
        // The picker takes several, so a ticked photo shows dimmed.
        assertEquals(0.5f, ((ViewGroup) grid.getChildAt(0)).getChildAt(0).getAlpha(), 0f);
        // Clicking the menu item with id 1 ends the picker with RESULT_OK and the ticked paths, as
        // the next assertions confirm.
        shadowOf(picker).clickMenuItem(1);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Handing the picker's result intent to the editor stands in for the return through
        // onActivityResult.
        shadowOf(editor).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The editor adds one attachment row for each returned photo.
        idleUntil(() -> editor.attachAdapter.items.size() == 2);
        // Both uploads start at once, so their rows come in either order.
        assertEquals(new HashSet<>(Arrays.asList(Uri.fromFile(newer), Uri.fromFile(older))),
                new HashSet<>(Arrays.asList(editor.attachAdapter.items.get(0).uri, editor.attachAdapter.items.get(1).uri)));
        // Each goes up to the vendor's image hosting, and its row holds the image at the address answered.
        idleUntil(editor.attachAdapter::isAllUploaded);
        // Every row has to reach Done. Its BBCode is "[IMG]url[/IMG]", and the replaceAll keeps
        // only the address between the tags.
        for (SimpleModeAttachAdapter.Item item : editor.attachAdapter.items) {
            assertEquals(SimpleModeAttachAdapter.Status.Done, item.status);
            String url = item.getBbcode().replaceAll("^\\[IMG\\](.*)\\[/IMG\\]$", "$1");
            // The address is fetched with the app's own OkHttp client; try-with-resources closes
            // the response body.
            try (okhttp3.Response served = OkHttpManager.getInstance(context).client.newCall(new Request.Builder().url(url).build()).execute()) {
                // A decoded width of 40 shows that the hosted file is the picture that was
                // uploaded.
                assertEquals(40, BitmapFactory.decodeStream(served.body().byteStream()).getWidth());
            }
        }
    }

    @Test
    public void withoutTheStoragePermissionTheGalleryActionAsksForItAndOpensNothing() {
        // No permission is granted in this test, so the gallery action has to ask for it.
        CreateMessageActivity editor = openEditor();
        CreateMessageActivity.handleToolbarAction(editor, "action_gallery");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        // The permission's own request is all that starts.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(editor).getNextStartedActivity().getAction());
        // The queue is now empty, which means the picker was never started.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
