/*
 * Checks that the activity splits the device's contacts into existing accounts and people to
 * invite, and that the invite sends the right address. The nested provider returns the same two
 * e-mail contacts for every query. Before the activity is built, one of those addresses is
 * registered with the rule's vendor server, so the search finds one member. The test then checks
 * both lists and clicks the invite row's button, which row() makes available by laying out the
 * list.
 */
package com.syledor.tapatalkpro.directory.email_invate;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.emailinvite.EmailInviteFragment;
import app.emailinvite.PersonAdapter;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ForumCalls;
import stubs.server.StandIns;

/** Finding friends by e-mail from the device's contacts, searched against the vendor's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EmailContactActivityTest {

    /**
     * A new test instance is made for each test method, so each one gets its own server, with its
     * own registrations and request log.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    /** The device's contacts with an e-mail: one who has an account, one who hasn't. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded; Robolectric's create() calls this
            // when it registers the provider.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and order are ignored, so every query returns both rows. Each
            // row has three values, so MatrixCursor.addRow throws IllegalArgumentException unless
            // the caller's projection has exactly three columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1, "Dana", "dana@mail.example"});
            cursor.addRow(new Object[]{2, "Lee", "lee@mail.example"});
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

    /**
     * A RecyclerView binds no holders until it is measured and laid out, so the lookup below would
     * return null without the fixed 1000 by 2000 pass; a position outside that area still returns
     * null.
     */
    private static RecyclerView.ViewHolder row(EmailInviteFragment tab, int position) {
        RecyclerView list = tab.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void aMemberIsFoundAmongTwoContactsAndTheOtherIsInvited() throws Exception {
        // This is the second contact's address, registered before the activity starts so that its
        // search can match it.
        Map<String, String> lee = new HashMap<>();
        lee.put("email", "lee@mail.example");
        lee.put("password", "secret9");
        standIns.server.vendor.handle("/v2/register", lee);
        // Registered under ContactsContract.AUTHORITY, so the activity's contacts query reaches
        // this provider.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        EmailContactActivity activity = Robolectric.buildActivity(EmailContactActivity.class).setup().get();
        EmailInviteFragment toInvite = activity.contactFragments[0];
        EmailInviteFragment friends = activity.contactFragments[1];
        // The search finishes asynchronously, and the adapter is null until the fragment creates
        // it, so both are checked.
        ForumCalls.idleUntil(() -> friends.adapter != null && friends.adapter.users.size() == 1);
        assertEquals("lee@mail.example", friends.adapter.users.get(0).getEmail());
        // Two contacts less one member leaves one person to invite.
        assertEquals(1, toInvite.adapter.users.size());
        assertEquals("dana@mail.example", toInvite.adapter.users.get(0).getEmail());

        ((PersonAdapter.PersonViewHolder) row(toInvite, 0)).followButton.performClick();
        // The invite is sent in the background, so the test waits until the vendor has logged a
        // request.
        ForumCalls.idleUntil(() -> !standIns.server.vendor.log.isEmpty());
        Map<String, String> invite = standIns.server.vendor.log.get(0);
        assertEquals("dana@mail.example", invite.get("emails"));
    }
}
