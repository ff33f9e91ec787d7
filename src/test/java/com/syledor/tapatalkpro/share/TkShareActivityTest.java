/*
 * Tests drive the share flow under Robolectric: each test signs in through signIn, opens
 * TkShareActivity with an ACTION_SEND intent, and follows the path from share screen to subforum
 * picker to topic editor. They check that shared text reaches the editor, that a shared picture is
 * uploaded as an attachment, and that a forum refusing private messages shows a tip while the
 * share stays open. The account, cached forums and shared data live in the UserSession, ForumCache
 * and ShareState singletons, which signOut clears after every test. Asynchronous work is awaited
 * with idleUntil or by idling the main looper.
 */
package com.syledor.tapatalkpro.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.ForumCalls.idleUntil;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.content.pm.ResolveInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.forum.share.FollowListFragment;
import app.forum.share.LoginPmSubscriber;
import app.forum.share.ShareForumFragment;
import app.forum.share.ShareState;
import app.status.UserSession;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.model.UserBean;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivity;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

/** Text shared from another app goes to one of the user's forums, where a subforum is chosen for a new topic. */
@RunWith(RobolectricTestRunner.class)
public class TkShareActivityTest {

    /**
     * A JUnit rule, so it is applied around each test method.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    /** The signed-in account, the forums and the shared text are kept by singletons beyond this test: all are cleared. */
    @After
    public void signOut() {
        // commit() writes synchronously, so the account is gone before the next test starts.
        UserSession.getInstance().getPrefs().edit().clear().commit();
        ForumCache.InstanceHolder.INSTANCE.forumMap.clear();
        ShareState.getInstance().clear();
    }

    /**
     * Measuring at exactly 480 by 1600 and laying out binds the rows that fit, so
     * findViewHolderForAdapterPosition can return a holder; a position outside that area gives
     * null.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The account signed in, its forum known and signed in to, the storage permission granted. */
    private static ForumStatus signIn() {
        // The sign-in reply becomes the session's account before any forum is cached.
        UserSession.getInstance().saveAccount(StandIns.send(new PostFormBuilder().url("https://sso.community.example/v2/signin")
                .addParams("email", "demo@forumapp.example")
                // AppUtils.md5Hex("demo123"), as the app sends the password
                .addParams("password", "629ecde99b6124eda55916d7ee4a0ae8").build()), true);
        // The guest forum is the only cached forum, which is why the forums tab is expected to
        // hold exactly one row.
        ForumCache.InstanceHolder.INSTANCE.cacheForums(new java.util.ArrayList<>(Collections.singletonList(ForumCalls.guest().melvodexForum)));
        // Granted through the shadow application, so no runtime permission request interrupts the
        // flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The returned status carries the forum id that the editor intent must hold.
        return ForumCalls.login("demo", "demo123");
    }

