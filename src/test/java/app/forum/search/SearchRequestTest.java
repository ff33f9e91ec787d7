/*
 * Runs a forum's advanced search through SearchRequest and SearchResultMapper, using a ForumStatus
 * built for forum 1, and checks the TopicSection that comes out of a post search and of a
 * title-only topic search. A third test gives each engine callback a null response and expects it
 * to end with a TkRxException rather than leave the search waiting.
 */
package app.forum.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.network.request.AbstractEngineListener;
import app.post.data.TopicSection;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.util.TkRxException;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import rx.Emitter;
import rx.Observable;
import rx.observers.TestSubscriber;

import stubs.server.StandIns;

/**
 * A forum's advanced search as the search tabs run it (AbstractForumSearchFragment's request and
 * mapper), against the forum's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchRequestTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * The MelvodexForum is built by hand and turned into a ForumStatus, so no sign-in is needed.
     * The same SearchResultParser is handed to both the request and the mapper.
     */
    private TopicSection search(AdvancesearchContrast contrast) {
        MelvodexForum forum = new MelvodexForum();
        forum.setId(1);
        forum.setUrl("https://www.community.example/forums");
        forum.setFolder("mobiquo");
        forum.setExt("php");
        ForumStatus status = ForumStatus.initialForumStatus(RuntimeEnvironment.getApplication(), forum, null);
        SearchResultParser requester = new SearchResultParser(RuntimeEnvironment.getApplication(), status);
        // map turns the engine result into a section. single() fails the test if the search emits
        // nothing or more than one item.
        return (TopicSection) Observable.create(new SearchRequest(requester, 1, contrast, null), Emitter.BackpressureMode.BUFFER)
                .map(new SearchResultMapper(requester)).toBlocking().single();
    }

    @Test
    public void postSearchFindsTheWelcomeTopicsPost() {
        AdvancesearchContrast contrast = new AdvancesearchContrast();
        contrast.KEYWORD = "rules";
        // SHOWPOSTS asks for posts rather than topics. The matching post is expected as the first
        // entry of pinnedTopics, with the topic's title and a post id.
        contrast.SHOWPOSTS = true;
        TopicSection section = search(contrast);
        assertEquals(1, section.total);
        assertFalse(section.name.isEmpty());
        Topic post = section.pinnedTopics.get(0);
        assertEquals("Welcome to the forum", post.getTitle());
        assertFalse(post.getPostId().isEmpty());
    }

    @Test
    public void titleOnlyTopicSearchSkipsMatchesInTheText() {
        AdvancesearchContrast contrast = new AdvancesearchContrast();
        contrast.KEYWORD = "rules";
        contrast.TITLEONLY = true;
        // "rules" appears only in the post text, so a title-only search finds nothing, and either
        // a null or an empty topics list passes. Each call to search sends a new request.
        assertTrue(search(contrast).topics == null || search(contrast).topics.isEmpty());
        // "welcome" is in the title, so the same title-only search now finds the topic.
        contrast.KEYWORD = "welcome";
        assertEquals("Welcome to the forum", search(contrast).topics.get(0).getTitle());
    }

    /**
     * An engine call that hands back no response ends the search with an error, so it does not wait
     * forever: the advanced search, the topic title search and the post search alike.
     */
    @Test
    public void noResponseEndsTheSearchWithAnError() {
        // Each callback is built with null as its first argument and with the emitter that the
        // Observable hands over.
        List<Function<Emitter, AbstractEngineListener>> callbacks = Arrays.asList(
                emitter -> new EngineEmitterCallback(null, emitter),
                emitter -> new TopicSearchCallback(null, emitter),
                emitter -> new PostSearchCallback(null, emitter));
        for (Function<Emitter, AbstractEngineListener> callback : callbacks) {
            TestSubscriber<Object> results = new TestSubscriber<>();
            // onEngineResponse(null) is called inside subscribe, and assertError checks at once
            // without waiting. The error therefore has to be emitted synchronously.
            Observable.create(emitter -> callback.apply(emitter).onEngineResponse(null), Emitter.BackpressureMode.BUFFER)
                    .subscribe(results);
            results.assertError(TkRxException.class);
        }
    }
}
