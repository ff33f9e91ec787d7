/*
 * Exercises the app's HTTP stack end to end against the servers started by the StandIns rule.
 * XML-RPC calls to the forum are built by XmlRpcRequestBuilder and parsed by XmlResponseParser
 * inside the Outcome callback. Vendor JSON calls go through PostFormBuilder, GetBuilder or
 * OkTkAjaxAction into JsonOutcome and are read with ApiResponse. signIn stores au_id and token,
 * which rawPost then adds to every later form post, so tests that need an account call it first.
 * Other tests cover the parser on its own, HTTP error delivery, a missing or non-loopback host
 * setting, and the task, tip, follow, receipt and ad endpoints.
 */
package app.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import app.network.xml.XmlPullReader;
import app.network.xml.XmlResponseParser;

import app.account.HttpRequestHelper;

import app.util.JsonPrefs;
import com.melvodex.base.forum.RebrandingConfig;
import com.melvodex.base.network.action.OkTkAjaxAction;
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandIns;

/**
 * The forum's XML-RPC calls and the vendor's JSON calls, sent through the app's OkHttpManager to
 * the stand-ins on a loopback port, with the placeholder hosts the code names. The forum's
 * config, login, topics, posts, search and errors through the app's engine are in
 * MelvodexEngineTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumServerTest {

    /**
     * Each XML-RPC call appends ?method=<name> to this URL and also sets the same name as the
     * builder's action.
     */
    private static final String FORUM = "https://www.community.example/forums/mobiquo/mobiquo.php";

    @Rule
    public final StandIns standIns = new StandIns();
    private OkHttpManager http;
    /**
     * Holds the cookie from the latest Set-Cookie header, which call() sends back so later XML-RPC
     * calls share one forum session; it is null until a response sets one.
     */
    private String cookie;

    @Before
    public void setUp() {
        // Every request in this class goes through the manager the app itself uses, so each one
        // follows the same host setting as the app.
        http = OkHttpManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** What a callback received: the parsed value or the error. */
    static class Outcome extends Callback {
        Object value;
        Exception error;
        Response response;

        @Override
        public Object parseNetworkResponse(Response response) throws Exception {
            // The response is stored before the body is read, so call() can still read its headers
            // afterwards.
            this.response = response;
            XmlPullReader reader = new XmlPullReader();
            // The body is read in one go as a string; an OkHttp body can be consumed only once, so
            // the parse has to happen here.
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

    /**
     * Runs one XML-RPC request synchronously. The varargs become the call's parameters and any
     * stored cookie is attached. An error from the callback is rethrown to fail the test. Returns
     * the parsed value, for example a HashMap for a struct.
     */
    private Object call(String method, Object... params) throws Exception {
        XmlRpcRequestBuilder builder = new XmlRpcRequestBuilder();
        builder.url = FORUM + "?method=" + method;
        builder.action = method;
        builder.params = params;
        // A fresh header map for each call means the Cookie header appears only once a cookie has
        // been stored.
        builder.headers = new HashMap<>();
        if (cookie != null) {
            builder.headers.put("Cookie", cookie);
        }
        Outcome outcome = new Outcome();
        builder.build().syncExecute(http, outcome);
        if (outcome.error != null) {
            throw outcome.error;
        }
        // Only a response that sets a cookie replaces the stored one; otherwise the earlier cookie
        // keeps being sent.
        String setCookie = outcome.response.header("Set-Cookie");
        if (setCookie != null) {
            cookie = setCookie;
        }
        return outcome.value;
    }

    /** The password as the app sends it (AppUtils.md5Hex). */
    private static String md5(String s) throws Exception {
        // Signum 1 makes BigInteger treat the 16-byte digest as unsigned, and %032x pads with
        // leading zeros to 32 hex digits; without the padding, a digest starting with a zero byte
        // would give a shorter string.
        return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(b(s))));
    }

    private static byte[] b(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String text(Object o) {
        // Base64 values come back as byte[], so text() turns them into a UTF-8 string for
        // comparison.
        return new String((byte[]) o, StandardCharsets.UTF_8);
    }

    private static HashMap map(Object o) {
        return (HashMap) o;
    }

    @Test
    public void parserReadsEveryXmlRpcType() throws Exception {
        // The struct has one member per XML-RPC type, plus a value with no type tag (read as a
        // string), an escaped entity, a nil inside an array and an empty array.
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
        // The expected 7 is boxed to Integer, so this passes only if i4 is returned as an Integer,
        // not a Long or a String.
        assertEquals(7, m.get("i"));
        assertEquals(Boolean.FALSE, m.get("b"));
        // The expected 1.5 boxes to Double, so the parser must return a Double for double values.
        assertEquals(1.5, m.get("d"));
        // The expected date is parsed with the parser's own dateFormat, so the result does not
        // depend on which time zone that format uses.
        assertEquals(XmlResponseParser.dateFormat.parse("20240131T08:15:00"), m.get("t"));
        assertEquals("héllo", text(m.get("x")));
        assertEquals("a & b", m.get("e"));
        Object[] a = (Object[]) m.get("a");
        assertEquals(1, a[0]);
        // <nil/> inside an array becomes a null element rather than ending the array.
        assertNull(a[1]);
        // An empty <data> gives a zero-length Object[], not null.
        assertEquals(0, ((Object[]) m.get("empty")).length);
    }

    /** A JSON callback as the vendor API's callers use it. */
    static class JsonOutcome extends JsonObjectCallback {
        JSONObject value;
        Exception error;
        /**
         * Counts onAfter calls, so a test can check that the completion hook fired exactly once
         * for a request.
         */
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
                .addParams("email", "demo@forumapp.example").addParams("password", md5("demo123")).build().syncExecute(http, ok);
        assertTrue(ok.value.getBoolean("status"));
        assertTrue(ok.value.getJSONObject("data").getInt("au_id") > 0);

        // A wrong password is still an HTTP answer: it reaches onResponse with status false in the
        // body, not onError.
        JsonOutcome refused = new JsonOutcome();
        new PostFormBuilder().url("https://sso.community.example/v2/signin")
                .addParams("email", "demo@forumapp.example").addParams("password", "nope").build().syncExecute(http, refused);
        assertFalse(refused.value.getBoolean("status"));
    }

    @Test
    public void httpErrorsReachOnErrorOnceAndTheLicenceIsRefused() throws Exception {
        // A successful answer leaves error null and fires onAfter once.
        JsonOutcome licence = new JsonOutcome();
        new GetBuilder().url("https://apis.vendor.example/api/forum/byo/info?rebranding_id=REBRANDING_ID").build()
                .syncExecute(http, licence);
        assertNull(licence.error);
        assertEquals(1, licence.afters);
        // The app reads the answer as a rebranding config that is not purchased.
        assertFalse(RebrandingConfig.parse(new JsonPrefs(licence.value.getJSONObject("data"))).isPurchase());

        JsonOutcome missing = new JsonOutcome();
        // An unknown path answers 404; getStatusCode reports it, and the failed status is
        // delivered to onError.
        new GetBuilder().url("https://apis.forumhub.example/no/such/endpoint").build().syncExecute(http, missing);
        assertEquals(404, missing.getStatusCode());
        assertNotNull(missing.error);
    }

    @Test
    public void withoutTheSettingNoRequestLeavesTheMachine() {
        // With the setting cleared the client refuses to send; the error message names the
        // property, and onResponse never sets a value.
        System.clearProperty(HttpClients.PROPERTY);
        JsonOutcome outcome = new JsonOutcome();
        new GetBuilder().url("https://apis.forumhub.example/api/app/initiate").build().syncExecute(http, outcome);
        assertNull(outcome.value);
        assertTrue(outcome.error.getMessage().contains(HttpClients.PROPERTY));

        // A set property is not enough on its own: an address outside loopback is refused as well.
        System.setProperty(HttpClients.PROPERTY, "192.0.2.1:80");
        JsonOutcome notLoopback = new JsonOutcome();
        new GetBuilder().url("https://apis.forumhub.example/api/app/initiate").build().syncExecute(http, notLoopback);
        assertNotNull(notLoopback.error);
    }

    /**
     * Both fields are null until signIn runs, and while auId is null rawPost sends no account
     * fields.
     */
    private String auId;
    private String token;

    /** Signs in to the vendor's API; post() then sends the account's au_id and token, as RequestParams does. */
    private void signIn() throws Exception {
        JSONObject account = post("https://sso.community.example/v2/signin", "email", "demo@forumapp.example",
                "password", md5("demo123")).data;
        auId = account.getString("au_id");
        token = account.getString("token");
    }

    /** A form post as StringHelper.buildPostRequest sends it, read by the app's ApiResponse. */
    private ApiResponse post(String url, String... params) {
        return ApiResponse.parse(rawPost(url, params));
    }

    private JSONObject rawPost(String url, String... params) {
        PostFormBuilder builder = new PostFormBuilder().url(url);
        // The account fields go first, then the caller's fields; params must hold name, value
        // pairs, because the loop reads params[i + 1] for each name.
        if (auId != null) builder.addParams("au_id", auId).addParams("token", token);
        for (int i = 0; i < params.length; i += 2) builder.addParams(params[i], params[i + 1]);
        JsonOutcome outcome = new JsonOutcome();
        builder.build().syncExecute(http, outcome);
        // A transport error fails the test at once with its cause, instead of handing a null value
        // to the assertions.
        if (outcome.error != null) throw new AssertionError(outcome.error);
        return outcome.value;
    }

    private JSONObject wallet() throws Exception {
        // return_history asks for the gp_history list alongside walletInfo; the first page of 20
        // is enough for the single entry expected here.
        return post("https://www.forumhub.example/api/user/get_user_wallet", "return_history", "1", "page", "1",
                "per_page", "20").data;
    }

    @Test
    public void finishingATaskPaysItsRewardIntoTheWalletOnce() throws Exception {
        signIn();
        JSONArray tasks = post("https://apis.forumhub.example/api/kin/get_user_tasks").dataArray;
        // The test expects this task to start with current_number 0 and the wallet to start with
        // balance "0".
        JSONObject task = tasks.getJSONObject(1);
        assertEquals(0, task.getInt("current_number"));
        assertEquals("0", wallet().getJSONObject("walletInfo").getString("gp_balance"));

        // The token is only checked to contain a dot, the separator between the parts of a compact
        // JWT.
        assertTrue(rawPost("https://jwt.app.example/earn/token", "user_id", auId, "task_id", task.getString("task_id"))
                .optString("jwt").contains("."));
        assertTrue(post("https://apis.forum.example/api/kin/finish_task", "task_id", task.getString("task_id")).success);

        JSONObject wallet = wallet();
        // Worked example: with a reward_count of 20, the balance string becomes "20" and the
        // newest history entry shows "+20" with the task title as details.
        int reward = task.getInt("reward_count");
        assertEquals(String.valueOf(reward), wallet.getJSONObject("walletInfo").getString("gp_balance"));
        JSONObject entry = wallet.getJSONArray("gp_history").getJSONObject(0);
        assertEquals(task.getString("title"), entry.getString("details"));
        assertEquals("+" + reward, entry.getString("change"));
        // Once the task is paid, current_number has reached target_number in a fresh task list.
        assertEquals(task.getInt("target_number"),
                post("https://apis.forumhub.example/api/kin/get_user_tasks").dataArray.getJSONObject(1).getInt("current_number"));

        // A task is paid once, and no token is issued to claim it again.
        assertFalse(post("https://apis.forum.example/api/kin/finish_task", "task_id", task.getString("task_id")).success);
        // The refused second finish leaves the balance at the single reward.
        assertEquals(String.valueOf(reward), wallet().getJSONObject("walletInfo").getString("gp_balance"));
        assertFalse(rawPost("https://jwt.app.example/earn/token", "user_id", auId, "task_id", task.getString("task_id")).has("jwt"));
        // A task id the server does not list is refused as well.
        assertFalse(post("https://apis.forum.example/api/kin/finish_task", "task_id", "999").success);
    }

    @Test
    public void tipsGivenOnAPostAreListedPerGiver() throws Exception {
        signIn();
        // The wallet is created first so the giver's kin_wallet address can appear in the tip
        // history.
        assertTrue(post("https://apis.forum.example/api/kin/create_wallet", "address", "GDEMO").success);
        // These fields are shared by every tip; concat appends each tip's count and, for the last
        // one, a failed flag.
        String[] tip = {"fid", "7", "pid", "42", "tid", "5", "uid", "101", "username", "demo", "target_au_id", "1001"};
        post("https://apis.app.example/api/kin/tip", concat(tip, "count", "3"));
        post("https://apis.app.example/api/kin/tip", concat(tip, "count", "2"));
        // The failed tip of 9 is left out of the total, so the one giver is listed with 3 + 2 = 5.
        post("https://apis.app.example/api/kin/tip", concat(tip, "count", "9", "failed", "1"));

        JSONArray givers = post("https://apis.forum-app.example/api/kin/post_tip_history", "fid", "7", "pid", "42").dataArray;
        assertEquals(1, givers.length());
        assertEquals(5, givers.getJSONObject(0).getInt("count"));
        assertEquals("demo", givers.getJSONObject(0).getString("username"));
        assertEquals("GDEMO", givers.getJSONObject(0).getString("kin_wallet"));
        // A different pid in the same forum has no givers, so the history is kept per post.
        assertEquals(0, post("https://apis.forum-app.example/api/kin/post_tip_history", "fid", "7", "pid", "43")
                .dataArray.length());
    }

    @Test
    public void noReceiptValidatesAndTheAdServerServesNoAd() throws Exception {
        signIn();
        JsonOutcome validate = new JsonOutcome();
        // Validation takes the account fields in the query string; a purchase token with no
        // receipt behind it answers with validate_success false.
        new GetBuilder().url("https://sso.forumapp.example/api/vip/purchase/validate/google?au_id=" + auId + "&token=" + token
                + "&purchase_token=no_receipt").build().syncExecute(http, validate);
        assertFalse(ApiResponse.parse(validate.value).data.getBoolean("validate_success"));

        JsonOutcome ad = new JsonOutcome();
        new GetBuilder().url("https://pt.melvodex.com/pt_get_ad.php?tfid=1&fid=1&can_native=1").build().syncExecute(http, ad);
        // The ad answer parses as a success with an empty ads array.
        assertEquals(0, ApiResponse.parse(ad.value).data.getJSONArray("ads").length());
    }

    /** A GET as FollowAddEmitter and the other follow calls send it (OkTkAjaxAction.syncGetObject). */
    private ApiResponse get(String url, String query) {
        ApiResponse[] answer = new ApiResponse[1];
        // query must begin with & because it is appended after the token parameter; answer[0] is
        // read right after this call and stays null unless onSuccess ran during it.
        new OkTkAjaxAction(RuntimeEnvironment.getApplication()).syncGetObject(url + "?au_id=" + auId + "&token=" + token + query,
                new HttpRequestHelper.Callback2<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        answer[0] = ApiResponse.parse(response);
                    }
                });
        return answer[0];
    }

    @Test
    public void aForumUsersFollowIsListedUntilRemoved() throws Exception {
        signIn();
        // Member 9 (bo) follows member 7 (ann) in forum 1.
        assertTrue(get("https://apis.service.example/api/user/follow/add",
                "&fid=1&uid=7&username=ann&follower_uid=9&follower_name=bo").success);
        JSONArray followers = get("https://apis.service.example/api/user/follower/list",
                "&fid=1&uid=7&my_uid=9&page=1&per_page=30").data.getJSONArray("list");
        assertEquals(1, followers.length());
        assertEquals(9, followers.getJSONObject(0).getInt("uid"));
        assertEquals("bo", followers.getJSONObject(0).getString("display_name"));
        // multi_check is asked about uids 7 and 8, and the test reads the first entry as uid 7's.
        JSONObject ann = post("https://apis.service.example/api/user/follow/multi_check", "fid", "1", "uids", "7,8", "my_uid", "9")
                .dataArray.getJSONObject(0);
        assertTrue(ann.getBoolean("is_following"));
        assertEquals(1, ann.getInt("follower_count"));

        get("https://apis.service.example/api/user/follow/remove", "&fid=1&uid=7&follower_uid=9");
        // The check goes to a different host name than the add and still sees the removal.
        assertFalse(get("https://apis.forumhost.example/api/user/follow/check", "&fid=1&uid=7&my_uid=9").data.getBoolean("is_following"));
    }

    private static String[] concat(String[] a, String... b) {
        // copyOf keeps a unchanged and pads the copy with nulls that arraycopy then fills with b;
        // for 12 entries in a and 2 in b, the result has 14.
        String[] all = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
