/*
 * Tests the owner's edits on ManageGroupActivity against a group created on the rule's servers.
 * The @Before method signs in, creates the group and marks it owned, and puts it in ForumCache and
 * ForumStatusCache2. It then launches the screen with the intent from ManageGroupActivity.start
 * and waits for the background load to finish. Each edit goes through a dialog found with
 * getLatestDialog; find() and swatches() walk the dialog's view tree for its field or colour list.
 * settings() reads the group back from the vendor so each test can check what was saved.
 */
package com.syledor.tapatalkpro.forum.createforum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.ForumCalls.idleUntil;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.forum.cache.ForumCache;
import app.forum.parse.ForumJsonParser;
import app.status.UserSession;
import app.util.ForumStatusCache2;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.view.ForumUpdateOption;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandIns;

/**
 * A group's owner changes its settings in ManageGroupActivity (opened as the welcome card's edit
 * item opens it), each saved at the vendor's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageGroupActivityTest {

    /**
     * A fresh rule per test gives each test its own servers, so groups created by one test do not
     * reach another.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    private ManageGroupActivity screen;
    private int fid;

    @Before
    public void aGroupOfTheSignedInAccount() throws Exception {
        // Signing in comes first because the create request below sends the saved session's auid
        // and token.
        UserSession.getInstance().saveAccount(StandIns.send(new PostFormBuilder().url("https://sso.community.example/v2/signin")
                .addParams("email", "demo@forumapp.example")
                // AppUtils.md5Hex("demo123"), as the app sends the password
                .addParams("password", "629ecde99b6124eda55916d7ee4a0ae8").build()), true);
        UserSession session = UserSession.getInstance();
        // The response's "forum" object is what gets parsed into the group.
        JSONObject created = StandIns.send(new PostFormBuilder().url("https://sso.forumly.example/api/ttg/forum/create")
                .addParams("au_id", String.valueOf(session.getAuid())).addParams("token", session.getToken())
                .addParams("name", "Savers Club").addParams("handle", "saversclub").build());
        MelvodexForum group = ForumJsonParser.parseForum(created.getJSONObject("forum"));
        // The owner flag is set on the parsed object before either cache stores it.
        group.setOwner(true);
        fid = group.getId();
        ForumCache.InstanceHolder.INSTANCE.cacheForums(new ArrayList<>(Collections.singletonList(group)));
        // The status is built from the same group object; the third argument is null.
        ForumStatusCache2.SingletonHolder.INSTANCE.put(ForumStatus.initialForumStatus(RuntimeEnvironment.getApplication(), group, null));
        // As the welcome card's edit item opens it.
        Activity card = Robolectric.buildActivity(Activity.class).setup().get();
        // start() builds the intent and starts it from the plain activity. The next line pops that
        // exact intent, so the screen is tested with what start() produces.
        ManageGroupActivity.start(card, fid);
        screen = Robolectric.buildActivity(ManageGroupActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
        // The options show the group's settings once the screen has loaded them in the background.
        idleUntil(() -> option(com.syledor.tapatalkpro.activity.R.id.update_group_name).getDescription() != null);
    }

    /**
     * The result is cast to ForumUpdateOption through type inference, so an id belonging to
     * another view type throws ClassCastException.
     */
    private ForumUpdateOption option(int id) {
        return screen.findViewById(id);
    }

    /**
     * theOwnerDeletesTheGroup expects null here once the group is gone.
     */
    private static JSONObject settings(int fid) {
        return StandIns.send(new PostFormBuilder().url("https://api.forumapp.example/api/forum/get_settings")
                .addParams("fid", String.valueOf(fid)).build());
    }

    /** Taps the option and types the text into the dialog that it opens. */
    private void edit(int id, String text) {
        // Clicking the option's bar opens the dialog that getLatestDialog returns next.
        option(id).bar.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Searches the dialog's decor view for its first EditText instead of looking it up by id.
        find(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Depth-first pre-order search: it returns the first EditText reached, or null if there is
     * none. The instanceof check in the loop condition stops at views that have no children.
     */
    private static EditText find(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theOwnerRenamesTheGroupAndGivesItAWelcomeMessageALogoAndAColour() throws Exception {
        // The option's description starts as the name sent in the create request.
        assertEquals("Savers Club", option(com.syledor.tapatalkpro.activity.R.id.update_group_name).getDescription());
        assertEquals(screen.getString(com.melvodex.iap.R.string.name_your_group),
                option(com.syledor.tapatalkpro.activity.R.id.update_group_name).titleView.getText().toString());

        edit(com.syledor.tapatalkpro.activity.R.id.update_group_name, "Savers Circle");
        // The rename is saved in the background; once the option shows it, both the vendor and
        // ForumCache are expected to hold the new name.
        idleUntil(() -> "Savers Circle".equals(option(com.syledor.tapatalkpro.activity.R.id.update_group_name).getDescription()));
        assertEquals("Savers Circle", settings(fid).optString("name"));
        assertEquals("Savers Circle", ForumCache.InstanceHolder.INSTANCE.getForumById(fid).getName());

        edit(com.syledor.tapatalkpro.activity.R.id.update_group_welcome_message, "Welcome, savers");
        // The welcome message is checked only at the vendor, by polling settings().
        idleUntil(() -> "Welcome, savers".equals(settings(fid).optString("welcome_message")));

        // A new logo from the gallery.
        option(com.syledor.tapatalkpro.activity.R.id.update_group_logo).bar.performClick();
        // Pops the picker intent the logo bar started and answers it with an Image at the PNG path
        // made by picture().
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("image", new Image(picture(), "logo.png", 0, "image/png")));
        // The group had no logo: the screen has one once the upload is answered, the one the vendor kept.
        idleUntil(() -> !screen.forumInfo.getIconUrl().isEmpty());
        assertEquals(settings(fid).optString("logo"), screen.forumInfo.getIconUrl());

        option(com.syledor.tapatalkpro.activity.R.id.update_group_primary_color).bar.performClick();
        AlertDialog colors = (AlertDialog) ShadowDialog.getLatestDialog();
        // Finds the colour list, then measures and lays it out at 1080 by 1920 so its holders are
        // bound; position 2 is the third swatch.
        RecyclerView swatches = swatches(colors.getWindow().getDecorView());
        swatches.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        swatches.layout(0, 0, 1080, 1920);
        swatches.findViewHolderForAdapterPosition(2).itemView.performClick();
        colors.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // getColor returns ARGB, and masking with 0xffffff drops the alpha; %06x pads to six
        // lowercase hex digits, so 0xFF1E88E5 becomes "#1e88e5".
        String third = String.format("#%06x", screen.getColor(com.syledor.tapatalkpro.activity.R.color.create_color3) & 0xffffff);
        idleUntil(() -> third.equals(settings(fid).optString("color")));
    }

    @Test
    public void theOwnerDeletesTheGroup() {
        // Waits until the background load has allowed deletion and shown the delete view.
        idleUntil(() -> screen.canDeleteGroup && screen.deleteGroupView.getVisibility() == View.VISIBLE);
        screen.deleteGroupView.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once deleted (a progress dialog shows meanwhile), the group's screen closes from the dialog that says so.
        idleUntil(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmation dialog's positive button closes the screen.
        idleUntil(screen::isFinishing);
        // After deletion the vendor returns nothing for the group.
        assertEquals(null, settings(fid));
    }

    @Test
    public void aNameOfTwoCharactersIsRefusedBeforeItIsSent() {
        // Two characters are too short, so the screen refuses the name.
        edit(com.syledor.tapatalkpro.activity.R.id.update_group_name, "SC");
        // Idling lets the queued toast show before its text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(screen.getString(com.melvodex.iap.R.string.edit_name_tips), ShadowToast.getTextOfLatestToast());
        // The vendor still has the original name, so no change was sent.
        assertEquals("Savers Club", settings(fid).optString("name"));
    }

    /** A small picture in the app's cache folder; its path. */
    private static String picture() throws Exception {
        // The file has a fixed name in the cache folder, so each call overwrites it.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // An 8 by 8 bitmap written as PNG; for PNG, compress ignores the quality value of 100.
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * The same depth-first search as find(), but it returns the first RecyclerView, or null.
     */
    private static RecyclerView swatches(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = swatches(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
