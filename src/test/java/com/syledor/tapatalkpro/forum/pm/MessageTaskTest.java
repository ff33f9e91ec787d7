package com.syledor.tapatalkpro.forum.pm;

import static org.junit.Assert.assertEquals;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.forum.ForumStatus;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandIns;

import static stubs.server.ForumCalls.call;
import static stubs.server.ForumCalls.login;

/** The queued fetch that fills the local message cache the cross-forum inbox reads. */
@RunWith(RobolectricTestRunner.class)
public class MessageTaskTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void aFirstPageReplacesTheForumsCachedMessagesFromItsBoxOrItsConversations() {
        ForumStatus admin = login("admin", "admin123");
        call(admin, "create_message", new Object[] {"demo".getBytes()}, "Agenda".getBytes(), "Item one".getBytes());
        call(admin, "new_conversation", new Object[] {"demo".getBytes()}, "Trip".getBytes(), "Who comes?".getBytes());
        ForumStatus demo = login("demo", "demo123");

        // Without conversations the task reads the inbox, asking for the box ids first.
        demo.setIsSupportConvation(false);
        new MessageTask(demo, RuntimeEnvironment.getApplication(), 0, 10).run();
        assertEquals("sent", TkForumDaoCore.getPmBoxIdDao().load(demo.getForumId()).getSendBoxId());
        List<Message> cached = TkForumDaoCore.getMessageDao().loadAll();
        assertEquals(1, cached.size());
        assertEquals("Agenda", cached.get(0).getTitle());
        assertEquals(Integer.valueOf(1), cached.get(0).getMsg_type());

        demo.setIsSupportConvation(true);
        new MessageTask(demo, RuntimeEnvironment.getApplication(), 0, 10).run();
        cached = TkForumDaoCore.getMessageDao().loadAll();
        assertEquals(1, cached.size());
        assertEquals("Trip", cached.get(0).getTitle());
        assertEquals(Integer.valueOf(0), cached.get(0).getMsg_type());
    }
}
