/*
 * Stand-in for the app vendor's JSON API (the apis.*.example, api.*.example, sso.*.example,
 * jwt.app.example and www.forumapp.example hosts that the code calls, and the ad server
 * pt.melvodex.com): accounts with sign-in, register and password or email changes, the forum
 * directory and its search, onboarding categories and subscriptions, the feed (less the topics an
 * account took out of it) with its ignored discussions (only a test records one), a forum's RSS
 * feed and trending topics,
 * link previews (analyse_url: the cards of links to the forum's threads), the redirect API (the forum
 * that a link belongs to),
 * follows, push, the notifications of what happened to the account's user on the forum stand-in,
 * forum settings, uploaded files, avatars and post images (StubServer serves them at api/file/<n>),
 * the wallet with its reward tasks, Kin wallets, tips and their JWTs, the VIP
 * receipt check (no receipt validates), the VIP awards on posts (only a test records one), the
 * ad logs (no ad is served) and the app's function
 * config (s3.amazonaws.com/forumapp-upload/config/app_config.json, with Kin switched on). It keeps
 * its data in memory and answers in the API's envelope {"status", "code", "description", "data"}
 * (with "result"/"result_text" beside them). The licence endpoint api/forum/byo/info always refuses
 * (the forum it names is not purchased).
 * It also answers the forum site's blog (<site>/index.php?melvodex=blogs, category or blog).
 * StubServer serves it on a loopback port.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorApiServer {

    /** An answer: the HTTP status and the JSON body. */
    static final class Answer {
        final int code;
        final String body;

        Answer(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    static final class Account {
        final int auId;
        String username;
        String email;
        String password;
        final String token = UUID.randomUUID().toString();
        final Set<Integer> following = new LinkedHashSet<>();
        final Set<String> forums = new LinkedHashSet<>();
        final Map<String, Object> pushSettings = new LinkedHashMap<>();
        final Map<String, Object> settings = new LinkedHashMap<>();
        /** The wallet: its points, their history (newest first) and the Kin address. */
        int balance;
        final List<JSONObject> history = new ArrayList<>();
        String kinWallet = "";
        /** The picture sent with the sign-up, as its bytes in ISO-8859-1. */
        String avatar;
        /** The address of the avatar uploaded at api/user/avatar/upload. */
        String avatarUrl = "";
        final Set<String> finishedTasks = new LinkedHashSet<>();
        /** The discussions ignored in the feed, {fid, tid, pid, topic_title}, oldest first. */
        final List<JSONObject> ignoredDiscussions = new ArrayList<>();
        /** The topics the account took out of its feed (api/feed/deleteByTopic), "fid:tid". */
        final Set<String> hiddenTopics = new LinkedHashSet<>();

        Account(int auId, String username, String email, String password) {
            this.auId = auId;
            this.username = username;
            this.email = email;
            this.password = password;
        }
    }

    static final class DirectoryForum {
        final String fid;
        final String name;
        final String url;
        final String description;
        final int categoryId;

        DirectoryForum(String fid, String name, String url, String description, int categoryId) {
            this.fid = fid;
            this.name = name;
            this.url = url;
            this.description = description;
            this.categoryId = categoryId;
        }
    }

    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<String, DirectoryForum> directory = new LinkedHashMap<>();
    final Map<Integer, String> categories = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> forumSettings = new LinkedHashMap<>();
    /** The groups that accounts created: handle -> fid (their forums are in the directory). */
    public final Map<String, String> groupHandles = new LinkedHashMap<>();
    /** Files uploaded to api/file/upload, as their bytes in ISO-8859-1. */
    public final List<String> files = new ArrayList<>();
    final Map<String, Map<String, Object>> byoPushSettings = new LinkedHashMap<>();
    public final List<Map<String, String>> log = new ArrayList<>();
    /** The reward tasks: id -> {title, action, reward_count, target_number}. */
    final Map<String, JSONObject> tasks = new LinkedHashMap<>();
    /** Follows between forum users, "fid:follower:uid", and their names, "fid:uid". */
    final Set<String> forumFollows = new LinkedHashSet<>();
    final Map<String, String> forumNames = new LinkedHashMap<>();
    /** Tips given on posts, keyed "fid:pid". */
    final Map<String, List<JSONObject>> tips = new LinkedHashMap<>();
    /** The forum site's blog (its index.php?melvodex= calls): its posts, newest first, each in one category. */
    public final List<JSONObject> blogs = new ArrayList<>();
    /** The forum that the directory's forum 1 is, for topic previews. */
    ForumXmlRpcServer forum;
    private int nextAuId = 1000;

    public VendorApiServer() {
        // The app sends passwords as their MD5 in hex, and the API keeps them so.
        addAccount("demo", "demo@forumapp.example", md5Hex("demo123"));
        categories.put(1, "Finance");
        categories.put(2, "Lifestyle");
        directory.put("1", new DirectoryForum("1", "Early Retirement", "https://www.community.example/forums",
                "Plans, savings and withdrawals", 1));
        directory.put("2", new DirectoryForum("2", "Frugal Living", "https://www.forums.example/frugal",
                "Spending less", 2));
        blog("12", "Saving on groceries", "Plan the week's meals before you shop.", "2", "Guides");
        blog("11", "The forum has a blog", "News of the forum will be posted here.", "1", "News");
        task("1", "Sign up", "register", 50, 1);
        task("2", "Start a topic", "new_topic", 20, 1);
        task("3", "Like five posts", "like_post", 10, 5);
    }

    private void blog(String id, String title, String content, String categoryId, String category) {
        try {
            blogs.add(new JSONObject().put("blog_id", id).put("title", title).put("content", content)
                    .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("comment_count", 0)
                    .put("link", "https://www.community.example/forums/?p=" + id).put("permalink", "")
                    .put("author", new JSONObject().put("user_id", "1").put("name", "admin").put("avatar", ""))
                    .put("category", new JSONArray().put(new JSONObject().put("cat_id", categoryId).put("name", category)
                            .put("count", "1").put("parent", "0")))
                    .put("tag", new JSONArray()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The blog calls: a page of posts ("blogs", of one category or all), the categories, one post ("blog"). */
    private Answer blog(Map<String, String> p) throws JSONException {
        JSONObject result = new JSONObject();
        switch (p.get("melvodex")) {
            case "blogs": {
                int perPage = intOr(p.get("perpage"), 10);
                int skip = (intOr(p.get("page"), 1) - 1) * perPage;
                JSONArray page = new JSONArray();
                for (JSONObject blog : blogs) {
                    if (p.containsKey("category") && !p.get("category").equals(blog.getJSONArray("category").getJSONObject(0).getString("cat_id"))) continue;
                    if (skip-- <= 0 && page.length() < perPage) page.put(blog);
                }
                result.put("blogs", page);
                break;
            }
            case "category": {
                Map<String, JSONObject> categories = new LinkedHashMap<>();
                for (JSONObject blog : blogs) {
                    JSONObject category = blog.getJSONArray("category").getJSONObject(0);
                    JSONObject counted = categories.computeIfAbsent(category.getString("cat_id"), id -> new JSONObject());
                    counted.put("cat_id", category.getString("cat_id")).put("name", category.getString("name"))
                            .put("parent", "0").put("count", String.valueOf(counted.optInt("count") + 1));
                }
                return new Answer(200, new JSONObject().put("result", new JSONArray(categories.values())).toString());
            }
            case "blog":
                for (JSONObject blog : blogs) {
                    if (blog.getString("blog_id").equals(p.get("blog_id"))) result.put("blog", blog);
                }
                break;
            default: return error(404, "Unknown blog call " + p.get("melvodex"));
        }
        return new Answer(200, new JSONObject().put("result", result).toString());
    }

    private void task(String id, String title, String action, int reward, int target) {
        try {
            tasks.put(id, new JSONObject().put("task_id", id).put("title", title).put("action", action)
                    .put("description", title).put("short_description", title).put("reward_count", reward)
                    .put("reward_type", "kin").put("target_number", target));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The picture the account with this e-mail signed up with, or null. */
    public synchronized byte[] avatarOf(String email) {
        Account account = find(email);
        return account == null || account.avatar == null ? null : account.avatar.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    Account addAccount(String username, String email, String password) {
        Account account = new Account(nextAuId++, username, email, password);
        accounts.put(account.auId, account);
        return account;
    }

    public synchronized Answer handle(String path, Map<String, String> p) throws JSONException {
        if (path.endsWith("/index.php") && p.containsKey("melvodex")) return blog(p);
        // A notification's tap asks for its feed item: it is read.
        if (path.equals("/api/feed/list") && p.containsKey("feed_id")) notices(p, false);
        switch (path) {
            case "/api/forum/byo/info":
                // The licence check: this stand-in never grants a licence. It names the forum, as the
                // API does, with the purchase flag off.
                return ok(new JSONObject().put("forum_id", 1).put("forum_name", "Community")
                        .put("url", "https://www.community.example/forums").put("purchase", false));
            case "/v2/signin": return signIn(p);
            case "/v2/register":
            case "/v2/silent_register": return register(p);
            // A name or email in use is answered as a failure (code 1124 for a name), as the checks read it.
            case "/api/user/check_username_exist":
                return find(p.get("username")) != null ? error(1124, "Username is already in use.") : ok(new JSONObject());
            case "/api/user/check_email_exist": return emailCheck(p);
            case "/api/user/password/update": return updatePassword(p);
            case "/api/user/password/reset": return find(p.get("email")) == null ? error(400, "No such account") : ok(new JSONObject());
            case "/api/user/email/update":
            case "/api/silent_user/email/update": return updateEmail(p);
            case "/api/user/profile/update": return updateProfile(p);
            case "/api/user/follow/add":
            case "/api/user/multi_follow": return follow(p, true);
            case "/api/user/follow/remove": return follow(p, false);
            case "/api/emails/search": return emailsSearch(p);
            case "/api/email/invite": log.add(p); return ok(new JSONObject());
            case "/api/user/follow/check":
            case "/api/user/follow/multi_check": return followCheck(path, p);
            case "/api/user/follower/list":
            case "/api/user/following/list": return followList(path, p);
            case "/api/user/push_settings/update": return pushUpdate(p);
            case "/api/user/byo_push_settings/update": return byoPush(p, true);
            case "/api/user/byo_push_settings/get": return byoPush(p, false);
            case "/api/forum/get_settings": return forumSettingsGet(p);
            case "/api/forum/update": return forumSettingsUpdate(p);
            case "/api/ttg/forum/verify_name": return verifyGroupHandle(p.getOrDefault("handle", ""));
            case "/api/ttg/forum/create": return createGroup(p);
            case "/api/file/upload": return fileUpload(p);
            case "/api/user/avatar/upload": return avatarUpload(p);
            case "/api/forum_image/upload": return forumImageUpload(p);
            case "/api/user/account/add":
            case "/api/user/sub_forum/add": return accountForum(p, true);
            case "/api/user/account/delete":
            case "/delete_from_cloud.php":
            case "/api/user/sub_forum/delete": return accountForum(p, false);
            case "/api/user/account/update_order": return updateOrder(p);
            case "/v2/google/connect":
            case "/v2/facebook/connect": return error(403, "Google and Facebook sign-in are not available here; sign in with an email");
            case "/api/forum/list": return forumList(p);
            case "/search_forum_v2": return searchForums(p);
            case "/api/onboarding/categories": return categoriesList();
            case "/api/onboarding/forumsByCategory": return forumsByCategory(p);
            case "/api/onboarding/subscribe": return onboardingSubscribe(p);
            case "/api/feed/list": return feedPage(intOr(p.get("page"), 1), user(p));
            case "/api/feed/deleteByTopic": return hideTopic(p);
            case "/api/analyse_url": return analyseUrls(new JSONArray(p.getOrDefault("urls", "[]")));
            case "/api/redirect": return redirect(p);
            case "/api/feed/rss": return rssFeed(p.getOrDefault("fid", ""));
            case "/api/feed/ignored_discussions": return ignoredDiscussions(p);
            case "/api/home_feed": {
                // A forum home's cards: its trending card lists the forum's topics as trending ones.
                JSONArray trending = topicItems("", user(p));
                for (int i = 0; i < trending.length(); i++) trending.getJSONObject(i).put("feed_type", "trending");
                return new Answer(200, envelope(true, 200, "", null).put("notification", new JSONArray())
                        .put("gallery", new JSONArray()).put("trending", new JSONObject().put("topics", trending)).toString());
            }
            case "/api/getTrending": return trending(p);
            case "/search_trending_v2": return ok(new JSONObject().put("timestamp", System.currentTimeMillis() / 1000)
                    .put("topics", topicItems(p.getOrDefault("key", ""), user(p))));
            case "/api/user/get_user_wallet": return wallet(p);
            case "/api/user/account/list_post_vip_award": return vipAwardList(p);
            case "/api/kin/post_tip_history": return tipHistory(p);
            case "/api/kin/get_user_tasks": return userTasks(p);
            case "/api/kin/finish_task": return finishTask(p);
            case "/api/kin/create_wallet": return createWallet(p);
            case "/api/kin/tip": return tip(p);
            case "/register/token":
            case "/earn/token":
            case "/p2p/token": return jwt(path, p);
            case "/api/vip/purchase/validate/google": return validate(p);
            case "/api/ads/log_click":
            case "/api/ads/log_impression":
                p.put("event", path.substring(path.lastIndexOf('/') + 1));
                log.add(p);
                return ok(new JSONObject());
            case "/pt_get_ad.php": return ok(new JSONObject().put("ads", new JSONArray()));
            // The app's function switches (AppConfigFetcher); what it leaves out keeps the app's defaults.
            case "/forumapp-upload/config/app_config.json":
                return new Answer(200, new JSONObject().put("androidKin", true).put("adult_score", 80).toString());
            case "/api/user/info/": return userInfo(p);
            case "/api/user/settings/add": return settingAdd(p);
            case "/api/topic/preview": return topicPreview(p);
            case "/api/share/log":
            case "/api/session/log": log.add(p); return ok(new JSONObject());
            case "/api/app/initiate": return ok(new JSONObject().put("server_time", System.currentTimeMillis() / 1000));
            case "/api/forum_images": return forumImages(intOr(p.get("page"), 1));
            case "/api/notification/me/list": return notificationList(p, false);
            case "/api/notification/sub/list": return notificationList(p, true);
            case "/api/notification/all/read": return notices(p, false);
            case "/api/notification/tabs/delete": return notices(p, true);
            default: return error(404, "Unknown endpoint " + path);
        }
    }

    private Answer signIn(Map<String, String> p) throws JSONException {
        Account account = find(p.containsKey("email") ? p.get("email") : p.get("username"));
        if (account == null || !account.password.equals(p.get("password"))) {
            return error(401, "Wrong username or password");
        }
        return ok(accountJson(account));
    }

    private Answer emailCheck(Map<String, String> p) throws JSONException {
        boolean taken = find(p.get("email")) != null;
        String email = p.getOrDefault("email", "");
        String name = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        String free = name;
        for (int i = 1; find(free) != null; i++) free = name + i;
        JSONObject data = new JSONObject().put("username_exists", p.containsKey("username") && find(p.get("username")) != null)
                .put("available_username", free);
        return new Answer(200, envelope(!taken, taken ? 409 : 200, taken ? "This email is already registered" : "", data).toString());
    }

    private Answer register(Map<String, String> p) throws JSONException {
        String email = p.getOrDefault("email", "");
        String username = p.getOrDefault("username", email.contains("@") ? email.substring(0, email.indexOf('@')) : email);
        if (email.isEmpty() || !email.contains("@")) {
            return error(400, "A valid email is required");
        }
        if (find(email) != null || find(username) != null) {
            return error(409, "This account already exists");
        }
        Account account = addAccount(username, email, p.getOrDefault("password", ""));
        account.avatar = p.get("avatar");
        return ok(accountJson(account).put("register", true));
    }

    private Answer updatePassword(Map<String, String> p) throws JSONException {
        Account account = user(p);
        if (account == null) return error(401, "Sign in first");
        if (!account.password.equals(p.getOrDefault("old_password", account.password))) return error(403, "The old password is wrong");
        account.password = p.getOrDefault("new_password", p.getOrDefault("password", account.password));
        return ok(new JSONObject());
    }

    private Answer updateEmail(Map<String, String> p) throws JSONException {
        Account account = user(p);
        if (account == null) return error(401, "Sign in first");
        String email = p.getOrDefault("email", p.getOrDefault("new_email", ""));
        if (!email.contains("@")) return error(400, "A valid email is required");
        account.email = email;
        return ok(accountJson(account));
    }

    private Answer updateProfile(Map<String, String> p) throws JSONException {
        Account account = user(p);
        if (account == null) return error(401, "Sign in first");
        if (p.containsKey("username")) account.username = p.get("username");
        return ok(accountJson(account));
    }

    private Answer follow(Map<String, String> p, boolean add) throws JSONException {
        Account account = user(p);
        if (account == null) return error(401, "Sign in first");
        if (p.containsKey("fid") && p.containsKey("follower_uid")) {
            // A forum user (fid, follower_uid) follows another (fid, uid); the names come with the add.
            String fid = p.get("fid");
            if (!p.getOrDefault("uid", "").matches("\\d+")) return error(400, "No user named");
            String key = fid + ":" + p.get("follower_uid") + ":" + p.get("uid");
            if (add) {
                if (forumFollows.add(key) && "1".equals(fid) && forum != null) {
                    synchronized (forum) {
                        forum.tell(forum.users.get(intOr(p.get("uid"), -1)), "follow", forum.users.get(intOr(p.get("follower_uid"), -1)), null);
                    }
                }
                forumNames.put(fid + ":" + p.get("uid"), p.getOrDefault("username", ""));
                forumNames.put(fid + ":" + p.get("follower_uid"), p.getOrDefault("follower_name", ""));
            } else {
                forumFollows.remove(key);
            }
            return ok(forumUser(fid, p.get("uid"), p.get("follower_uid")));
        }
        for (int id : ids(p.getOrDefault("target_au_ids", p.getOrDefault("target_au_id", p.getOrDefault("follow_uid", p.get("uid")))))) {
            if (add) account.following.add(id); else account.following.remove((Integer) id);
        }
        return ok(new JSONObject().put("following", account.following.size()));
    }

    /** Which of the e-mails (comma-separated) belong to accounts, and whether the caller follows them. */
    private Answer emailsSearch(Map<String, String> p) throws JSONException {
        Account me = user(p);
        JSONArray users = new JSONArray();
        for (String email : p.getOrDefault("emails", "").split(",")) {
            Account a = find(email.trim());
            if (a != null && a.email.equalsIgnoreCase(email.trim())) {
                users.put(new JSONObject().put("au_id", a.auId).put("email", a.email).put("username", a.username)
                        .put("is_following", me != null && me.following.contains(a.auId)).put("avatar", ""));
            }
        }
        return ok(new JSONObject().put("users", users));
    }

    private Answer followCheck(String path, Map<String, String> p) throws JSONException {
        if (p.containsKey("fid") && p.containsKey("my_uid")) {
            if (path.endsWith("follow/check")) return ok(forumUser(p.get("fid"), p.getOrDefault("uid", ""), p.get("my_uid")));
            JSONArray users = new JSONArray();
            for (int uid : ids(p.get("uids"))) users.put(forumUser(p.get("fid"), String.valueOf(uid), p.get("my_uid")));
            return okArray(users);
        }
        Account account = user(p);
        if (account == null) return error(401, "Sign in first");
        JSONObject result = new JSONObject();
        for (int id : ids(p.getOrDefault("target_au_id", p.getOrDefault("uids", p.get("uid"))))) {
            result.put(String.valueOf(id), account.following.contains(id));
        }
        return ok(result);
    }

    private Answer followList(String path, Map<String, String> p) throws JSONException {
        if (p.containsKey("fid") && p.containsKey("uid")) {
            boolean following = path.endsWith("following/list");
            JSONArray list = new JSONArray();
            for (String key : forumFollows) {
                String[] f = key.split(":");
                if (f[0].equals(p.get("fid")) && f[following ? 1 : 2].equals(p.get("uid"))) {
                    list.put(forumUser(f[0], f[following ? 2 : 1], p.getOrDefault("my_uid", "")));
                }
            }
            return ok(new JSONObject().put("list", list).put("total", list.length()));
        }
        Account account = accounts.get(intOr(p.getOrDefault("target_au_id", p.get("au_id")), -1));
        if (account == null) return error(404, "No such account");
        JSONArray list = new JSONArray();
        for (Account other : accounts.values()) {
            boolean match = path.endsWith("following/list") ? account.following.contains(other.auId) : other.following.contains(account.auId);
            if (match) list.put(new JSONObject().put("au_id", other.auId).put("username", other.username));
        }
        return ok(new JSONObject().put("list", list).put("total", list.length()));
    }

    /** A forum user as the follow calls answer it: counts, and whether myUid follows them. */
    private JSONObject forumUser(String fid, String uid, String myUid) throws JSONException {
        int followers = 0;
        int following = 0;
        for (String key : forumFollows) {
            if (key.startsWith(fid + ":") && key.endsWith(":" + uid)) followers++;
            if (key.startsWith(fid + ":" + uid + ":")) following++;
        }
        return new JSONObject().put("fid", intOr(fid, 0)).put("uid", intOr(uid, 0))
                .put("display_name", forumNames.getOrDefault(fid + ":" + uid, "")).put("is_following", forumFollows.contains(fid + ":" + myUid + ":" + uid))
                .put("follower_count", followers).put("following_count", following);
    }

    private Answer pushUpdate(Map<String, String> p) throws JSONException {
        Account account = user(p);
        if (account == null) return error(401, "Sign in first");
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().matches("au_id|token|app_id|app_key|version|device_.*|locale|country|timezone")) {
                account.pushSettings.put(e.getKey(), e.getValue());
            }
        }
        return ok(new JSONObject(account.pushSettings));
    }

    /** A forum user's push settings in this app, kept by app (aid) and forum user (uid): data.settings. */
    private Answer byoPush(Map<String, String> p, boolean update) throws JSONException {
        if (!p.getOrDefault("uid", "").matches("\\d+")) return error(400, "No user named");
        Map<String, Object> settings = byoPushSettings.computeIfAbsent(p.getOrDefault("aid", "") + ":" + p.get("uid"), k -> new LinkedHashMap<>());
        if (update) {
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (!e.getKey().matches("aid|uid|au_id|token|app_id|app_key|version|device_.*|locale|country|timezone")) {
                    settings.put(e.getKey(), intOr(e.getValue(), 0));
                }
            }
        }
        return ok(new JSONObject().put("settings", new JSONObject(settings)));
    }

    /** A directory forum's settings: its name and description, with what updates changed. */
    private Answer forumSettingsGet(Map<String, String> p) throws JSONException {
        DirectoryForum f = directory.get(p.getOrDefault("fid", ""));
        if (f == null) return error(400, "No such forum");
        JSONObject data = new JSONObject().put("fid", f.fid).put("name", f.name).put("description", f.description);
        for (Map.Entry<String, Object> e : forumSettings.getOrDefault(f.fid, new LinkedHashMap<>()).entrySet()) data.put(e.getKey(), e.getValue());
        // A group's owner may delete it.
        Account account = user(p);
        data.put("can_delete", account != null && Integer.valueOf(account.auId).equals(data.opt("owner")));
        return ok(data);
    }

    /** Each field sent is kept and answered as data.<field>.result. */
    private Answer forumSettingsUpdate(Map<String, String> p) throws JSONException {
        if (user(p) == null) return error(401, "Sign in first");
        String fid = p.getOrDefault("fid", "");
        if (!directory.containsKey(fid)) return error(400, "No such forum");
        Map<String, Object> settings = forumSettings.computeIfAbsent(fid, k -> new LinkedHashMap<>());
        JSONObject results = new JSONObject();
        // A group's logo (forum_logo) or cover (header_photo), answered with its address.
        if ("image".equals(p.get("type")) && p.get("avatar") != null) {
            String url = keep(p.get("avatar"));
            boolean logo = "forum_logo".equals(p.get("file_field"));
            settings.put(logo ? "logo" : "header_img", url);
            return ok(logo ? results.put("forum_logo_s3_result", new JSONObject().put("s3_src_90", url))
                    : results.put("forum_cover_s3_result", new JSONObject().put("s3_src_cover", url)));
        }
        // Only a group's owner deletes it.
        if (p.containsKey("remove")) {
            boolean owner = Integer.valueOf(user(p).auId).equals(settings.get("owner"));
            if (owner) {
                directory.remove(fid);
                groupHandles.values().remove(fid);
            }
            return ok(results.put("remove", owner ? new JSONObject().put("result", true).put("status", "deleted")
                    : new JSONObject().put("result", false).put("error", "Only the group's owner deletes it")));
        }
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().matches("fid|au_id|token|app_id|app_key|version|device_.*|locale|country|timezone")) {
                settings.put(e.getKey(), e.getValue());
                results.put(e.getKey(), new JSONObject().put("result", true));
            }
        }
        return ok(results);
    }

    /** A group's handle is free when it has 3 to 30 letters or digits and no group has it; a taken one gets a suggestion. */
    private Answer verifyGroupHandle(String handle) throws JSONException {
        if (!handle.matches("[a-z0-9]{3,30}")) {
            return ok(new JSONObject().put("result", false).put("error", "An id has 3 to 30 lowercase letters or digits"));
        }
        if (!groupHandles.containsKey(handle)) return ok(new JSONObject().put("result", true));
        int n = 1;
        while (groupHandles.containsKey(handle + n)) n++;
        return ok(new JSONObject().put("result", false).put("suggest", handle + n));
    }

    /** An uploaded file (its bytes come as "avatar") is kept; the answer gives the address it is kept at. */
    private Answer fileUpload(Map<String, String> p) throws JSONException {
        if (p.get("avatar") == null) return error(400, "No file");
        return ok(new JSONObject().put("share_url", keep(p.get("avatar"))));
    }

    /** A signed-in account's new avatar (its bytes come as "avatar") is kept, and its address answered and given with the account. */
    private Answer avatarUpload(Map<String, String> p) throws JSONException {
        Account account = user(p);
        if (account == null) return error(401, "Sign in first");
        if (p.get("avatar") == null) return error(400, "No file");
        account.avatarUrl = keep(p.get("avatar"));
        return ok(new JSONObject().put("avatar", account.avatarUrl));
    }

    /** An image of a signed-in account or forum user for a post or message (its bytes come as "avatar"), kept and answered with its address. */
    private Answer forumImageUpload(Map<String, String> p) throws JSONException {
        if (user(p) == null && p.getOrDefault("uid", "").isEmpty()) return error(401, "Sign in first");
        if (p.get("avatar") == null) return error(400, "No file");
        String url = keep(p.get("avatar"));
        return ok(new JSONObject().put("id", files.size()).put("url", url));
    }

    /** Keeps a file's bytes (in ISO-8859-1) and gives the address StubServer serves it at. */
    private String keep(String bytes) {
        files.add(bytes);
        return "https://apis.forumly.example/api/file/" + files.size();
    }

    /** A kept file's bytes, by the number in its address, or null. */
    public synchronized byte[] file(int number) {
        return number < 1 || number > files.size() ? null : files.get(number - 1).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** A signed-in account's new group: a forum in the directory with its settings, followed by its owner. */
    private Answer createGroup(Map<String, String> p) throws JSONException {
        Account account = user(p);
        if (account == null) return error(401, "Sign in first");
        String handle = p.getOrDefault("handle", "");
        String name = p.getOrDefault("name", "");
        if (groupHandles.containsKey(handle)) return error(400, "The id is taken");
        String fid = String.valueOf(1000 + directory.size());
        DirectoryForum group = new DirectoryForum(fid, name, "https://groups.forumly.example/" + handle, "", 0);
        directory.put(fid, group);
        groupHandles.put(handle, fid);
        Map<String, Object> settings = forumSettings.computeIfAbsent(fid, k -> new LinkedHashMap<>());
        for (String key : new String[]{"color", "logo", "cover"}) settings.put(key, p.getOrDefault(key, ""));
        settings.put("header_img", settings.remove("cover"));
        settings.put("g_approve", p.getOrDefault("g_approve", "0"));
        settings.put("g_memberonly", p.getOrDefault("g_memberonly", "0"));
        settings.put("owner", account.auId);
        account.forums.add(fid);
        return ok(new JSONObject().put("forum", forumJson(group).put("color", settings.get("color"))));
    }

    private Answer accountForum(Map<String, String> p, boolean add) throws JSONException {
        Account account = user(p);
        if (account == null) return error(401, "Sign in first");
        String fid = p.getOrDefault("fid", "");
        if (add && !directory.containsKey(fid)) return error(404, "No such forum");
        if (add) account.forums.add(fid); else account.forums.remove(fid);
        return ok(new JSONObject().put("forums", new JSONArray(account.forums)));
    }

    /** order is "fid:position,...|": the account's forums are put in that order. */
    private Answer updateOrder(Map<String, String> p) throws JSONException {
        Account account = user(p);
        if (account == null) return error(401, "Sign in first");
        List<String> order = new ArrayList<>();
        for (String item : p.getOrDefault("order", "").replace("|", "").split(",")) order.add(item.split(":")[0]);
        List<String> forums = new ArrayList<>(account.forums);
        forums.sort(java.util.Comparator.comparingInt(f -> order.contains(f) ? order.indexOf(f) : order.size()));
        account.forums.clear();
        account.forums.addAll(forums);
        return ok(new JSONObject().put("forums", new JSONArray(account.forums)));
    }

    private Answer forumList(Map<String, String> p) throws JSONException {
        JSONArray forums = new JSONArray();
        List<String> fids = java.util.Arrays.asList(p.getOrDefault("fids", p.getOrDefault("fid", "")).split(","));
        List<String> urls = java.util.Arrays.asList(p.getOrDefault("forum_urls", "").split(","));
        for (DirectoryForum f : directory.values()) {
            if (fids.contains(f.fid) || urls.contains(f.url)) forums.put(forumJson(f));
        }
        // Some callers read "forums", others "melvodex_forums".
        return ok(new JSONObject().put("melvodex_forums", forums).put("forums", forums));
    }

    private Answer searchForums(Map<String, String> p) throws JSONException {
        // The app URL-encodes the key before it goes into the form, so it is decoded once more.
        String keyword = java.net.URLDecoder.decode(p.getOrDefault("key", ""), java.nio.charset.StandardCharsets.UTF_8)
                .toLowerCase(Locale.ROOT).trim();
        JSONArray forums = new JSONArray();
        for (DirectoryForum f : directory.values()) {
            if (f.name.toLowerCase(Locale.ROOT).contains(keyword) || f.description.toLowerCase(Locale.ROOT).contains(keyword)
                    || f.url.toLowerCase(Locale.ROOT).contains(keyword)) {
                forums.put(forumJson(f));
            }
        }
        return ok(new JSONObject().put("melvodex_forums", forums).put("total", forums.length()));
    }

    private Answer categoriesList() throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, String> c : categories.entrySet()) {
            // A colour of "0" is the API's default grey.
            list.put(new JSONObject().put("id", c.getKey()).put("name", c.getValue()).put("color", "0").put("children", new JSONArray()));
        }
        return ok(new JSONObject().put("categories", list));
    }

    /** The forums of each category that cid names (a comma list), one {"<cid>": [forums]} entry each. */
    private Answer forumsByCategory(Map<String, String> p) throws JSONException {
        JSONArray entries = new JSONArray();
        for (int cid : ids(p.get("cid"))) {
            JSONArray forums = new JSONArray();
            for (DirectoryForum f : directory.values()) if (f.categoryId == cid) forums.put(forumJson(f));
            if (forums.length() > 0) entries.put(new JSONObject().put(String.valueOf(cid), forums));
        }
        return ok(new JSONObject().put("forums", entries));
    }

    /** The account follows the forums picked while onboarding (data: their ids) that the directory has. */
    private Answer onboardingSubscribe(Map<String, String> p) throws JSONException {
        Account account = user(p);
        if (account == null) return error(401, "Sign in first");
        for (int fid : ids(p.get("data"))) if (directory.containsKey(String.valueOf(fid))) account.forums.add(String.valueOf(fid));
        return ok(new JSONObject().put("forums", new JSONArray(account.forums)));
    }

    /** The balance in points, its worth, and one page of the history. */
    private Answer wallet(Map<String, String> p) throws JSONException {
        Account account = user(p);
        if (account == null) return error(401, "Sign in first");
        JSONObject data = new JSONObject().put("walletInfo", new JSONObject().put("gp_balance", String.valueOf(account.balance))
                .put("gp_to_usd", usd(account))
                .put("payment_method", "").put("payment_detail", ""));
        if ("1".equals(p.get("return_history"))) {
            int perPage = Math.max(1, intOr(p.get("per_page"), 20));
            int from = (Math.max(1, intOr(p.get("page"), 1)) - 1) * perPage;
            JSONArray history = new JSONArray();
            for (int i = from; i < Math.min(from + perPage, account.history.size()); i++) history.put(account.history.get(i));
            data.put("gp_history", history);
        }
        return ok(data);
    }

    /** A balance's worth: a point is a cent. */
    private static String usd(Account account) {
        return String.format(Locale.ROOT, "%.2f", account.balance / 100.0);
    }

    private Answer userTasks(Map<String, String> p) throws JSONException {
        Account account = user(p);
        if (account == null) return error(401, "Sign in first");
        JSONArray list = new JSONArray();
        for (JSONObject task : tasks.values()) {
            boolean done = account.finishedTasks.contains(task.getString("task_id"));
            list.put(new JSONObject(task.toString()).put("current_number", done ? task.getInt("target_number") : 0));
        }
        return okArray(list);
    }

    /** A finished task pays its reward into the balance once. */
    private Answer finishTask(Map<String, String> p) throws JSONException {
        Account account = user(p);
        if (account == null) return error(401, "Sign in first");
        JSONObject task = tasks.get(p.getOrDefault("task_id", ""));
        if (task == null) return error(400, "No such task");
        if (!account.finishedTasks.add(task.getString("task_id"))) return error(409, "This task is already finished");
        account.balance += task.getInt("reward_count");
        account.history.add(0, new JSONObject().put("details", task.getString("title")).put("change", "+" + task.getInt("reward_count"))
                .put("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new java.util.Date())));
        return ok(new JSONObject().put("gp_balance", String.valueOf(account.balance)));
    }

    private Answer createWallet(Map<String, String> p) throws JSONException {
        Account account = user(p);
        if (account == null) return error(401, "Sign in first");
        if (p.getOrDefault("address", "").trim().isEmpty()) return error(400, "No wallet address");
        account.kinWallet = p.get("address").trim();
        return ok(new JSONObject().put("kin_wallet", account.kinWallet));
    }

    /** A tip on a post is listed in the post's tip history; a failed one is only logged. */
    private Answer tip(Map<String, String> p) throws JSONException {
        Account account = user(p);
        if (account == null) return error(401, "Sign in first");
        int count = intOr(p.get("count"), 0);
        if (count <= 0) return error(400, "A tip must be more than nothing");
        if (p.containsKey("failed")) {
            log.add(p);
            return ok(new JSONObject());
        }
        tips.computeIfAbsent(postKey(p), k -> new ArrayList<>()).add(new JSONObject().put("au_id", account.auId)
                .put("fid", p.getOrDefault("fid", "")).put("uid", p.getOrDefault("uid", "")).put("username", p.getOrDefault("username", account.username))
                .put("count", count).put("kin_wallet", account.kinWallet));
        return ok(new JSONObject());
    }

    /** The tippers of a post, one entry a giver with the sum of their tips. */
    private Answer tipHistory(Map<String, String> p) throws JSONException {
        Map<Integer, JSONObject> givers = new LinkedHashMap<>();
        for (JSONObject t : tips.getOrDefault(postKey(p), new ArrayList<>())) {
            JSONObject giver = givers.get(t.getInt("au_id"));
            if (giver == null) {
                givers.put(t.getInt("au_id"), new JSONObject(t.toString()));
            } else {
                giver.put("count", giver.getInt("count") + t.getInt("count"));
            }
        }
        return okArray(new JSONArray(givers.values()));
    }

    /**
     * The Kin SDK's tokens: register (the user), earn (a task not yet finished, with its reward)
     * and p2p (a tip's amount and recipient), as unsigned JWTs for the user that user_id (or the
     * tip's sender_id) names. These answer {"jwt"} or {"error"}.
     */
    private Answer jwt(String path, Map<String, String> p) throws JSONException {
        Account account = accounts.get(intOr(p.getOrDefault("user_id", p.get("sender_id")), -1));
        if (account == null) return new Answer(200, new JSONObject().put("error", "No such user").toString());
        JSONObject claims = new JSONObject().put("sub", path.substring(1, path.indexOf('/', 1))).put("user_id", String.valueOf(account.auId))
                .put("iat", System.currentTimeMillis() / 1000);
        if (path.startsWith("/earn")) {
            JSONObject task = tasks.get(p.getOrDefault("task_id", ""));
            if (task == null || account.finishedTasks.contains(task.getString("task_id"))) {
                return new Answer(200, new JSONObject().put("error", "This task can't be claimed").toString());
            }
            claims.put("offer_id", task.getString("task_id")).put("amount", task.getInt("reward_count"));
        } else if (path.startsWith("/p2p")) {
            if (intOr(p.get("amount"), 0) <= 0) return new Answer(200, new JSONObject().put("error", "No amount").toString());
            claims.put("amount", intOr(p.get("amount"), 0)).put("recipient_id", p.getOrDefault("recipient_id", ""));
        }
        java.util.Base64.Encoder b64 = java.util.Base64.getUrlEncoder().withoutPadding();
        String jwt = b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)) + ".";
        return new Answer(200, new JSONObject().put("jwt", jwt).toString());
    }

    /** The store receipt check: no store stands behind this stand-in, so no receipt validates. */
    private Answer validate(Map<String, String> p) throws JSONException {
        Account account = user(p);
        if (account == null) return error(401, "Sign in first");
        return ok(new JSONObject().put("validate_success", false).put("vip_status", 0));
    }

    private Answer userInfo(Map<String, String> p) throws JSONException {
        Account account = user(p);
        // 111: the token is not (or no longer) the account's, as the app reads the code.
        if (account == null) return error(111, "Invalid token");
        // The account with its wallet, its forums, and its settings with its Kin wallet.
        JSONObject basic = accountJson(account).put("gp_balance", String.valueOf(account.balance))
                .put("gp_to_usd", usd(account));
        JSONArray forums = basic.getJSONArray("forums");
        // The account on each forum it follows, by the forum's id, as the sync merges them; on the
        // forum stand-in (forum 1) with the id of its user of the same name and the subforums it subscribed to.
        JSONArray accounts = new JSONArray();
        for (int i = 0; i < forums.length(); i++) {
            JSONObject entry = new JSONObject().put("fid", forums.getJSONObject(i).optInt("forum_id"))
                    .put("username", account.username).put("display_name", account.username);
            for (ForumXmlRpcServer.User u : forum == null || entry.optInt("fid") != 1 ? new ArrayList<ForumXmlRpcServer.User>() : forum.users.values()) {
                if (!u.name.equalsIgnoreCase(account.username)) continue;
                JSONArray subscribed = new JSONArray();
                for (int id : u.subscribedForums) subscribed.put(new JSONObject().put("sfid", String.valueOf(id)).put("name", forum.forums.get(id).name));
                entry.put("uid", String.valueOf(u.id)).put("subscribed_subforums", subscribed);
            }
            accounts.put(entry);
        }
        return ok(new JSONObject().put("basic", basic).put("forums", forums).put("accounts", accounts)
                .put("settings", new JSONObject(account.settings).put("kin_wallet", account.kinWallet)));
    }

    private Answer settingAdd(Map<String, String> p) throws JSONException {
        Account account = user(p);
        if (account == null) return error(401, "Sign in first");
        if (p.containsKey("json_settings")) {
            // The notification channels, sent as one JSON object.
            JSONObject json = new JSONObject(p.get("json_settings"));
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                account.settings.put(key, json.get(key));
            }
        } else if (p.containsKey("key")) {
            account.settings.put(p.get("key"), p.getOrDefault("value", ""));
        } else {
            return error(400, "No setting named");
        }
        return ok(new JSONObject(account.settings));
    }

    /**
     * The feed, twenty items a page, at the top level of the answer as its readers take it; a topic
     * that the account's user on the forum subscribed to comes as "subscribe_topic".
     */
    private Answer feedPage(int page, Account viewer) throws JSONException {
        JSONArray all = topicItems("", viewer);
        ForumXmlRpcServer.User me = forumUserOf(viewer);
        if (me != null) synchronized (forum) {
            for (int i = 0; i < all.length(); i++) {
                if (me.subscribedTopics.contains(Integer.valueOf(all.getJSONObject(i).getString("tid")))) all.getJSONObject(i).put("feed_type", "subscribe_topic");
            }
        }
        JSONArray items = new JSONArray();
        int from = (Math.max(1, page) - 1) * 20;
        for (int i = from; i < Math.min(from + 20, all.length()); i++) items.put(all.get(i));
        // The first page ends with the trending card (its topics under "trending"), whose "view all" is the see-more list.
        if (from == 0 && all.length() > 0) items.put(new JSONObject().put("feed_type", "trend_tags").put("feed_id", "trend_tags"));
        return new Answer(200, envelope(true, 200, "", null).put("topics", items).put("unread_count", 0).put("trending", topicItems("", viewer))
                .put("last_page", from + 20 >= all.length()).toString());
    }

    /** Takes a topic (fid, tid) out of the account's feed and trending lists. */
    private Answer hideTopic(Map<String, String> p) throws JSONException {
        Account account = user(p);
        if (account == null) return error(401, "Sign in first");
        account.hiddenTopics.add(p.getOrDefault("fid", "") + ":" + p.getOrDefault("tid", ""));
        return ok(new JSONObject());
    }

    /** The account's user of the same name on the forum stand-in, or null. */
    private ForumXmlRpcServer.User forumUserOf(Account account) {
        if (account == null || forum == null) return null;
        synchronized (forum) {
            for (ForumXmlRpcServer.User u : forum.users.values()) if (u.name.equalsIgnoreCase(account.username)) return u;
        }
        return null;
    }

    /** Trending topics, perpage (10) a page: the community forum's, for fid 1 or no fid; none for another forum. */
    private Answer trending(Map<String, String> p) throws JSONException {
        JSONArray all = "1".equals(p.getOrDefault("fid", "1")) ? topicItems("", user(p)) : new JSONArray();
        int perPage = intOr(p.get("perpage"), 10);
        int from = (Math.max(1, intOr(p.get("page"), 1)) - 1) * perPage;
        JSONArray topics = new JSONArray();
        for (int i = from; i < Math.min(from + perPage, all.length()); i++) topics.put(all.getJSONObject(i).put("feed_type", "trending"));
        JSONObject page = new JSONObject().put("timestamp", System.currentTimeMillis() / 1000).put("topics", topics)
                .put("last_page", from + perPage >= all.length());
        // The see-more list reads the page inside the envelope's data, the forum feed's pages
        // (TopicRequestAction) beside it.
        JSONObject answer = envelope(true, 200, "", page);
        for (String key : new String[]{"timestamp", "topics", "last_page"}) answer.put(key, page.get(key));
        return new Answer(200, answer.toString());
    }

    /** A forum's RSS feed: its topics (only the community forum, 1, has any) and the directory's other forums to recommend. */
    private Answer rssFeed(String fid) throws JSONException {
        JSONArray forums = new JSONArray();
        for (DirectoryForum f : directory.values()) if (!f.fid.equals(fid)) forums.put(forumJson(f));
        return new Answer(200, envelope(true, 200, "", null).put("topics", "1".equals(fid) ? topicItems("", null) : new JSONArray())
                .put("recommend_forums", forums).put("last_page", true).toString());
    }

    /**
     * The community forum's topics (directory forum 1) whose title holds key, most replied first;
     * without those the viewer (when given) took out of its feed.
     */
    private JSONArray topicItems(String key, Account viewer) throws JSONException {
        JSONArray items = new JSONArray();
        if (forum == null) return items;
        synchronized (forum) {
            List<ForumXmlRpcServer.Topic> topics = new ArrayList<>(forum.topics.values());
            topics.sort((a, b) -> b.posts.size() - a.posts.size());
            for (ForumXmlRpcServer.Topic t : topics) {
                if (!t.title.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT)) || t.deleted || !t.approved
                        || viewer != null && viewer.hiddenTopics.contains("1:" + t.id)) continue;
                ForumXmlRpcServer.Post last = t.posts.get(t.posts.size() - 1);
                items.put(new JSONObject().put("feed_type", "topic").put("fid", "1").put("forum_name", directory.get("1").name)
                        .put("tid", String.valueOf(t.id)).put("title", t.title).put("author_name", t.author.name)
                        .put("short_content", last.content).put("reply_count", t.posts.size() - 1)
                        .put("timestamp", last.time.getTime() / 1000));
            }
        }
        return items;
    }

    /** The community forum's (directory forum 1) posted image attachments, the newest first, 20 a page. */
    private Answer forumImages(int page) throws JSONException {
        JSONArray images = new JSONArray();
        if (forum != null) {
            synchronized (forum) {
                List<ForumXmlRpcServer.Attachment> all = new ArrayList<>();
                for (ForumXmlRpcServer.Attachment a : forum.attachments.values()) if (a.post != null && a.isImage()) all.add(0, a);
                for (int i = (Math.max(1, page) - 1) * 20; i < Math.min(page * 20, all.size()); i++) {
                    ForumXmlRpcServer.Attachment a = all.get(i);
                    java.awt.image.BufferedImage image;
                    try {
                        image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(a.data));
                    } catch (java.io.IOException e) {
                        image = null;
                    }
                    images.put(new JSONObject().put("url", "https://www.community.example/forums/attachment.php?id=" + a.id)
                            .put("topic_id", String.valueOf(a.post.topic.id)).put("post_id", String.valueOf(a.post.id))
                            .put("title", a.post.topic.title).put("forum_id", 1)
                            .put("width", image == null ? 0 : image.getWidth()).put("height", image == null ? 0 : image.getHeight()));
                }
            }
        }
        return ok(new JSONObject().put("images", images));
    }

    /**
     * Link previews: a link to one of the community forum's threads is a topic card (its title, first
     * post and author); the stand-in analyses no other link.
     */
    private Answer analyseUrls(JSONArray urls) throws JSONException {
        JSONArray cards = new JSONArray();
        for (int i = 0; i < urls.length() && forum != null; i++) {
            java.util.regex.Matcher id = java.util.regex.Pattern.compile("community\\.example/forums/threads/(\\d+)").matcher(urls.getString(i));
            synchronized (forum) {
                ForumXmlRpcServer.Topic topic = id.find() ? forum.topics.get(Integer.valueOf(id.group(1))) : null;
                if (topic != null) {
                    cards.put(new JSONObject().put("origin_url", urls.getString(i)).put("type", "topic").put("title", topic.title)
                            .put("content", topic.posts.get(0).content).put("author_name", topic.author.name)
                            .put("target_url", urls.getString(i)).put("domain", "www.community.example"));
                }
            }
        }
        return okArray(cards);
    }

    /**
     * The redirect API: the directory forum that a link belongs to (the one its fid names, else the
     * one whose address the link starts with), with the link; a link to no known forum is refused.
     */
    private Answer redirect(Map<String, String> p) throws JSONException {
        String url = p.getOrDefault("url", "");
        for (DirectoryForum f : directory.values()) {
            if (f.fid.equals(p.get("fid")) || url.replaceFirst("^https?://", "").startsWith(f.url.replaceFirst("^https?://", ""))) {
                return ok(new JSONObject().put("url", url).put("forum", forumJson(f)));
            }
        }
        return error(400, "Unknown url");
    }

    /** Title and first post of the community forum's topics (directory forum 1). */
    private Answer topicPreview(Map<String, String> p) throws JSONException {
        JSONArray topics = new JSONArray();
        if ("1".equals(p.get("fid")) && forum != null) {
            synchronized (forum) {
                for (int id : ids(p.get("tids"))) {
                    ForumXmlRpcServer.Topic topic = forum.topics.get(id);
                    if (topic != null) {
                        topics.put(new JSONObject().put("tid", String.valueOf(topic.id)).put("title", topic.title)
                                .put("preview", topic.posts.get(0).content).put("reply_count", topic.posts.size() - 1));
                    }
                }
            }
        }
        return ok(new JSONObject().put("topics", topics));
    }

    // --- helpers

    private JSONObject accountJson(Account a) throws JSONException {
        JSONArray forums = new JSONArray();
        for (String fid : a.forums) if (directory.containsKey(fid)) forums.put(forumJson(directory.get(fid)));
        return new JSONObject().put("au_id", a.auId).put("token", a.token).put("username", a.username)
                .put("display_name", a.username).put("email", a.email).put("avatar", a.avatarUrl)
                .put("forums", forums).put("register", false);
    }

    private JSONObject forumJson(DirectoryForum f) throws JSONException {
        return new JSONObject().put("forum_id", f.fid).put("forum_name", f.name).put("url", f.url)
                .put("forum_description", f.description).put("forum_logo", "").put("ext", "php")
                .put("mobiquo_dir", "mobiquo").put("type", "stub").put("api_level", 4)
                .put("category", categories.get(f.categoryId));
    }

    private Account user(Map<String, String> p) {
        Account account = accounts.get(intOr(p.get("au_id"), -1));
        return account != null && account.token.equals(p.get("token")) ? account : null;
    }

    private Account find(String nameOrEmail) {
        if (nameOrEmail == null) return null;
        for (Account a : accounts.values()) {
            if (a.email.equalsIgnoreCase(nameOrEmail) || a.username.equalsIgnoreCase(nameOrEmail)) return a;
        }
        return null;
    }

    private static List<Integer> ids(String value) {
        List<Integer> ids = new ArrayList<>();
        if (value != null) for (String s : value.split(",")) if (s.trim().matches("\\d+")) ids.add(Integer.valueOf(s.trim()));
        return ids;
    }

    private static int intOr(String s, int fallback) {
        return s != null && s.trim().matches("-?\\d+") ? Integer.parseInt(s.trim()) : fallback;
    }

    static JSONObject envelope(boolean status, int code, String description, Object data) throws JSONException {
        JSONObject json = new JSONObject().put("status", status).put("result", status).put("code", code)
                .put("description", description).put("result_text", description);
        if (data != null) json.put("data", data);
        return json;
    }

    static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String postKey(Map<String, String> p) {
        return p.getOrDefault("fid", "") + ":" + p.getOrDefault("pid", "");
    }

    /** The account's user on the forum stand-in (directory forum 1) when the account follows it, as api/user/info/ ties them. */
    private ForumXmlRpcServer.User forumUser(Account account) {
        if (forum == null || !account.forums.contains("1")) return null;
        for (ForumXmlRpcServer.User u : forum.users.values()) if (u.name.equalsIgnoreCase(account.username)) return u;
        return null;
    }

    /**
     * A page of the account's notifications, newest first (per_page of them, those after feed_id
     * when it is given), from what the forum stand-in told about its user: the subscription kinds
     * ("sub", "newtopic") or the others, or all of one forum's when the call names its fid. The
     * badge number counts all the unread ones.
     */
    private Answer notificationList(Map<String, String> p, boolean subscriptions) throws JSONException {
        Account account = user(p);
        if (account == null) return error(401, "Sign in first");
        ForumXmlRpcServer.User me = forumUser(account);
        String after = p.getOrDefault("feed_id", "");
        boolean started = after.isEmpty();
        JSONArray list = new JSONArray();
        int unread = 0;
        if (me != null) synchronized (forum) {
            for (int i = forum.notices.size() - 1; i >= 0; i--) {
                ForumXmlRpcServer.Notice n = forum.notices.get(i);
                if (n.to != me) continue;
                if (!n.read) unread++;
                boolean sub = n.type.equals("sub") || n.type.equals("newtopic");
                if (p.containsKey("fid") ? !"1".equals(p.get("fid")) : sub != subscriptions) continue;
                if (!started) {
                    started = after.equals(String.valueOf(n.id));
                } else if (list.length() < intOr(p.get("per_page"), 20)) {
                    list.put(noticeJson(n));
                }
            }
        }
        return ok(new JSONObject().put("list", list).put("total_badge_number", unread));
    }

    /** A notice with the keys the app's notification rows read (ViewGroupUtilsApi14.parseNotification): what it is about and who did it. */
    private JSONObject noticeJson(ForumXmlRpcServer.Notice n) throws JSONException {
        JSONObject row = new JSONObject().put("feed_id", String.valueOf(n.id)).put("type", n.type).put("fid", "1")
                .put("forum_name", directory.get("1").name).put("timestamp", n.time.getTime() / 1000).put("unread", !n.read)
                .put("id", String.valueOf(n.from.id)).put("fuid", String.valueOf(n.from.id)).put("users", new JSONArray()
                        .put(new JSONObject().put("user_id", String.valueOf(n.from.id)).put("username", n.from.name).put("avatar", "")));
        if (n.about instanceof ForumXmlRpcServer.Post) {
            ForumXmlRpcServer.Post post = (ForumXmlRpcServer.Post) n.about;
            row.put("id", String.valueOf(post.topic.id)).put("post_id", String.valueOf(post.id)).put("title", post.topic.title)
                    .put("content", post.content).put("subforum_id", String.valueOf(post.topic.forumId))
                    .put("subforum_name", forum.forums.get(post.topic.forumId).name);
            if (n.type.equals("newtopic")) {
                row.put("display_items", new JSONArray().put(new JSONObject().put("topic_id", String.valueOf(post.topic.id))
                        .put("topic_title", post.topic.title).put("author_id", String.valueOf(post.author.id))
                        .put("author_name", post.author.name).put("author_avatar", "")));
            }
        } else if (n.about instanceof ForumXmlRpcServer.Message) {
            ForumXmlRpcServer.Message m = (ForumXmlRpcServer.Message) n.about;
            row.put("id", String.valueOf(m.id)).put("title", m.subject).put("content", m.body);
        } else if (n.about instanceof ForumXmlRpcServer.Conversation) {
            ForumXmlRpcServer.Conversation c = (ForumXmlRpcServer.Conversation) n.about;
            row.put("id", String.valueOf(c.id)).put("title", c.subject).put("content", c.messages.get(c.messages.size() - 1).body);
        }
        return row;
    }

    /** Marks the account's notifications read, or only the one that feed_id names; or deletes that one. */
    private Answer notices(Map<String, String> p, boolean delete) throws JSONException {
        Account account = user(p);
        if (account == null) return error(401, "Sign in first");
        if (delete && !p.containsKey("feed_id")) return error(400, "No notification named");
        ForumXmlRpcServer.User me = forumUser(account);
        if (me != null) synchronized (forum) {
            for (java.util.Iterator<ForumXmlRpcServer.Notice> i = forum.notices.iterator(); i.hasNext(); ) {
                ForumXmlRpcServer.Notice n = i.next();
                if (n.to != me || (p.containsKey("feed_id") && !p.get("feed_id").equals(String.valueOf(n.id)))) continue;
                if (delete) i.remove(); else n.read = true;
            }
        }
        return ok(new JSONObject());
    }

    private static Answer okArray(JSONArray data) throws JSONException {
        return new Answer(200, envelope(true, 200, "", data).toString());
    }

    private static Answer ok(JSONObject data) throws JSONException {
        return new Answer(200, envelope(true, 200, "", data).toString());
    }

    private static Answer error(int code, String message) throws JSONException {
        // Refusals other than a missing endpoint come with status 200, as the API's callers read
        // the envelope's status rather than the HTTP code.
        return new Answer(code == 404 ? 404 : 200, envelope(false, code, message, null).toString());
    }

    /**
     * The VIP awards given on posts, keyed "fid:pid", oldest first. A VIP award is bought in the
     * store, which the billing stand-in never lets pass, so only a test's own call records one.
     */
    final Map<String, List<JSONObject>> vipAwards = new LinkedHashMap<>();

    /** Records that the account gave the post a VIP award now. */
    public synchronized void recordVipAward(String fid, String pid, int giverAuId) throws JSONException {
        Account giver = accounts.get(giverAuId);
        vipAwards.computeIfAbsent(fid + ":" + pid, k -> new ArrayList<>()).add(new JSONObject()
                .put("giver_details", new JSONObject().put("au_id", giver.auId).put("username", giver.username))
                .put("created", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new java.util.Date())));
    }

    /** One page (page from 1, per_page awards) of a post's VIP awards, newest first. */
    private Answer vipAwardList(Map<String, String> p) throws JSONException {
        List<JSONObject> awards = new ArrayList<>(vipAwards.getOrDefault(postKey(p), new ArrayList<>()));
        java.util.Collections.reverse(awards);
        int perPage = Math.max(1, intOr(p.get("per_page"), 20));
        int from = Math.min(awards.size(), (Math.max(1, intOr(p.get("page"), 1)) - 1) * perPage);
        return okArray(new JSONArray(awards.subList(from, Math.min(awards.size(), from + perPage))));
    }

    /**
     * Records that the account ignored a discussion in its feed. The app's feed sends no ignore to
     * the API (TopicActionHandler.logFeedTopic builds none), so only a test's own call records one.
     */
    public synchronized void ignoreDiscussion(int auId, String fid, String tid, String pid, String title) throws JSONException {
        accounts.get(auId).ignoredDiscussions.add(new JSONObject().put("fid", fid).put("tid", tid).put("pid", pid).put("topic_title", title));
    }

    /** One page (page from 1, perpage a page) of the signed-in account's ignored discussions, as "list". */
    private Answer ignoredDiscussions(Map<String, String> p) throws JSONException {
        Account account = user(p);
        if (account == null) return error(401, "Sign in first");
        int perPage = Math.max(1, intOr(p.get("perpage"), 20));
        int from = Math.min(account.ignoredDiscussions.size(), (Math.max(1, intOr(p.get("page"), 1)) - 1) * perPage);
        return ok(new JSONObject().put("list", new JSONArray(account.ignoredDiscussions.subList(from,
                Math.min(account.ignoredDiscussions.size(), from + perPage)))));
    }
}