    @Test
    public void sharedTextReachesTheTopicEditorOfTheChosenSubforum() {
        ForumStatus demo = signIn();

        // Another app's share sheet finds the screen through the manifest.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Ladder your bonds")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setPackage limits the query to this app, so an empty result here means the manifest
        // filter does not match and get(0) throws.
        List<ResolveInfo> targets = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(share, 0);
        assertEquals(TkShareActivity.class.getName(), targets.get(0).activityInfo.name);
        // setClassName makes the intent explicit with the resolved name; setup() runs create,
        // start and resume, which stores the shared text in ShareState.
        TkShareActivity screen = Robolectric.buildActivity(TkShareActivity.class,
                share.setClassName(share.getPackage(), targets.get(0).activityInfo.name)).setup().get();
        assertEquals("Ladder your bonds", ShareState.getInstance().shareData.get("text"));

        // The forums tab lists the forum; a tap offers a topic or a message, and the topic is chosen.
        screen.tabLayout.getTabAt(1).select();
        // Index 1 of fragments matches tab 1.
        ShareForumFragment forums = (ShareForumFragment) screen.fragments.get(1);
        // The adapter is filled asynchronously, so the test waits for it to exist and hold exactly
        // one row.
        idleUntil(() -> forums.adapter != null && forums.adapter.getItemCount() == 1);
        row(forums.recyclerView, 0).itemView.performClick();
        // The row tap opens a list dialog; item 0 is the topic option.
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        options.getListView().performItemClick(null, 0, 0);
        // Idling lets the posted click work start the picker before its intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(GroupSearchSubforumToComposeTopicActivity.class.getName(), picker.getComponent().getClassName());

        GroupSearchSubforumToComposeTopicActivity subforums =
                Robolectric.buildActivity(GroupSearchSubforumToComposeTopicActivity.class, picker).setup().get();
        // The list mixes Subforum items with other entries, so the test waits for at least three
        // and then scans for the one named Introductions; if it is absent, get() throws once the
        // index passes the end.
        idleUntil(() -> subforums.adapter.getItems().size() >= 3);
        int introductions = 0;
        while (!(subforums.adapter.getItems().get(introductions) instanceof Subforum)
                || !"Introductions".equals(((Subforum) subforums.adapter.getItems().get(introductions)).getName())) {
            introductions++;
        }
        row(subforums.getRecyclerView(), introductions).itemView.performClick();
        // The editor is started asynchronously after the row click.
        idleUntil(() -> shadowOf(subforums).peekNextStartedActivityForResult() != null);
        Intent editorIntent = shadowOf(subforums).getNextStartedActivityForResult().intent;
        assertEquals(CreateTopicActivity.class.getName(), editorIntent.getComponent().getClassName());
        // The chosen subforum's id and the signed-in forum's id travel as extras; with getIntExtra
        // defaulting to 0, a missing extra fails the check.
        assertEquals("2", editorIntent.getStringExtra("subforum_id"));
        assertEquals(demo.getId().intValue(), editorIntent.getIntExtra("melvodex_forum_id", 0));
        CreateTopicActivity editor = Robolectric.buildActivity(CreateTopicActivity.class, editorIntent).setup().get();
        // The editor prefills its content from the text kept in ShareState.
        assertEquals("Ladder your bonds", editor.contentEditText.getText().toString());
    }

    /** A shared picture goes up as the editor's attachment, once the share's editor opens. */
    @Test
    public void aSharedPictureIsUploadedByTheTopicEditor() throws Exception {
        // The editor needs the signed-in status to upload the attachment.
        ForumStatus demo = signIn();
        // An 8 by 8 PNG is written to the cache so the share carries a real file URI.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chart.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The share screen is created only so its startup records the stream in ShareState; the
        // instance is not kept.
        Robolectric.buildActivity(TkShareActivity.class, new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture))).setup();
        // A bare activity launches the editor, so its shadow captures the started intent.
        Activity subforums = Robolectric.buildActivity(Activity.class).setup().get();
        Subforum introductions = new Subforum();
        introductions.setSubforumId("2");
        CreateTopicActivity.startCreateTopicWithShare(subforums, demo, true, introductions, true, null, -1);
        CreateTopicActivity editor = Robolectric.buildActivity(CreateTopicActivity.class,
                shadowOf(subforums).getNextStartedActivityForResult().intent).setup().get();
        // Waits until exactly one attachment id exists and the adapter reports every upload
        // finished.
        idleUntil(() -> editor.attachmentIds.size() == 1 && editor.simpleAttachAdapter.isAllUploaded());
        assertEquals("chart.png", editor.mediaList.get(0).getName());
    }

    /** Signed in to a forum that refuses the user private messages, the people tab says so and the share stays open. */
    @Test
    public void aLoginToAForumWithoutMessagesLeavesTheNoPermissionTipOnScreen() {
        ForumStatus demo = signIn();
        // Set on the logged-in status, so the later login completion finds no PM permission.
        demo.setCanSendPm(false);
        TkShareActivity screen = Robolectric.buildActivity(TkShareActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Ladder your bonds")).setup().get();
        FollowListFragment people = (FollowListFragment) screen.fragments.get(0);
        UserBean admin = new UserBean();
        // A followed user is picked on a forum not signed in to: the login is asked for first.
        new LoginPmSubscriber(people, admin).onNext(ForumCalls.guest());
        ShadowDialog.getLatestDialog().dismiss();

        // Posting the login for the signed-in forum's id resumes the pending message flow; idling
        // delivers it.
        AppUtils.postLoginRequest(demo.getId());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        // The tip shows the no_permission_pm string, stays visible, and the activity is not
        // finishing.
        assertEquals(screen.getString(com.melvodex.iap.R.string.no_permission_pm), shadowOf(tip).getMessage().toString());
        assertTrue(tip.isShowing());
        assertFalse(screen.isFinishing());
    }
}
