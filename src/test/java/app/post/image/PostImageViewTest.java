/*
 * Drives a thread's posts in Robolectric and checks how a post's content shows images, link cards
 * and a YouTube preview, and what each tap starts, read from the application's next started
 * activity. Most tests post a reply through replyInThread, open the thread the way a topic list
 * tap does, and inspect the children of the returned post's postContentLayout. Two tests work
 * below the thread: one runs ImageSizeRunnable directly on a view, and the other drives
 * ProgressInterceptor listeners through a ProgressResponseBody read.
 */
package app.post.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.ForumCalls.call;
import static stubs.server.ForumCalls.idleUntil;
import static stubs.server.ForumCalls.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import app.avatar.ProgressInterceptor;
import app.avatar.ProgressResponseBody;
import app.card.UniversalCardView;
import app.forum.home.ProfileTopicAdapter;
import app.forum.home.TopicClickListener;
import app.notice.award.ThreadFragment;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.BBcodeUtil;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tools.SyledorGalleryActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandIns;

/** A post's images and links in the thread (the stand-in's thread 102, with a reply that holds them), on a screen that shows all three posts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class PostImageViewTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /** Demo replies to the thread and taps it in a topic list. */
    private static PostData replyInThread(String text) {
        ForumStatus demo = login("demo", "demo123");
        // The text goes to thread "102" after the empty byte array, and the thread then holds
        // three posts, which the wait below counts on.
        call(demo, "reply_post", "1", "102", "".getBytes(), text.getBytes());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        ProfileTopicAdapter topics = new ProfileTopicAdapter(host, demo, list);
        Topic welcome = new Topic();
        welcome.setId("102");
        topics.getDataList().add(welcome);
        // A one-topic adapter and a click at position 0 make TopicClickListener start the thread
        // screen; the started intent is then replayed into a real ThreadActivity.
        new TopicClickListener(topics, demo, host).onItemClick(list, null, 0, 0);
        ThreadFragment thread = Robolectric.buildActivity(ThreadActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get().threadFragment;
        // Posts load in the background, so the helper waits until all three are indexed, then
        // idles the main looper so the views that the load queued are built before the post is
        // read.
        idleUntil(() -> thread.postsById.size() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter's third item is the post the tests inspect, and its content layout is filled
        // by this point.
        return (PostData) thread.adapter.getItems().get(2);
    }

    /** An image in a post shows in the post; a tap on it opens the gallery on the post's images. */
    @Test
    public void aPostsImageShowsAndItsTapOpensTheGallery() {
        String url = "https://www.community.example/forums/attachment.php?id=999";
        PostData post = replyInThread("Look:[img]" + url + "[/img]");
        // The image follows the text "Look:", so it is the layout's second child.
        PostImageView image = (PostImageView) post.postContentLayout.getChildAt(1);
        // imageBeansFinished lists the post's image URLs in order; this post has one.
        assertEquals(url, post.imageBeansFinished.get(0).url);
        // Once the load ends the progress goes.
        idleUntil(() -> image.progressBar.getVisibility() == View.GONE);

        image.imageView.performClick();
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The gallery gets every image URL of the post under "data", the tapped index under
        // "position" (the -1 default would show it missing) and the poster's name under the key
        // "auther_name", spelled as the code reads it.
        assertEquals(new ArrayList<>(Collections.singletonList(url)), gallery.getStringArrayListExtra("data"));
        assertEquals(0, gallery.getIntExtra("position", -1));
        assertEquals("demo", gallery.getStringExtra("auther_name"));
        // Resolving the intent through the package manager checks that it reaches the gallery
        // activity and not some other handler.
        ResolveInfo opens = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(gallery, 0);
        assertEquals(SyledorGalleryActivity.class.getName(), opens.activityInfo.name);
    }

    /** A link in a post shows as its card, whose tap opens the link in an app that views it, or says that none can. */
    @Test
    public void aPostsLinkShowsAsACardThatOpensTheLink() {
        String url = "https://www.example.org/guide";
        PostData post = replyInThread("[url=" + url + "]The guide[/url]");
        // A link alone in the post becomes the first child, and that same card is the only entry
        // in universalCardViews.
        UniversalCardView card = (UniversalCardView) post.postContentLayout.getChildAt(0);
        assertEquals(Collections.singletonList(card), post.universalCardViews);
        assertEquals("The guide", card.linkText.getText().toString());

        // No app is registered for ACTION_VIEW yet, so the first tap ends in the no-app toast,
        // which is awaited because it may be shown after the click returns.
        card.linkText.performClick();
        String none = RuntimeEnvironment.getApplication().getString(com.melvodex.iap.R.string.no_app_to_handle_intent);
        idleUntil(() -> none.equals(ShadowToast.getTextOfLatestToast()));

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // A resolver registered for exactly this VIEW intent lets the second tap find a handler
        // and start it with the link as data.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        card.linkText.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());
    }

    /** A YouTube link's card becomes the video's thumbnail once the link's preview is in; a tap on it opens the video. */
    @Test
    public void aYoutubeLinksCardShowsTheThumbnailThatOpensTheVideo() {
        PostData post = replyInThread("[url]https://www.youtube.com/watch?v=abc123[/url]");
        UniversalCardView card = (UniversalCardView) post.postContentLayout.getChildAt(0);
        // embeddedView stays null until the preview is loaded, hence the wait.
        idleUntil(() -> card.embeddedView != null);
        PostImageView thumbnail = (PostImageView) card.embeddedView;
        assertEquals("http://img.youtube.com/vi/abc123/0.jpg", thumbnail.urlModel.imageUrl);
        assertEquals(View.GONE, card.linkText.getVisibility());

        // The tap comes only after the thumbnail's load ends, and it starts a view of the original
        // watch URL, not of the thumbnail.
        idleUntil(() -> thumbnail.progressBar.getVisibility() == View.GONE);
        thumbnail.imageView.performClick();
        assertEquals("https://www.youtube.com/watch?v=abc123",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    /**
     * A linked image's tap offers its link or the gallery: a link to a thread opens as it is, another
     * through the redirect service; the gallery starts at the tapped image.
     */
    @Test
    public void aLinkedImagesTapOffersItsLinkOrTheGallery() throws Exception {
        String picture = "https://www.community.example/forums/attachment.php?id=998";
        String thread = "https://www.community.example/forums/threads/102/";
        // Both links wrap the same picture: the first points into thread 102 on the forum's host,
        // and the second has no scheme.
        PostData post = replyInThread("[url=" + thread + "][img]" + picture + "[/img][/url][url=www.example.org/more][img]" + picture + "[/img][/url]");
        PostImageView toThread = (PostImageView) post.postContentLayout.getChildAt(0);
        PostImageView elsewhere = (PostImageView) post.postContentLayout.getChildAt(1);
        // Taps wait until both images have loaded and hidden their progress bars.
        idleUntil(() -> toThread.progressBar.getVisibility() == View.GONE && elsewhere.progressBar.getVisibility() == View.GONE);

        toThread.imageView.performClick();
        // The dialog's positive button opens the link; the looper is idled so that the start it
        // posts runs before the intent is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(thread, opened.getDataString());
        // A link to a thread of this forum is started unchanged, marked with isfromourapp.
        assertTrue(opened.getBooleanExtra("isfromourapp", false));

        elsewhere.imageView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String redirect = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
        assertTrue(redirect, redirect.startsWith("http://links.example/redirect.php?app_id=")
                && redirect.endsWith("&fid=1&url=" + URLEncoder.encode("http://www.example.org/more", "UTF-8")));

        elsewhere.imageView.performClick();
        // The negative button opens the gallery instead of the link.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The gallery lists one URL per image, so the same picture appears twice, and position 1
        // is the tapped second image.
        assertEquals(new ArrayList<>(Arrays.asList(picture, picture)), gallery.getStringArrayListExtra("data"));
        assertEquals(1, gallery.getIntExtra("position", -1));
    }

    /** A loaded image is sized to the post: one narrower than 240 pixels at twice its size, one too tall for the screen at the screen's height. */
    @Test
    public void aLoadedImageIsSizedToThePost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BBcodeUtil.BBElement element = new BBcodeUtil.BBElement();
        element.setValue("https://www.community.example/forums/attachment.php?id=1");
        BitmapDrawable small = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        // The view is built straight on a plain activity with a fresh PostData, outside any thread
        // screen.
        PostImageView image = new PostImageView(activity, 1, element, null, new PostData());
        // run() is called on the test thread, so the layout params are set by the time it returns.
        new ImageSizeRunnable(image, small).run();
        // A 100 by 50 bitmap is narrower than 240, so its intrinsic width, scaled to the
        // resources' density, is doubled and the container's start and end padding are taken off.
        // With a width of 100 and no padding that gives 200 wide, and the height keeps the 2:1
        // ratio at 100.
        int width = 2 * small.getIntrinsicWidth() - image.container.getPaddingStart() - image.container.getPaddingEnd();
        assertEquals(width, image.imageView.getLayoutParams().width);
        assertEquals(width / 2, image.imageView.getLayoutParams().height);

        BitmapDrawable tall = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(300, 6000, Bitmap.Config.ARGB_8888));
        PostImageView tallImage = new PostImageView(activity, 1, element, null, new PostData());
        new ImageSizeRunnable(tallImage, tall).run();
        // A 300 by 6000 bitmap is taller than the screen allows, so its height is capped at
        // maxHeight and its width scales by 300/6000, truncated by the int cast: a maxHeight of
        // 2000 gives a width of 100.
        assertEquals(tallImage.maxHeight, tallImage.imageView.getLayoutParams().height);
        assertEquals((int) (300f / 6000f * tallImage.maxHeight), tallImage.imageView.getLayoutParams().width);
    }

    /** A view of an image that leaves while the download reports its progress does not break the report to another view of the image. */
    @Test
    public void aViewLeavingDuringADownloadLeavesTheOthersProgress() throws Exception {
        String url = "https://www.community.example/forums/attachment.php?id=997";
        List<Integer> told = new ArrayList<>();
        // Listener 1 is added before listener 2 and is expected to be told first; while it runs,
        // it removes listener 2 from another thread.
        ProgressInterceptor.Companion.addListener(url, 1, (key, percent) -> {
            told.add(key);
            // The view leaves on the main thread while the download thread reports.
            Thread detach = new Thread(() -> ProgressInterceptor.Companion.removeListener(url, 2));
            detach.start();
            try {
                // The join is bounded at 500 ms so that a removal waiting on the reporting thread
                // cannot hang the test; an interrupt fails it.
                detach.join(500);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        ProgressInterceptor.Companion.addListener(url, 2, (key, percent) -> told.add(key));
        // ResponseBody.create with a null media type wraps the text "picture"; reading one byte
        // through the ProgressResponseBody source makes it report progress for url to the
        // listeners.
        new ProgressResponseBody(url, ResponseBody.create("picture", null)).source().readByte();
        // [1, 2] means listener 2 was still told in the report during which it was removed, and
        // the removal did not cut the report short.
        assertEquals(Arrays.asList(1, 2), told);
    }
}
