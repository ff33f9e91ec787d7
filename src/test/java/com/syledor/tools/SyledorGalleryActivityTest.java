package com.syledor.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import app.gallery.ui.GalleryItemView;

import com.melvodex.postlib.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gallery as a thread's image opens it: the link that the post's image sends, paged to the second image. */
@RunWith(RobolectricTestRunner.class)
public class SyledorGalleryActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aThreadsImagesOpenInTheGalleryAtTheTappedOneAndPageToTheNext() {
        ArrayList<String> images = new ArrayList<>(Arrays.asList(
                "https://www.community.example/forums/images/harbour.jpg", "https://www.community.example/forums/images/lighthouse.jpg"));
        // As a post's image opens the gallery: its link, the post's images and the tapped one's place.
        Intent intent = new Intent().setData(Uri.parse(context.getPackageName() + "://" + context.getString(R.string.router_gallery_host)
                        + context.getString(R.string.router_gallery_view_image_path)))
                .putExtra("data", images).putExtra("melvodex_forum_id", 1).putExtra("position", 0).putExtra("auther_name", "admin");
        ResolveInfo target = context.getPackageManager().resolveActivity(intent, 0);
        assertEquals(SyledorGalleryActivity.class.getName(), target.activityInfo.name);

        SyledorGalleryActivity gallery = Robolectric.buildActivity(SyledorGalleryActivity.class, intent).setup().visible().get();
        assertEquals("1/2", gallery.getTitle().toString());
        assertEquals("admin", gallery.getSupportActionBar().getSubtitle().toString());
        gallery.pager.arrowScroll(android.view.View.FOCUS_RIGHT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, gallery.pager.getCurrentItem());
        assertEquals("2/2", gallery.getTitle().toString());
        ArrayList<String> pages = new ArrayList<>();
        for (int i = 0; i < gallery.pager.getChildCount(); i++) {
            pages.add(((GalleryItemView) gallery.pager.getChildAt(i)).getImageUrl());
        }
        assertEquals(images, pages);
    }
}
