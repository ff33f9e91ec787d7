/*
 * Shows a list of image urls from the intent in a ViewPager and saves or shares them. onCreate
 * builds the screen in code, a toolbar over a pager whose adapter creates a GalleryItemView for
 * each page as ViewPager asks and recycles it when the page is dropped, and the title follows each
 * page selection. Save goes through GalleryPermissionListener; when the matching permission result
 * arrives, openPicker shows the choice dialog and GalleryOptionsListener receives the shown page's
 * ranges. The four load methods all end in save, which downloads on a background thread with the
 * OkHttpManager client and reports through a Toast on the main thread.
 */
package com.syledor.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.gallery.DialogDismissListener;
import app.gallery.GalleryOptionsListener;
import app.gallery.GalleryPermissionListener;
import app.gallery.model.Recyclable;
import app.gallery.ui.GalleryItemView;
import app.model.RangeBean;
import app.network.request.OkHttpManager;
import app.post.data.AttachmentViewFactory;
import app.toolbar.BaseToolbarActivity;
import app.util.ErrorLogger;
import app.util.SettingsUtil;

import com.syledor.tapatalkpro.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows the images of a post or topic ("data", their urls) one page at a time, from "position";
 * the title counts the pages. Save (behind the storage permission) keeps the shown image, all of
 * them or the shown one and those after it, as its dialog offers, in the download folder; share
 * hands the shown image's url on.
 */
public class SyledorGalleryActivity extends BaseToolbarActivity {

    /** The storage permission's request code, the one AppUtils asks with. */
    public static int requestCode = 2;

    /**
     * Holds the activity itself, so the background download can reach the HTTP client and show its
     * Toast.
     */
    public Context context;
    /** The request that waits for the storage permission; 0 when none does. */
    public int pendingRequest;
    /**
     * Starts empty so the adapter, title and menu still work when the intent carries no "data"
     * list; a list that is present replaces it.
     */
    public ArrayList<String> urls = new ArrayList<>();
    /**
     * 0 when the intent has no forum id; it is handed to every page view.
     */
    public int forumId;
    public ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Intent intent = getIntent();
        ArrayList<String> data = intent.getStringArrayListExtra("data");
        if (data != null) urls = data;
        forumId = intent.getIntExtra("melvodex_forum_id", 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pager = new ViewPager(this);
        // Views save and restore their state only when they have an id, and this pager is built in
        // code, not inflated with one.
        pager.setId(View.generateViewId());
        // Height 0 with weight 1 lets the pager take all the height the toolbar leaves.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        setupToolbar(toolbar);
        // The subtitle is set only when an action bar exists and the intent names an author.
        if (getSupportActionBar() != null && intent.hasExtra("auther_name")) {
            getSupportActionBar().setSubtitle(intent.getStringExtra("auther_name"));
        }

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // ViewPager calls this only for the pages near the shown one, so a long list does
                // not build all its views at once.
                GalleryItemView page = new GalleryItemView(SyledorGalleryActivity.this, forumId, urls.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object page) {
                ((Recyclable) page).recycle();
                container.removeView((View) page);
            }

            @Override
            public boolean isViewFromObject(View view, Object page) {
                // The page view is its own key object, so identity is enough.
                return view == page;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        // No animation for the first page; ViewPager keeps the position within 0 and the page
        // count minus one.
        pager.setCurrentItem(intent.getIntExtra("position", 0), false);
        // Set here as well because onPageSelected does not fire when the first page is 0, the
        // pager's default.
        updateTitle();
    }

    public final void updateTitle() {
        // Page index 2 of 5 urls shows "3/5"; an empty list gives an empty title.
        setTitle(urls.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + urls.size());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 and 2 are the ones onOptionsItemSelected tests for.
        menu.add(0, 1, 0, R.string.gallery_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 2, 0, R.string.share).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no urls every item, home included, goes to the base class, so no call reaches
        // urls.get.
        if (urls.isEmpty()) return super.onOptionsItemSelected(item);
        if (item.getItemId() == 1) {
            new GalleryPermissionListener(this).onClick(pager);
            return true;
        }
        if (item.getItemId() == 2) {
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, urls.get(pager.getCurrentItem()));
            startActivity(Intent.createChooser(share, getString(R.string.share)));
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(code, permissions, results);
        // Only a grant for the request that is waiting opens the dialog; a denial leaves
        // pendingRequest set.
        if (code == pendingRequest && results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            pendingRequest = 0;
            openPicker(true);
        }
    }

    /** Offers what to save: all the pages (when there are more than one), the shown one, or it and those after it. */
    public void openPicker(boolean isImage) {
        // With the third page of five shown (index 2), "this one" is the range [2, 3) and "the
        // rest" is [2, 5); the flag urls.size() > 1 tells the listener whether "all" applies.
        int current = pager.getCurrentItem();
        new AlertDialog.Builder(this)
                .setItems(new String[]{getString(R.string.gallery_save_all, urls.size()), getString(R.string.gallery_save_this),
                                getString(R.string.gallery_save_rest)},
                        new GalleryOptionsListener(this, urls.size() > 1, isImage,
                                new RangeBean(current, current + 1), new RangeBean(current, urls.size())))
                .setNegativeButton(R.string.cancel, DialogDismissListener.instance)
                .show();
    }

    public void loadAllImages() {
        // The whole list, from index 0 to its size.
        loadImages(new RangeBean(0, urls.size()));
    }

    public void loadAllVideos() {
        loadVideos(new RangeBean(0, urls.size()));
    }

    public void loadImages(RangeBean range) {
        save(range, false);
    }

    public void loadVideos(RangeBean range) {
        save(range, true);
    }

    /** Downloads the pages in the range that are videos (or that are not) into the download folder, off the main thread. */
    public final void save(final RangeBean range, final boolean videos) {
        // The folder is worked out on the calling thread, before the download thread starts.
        final File folder = new File(SettingsUtil.getDownloadPath(this));
        new Thread(new Runnable() {
            @Override
            public void run() {
                File last = null;
                // The size test cuts off a range that reaches past the list, and the range's step
                // sets the stride.
                for (int i = range.start; i < range.end && i < urls.size(); i += range.step) {
                    String url = urls.get(i);
                    // The file name is the url after its last '/', with every other character
                    // turned to '_': ".../a b.jpg?x=1" becomes "a_b.jpg_x_1", whose extension is
                    // then "jpg_x_1".
                    String name = url.substring(url.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
                    String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
                    // Pages whose type does not match the request are skipped: an image save
                    // passes over videos, and a video save over images.
                    if (AttachmentViewFactory.getMimeType(extension).startsWith("video/") != videos) continue;
                    try (Response response = OkHttpManager.getInstance(context).client
                            .newCall(new Request.Builder().url(url).build()).execute()) {
                        // A failed status or a missing body skips that page; try-with-resources
                        // closes the response either way.
                        if (!response.isSuccessful() || response.body() == null) continue;
                        // The folder is made only once there is a body to write; a file of the
                        // same name is overwritten.
                        folder.mkdirs();
                        File file = new File(folder, name);
                        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            // Copies in 8 KiB chunks until read returns -1 at the end of the
                            // stream.
                            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                        }
                        // Only the last written file is kept, for its folder in the message;
                        // failures are logged, and only when no page at all was saved does the
                        // toast say the download failed.
                        last = file;
                    } catch (Exception e) {
                        ErrorLogger.logError(e);
                    }
                }
                final String message = last == null ? getString(R.string.download_failed)
                        : getString(R.string.saved_in_path, last.getParent());
                // A Toast must be shown on the main thread, so the message is posted back to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
