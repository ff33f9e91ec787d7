package com.syledor.tapatalkpro.ics.slidingMenu.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.forum.cache.ForumCache;
import app.util.ForumStatusCache2;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandIns;

/** The forum's sign-in screen as the login flow opens it, against the forum's XML-RPC stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForumLoginActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    private final Context context = RuntimeEnvironment.getApplication();

    private ForumLoginActivity signIn(String name, String password) throws InterruptedException {
        MelvodexForum forum = new MelvodexForum();
        forum.setId(7);
        forum.setUrl("https://www.community.example/forums");
        // The app's forum, as the cache holds it once the app knows it.
        ForumCache.InstanceHolder.INSTANCE.cacheForums(new ArrayList<>(Collections.singletonList(forum)));
        ForumStatusCache2.SingletonHolder.INSTANCE.forumStatusMap.put(7, ForumStatus.initialForumStatus(context, forum, null));
        Intent intent = new Intent(context, ForumLoginActivity.class)
                .putExtra("melvodex_forum_id", 7).putExtra("tapatalkforum", forum);
        ForumLoginActivity activity = Robolectric.buildActivity(ForumLoginActivity.class, intent).setup().get();
        activity.usernameEdit.setText(name);
        activity.passwordEdit.setText(password);
        activity.findViewById(com.syledor.tapatalkpro.activity.R.id.forum_login_button).performClick();
        for (int i = 0; i < 300 && !activity.isFinishing() && activity.errorView.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void theForumsAccountSignsInAndTheScreenCloses() throws Exception {
        ForumLoginActivity activity = signIn("demo", "demo123");
        assertTrue(activity.isFinishing());
        assertTrue(ForumStatusCache2.SingletonHolder.INSTANCE.get(7).isLogin());
    }

    @Test
    public void aWrongPasswordShowsTheForumsMessage() throws Exception {
        ForumLoginActivity activity = signIn("demo", "nope");
        assertFalse(activity.isFinishing());
        assertEquals("Wrong username or password", activity.errorView.getText().toString());
    }
}
