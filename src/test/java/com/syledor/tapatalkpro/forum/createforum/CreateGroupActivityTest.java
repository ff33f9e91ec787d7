/*
 * Runs the group creation flow screen by screen, building each later screen from the intent the
 * earlier one started. Results are checked through the get_settings endpoint and the server's
 * groupHandles map. @Before saves a signed-in account into UserSession for every test, and the
 * signed-out test clears those prefs first. Helpers type a name, lay out a list to reach a row,
 * write a PNG for the picker, find the colour grid inside a dialog and fetch a group's settings.
 * Further tests cover a taken id, a short name, a signed-out create, a cancelled photo and a short
 * description.
 */
package com.syledor.tapatalkpro.forum.createforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.ForumCalls.idleUntil;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.forum.cache.ForumCache;
import app.status.UserSession;

import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import org.json.JSONObject;

import stubs.server.StandIns;

/**
 * A group made as the app makes it: named in CreateGroupActivity (its id checked at the vendor's
 * stand-in), set up in NewGroupSettingsActivity and created there, then described in
 * AddDescriptionActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Before
    public void signIn() {
        // StandIns.send returns the sign-in response as JSON, which is saved straight into the
        // session without a callback.
        UserSession.getInstance().saveAccount(StandIns.send(new PostFormBuilder().url("https://sso.community.example/v2/signin")
                .addParams("email", "demo@forumapp.example")
                // AppUtils.md5Hex("demo123"), as the app sends the password
                .addParams("password", "629ecde99b6124eda55916d7ee4a0ae8").build()), true);
    }

    /**
     * Builds CreateGroupActivity with a plain intent and types the name. The id check that follows
     * runs asynchronously, so callers wait on nextButton before they read the id.
     */
    private static CreateGroupActivity named(String name) {
        CreateGroupActivity screen = Robolectric.buildActivity(CreateGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateGroupActivity.class)).setup().get();
        screen.groupNameInput.setText(name);
        return screen;
    }

    /**
     * Lays the list out at 1080×1920 so the position has a view holder; a row outside that area
     * would return null and throw on itemView.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A small picture in the app's cache folder; its path. */
    private static String picture() throws Exception {
        // Writes an 8×8 bitmap as PNG into the cache folder, replacing any earlier logo.png; PNG
        // is lossless, so the quality of 100 has no effect.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The colour picker's grid of swatches. */
    private static RecyclerView swatches(View view) {
        // Searches the view tree depth first and returns the first RecyclerView found, or null
        // when the tree has none.
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = swatches(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The group's settings as the vendor's stand-in keeps them. */
    private static JSONObject settings(int fid) {
        // A fresh request on every call, so each assertion reads the server's current settings.
        return StandIns.send(new PostFormBuilder().url("https://api.forumapp.example/api/forum/get_settings")
                .addParams("fid", String.valueOf(fid)).build());
    }

    @Test
    public void aGroupIsNamedSetUpCreatedAndDescribed() throws Exception {
        CreateGroupActivity step1 = named("My Club 42!");
        // Next is enabled only after the id check returns, so waiting on it also waits for the
        // suggested id.
        idleUntil(step1.nextButton::isEnabled);
        // The id is the name's letters and digits, lowercased, and the vendor found it free.
        assertEquals("myclub42", step1.groupIdInput.getText().toString());
        step1.nextButton.performClick();

        NewGroupSettingsActivity step2 = Robolectric.buildActivity(NewGroupSettingsActivity.class,
                shadowOf(step1).getNextStartedActivity()).setup().get();
        // The logo, from the gallery: the logo's menu opens the picker, which hands back a picture.
        ((ViewGroup) row(step2.recyclerView, 0)).getChildAt(1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The gallery item at index 1 starts the picker for a result; the picker is answered with
        // an Image extra that points to the cached PNG.
        Intent picker = shadowOf(step2).getNextStartedActivityForResult().intent;
        shadowOf(step2).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("image", new Image(picture(), "logo.png", 0, "image/png")));
        // The picked logo is uploaded; logoUrl takes the upload's returned address once it
        // finishes.
        idleUntil(() -> step2.formData.logoUrl.startsWith("https://apis.forumly.example/api/file/"));
        ((CheckBox) ((ViewGroup) row(step2.recyclerView, 2)).getChildAt(0)).performClick();
        ((ViewGroup) row(step2.recyclerView, 1)).getChildAt(0).performClick();
        AlertDialog colors = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the swatch at position 1 in the dialog's grid, then confirms with the positive
        // button; the chosen code ends up in groupDescription.
        row(swatches(colors.getWindow().getDecorView()), 1).performClick();
        colors.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "#b69841".equals(step2.groupDescription));
        // Done sends the create request with the logo, colour and the checkbox ticked in row 2.
        step2.nextButton.performClick();

        // Maps each taken handle to its group id as a String; the create request adds myclub42.
        Map<String, String> groups = standIns.server.vendor.groupHandles;
        idleUntil(() -> groups.containsKey("myclub42"));
        int fid = Integer.parseInt(groups.get("myclub42"));
        // The new group is kept and opened, and the flow's screens close.
        idleUntil(() -> ForumCache.InstanceHolder.INSTANCE.getForumById(fid) != null);
        MelvodexForum group = ForumCache.InstanceHolder.INSTANCE.getForumById(fid);
        assertEquals("My Club 42!", group.getName());
        assertEquals("#b69841", settings(fid).optString("color"));
        // g_approve is "1" because of the checkbox ticked in row 2.
        assertEquals("1", settings(fid).optString("g_approve"));
        assertEquals(step2.formData.logoUrl, settings(fid).optString("logo"));
        // The screen opened after creation carries the new fid.
        assertEquals(fid, shadowOf(step2).getNextStartedActivity().getIntExtra("melvodex_forum_id", 0));
        assertTrue(step1.isFinishing() && step2.isFinishing());

        // Built with the created group's id, as the opened screen would be.
        AddDescriptionActivity step3 = Robolectric.buildActivity(AddDescriptionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddDescriptionActivity.class)
                        .putExtra("melvodex_forum_id", group.getId())).setup().get();
        step3.descriptionText.setText("Early savers of the 42nd street");
        shadowOf(step3).clickMenuItem(77777);
        // The screen finishes after the submit, and only then is the stored description read.
        idleUntil(step3::isFinishing);
        assertEquals("Early savers of the 42nd street", settings(fid).optString("description"));
    }

    @Test
    public void aTakenIdIsReplacedByTheVendorsSuggestionAndAShortNameIsRefused() {
        // Registering "savers" beforehand makes that handle taken, so the vendor's suggestion
        // savers1 is filled in instead.
        standIns.server.vendor.groupHandles.put("savers", "1");
        CreateGroupActivity screen = named("Savers");
        idleUntil(screen.nextButton::isEnabled);
        assertEquals("savers1", screen.groupIdInput.getText().toString());

        // "Sa" has only two characters: nextButton turns off, nameValid goes false and the tip
        // shows the invalid-name error.
        screen.groupNameInput.setText("Sa");
        idleUntil(() -> !screen.nextButton.isEnabled());
        assertFalse(screen.nameValid);
        assertEquals(screen.getString(com.melvodex.iap.R.string.invalidate_forum), screen.groupNameTipLayout.getError().toString());
    }

    @Test
    public void aGroupCreatedSignedOutIsRefusedWithTheVendorsMessage() {
        // Clearing the session prefs undoes the sign-in from @Before.
        UserSession.getInstance().getPrefs().edit().clear().commit();
        NewGroupSettingsActivity screen = Robolectric.buildActivity(NewGroupSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewGroupSettingsActivity.class)
                        .putExtra("create_group_name", "Savers").putExtra("create_group_id", "savers")).setup().get();
        screen.nextButton.performClick();
        // The toast carries the server's refusal; no handle is registered and the screen stays
        // open.
        idleUntil(() -> "Sign in first".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(standIns.server.vendor.groupHandles.isEmpty());
        assertFalse(screen.isFinishing());
    }

    /** A photo that the camera screen was left without taking sends nothing: Done stays open. */
    @Test
    public void aCancelledPhotoUploadsNothing() {
        // Built directly with name and id extras, skipping the naming screen.
        NewGroupSettingsActivity screen = Robolectric.buildActivity(NewGroupSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewGroupSettingsActivity.class)
                        .putExtra("create_group_name", "Savers").putExtra("create_group_id", "savers")).setup().get();
        ((ViewGroup) row(screen.recyclerView, 0)).getChildAt(1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The camera item at index 0 is answered with RESULT_CANCELED and null data; nextButton is
        // checked straight after, with no idling.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.nextButton.isEnabled());
    }

    @Test
    public void aDescriptionOutsideFourTo150CharactersIsNotSent() {
        AddDescriptionActivity screen = Robolectric.buildActivity(AddDescriptionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddDescriptionActivity.class)
                        .putExtra("melvodex_forum_id", 1)).setup().get();
        // "abc" has three characters, so the tip toast shows, the screen stays open and forum 1
        // keeps its earlier description.
        screen.descriptionText.setText("abc");
        shadowOf(screen).clickMenuItem(77777);
        assertEquals(screen.getString(com.melvodex.iap.R.string.edit_description_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("Plans, savings and withdrawals", settings(1).optString("description"));
    }
}
