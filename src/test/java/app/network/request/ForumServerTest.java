package app.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.network.xml.XmlPullReader;
import app.network.xml.XmlResponseParser;

import com.melvodex.base.network.xmlrpc.XmlRpcException;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * The forum's XML-RPC calls and the vendor's JSON calls, sent through the app's OkHttpManager to
 * the stand-ins on a loopback port, with the placeholder hosts the code names. The forum's
 * config, login, topics, posts, search and errors through the app's engine are in
 * MelvodexEngineTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumServerTest {

    private static final String FORUM = "https://www.community.example/forums/mobiquo/mobiquo.php";

    private StubServer server;
    private OkHttpManager http;
    private String cookie;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty(HttpClients.PROPERTY, server.address());
        Context context = RuntimeEnvironment.getApplication();
        http = OkHttpManager.getInstance(context);
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpClients.PROPERTY);
        server.stop();
    }

    /** What a callback received: the parsed value or the error. */
    static class Outcome extends Callback {
        Object value;
        Exception error;
        Response response;

        @Override
        public Object parseNetworkResponse(Response response) throws Exception {
            this.response = response;
            XmlPullReader reader = new XmlPullReader();
            reader.setInput(new StringReader(response.body().string()));
            return new XmlResponseParser(reader).parse();
        }

        @Override
        public void onError(Call call, Exception e) {
            error = e;
        }

        @Override
        public void onResponse(Object response) {
            value = response;
        }
    }

    private Object call(String method, Object... params) throws Exception {
        XmlRpcRequestBuilder builder = new XmlRpcRequestBuilder();
        builder.url = FORUM + "?method=" + method;
        builder.action = method;
        builder.params = params;
        builder.headers = new HashMap<>();
        if (cookie != null) {
            builder.headers.put("Cookie", cookie);
        }
        Outcome outcome = new Outcome();
        builder.build().syncExecute(http, outcome);
        if (outcome.error != null) {
            throw outcome.error;
        }
        String setCookie = outcome.response.header("Set-Cookie");
        if (setCookie != null) {
            cookie = setCookie;
        }
        return outcome.value;
    }

    private static byte[] b(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String text(Object o) {
        return new String((byte[]) o, StandardCharsets.UTF_8);
    }

    private static HashMap map(Object o) {
        return (HashMap) o;
    }

    @Test
    public void parserReadsEveryXmlRpcType() throws Exception {
        String xml = "<?xml version=\"1.0\"?><methodResponse><params><param><value><struct>"
                + "<member><name>s</name><value>plain</value></member>"
                + "<member><name>i</name><value><i4>7</i4></value></member>"
                + "<member><name>b</name><value><boolean>0</boolean></value></member>"
                + "<member><name>d</name><value><double>1.5</double></value></member>"
                + "<member><name>t</name><value><dateTime.iso8601>20240131T08:15:00</dateTime.iso8601></value></member>"
                + "<member><name>x</name><value><base64>aMOpbGxv</base64></value></member>"
                + "<member><name>e</name><value><string>a &amp; b</string></value></member>"
                + "<member><name>a</name><value><array><data><value><int>1</int></value><value><nil/></value></data></array></value></member>"
                + "<member><name>empty</name><value><array><data></data></array></value></member>"
                + "</struct></value></param></params></methodResponse>";
        XmlPullReader reader = new XmlPullReader();
        reader.setInput(new StringReader(xml));
        HashMap m = (HashMap) new XmlResponseParser(reader).parse();
        assertEquals("plain", m.get("s"));
        assertEquals(7, m.get("i"));
        assertEquals(Boolean.FALSE, m.get("b"));
        assertEquals(1.5, m.get("d"));
        assertEquals(XmlResponseParser.dateFormat.parse("20240131T08:15:00"), m.get("t"));
        assertEquals("héllo", text(m.get("x")));
        assertEquals("a & b", m.get("e"));
        Object[] a = (Object[]) m.get("a");
        assertEquals(1, a[0]);
        assertNull(a[1]);
        assertEquals(0, ((Object[]) m.get("empty")).length);
    }

    /** A JSON callback as the vendor API's callers use it. */
    static class JsonOutcome extends JsonObjectCallback {
        JSONObject value;
        Exception error;
        int afters;

        @Override
        public void onResponse(Object response) {
            value = (JSONObject) response;
        }

        @Override
        public void onError(Call call, Exception e) {
            error = e;
        }

        @Override
        public void onAfter() {
            afters++;
        }
    }

    @Test
    public void vendorSignInAndWrongPassword() throws Exception {
        JsonOutcome ok = new JsonOutcome();
        new PostFormBuilder().url("https://sso.community.example/v2/signin")
                .addParams("email", "demo@forumapp.example").addParams("password", "demo123").build().syncExecute(http, ok);
        assertTrue(ok.value.getBoolean("status"));
        assertTrue(ok.value.getJSONObject("data").getInt("au_id") > 0);

        JsonOutcome refused = new JsonOutcome();
        new PostFormBuilder().url("https://sso.community.example/v2/signin")
                .addParams("email", "demo@forumapp.example").addParams("password", "nope").build().syncExecute(http, refused);
        assertFalse(refused.value.getBoolean("status"));
    }

    @Test
    public void httpErrorsReachOnErrorOnceAndTheLicenceIsRefused() {
        JsonOutcome licence = new JsonOutcome();
        new GetBuilder().url("https://apis.vendor.example/api/forum/byo/info?rebranding_id=REBRANDING_ID").build()
                .syncExecute(http, licence);
        assertNull(licence.value);
        assertNotNull(licence.error);
        assertEquals(403, licence.getStatusCode());
        assertEquals(1, licence.afters);

        JsonOutcome missing = new JsonOutcome();
        new GetBuilder().url("https://apis.forumhub.example/no/such/endpoint").build().syncExecute(http, missing);
        assertEquals(404, missing.getStatusCode());
        assertNotNull(missing.error);
    }

    @Test
    public void withoutTheSettingNoRequestLeavesTheMachine() {
        System.clearProperty(HttpClients.PROPERTY);
        JsonOutcome outcome = new JsonOutcome();
        new GetBuilder().url("https://apis.forumhub.example/api/app/initiate").build().syncExecute(http, outcome);
        assertNull(outcome.value);
        assertTrue(outcome.error.getMessage().contains(HttpClients.PROPERTY));

        System.setProperty(HttpClients.PROPERTY, "192.0.2.1:80");
        JsonOutcome notLoopback = new JsonOutcome();
        new GetBuilder().url("https://apis.forumhub.example/api/app/initiate").build().syncExecute(http, notLoopback);
        assertNotNull(notLoopback.error);
    }
}
