/*
 * Tests the gallery screen two ways. The first builds the router intent that a post's image sends,
 * checks that the package manager resolves it to SyledorGalleryActivity, then pages with an arrow
 * key and reads the title, the subtitle and each page view's URL. The second grants storage
 * permission, picks a save row from the menu's dialog and compares the saved file byte for byte
 * with a fresh download of the same URL through the app's HTTP client.
 */
package com.syledor.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.gallery.ui.GalleryItemView;
import app.network.request.OkHttpManager;
import app.util.SettingsUtil;

import com.melvodex.postlib.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Request;
import okhttp3.Response;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandIns;

import static stubs.server.ForumCalls.idleUntil;

/**
 * The gallery as a thread's image opens it: the link that the post's image sends, paged to the
 * second image; and the shown image saved as its dialog offers.
 */
@RunWith(RobolectricTestRunner.class)
public class SyledorGalleryActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * The application context supplies the package name and the router strings that the intent's
     * link is built from.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aThreadsImagesOpenInTheGalleryAtTheTappedOneAndPageToTheNext() {
        // Two images make the title run 1/2 and then 2/2; position 0 makes the first one the
        // starting page.
        ArrayList<String> images = new ArrayList<>(Arrays.asList(
                "https://www.community.example/forums/images/harbour.jpg", "https://www.community.example/forums/images/lighthouse.jpg"));
        // As a post's image opens the gallery: its link, the post's images and the tapped one's place.
        Intent intent = new Intent().setData(Uri.parse(context.getPackageName() + "://" + context.getString(R.string.router_gallery_host)
                        + context.getString(R.string.router_gallery_view_image_path)))
                .putExtra("data", images).putExtra("melvodex_forum_id", 1).putExtra("position", 0).putExtra("auther_name", "admin");
        // Resolving through the package manager checks that the manifest's filter routes this
        // scheme, host and path to the gallery, which building the activity directly would not
        // show.
        ResolveInfo target = context.getPackageManager().resolveActivity(intent, 0);
        assertEquals(SyledorGalleryActivity.class.getName(), target.activityInfo.name);

        // visible() attaches the window so that the pager can lay out its pages and take the arrow
        // scroll.
        SyledorGalleryActivity gallery = Robolectric.buildActivity(SyledorGalleryActivity.class, intent).setup().visible().get();
        // The title is the shown position plus one over the image count, here 1/2, and the
        // subtitle comes from the auther_name extra.
        assertEquals("1/2", gallery.getTitle().toString());
        assertEquals("admin", gallery.getSupportActionBar().getSubtitle().toString());
        // arrowScroll(FOCUS_RIGHT) moves one page; idling the main looper lets posted work run
        // before the page and the title are read.
        gallery.pager.arrowScroll(android.view.View.FOCUS_RIGHT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, gallery.pager.getCurrentItem());
        assertEquals("2/2", gallery.getTitle().toString());
        // With two images both pages are attached as children, so their URLs in child order must
        // equal the input list.
        ArrayList<String> pages = new ArrayList<>();
        for (int i = 0; i < gallery.pager.getChildCount(); i++) {
            pages.add(((GalleryItemView) gallery.pager.getChildAt(i)).getImageUrl());
        }
        assertEquals(images, pages);
    }

    @Test
    public void saveKeepsTheShownImageInTheDownloadFolder() throws Exception {
        // Any file the gallery is given: here one that the stand-ins serve.
        String url = "https://s3.amazonaws.com/forumapp-upload/config/app_config.json";
        // Write permission is granted up front so that saving does not stop to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(context, SyledorGalleryActivity.class).putExtra("data", new ArrayList<>(Arrays.asList(url)));
        SyledorGalleryActivity gallery = Robolectric.buildActivity(SyledorGalleryActivity.class, intent).setup().visible().get();
        // Menu item 1 opens the save dialog that the next line answers.
        shadowOf(gallery).clickMenuItem(1);
        // The dialog's rows: all images (only when there are several), this one, this one and those after it.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The expected file keeps the URL's last path segment, app_config.json, as its name inside
        // the download folder.
        File kept = new File(SettingsUtil.getDownloadPath(gallery), "app_config.json");
        // The toast text embeds the folder path; idleUntil keeps idling until that exact text
        // appears, so the file is complete before it is read.
        String saved = context.getString(com.syledor.tapatalkpro.activity.R.string.saved_in_path, kept.getParent());
        idleUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // The same URL is fetched again through the app's OkHttp client, and the saved bytes must
        // match the response body exactly.
        try (Response served = OkHttpManager.getInstance(context).client.newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(served.body().bytes(), Files.readAllBytes(kept.toPath()));
        }
    }
}
