/*
 * Stand-in for the forum's own server: the mobiquo XML-RPC endpoint that the app posts to
 * (https://www.community.example/forums/<folder>/mobiquo.<ext>). It keeps its forums, topics, posts,
 * users and private messages in memory and does the work of each method that the client sends;
 * text that the protocol carries as base64 (names, titles, bodies) is written as base64. A session
 * is the "mobiquo_session" cookie set by login. Attachments come as a multipart upload_attach to
 * <folder>/upload.<ext> and are listed on the post that names them. StubServer serves it on a loopback port.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ForumXmlRpcServer {

    /** A fault the server answers with instead of a result. */
    static final class Fault extends Exception {
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class User {
        final int id;
        final String name;
        String password;
        String email;
        final Date registered = new Date();
        int postCount;
        boolean moderator;
        boolean banned;
        /** Users who register wait for a moderator's approval (m_get_inactive_users, m_approve_user). */
        boolean approved;
        final Set<Integer> subscribedTopics = new LinkedHashSet<>();
        final Set<Integer> subscribedForums = new LinkedHashSet<>();
        final Set<Integer> readTopics = new LinkedHashSet<>();
        /** The members this one ignores (ignore_user), and the picture of upload_avatar until remove_avatar. */
        final Set<Integer> ignored = new LinkedHashSet<>();
        Attachment avatar;

        User(int id, String name, String password, String email) {
            this.id = id;
            this.name = name;
            this.password = password;
            this.email = email;
        }
    }

    static final class Forum {
        final int id;
        final int parentId;
        final String name;
        final String description;
        final List<String> prefixes = new ArrayList<>();

        Forum(int id, int parentId, String name, String description) {
            this.id = id;
            this.parentId = parentId;
            this.name = name;
            this.description = description;
        }
    }

    static final class Topic {
        final int id;
        int forumId;
        String title;
        final User author;
        final List<Post> posts = new ArrayList<>();
        int views;
        boolean sticky;
        boolean closed;
        /** Deleted by a moderator (shown to moderators alone until undeleted); waiting for approval. */
        boolean deleted;
        boolean approved = true;
        String prefix = "";
        Poll poll;

        Topic(int id, int forumId, String title, User author) {
            this.id = id;
            this.forumId = forumId;
            this.title = title;
            this.author = author;
        }
    }

    /** A topic's poll: its options, how long it runs (seconds, 0 for ever) and each voter's picks. */
    static final class Poll {
        String title;
        final List<String> options = new ArrayList<>();
        int length;
        int maxOptions;
        /** The most options a poll may have, as get_config announces it. */
        static final int MAX_OPTIONS = 10;
        final Map<Integer, List<Integer>> votes = new LinkedHashMap<>();
    }

    static final class Post {
        final int id;
        final Topic topic;
        final User author;
        String content;
        final Date time = new Date();
        final Set<Integer> likes = new LinkedHashSet<>();
        final Set<Integer> thanks = new LinkedHashSet<>();
        final List<Attachment> attachments = new ArrayList<>();
        boolean deleted;
        boolean approved = true;

        Post(int id, Topic topic, User author, String content) {
            this.id = id;
            this.topic = topic;
            this.author = author;
            this.content = content;
        }
    }

    /** A file uploaded with upload_attach: held in its group until a post takes it. */
    static final class Attachment {
        final int id;
        final String groupId;
        final User uploader;
        final String fileName;
        final byte[] data;
        Post post;

        Attachment(int id, String groupId, User uploader, String fileName, byte[] data) {
            this.id = id;
            this.groupId = groupId;
            this.uploader = uploader;
            this.fileName = fileName;
            this.data = data;
        }

        boolean isImage() {
            return fileName.toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png|gif|webp)");
        }
    }

    static final class Message {
        final int id;
        final User from;
        final User to;
        final String subject;
        final String body;
        final Date time = new Date();
        boolean read;

        Message(int id, User from, User to, String subject, String body) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.subject = subject;
            this.body = body;
        }
    }

    static final class Conversation {
        final int id;
        final String subject;
        final Set<User> participants = new LinkedHashSet<>();
        final List<Message> messages = new ArrayList<>();

        Conversation(int id, String subject) {
            this.id = id;
            this.subject = subject;
        }
    }

    /**
     * What the forum tells the app's vendor about a user whom an action concerns, as a forum's
     * plug-in pushes it: "mytopic" (a reply in their topic), "quote", "tag" (an @mention), "like",
     * "thank", "sub" (a reply in a topic they subscribe to), "newtopic" (in a subforum they subscribe
     * to), "pm", "conv", "conv_invite", "pending_user", "pending_topic" and "pending_post" (to
     * moderators, of a member waiting for approval and of their waiting topic or reply) and "follow". About is the
     * post, message or conversation, or null. The vendor stand-in lists them, reads and deletes them.
     */
    static final class Notice {
        final int id;
        final User to;
        final String type;
        final User from;
        final Object about;
        final Date time = new Date();
        boolean read;

        Notice(int id, User to, String type, User from, Object about) {
            this.id = id;
            this.to = to;
            this.type = type;
            this.from = from;
            this.about = about;
        }
    }

    final List<Notice> notices = new ArrayList<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Forum> forums = new LinkedHashMap<>();
    final Map<Integer, Topic> topics = new LinkedHashMap<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final Map<Integer, Message> messages = new LinkedHashMap<>();
    final Map<Integer, Conversation> conversations = new LinkedHashMap<>();
    final Map<Integer, Attachment> attachments = new LinkedHashMap<>();
    final Map<String, List<Object>> searches = new LinkedHashMap<>();
    final Map<String, User> sessions = new ConcurrentHashMap<>();
    private int nextId = 100;

    public ForumXmlRpcServer() {
        User admin = addUser("admin", "admin123", "admin@community.example");
        admin.moderator = true;
        admin.approved = true;
        addUser("demo", "demo123", "demo@community.example").approved = true;
        forums.put(1, new Forum(1, -1, "General", "Talk about anything"));
        forums.put(2, new Forum(2, 1, "Introductions", "Say hello"));
        forums.put(3, new Forum(3, -1, "Early Retirement", "Plans, savings and withdrawals"));
        forums.get(3).prefixes.addAll(Arrays.asList("Question", "Plan"));
        Topic welcome = addTopic(1, "Welcome to the forum", admin, "Please read the rules before posting.");
        addPost(welcome, admin, "Questions go in the General forum.");
    }

    private synchronized int nextId() {
        return nextId++;
    }

    User addUser(String name, String password, String email) {
        User user = new User(nextId(), name, password, email);
        users.put(user.id, user);
        return user;
    }

    Topic addTopic(int forumId, String title, User author, String content) {
        Topic topic = new Topic(nextId(), forumId, title, author);
        topics.put(topic.id, topic);
        addPost(topic, author, content);
        return topic;
    }

    Post addPost(Topic topic, User author, String content) {
        Post post = new Post(nextId(), topic, author, content);
        topic.posts.add(post);
        posts.put(post.id, post);
        author.postCount++;
        return post;
    }

    /** The answer to one call: the result value, and the session to set when a login made one. */
    static final class Result {
        final Object value;
        String newSession;
        boolean loggedIn;

        Result(Object value) {
            this.value = value;
        }
    }

    public synchronized Result call(String method, List<Object> p, String session) throws Fault {
        User me = session == null ? null : sessions.get(session);
        Result result;
        switch (method) {
            case "get_config": result = new Result(config()); break;
            case "login":
            case "login_forum":
            case "sign_in": result = login(str(p, 0), str(p, 1)); break;
            case "logout_user": if (session != null) sessions.remove(session); me = null; result = ok(); break;
            case "register": result = new Result(register(str(p, 0), str(p, 1), str(p, 2))); break;
            case "forget_password": result = new Result(forgetPassword(str(p, 0))); break;
            case "update_password": result = new Result(updatePassword(login(me), str(p, 0), str(p, 1))); break;
            case "update_email": login(me).email = str(p, 1); result = ok(); break;
            case "get_forum": result = new Result(forumTree(p.size() > 1 ? integer(p, 1) : -1)); break;
            case "get_topic": result = new Result(topicList(integer(p, 0), integer(p, 1), integer(p, 2), str(p, 3), me)); break;
            case "get_thread":
            case "get_thread_by_unread":
            case "get_thread_by_post": result = new Result(thread(method, p, me)); break;
            case "vote_poll": result = new Result(vote(login(me), topic(integer(p, 0)), p.size() > 1 ? p.get(1) : null)); break;
            case "new_topic": result = new Result(newTopic(login(me), integer(p, 0), str(p, 1), str(p, 2), p)); break;
            case "reply_post": result = new Result(replyPost(login(me), integer(p, 1), str(p, 3), p)); break;
            case "remove_attachment": result = new Result(removeAttachment(login(me), integer(p, 0), str(p, 2))); break;
            case "get_raw_post": result = new Result(rawPost(login(me), integer(p, 0))); break;
            case "save_raw_post": result = new Result(saveRawPost(login(me), integer(p, 0), str(p, 2), p)); break;
            case "get_quote_post": result = new Result(quote(post(integer(p, 0)))); break;
            case "like_post": Post liked = post(integer(p, 0)); if (liked.likes.add(login(me).id)) tell(liked.author, "like", me, liked); result = ok(); break;
            case "unlike_post": post(integer(p, 0)).likes.remove(login(me).id); result = ok(); break;
            case "thank_post": Post thanked = post(integer(p, 0)); if (thanked.thanks.add(login(me).id)) tell(thanked.author, "thank", me, thanked); result = ok(); break;
            // The only check here is that the caller is logged in. This stub neither stores the
            // report nor passes it to moderators, whereas a real forum server keeps reports for
            // its moderators to act on.
            case "report_post":
            case "report_pm": login(me); result = ok(); break;
            case "subscribe_topic": login(me).subscribedTopics.add(topic(integer(p, 0)).id); result = ok(); break;
            case "unsubscribe_topic": login(me).subscribedTopics.remove(integer(p, 0)); result = ok(); break;
            case "subscribe_forum": login(me).subscribedForums.add(forum(integer(p, 0)).id); result = ok(); break;
            case "unsubscribe_forum": login(me).subscribedForums.remove(integer(p, 0)); result = ok(); break;
            case "get_subscribed_topic": result = new Result(topicsResult(subscribedTopics(login(me)), 0, 19, null, me)); break;
            case "get_subscribed_forum": result = new Result(subscribedForums(login(me))); break;
            case "mark_topic_read": markRead(login(me), p); result = ok(); break;
            case "mark_all_as_read": markAllRead(login(me), p.isEmpty() ? -1 : integer(p, 0)); result = ok(); break;
            case "search_topic":
            case "search_post":
            case "search": result = new Result(search(method, p, me)); break;
            case "get_participated_topic": result = new Result(topicsResult(participated(user(str(p, 0), p.size() > 4 ? str(p, 4) : null)), integer(p, 1), integer(p, 2), null, me)); break;
            case "get_user_topic": result = new Result(topicMaps(byAuthor(user(str(p, 0), p.size() > 1 ? str(p, 1) : null)), me)); break;
            case "get_user_reply_post": result = new Result(postMaps(repliesBy(user(str(p, 0), p.size() > 1 ? str(p, 1) : null), me))); break;
            case "get_user_info": result = new Result(userInfo(user(str(p, 0), p.size() > 1 ? str(p, 1) : null), me)); break;
            case "get_member_list": result = new Result(memberList(p)); break;
            case "m_get_inactive_users": result = new Result(me == null || !me.moderator ? map("result", false, "is_login_mod", false)
                    : memberList(p, false)); break;
            case "m_approve_user": result = new Result(me == null || !me.moderator ? map("result", false, "is_login_mod", false)
                    : approve(user(str(p, 1), str(p, 0)), integer(p, 2) == 1)); break;
            case "search_user": result = new Result(map("list", searchUsers(str(p, 0)))); break;
            case "get_online_users": result = new Result(onlineUsers()); break;
            case "get_inbox_stat": result = new Result(inboxStat(login(me))); break;
            case "get_box_info": result = new Result(boxInfo(login(me))); break;
            case "get_box": result = new Result(box(login(me), str(p, 0), p.size() > 2 ? integer(p, 1) : 0, p.size() > 2 ? integer(p, 2) : Integer.MAX_VALUE - 1)); break;
            case "get_message": result = new Result(message(login(me), integer(p, 0))); break;
            case "create_message": result = new Result(createMessage(login(me), p.get(0), str(p, 1), str(p, 2))); break;
            case "mark_pm_read": markPmRead(login(me), str(p, 0)); result = ok(); break;
            case "mark_pm_unread": ownMessage(login(me), integer(p, 0)).read = false; result = ok(); break;
            case "delete_message": messages.remove(ownMessage(login(me), integer(p, 0)).id); result = ok(); break;
            case "get_quote_pm": Message m = ownMessage(login(me), integer(p, 0));
                result = new Result(map("msg_id", str(m.id), "msg_subject", b64("Re: " + m.subject), "text_body", b64("[quote]" + m.body + "[/quote]"))); break;
            case "get_id_by_url": result = new Result(idByUrl(str(p, 0))); break;
            case "get_url_by_id": result = new Result(map("result", true, "url", urlById(str(p, 0), integer(p, 1)))); break;
            case "login_two_step": result = login(str(p, 0), str(p, 1)); break;
            case "login_mod": result = findUser(str(p, 0)) == null || !findUser(str(p, 0)).moderator
                    ? new Result(map("result", false, "result_text", b64("You are not a moderator"))) : login(str(p, 0), str(p, 1)); break;
            case "prefetch_account": result = new Result(prefetchAccount(str(p, 0))); break;
            case "ignore_user": ignore(login(me), user(null, str(p, 0)), integer(p, 1) == 1); result = ok(); break;
            case "remove_avatar": if (login(me).avatar != null) attachments.remove(me.avatar.id); me.avatar = null; result = ok(); break;
            case "get_announcement": result = new Result(topicList(integer(p, 0), integer(p, 1), integer(p, 2), "ANN", me)); break;
            case "new_conversation": result = new Result(newConversation(login(me), p.get(0), str(p, 1), str(p, 2))); break;
            case "get_conversations": result = new Result(conversationList(login(me))); break;
            case "get_conversation": result = new Result(conversation(login(me), integer(p, 0), p.size() > 2 ? integer(p, 1) : 0, p.size() > 2 ? integer(p, 2) : Integer.MAX_VALUE - 1)); break;
            case "reply_conversation": result = new Result(replyConversation(login(me), integer(p, 0), str(p, 1))); break;
            case "invite_participant": result = new Result(invite(login(me), p.get(0), integer(p, 1))); break;
            case "delete_conversation": ownConversation(login(me), integer(p, 0)).participants.remove(me); result = ok(); break;
            case "get_quote_conversation": result = new Result(quoteConversation(login(me), integer(p, 0), integer(p, 1))); break;
            case "m_stick_topic": moderator(me); topic(integer(p, 0)).sticky = integer(p, 1) == 1; result = ok(); break;
            case "m_close_topic": moderator(me); topic(integer(p, 0)).closed = integer(p, 1) == 2; result = ok(); break;
            case "m_rename_topic": moderator(me); Topic renamed = topic(integer(p, 0)); renamed.title = str(p, 1); if (p.size() > 2) prefix(renamed, str(p, 2)); result = ok(); break;
            case "m_move_topic": moderator(me); Topic moved = topic(integer(p, 0)); moved.forumId = forum(integer(p, 1)).id; result = ok(); break;
            // Mode 1 (soft) marks the topic or post deleted, mode 2 (hard) removes it.
            case "m_delete_topic": moderator(me); if (integer(p, 1) == 2) deleteTopic(topic(integer(p, 0))); else topic(integer(p, 0)).deleted = true; result = ok(); break;
            case "m_delete_post": moderator(me); if (integer(p, 1) == 2) deletePost(post(integer(p, 0))); else post(integer(p, 0)).deleted = true; result = ok(); break;
            case "m_undelete_topic": moderator(me); topic(integer(p, 0)).deleted = false; result = ok(); break;
            case "m_undelete_post": moderator(me); post(integer(p, 0)).deleted = false; result = ok(); break;
            case "m_approve_topic": moderator(me); topic(integer(p, 0)).approved = integer(p, 1) == 1; result = ok(); break;
            case "m_approve_post": moderator(me); post(integer(p, 0)).approved = integer(p, 1) == 1; result = ok(); break;
            case "m_unban_user": moderator(me); user(str(p, 0), str(p, 0)).banned = false; result = ok(); break;
            case "m_ban_user": moderator(me); ban(user(str(p, 0), null), integer(p, 1) == 2); result = ok(); break;
            case "m_move_post": moderator(me); result = new Result(movePost(post(integer(p, 0)), p.size() > 2 ? str(p, 2) : null)); break;
            case "get_latest_topic":
            case "get_unread_topic": result = new Result(topicsResult(latest("get_unread_topic".equals(method) ? login(me) : null),
                    integer(p, 0), integer(p, 1), null, me)); break;
            default: throw new Fault(1, "Method " + method + " is not supported");
        }
        result.loggedIn = result.newSession != null || (me != null && sessions.containsKey(session));
        return result;
    }

    // --- methods

    private Map<String, Object> config() {
        // Every flag and limit below is fixed in this stub, whatever the forum holds, whereas a
        // real forum server derives them from its settings and enabled features.
        return map("is_open", true, "api_level", "4", "version", "xf_stub_4.0", "sys_version", "stub",
                "guest_okay", true, "reg_url", "register.php", "sign_in", "1", "inappreg", "1",
                "goto_unread", "1", "goto_post", "1", "mark_read", "1", "subscribe_forum", "1",
                "announcement", "1", "searchid", "1", "advanced_search", "1", "user_id", "1",
                "mark_pm_read", "1", "mark_pm_unread", "1", "report_pm", "1", "get_id_by_url", "1",
                "can_unread", "1", "get_participated_forum", "1", "min_search_length", 3, "conversation", "1",
                "guest_search", "1", "guest_whosonline", "1", "mark_topic_read", "1", "mark_forum", "1",
                "search_user", "1", "get_member_list", "1", "m_get_inactive_users", "1", "m_approve_user", "1", "get_url_by_id", "1", "report_post", "1",
                "get_forum", "1", "m_delete", "1", "m_approve", "1", "subscribe_load", "1", "prefix_edit", "1",
                "sso_register", "1", "poll_options_max_count", Poll.MAX_OPTIONS, "ignore_user", "1", "remove_avatar", "1");
    }

    private Result login(String name, String password) {
        User user = findUser(name);
        if (user != null && user.banned) {
            return new Result(map("result", false, "result_text", b64("This account is banned"), "result_reason", 3));
        }
        if (user == null || !user.password.equals(password)) {
            Result r = new Result(map("result", false, "result_text", b64("Wrong username or password"), "status", "1"));
            return r;
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, user);
        // The group list, user type and attachment limits are the same fixed values for every
        // member in this stub, so a moderator is also reported as "normal". A real forum server
        // reports each member's own group, type and limits.
        Result r = new Result(map("result", true, "user_id", str(user.id), "username", b64(user.name),
                "login_name", b64(user.name), "email", b64(user.email), "usergroup_id", list("2"),
                "user_type", b64("normal"), "post_count", user.postCount, "can_pm", true, "can_send_pm", true,
                "can_moderate", user.moderator, "can_search", true, "can_upload_avatar", true, "max_attachment", 5,
                "max_png_size", 1048576, "max_jpg_size", 1048576, "icon_url", iconUrl(user)));
        r.newSession = session;
        return r;
    }

    private Map<String, Object> register(String name, String password, String email) {
        if (name.isEmpty() || password.isEmpty()) {
            return map("result", false, "result_text", b64("Username and password are required"));
        }
        if (findUser(name) != null) {
            return map("result", false, "result_text", b64("That username is already taken"));
        }
        User user = addUser(name, password, email);
        for (User moderator : users.values()) if (moderator.moderator) tell(moderator, "pending_user", user, null);
        return map("result", true, "user_id", str(user.id), "result_text", b64(""));
    }

    /**
     * This stub sends no mail; the answer only claims that a reset link went to the stored
     * address, where a real forum server would actually send one.
     */
    private Map<String, Object> forgetPassword(String name) {
        User user = findUser(name);
        return user == null ? map("result", false, "result_text", b64("No such user"))
                : map("result", true, "result_text", b64("A reset link was sent to " + user.email), "verified", false);
    }

    private Map<String, Object> updatePassword(User me, String oldPassword, String newPassword) {
        if (!me.password.equals(oldPassword)) {
            return map("result", false, "result_text", b64("The old password is wrong"));
        }
        me.password = newPassword;
        return map("result", true, "result_text", b64(""));
    }

    private List<Object> forumTree(int parentId) {
        List<Object> list = new ArrayList<>();
        for (Forum f : forums.values()) {
            if (f.parentId == parentId) {
                Map<String, Object> m = forumMap(f);
                m.put("child", forumTree(f.id));
                list.add(m);
            }
        }
        return list;
    }

    private Map<String, Object> forumMap(Forum f) {
        // "new_post" is false for every forum and "logo_url" is empty in this stub, whereas a real
        // forum server flags forums that hold posts the reader has not seen.
        return map("forum_id", str(f.id), "forum_name", b64(f.name), "description", b64(f.description),
                "parent_id", str(f.parentId), "sub_only", false, "can_subscribe", true, "new_post", false, "logo_url", "");
    }

    private Map<String, Object> topicList(int forumId, int start, int end, String mode, User me) throws Fault {
        Forum forum = forum(forumId);
        List<Topic> list = new ArrayList<>();
        // "TOP" lists the sticky topics and the plain mode the others; the stand-in has no
        // announcements, so "ANN" lists none.
        if (!"ANN".equals(mode)) {
            boolean sticky = "TOP".equals(mode);
            for (Topic t : topics.values()) {
                if (t.forumId == forumId && t.sticky == sticky) list.add(0, t);
            }
        }
        Map<String, Object> m = topicsResult(list, start, end, null, me);
        m.put("forum_id", str(forum.id));
        m.put("forum_name", b64(forum.name));
        m.put("can_post", true);
        List<Object> prefixes = new ArrayList<>();
        for (int i = 0; i < forum.prefixes.size(); i++) {
            prefixes.add(map("prefix_id", str(i + 1), "prefix_display_name", b64(forum.prefixes.get(i))));
        }
        m.put("prefixes", prefixes);
        m.put("can_subscribe", true);
        return m;
    }

    private Map<String, Object> topicsResult(List<Topic> list, int start, int end, String searchId, User me) {
        list.removeIf(t -> !shown(t.deleted, t.approved, t.author, me));
        Map<String, Object> m = map("total_topic_num", list.size(), "topics", topicMaps(page(list, start, end), me));
        if (searchId != null) m.put("search_id", searchId);
        return m;
    }

    private List<Object> topicMaps(List<Topic> list, User me) {
        List<Object> out = new ArrayList<>();
        boolean mod = me != null && me.moderator;
        for (Topic t : list) {
            if (!shown(t.deleted, t.approved, t.author, me)) continue;
            Post last = t.posts.get(t.posts.size() - 1);
            out.add(map("forum_id", str(t.forumId), "forum_name", b64(forums.get(t.forumId).name),
                    "topic_id", str(t.id), "topic_title", b64(t.title), "prefix", b64(t.prefix), "topic_author_id", str(t.author.id),
                    "topic_author_name", b64(t.author.name), "post_author_name", b64(last.author.name),
                    "last_reply_time", last.time, "post_time", last.time, "timestamp", str(last.time.getTime() / 1000),
                    "reply_number", t.posts.size() - 1, "view_number", t.views,
                    "short_content", b64(shorten(last.content)), "new_post", me != null && !me.readTopics.contains(t.id),
                    "is_subscribed", me != null && me.subscribedTopics.contains(t.id), "can_subscribe", true,
                    "is_closed", t.closed, "is_sticky", t.sticky, "is_deleted", t.deleted, "is_approved", t.approved,
                    "is_ban", t.author.banned, "can_stick", mod, "can_delete", mod, "can_approve", mod, "can_close", mod,
                    "can_merge", mod, "can_move", mod, "can_ban", mod, "can_rename", mod));
        }
        return out;
    }

    private Map<String, Object> thread(String method, List<Object> p, User me) throws Fault {
        Topic topic = "get_thread_by_post".equals(method) ? post(integer(p, 0)).topic : topic(integer(p, 0));
        List<Post> shownPosts = new ArrayList<>(topic.posts);
        shownPosts.removeIf(post -> !shown(post.deleted, post.approved, post.author, me));
        int start;
        int perPage;
        if ("get_thread_by_post".equals(method)) {
            perPage = p.size() > 1 ? integer(p, 1) : 20;
            start = Math.max(0, shownPosts.indexOf(post(integer(p, 0)))) / perPage * perPage;
        } else if ("get_thread_by_unread".equals(method)) {
            perPage = p.size() > 1 ? integer(p, 1) : 20;
            start = 0;
        } else {
            start = p.size() > 1 ? integer(p, 1) : 0;
            perPage = (p.size() > 2 ? integer(p, 2) : start + 19) - start + 1;
        }
        topic.views++;
        if (me != null) me.readTopics.add(topic.id);
        Map<String, Object> m = map("topic_id", str(topic.id), "topic_title", b64(topic.title), "prefix", b64(topic.prefix),
                "forum_id", str(topic.forumId), "forum_name", b64(forums.get(topic.forumId).name),
                "total_post_num", shownPosts.size(), "can_reply", !topic.closed, "can_subscribe", true, "can_ban", me != null && me.moderator,
                "topic_author_name", b64(topic.author.name),
                "is_subscribed", me != null && me.subscribedTopics.contains(topic.id), "is_closed", topic.closed,
                "can_rename", me != null && me.moderator,
                "posts", postMaps(page(shownPosts, start, start + perPage - 1)));
        List<?> pagePosts = (List<?>) m.get("posts");
        for (int i = 0; i < pagePosts.size(); i++) {
            ((Map<String, Object>) pagePosts.get(i)).put("can_moderate", me != null && me.moderator);
            ((Map<String, Object>) pagePosts.get(i)).put("position", start + i + 1);
        }
        if (!"get_thread".equals(method)) m.put("position", start + 1);
        m.put("timestamp", str(topic.posts.get(0).time.getTime() / 1000));
        if (topic.poll != null) m.put("poll", pollMap(topic.poll, me));
        return m;
    }

    private List<Object> postMaps(List<Post> list) {
        List<Object> out = new ArrayList<>();
        for (Post post : list) {
            List<Object> likes = new ArrayList<>();
            for (int id : post.likes) likes.add(map("userid", str(id), "username", b64(users.get(id).name)));
            List<Object> thanks = new ArrayList<>();
            for (int id : post.thanks) thanks.add(map("userid", str(id), "username", b64(users.get(id).name)));
            // "can_edit", "can_like" and "can_thank" are true for every post and every viewer
            // here, and "post_title" is always empty; a real forum server sets the permission
            // flags from the viewer's rights.
            out.add(map("post_id", str(post.id), "topic_id", str(post.topic.id), "topic_title", b64(post.topic.title),
                    "forum_id", str(post.topic.forumId), "forum_name", b64(forums.get(post.topic.forumId).name),
                    "post_title", b64(""), "post_content", b64(post.content), "short_content", b64(shorten(post.content)),
                    "post_author_id", str(post.author.id), "post_author_name", b64(post.author.name),
                    "post_time", post.time, "timestamp", str(post.time.getTime() / 1000), "can_edit", true,
                    "can_like", true, "can_thank", true, "likes_info", likes, "thanks_info", thanks,
                    "position", post.topic.posts.indexOf(post) + 1, "attachments", attachmentMaps(post),
                    "is_deleted", post.deleted, "is_approved", post.approved));
        }
        return out;
    }

    private Map<String, Object> newTopic(User me, int forumId, String subject, String body, List<Object> p) throws Fault {
        forum(forumId);
        if (subject.trim().isEmpty() || body.trim().isEmpty()) {
            return map("result", false, "result_text", b64("A title and a message are required"));
        }
        Object pollOptions = p.size() > 6 && p.get(6) instanceof Map ? ((Map<?, ?>) p.get(6)).get("options") : null;
        if (pollOptions instanceof List && ((List<?>) pollOptions).size() > Poll.MAX_OPTIONS) {
            return map("result", false, "result_text", b64("A poll has at most " + Poll.MAX_OPTIONS + " options"));
        }
        Topic topic = addTopic(forumId, subject, me, body);
        topic.approved = me.approved;
        prefix(topic, str(p, 3));
        // new_topic(forum_id, subject, text_body, prefix_id, attachment_id_array, group_id)
        attach(topic.posts.get(0), p.size() > 4 ? p.get(4) : null, str(p, 5));
        // The poll goes after the attachments: {title, options, length in days (0 for ever), max_options}.
        if (p.size() > 6 && p.get(6) instanceof Map) {
            Map<?, ?> poll = (Map<?, ?>) p.get(6);
            topic.poll = new Poll();
            topic.poll.title = text(poll.get("title"));
            for (Object option : poll.get("options") instanceof List ? (List<?>) poll.get("options") : list()) {
                topic.poll.options.add(text(option));
            }
            topic.poll.length = Integer.parseInt(text(poll.get("length")).trim()) * 86400;
            topic.poll.maxOptions = Math.max(1, Integer.parseInt(text(poll.get("max_options")).trim()));
        }
        tell(topic.posts.get(0));
        return map("result", true, "topic_id", str(topic.id), "state", topic.approved ? 0 : 1, "result_text", b64(""));
    }

    /**
     * Tells each user but its author whom a new post concerns: a quote of them, an @mention or a
     * reply in their topic, and a new post in a topic (or a new topic in a subforum) they subscribe to;
     * moderators of a topic or reply that waits for approval.
     */
    private void tell(Post post) {
        boolean first = post.topic.posts.get(0) == post;
        for (User u : users.values()) {
            if (u.moderator && !(first ? post.topic.approved : post.approved)) tell(u, first ? "pending_topic" : "pending_post", post.author, post);
            String type = post.content.contains("[quote uid=" + u.id + " ") ? "quote"
                    : java.util.regex.Pattern.compile("@" + java.util.regex.Pattern.quote(u.name) + "\\b", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(post.content).find() ? "tag"
                    : !first && post.topic.author == u ? "mytopic" : null;
            if (type != null) tell(u, type, post.author, post);
            if (first ? u.subscribedForums.contains(post.topic.forumId) : u.subscribedTopics.contains(post.topic.id)) {
                tell(u, first ? "newtopic" : "sub", post.author, post);
            }
        }
    }

    /** Keeps a notice for the user, unless they did it themselves (or either is no user of the forum). */
    void tell(User to, String type, User from, Object about) {
        if (to != from && to != null && from != null) notices.add(new Notice(nextId(), to, type, from, about));
    }

    /** vote_poll(topic_id, the picked options' places from 0): one vote a member while the poll runs. */
    private Map<String, Object> vote(User me, Topic topic, Object picked) {
        Poll poll = topic.poll;
        List<Integer> choices = new ArrayList<>();
        for (Object o : picked instanceof List ? (List<?>) picked : list()) choices.add(Integer.parseInt(text(o).trim()));
        String refusal = poll == null ? "This topic has no poll"
                : poll.length > 0 && System.currentTimeMillis() / 1000 >= topic.posts.get(0).time.getTime() / 1000 + poll.length ? "This poll has ended"
                : poll.votes.containsKey(me.id) ? "You have already voted"
                : choices.isEmpty() || choices.size() > poll.maxOptions ? "Choose from 1 to " + poll.maxOptions + " options" : null;
        for (int choice : choices) if (poll != null && (choice < 0 || choice >= poll.options.size())) refusal = "No such option";
        if (refusal != null) return map("result", false, "result_text", b64(refusal));
        poll.votes.put(me.id, choices);
        return map("result", true, "result_text", b64(""));
    }

    private Map<String, Object> pollMap(Poll poll, User me) {
        List<Object> options = new ArrayList<>();
        List<Object> mine = new ArrayList<>();
        for (int i = 0; i < poll.options.size(); i++) {
            int count = 0;
            for (List<Integer> picks : poll.votes.values()) if (picks.contains(i)) count++;
            boolean voted = me != null && poll.votes.getOrDefault(me.id, new ArrayList<>()).contains(i);
            if (voted) mine.add(b64(poll.options.get(i)));
            options.add(map("text", b64(poll.options.get(i)), "vote_count", count, "is_voted", voted));
        }
        return map("title", b64(poll.title), "length", poll.length, "max_options", poll.maxOptions,
                "can_voting", me != null, "can_revoting", false, "my_votes", mine, "options", options);
    }

    /** get_raw_post(post_id): the post's own text, for its author or a moderator to edit. */
    private Map<String, Object> rawPost(User me, int id) throws Fault {
        Post post = post(id);
        if (post.author != me && !me.moderator) throw new Fault(6, "You may not edit this post");
        return map("post_id", str(post.id), "post_title", b64(""), "post_content", b64(post.content));
    }

    /** save_raw_post(post_id, post_title, post_content[, attachment_id_array, group_id]). */
    private Map<String, Object> saveRawPost(User me, int id, String body, List<Object> p) throws Fault {
        Post post = post(id);
        if (post.author != me && !me.moderator) {
            return map("result", false, "result_text", b64("You may not edit this post"));
        }
        if (body.trim().isEmpty()) {
            return map("result", false, "result_text", b64("The message is empty"));
        }
        post.content = body;
        attach(post, p.size() > 3 ? p.get(3) : null, str(p, 4));
        return map("result", true, "post_id", str(post.id), "result_text", b64(""));
    }

    private Map<String, Object> replyPost(User me, int topicId, String body, List<Object> p) throws Fault {
        Topic topic = topic(topicId);
        if (topic.closed && !me.moderator) {
            return map("result", false, "result_text", b64("This topic is closed"));
        }
        if (body.trim().isEmpty()) {
            return map("result", false, "result_text", b64("The message is empty"));
        }
        Post post = addPost(topic, me, body);
        post.approved = me.approved;
        // reply_post(forum_id, topic_id, subject, text_body, attachment_id_array, group_id)
        attach(post, p.size() > 4 ? p.get(4) : null, str(p, 5));
        tell(post);
        return map("result", true, "post_id", str(post.id), "state", post.approved ? 0 : 1, "post_content", b64(body),
                "post_author_name", b64(me.name), "post_time", post.time, "result_text", b64(""));
    }

    /**
     * upload_attach, posted as a multipart form (method_name, forum_id, group_id, the file): the
     * file is kept under a new id in the given group, or in a new group.
     */
    synchronized Result upload(Map<String, String> form, String fileName, byte[] data, String session) throws Fault {
        boolean avatar = "upload_avatar".equals(form.get("method_name"));
        if (!avatar && !"upload_attach".equals(form.get("method_name"))) {
            throw new Fault(1, "Method " + form.get("method_name") + " is not supported");
        }
        User me = login(session == null ? null : sessions.get(session));
        if (data == null || data.length == 0) {
            return new Result(map("result", false, "result_text", b64("No file was uploaded")));
        }
        String group = form.getOrDefault("group_id", "");
        Attachment a = new Attachment(nextId(), avatar ? "avatar" : group.isEmpty() ? str(nextId()) : group, me, fileName, data);
        attachments.put(a.id, a);
        if (avatar) {
            if (me.avatar != null) attachments.remove(me.avatar.id);
            me.avatar = a;
        }
        Result result = new Result(map("result", true, "attachment_id", str(a.id), "group_id", a.groupId,
                "filesize", data.length, "result_text", b64("")));
        result.loggedIn = true;
        return result;
    }

    synchronized Attachment attachment(String id) {
        return id != null && id.matches("\\d+") ? attachments.get(Integer.valueOf(id)) : null;
    }

    /** Gives the post the uploader's attachments named by id or by their group. */
    private void attach(Post post, Object ids, String group) {
        List<String> named = new ArrayList<>();
        for (Object id : ids instanceof List ? (List<?>) ids : list()) named.add(text(id).trim());
        for (Attachment a : attachments.values()) {
            if (a.post == null && a.uploader == post.author
                    && (named.contains(str(a.id)) || (!group.isEmpty() && group.equals(a.groupId)))) {
                a.post = post;
                post.attachments.add(a);
            }
        }
    }

    /** remove_attachment(attachment_id, forum_id, group_id[, post_id]): takes it off its post too. */
    private Map<String, Object> removeAttachment(User me, int id, String group) {
        Attachment a = attachments.get(id);
        if (a == null || (a.uploader != me && !me.moderator)) {
            return map("result", false, "result_text", b64("Attachment " + id + " does not exist"));
        }
        attachments.remove(id);
        if (a.post != null) a.post.attachments.remove(a);
        return map("result", true, "group_id", group.isEmpty() ? a.groupId : group, "result_text", b64(""));
    }

    private List<Object> attachmentMaps(Post post) {
        List<Object> out = new ArrayList<>();
        for (Attachment a : post.attachments) {
            String url = "https://www.community.example/forums/attachment.php?id=" + a.id;
            out.add(map("attachment_id", str(a.id), "filename", b64(a.fileName), "filesize", a.data.length,
                    "content_type", a.isImage() ? "image" : "other", "url", url, "thumbnail_url", a.isImage() ? url : ""));
        }
        return out;
    }

    private Map<String, Object> quote(Post post) {
        return map("post_id", str(post.id), "post_title", b64(""),
                "post_content", b64("[quote uid=" + post.author.id + " name=\"" + post.author.name + "\" post=" + post.id + "]"
                        + post.content + "[/quote]"));
    }

    /** All topics, the last answered first; with a reader, only those they have not read. */
    private List<Topic> latest(User reader) {
        List<Topic> list = new ArrayList<>();
        for (Topic t : topics.values()) if (reader == null || !reader.readTopics.contains(t.id)) list.add(t);
        list.sort((a, b) -> b.posts.get(b.posts.size() - 1).time.compareTo(a.posts.get(a.posts.size() - 1).time));
        return list;
    }

    private List<Topic> subscribedTopics(User me) {
        List<Topic> list = new ArrayList<>();
        for (int id : me.subscribedTopics) if (topics.containsKey(id)) list.add(topics.get(id));
        return list;
    }

    private Map<String, Object> subscribedForums(User me) {
        List<Object> list = new ArrayList<>();
        for (int id : me.subscribedForums) list.add(forumMap(forums.get(id)));
        return map("total_forums_num", list.size(), "forums", list);
    }

    private void markRead(User me, List<Object> p) {
        Object ids = p.isEmpty() ? null : p.get(0);
        if (ids instanceof List) {
            for (Object id : (List<?>) ids) me.readTopics.add(Integer.valueOf(text(id).trim()));
        } else if (ids != null) {
            me.readTopics.add(Integer.valueOf(text(ids).trim()));
        }
    }

    private void markAllRead(User me, int forumId) {
        for (Topic t : topics.values()) if (forumId < 0 || t.forumId == forumId) me.readTopics.add(t.id);
    }

    /**
     * search_topic / search_post (keywords, start, end, search id) and search (a struct of
     * filters: keywords, page, perpage, titleonly, showposts, searchuser, forumid, searchid).
     */
    private Map<String, Object> search(String method, List<Object> p, User me) throws Fault {
        String keywords;
        String user = null;
        int forumId = -1;
        boolean titleOnly = false;
        boolean showPosts = "search_post".equals(method);
        int start;
        int end;
        String searchId;
        if ("search".equals(method)) {
            @SuppressWarnings("unchecked")
            Map<String, Object> f = p.isEmpty() ? new LinkedHashMap<>() : (Map<String, Object>) p.get(0);
            keywords = text(f.get("keywords"));
            user = f.containsKey("searchuser") ? text(f.get("searchuser")) : null;
            forumId = f.containsKey("forumid") ? Integer.parseInt(text(f.get("forumid")).trim()) : -1;
            titleOnly = "1".equals(text(f.get("titleonly")).trim());
            showPosts = "1".equals(text(f.get("showposts")).trim());
            int page = f.containsKey("page") ? Integer.parseInt(text(f.get("page")).trim()) : 1;
            int perPage = f.containsKey("perpage") ? Integer.parseInt(text(f.get("perpage")).trim()) : 20;
            start = (page - 1) * perPage;
            end = start + perPage - 1;
            searchId = f.containsKey("searchid") ? text(f.get("searchid")) : null;
        } else {
            keywords = str(p, 0);
            start = p.size() > 1 ? integer(p, 1) : 0;
            end = p.size() > 2 ? integer(p, 2) : 19;
            searchId = p.size() > 3 ? str(p, 3) : null;
        }
        List<Object> found = searchId != null && searches.containsKey(searchId) ? searches.get(searchId) : null;
        if (found == null) {
            if (keywords.trim().length() < 3 && user == null) {
                throw new Fault(2, "Search words must be at least 3 characters long");
            }
            found = new ArrayList<>();
            String needle = keywords.toLowerCase(Locale.ROOT).trim();
            for (Topic t : topics.values()) {
                if (forumId >= 0 && t.forumId != forumId || !shown(t.deleted, t.approved, t.author, me)) continue;
                for (Post post : t.posts) {
                    if (!shown(post.deleted, post.approved, post.author, me)) continue;
                    boolean byUser = user == null || post.author.name.equalsIgnoreCase(user);
                    boolean text = t.title.toLowerCase(Locale.ROOT).contains(needle)
                            || (!titleOnly && post.content.toLowerCase(Locale.ROOT).contains(needle));
                    if (byUser && text) {
                        if (showPosts) {
                            found.add(post);
                        } else if (!found.contains(t)) {
                            found.add(t);
                        }
                    }
                }
            }
            searchId = str(nextId());
            searches.put(searchId, found);
        }
        if (showPosts) {
            List<Post> list = new ArrayList<>();
            for (Object o : found) list.add((Post) o);
            return map("total_post_num", list.size(), "search_id", searchId, "posts", postMaps(page(list, start, end)));
        }
        List<Topic> list = new ArrayList<>();
        for (Object o : found) list.add((Topic) o);
        return topicsResult(list, start, end, searchId, me);
    }

    private List<Topic> participated(User user) {
        List<Topic> list = new ArrayList<>();
        for (Topic t : topics.values()) {
            for (Post post : t.posts) {
                if (post.author == user) {
                    list.add(0, t);
                    break;
                }
            }
        }
        return list;
    }

    private List<Topic> byAuthor(User user) {
        List<Topic> list = new ArrayList<>();
        for (Topic t : topics.values()) if (t.author == user) list.add(0, t);
        return list;
    }

    private List<Post> repliesBy(User user, User me) {
        List<Post> list = new ArrayList<>();
        for (Post post : posts.values()) {
            if (post.author == user && post.topic.posts.get(0) != post && shown(post.deleted, post.approved, user, me)
                    && shown(post.topic.deleted, post.topic.approved, post.topic.author, me)) list.add(0, post);
        }
        return list;
    }

    private Map<String, Object> userInfo(User user) {
        // "last_activity_time" is the moment of this call in this stub, not the member's last
        // visit as a real forum server reports it, and "custom_fields_list" is always empty.
        return map("user_id", str(user.id), "username", b64(user.name), "post_count", user.postCount,
                "reg_time", user.registered, "last_activity_time", new Date(), "is_online", sessions.containsValue(user),
                "accept_pm", true, "icon_url", iconUrl(user), "display_text", b64(""), "custom_fields_list", new ArrayList<>());
    }

    /** A profile as the signed-in user sees it: a moderator may ban anyone else. */
    private Map<String, Object> userInfo(User user, User me) {
        Map<String, Object> info = userInfo(user);
        info.put("can_ban", me != null && me.moderator && me != user);
        info.put("is_ban", user.banned);
        info.put("is_ignored", me != null && me.ignored.contains(user.id));
        return info;
    }

    /** A member's avatar is served like an attachment; none gives an empty url. */
    private static String iconUrl(User user) {
        return user.avatar == null ? "" : "https://www.community.example/forums/attachment.php?id=" + user.avatar.id;
    }

    /** ignore_user(user_id, mode): mode 1 ignores the member, 0 stops ignoring them. */
    private void ignore(User me, User user, boolean ignore) {
        if (ignore) me.ignored.add(user.id);
        else me.ignored.remove(user.id);
    }

    /** prefetch_account(email): the forum account that has the e-mail (or, as some callers send it, the name); an empty user_id for none. */
    private Map<String, Object> prefetchAccount(String email) {
        User found = findUser(email);
        for (User u : users.values()) if (u.email != null && u.email.equalsIgnoreCase(email)) found = u;
        return map("result", true, "user_id", found == null ? "" : str(found.id), "login_name", b64(found == null ? "" : found.name),
                "display_name", b64(found == null ? "" : found.name), "custom_register_fields", list());
    }

    /** get_member_list(page, perpage[, "recent"]): the approved users, one-based pages, newest first for "recent". */
    private Map<String, Object> memberList(List<Object> p) throws Fault {
        return memberList(p, true);
    }

    private Map<String, Object> memberList(List<Object> p, boolean approved) throws Fault {
        List<User> chosen = new ArrayList<>();
        for (User u : users.values()) if (u.approved == approved) chosen.add(u);
        if (p.size() > 2 && "recent".equals(str(p, 2))) Collections.reverse(chosen);
        int perPage = p.size() > 1 ? integer(p, 1) : chosen.size();
        int from = p.isEmpty() ? 0 : (integer(p, 0) - 1) * perPage;
        List<Object> list = new ArrayList<>();
        for (User u : page(chosen, from, from + perPage - 1)) {
            Map<String, Object> info = userInfo(u);
            info.put("user_name", b64(u.name));
            info.put("email", u.email);
            info.put("user_type", u.moderator ? "mod" : approved ? "normal" : "inactive");
            list.add(info);
        }
        return map("member_count", chosen.size(), "list", list, "result", true, "is_login_mod", true);
    }

    private Map<String, Object> approve(User user, boolean approve) {
        if (approve) user.approved = true;
        else users.remove(user.id);
        return map("result", true, "is_login_mod", true);
    }

    private List<Object> searchUsers(String name) {
        List<Object> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u.name.toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) list.add(userInfo(u));
        }
        return list;
    }

    private Map<String, Object> onlineUsers() {
        Set<User> online = new LinkedHashSet<>(sessions.values());
        List<Object> list = new ArrayList<>();
        // "guest_count" is always 0 and every "icon_url" is empty in this stub, whereas a real
        // forum server also counts guests who are browsing without an account.
        for (User u : online) list.add(map("user_id", str(u.id), "user_name", b64(u.name), "username", b64(u.name), "icon_url", ""));
        return map("member_count", online.size(), "guest_count", 0, "list", list);
    }

    private Map<String, Object> inboxStat(User me) {
        int unread = 0;
        for (Message m : messages.values()) if (m.to == me && !m.read) unread++;
        int unreadTopics = 0;
        for (int id : me.subscribedTopics) if (!me.readTopics.contains(id)) unreadTopics++;
        return map("inbox_unread_count", unread, "subscribed_topic_unread_count", unreadTopics);
    }

    private Map<String, Object> boxInfo(User me) {
        int inbox = 0, unread = 0, sent = 0;
        for (Message m : messages.values()) {
            if (m.to == me) { inbox++; if (!m.read) unread++; }
            if (m.from == me) sent++;
        }
        return map("result", true, "list", list(
                map("box_id", "inbox", "box_name", b64("Inbox"), "msg_count", inbox, "unread_count", unread, "box_type", "INBOX"),
                map("box_id", "sent", "box_name", b64("Sent"), "msg_count", sent, "unread_count", 0, "box_type", "SENT")));
    }

    private Map<String, Object> box(User me, String boxId, int start, int end) {
        List<Object> list = new ArrayList<>();
        boolean sent = "sent".equals(boxId);
        for (Message m : messages.values()) {
            if (sent ? m.from == me : m.to == me) {
                list.add(0, map("msg_id", str(m.id), "msg_state", m.read ? 2 : 1, "sent_date", m.time,
                        "msg_from_id", str(m.from.id), "msg_from", b64(m.from.name),
                        "msg_to", list(map("user_id", str(m.to.id), "username", b64(m.to.name))),
                        "msg_subject", b64(m.subject), "short_content", b64(shorten(m.body))));
            }
        }
        return map("result", true, "total_message_count", list.size(), "list", page(list, start, end));
    }

    private Map<String, Object> message(User me, int id) throws Fault {
        Message m = ownMessage(me, id);
        if (m.to == me) m.read = true;
        return map("result", true, "msg_from_id", str(m.from.id), "msg_from", b64(m.from.name),
                "msg_to", list(map("user_id", str(m.to.id), "username", b64(m.to.name))),
                "sent_date", m.time, "msg_subject", b64(m.subject), "text_body", b64(m.body));
    }

    private Message ownMessage(User me, int id) throws Fault {
        Message m = messages.get(id);
        if (m == null || (m.to != me && m.from != me)) throw new Fault(4, "Message " + id + " does not exist");
        return m;
    }

    private Map<String, Object> createMessage(User me, Object names, String subject, String body) throws Fault {
        List<User> to = new ArrayList<>();
        for (Object n : names instanceof List ? (List<?>) names : list(names)) {
            User u = findUser(text(n));
            if (u == null) return map("result", false, "result_text", b64("No such user: " + text(n)));
            to.add(u);
        }
        int id = 0;
        for (User u : to) {
            Message m = new Message(nextId(), me, u, subject, body);
            messages.put(m.id, m);
            tell(u, "pm", me, m);
            id = m.id;
        }
        return map("result", true, "msg_id", str(id), "result_text", b64(""));
    }

    private Map<String, Object> idByUrl(String url) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(threads|topic|t)[/=](\\d+)").matcher(url);
        if (m.find() && topics.containsKey(Integer.valueOf(m.group(2)))) {
            Topic t = topics.get(Integer.valueOf(m.group(2)));
            return map("result", true, "topic_id", str(t.id), "forum_id", str(t.forumId));
        }
        return map("result", false, "result_text", b64("Unknown url"));
    }

    /** A subforum's link (forums/<name>.<id>/, its name in lower case with hyphens) or a topic's (threads/<id>). */
    private String urlById(String type, int id) throws Fault {
        return "https://www.community.example/forums/" + ("forum".equals(type)
                ? "forums/" + forum(id).name.toLowerCase(Locale.ROOT).replaceAll("\\W+", "-") + "." + id + "/" : "threads/" + id);
    }

    private Map<String, Object> newConversation(User me, Object names, String subject, String body) throws Fault {
        Conversation c = new Conversation(nextId(), subject);
        c.participants.add(me);
        for (Object n : names instanceof List ? (List<?>) names : list(names)) {
            User u = findUser(text(n));
            if (u == null) return map("result", false, "result_text", b64("No such user: " + text(n)));
            c.participants.add(u);
        }
        c.messages.add(new Message(nextId(), me, null, subject, body));
        conversations.put(c.id, c);
        for (User u : c.participants) tell(u, "conv", me, c);
        return map("result", true, "conv_id", str(c.id));
    }

    private Map<String, Object> participants(Conversation c) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (User u : c.participants) m.put(str(u.id), map("user_id", str(u.id), "username", b64(u.name), "icon_url", ""));
        return m;
    }

    private Map<String, Object> conversationList(User me) {
        List<Object> list = new ArrayList<>();
        for (Conversation c : conversations.values()) {
            if (!c.participants.contains(me)) continue;
            Message last = c.messages.get(c.messages.size() - 1);
            // No read state is kept for conversations in this stub, so "new_post" is false for
            // each entry and "unread_count" is 0; a real forum server tracks which conversations
            // have replies the reader has not yet seen.
            list.add(0, map("conv_id", str(c.id), "conv_subject", b64(c.subject), "participant_count", c.participants.size(),
                    "reply_count", c.messages.size() - 1, "last_user_id", str(last.from.id), "last_conv_time", last.time,
                    "new_post", false, "participants", participants(c)));
        }
        return map("result", true, "conversation_count", list.size(), "unread_count", 0, "list", list);
    }

    private Map<String, Object> conversation(User me, int id, int start, int end) throws Fault {
        Conversation c = ownConversation(me, id);
        List<Object> list = new ArrayList<>();
        for (Message m : c.messages.subList(Math.min(start, c.messages.size()), Math.min(end + 1, c.messages.size()))) {
            list.add(map("msg_id", str(m.id), "msg_content", b64(m.body), "msg_author_id", str(m.from.id), "post_time", m.time));
        }
        return map("result", true, "conv_id", str(c.id), "conv_title", b64(c.subject), "participant_count", c.participants.size(),
                "total_message_num", c.messages.size(), "participants", participants(c), "list", list);
    }

    private Map<String, Object> replyConversation(User me, int id, String body) throws Fault {
        Conversation c = ownConversation(me, id);
        if (body.trim().isEmpty()) return map("result", false, "result_text", b64("The message is empty"));
        Message m = new Message(nextId(), me, null, c.subject, body);
        c.messages.add(m);
        for (User u : c.participants) tell(u, "conv", me, c);
        return map("result", true, "msg_id", str(m.id));
    }

    private Map<String, Object> invite(User me, Object names, int id) throws Fault {
        Conversation c = ownConversation(me, id);
        for (Object n : names instanceof List ? (List<?>) names : list(names)) {
            User u = findUser(text(n));
            if (u == null) return map("result", false, "result_text", b64("No such user: " + text(n)));
            if (c.participants.add(u)) tell(u, "conv_invite", me, c);
        }
        return map("result", true);
    }

    private Map<String, Object> quoteConversation(User me, int id, int messageId) throws Fault {
        for (Message m : ownConversation(me, id).messages) {
            if (m.id == messageId) {
                return map("result", true, "text_body", b64("[quote name=\"" + m.from.name + "\"]" + m.body + "[/quote]"));
            }
        }
        throw new Fault(4, "Message " + messageId + " does not exist");
    }

    private Conversation ownConversation(User me, int id) throws Fault {
        Conversation c = conversations.get(id);
        if (c == null || !c.participants.contains(me)) throw new Fault(4, "Conversation " + id + " does not exist");
        return c;
    }

    private void moderator(User me) throws Fault {
        if (!login(me).moderator) throw new Fault(21, "You are not a moderator");
    }

    /** A deleted topic or post, or one waiting for approval, is shown to moderators alone (and, waiting, to its author). */
    private static boolean shown(boolean deleted, boolean approved, User author, User me) {
        return me != null && me.moderator || !deleted && (approved || author == me);
    }

    private void deleteTopic(Topic topic) {
        for (Post post : topic.posts) posts.remove(post.id);
        topics.remove(topic.id);
    }

    /** m_move_post: the post leaves its topic for a new topic of the same forum (titled as given, else as the old one). */
    private Map<String, Object> movePost(Post post, String title) {
        Topic moved = new Topic(nextId(), post.topic.forumId, title != null ? title : post.topic.title, post.author);
        topics.put(moved.id, moved);
        deletePost(post);
        Post copy = new Post(post.id, moved, post.author, post.content);
        moved.posts.add(copy);
        posts.put(copy.id, copy);
        return map("result", true, "topic_id", str(moved.id));
    }

    private void deletePost(Post post) {
        if (post.topic.posts.get(0) == post) {
            deleteTopic(post.topic);
        } else {
            post.topic.posts.remove(post);
            posts.remove(post.id);
        }
    }

    /** Mode 2 of m_ban_user also deletes the user's posts. */
    private void ban(User user, boolean deletePosts) {
        if (deletePosts) {
            for (Post post : new ArrayList<>(posts.values())) {
                if (post.author == user && posts.containsKey(post.id)) deletePost(post);
            }
        }
        user.banned = true;
        sessions.values().removeIf(u -> u == user);
    }

    // --- helpers

    private Result ok() {
        return new Result(map("result", true, "result_text", b64("")));
    }

    private User login(User me) throws Fault {
        if (me == null) throw new Fault(20, "You must be logged in to do that");
        return me;
    }

    private User findUser(String name) {
        for (User u : users.values()) if (u.name.equalsIgnoreCase(name)) return u;
        return null;
    }

    private User user(String name, String id) throws Fault {
        User u = id != null && !id.isEmpty() && id.matches("\\d+") ? users.get(Integer.valueOf(id)) : findUser(name);
        if (u == null) throw new Fault(3, "User " + name + " does not exist");
        return u;
    }

    private Forum forum(int id) throws Fault {
        Forum f = forums.get(id);
        if (f == null) throw new Fault(3, "Forum " + id + " does not exist");
        return f;
    }

    /** A prefix is named by its id in the forum's list (1 the first); another id gives none. */
    private void prefix(Topic topic, String prefixId) {
        List<String> prefixes = forums.get(topic.forumId).prefixes;
        boolean known = prefixId.matches("\\d+") && Integer.parseInt(prefixId) >= 1 && Integer.parseInt(prefixId) <= prefixes.size();
        topic.prefix = known ? prefixes.get(Integer.parseInt(prefixId) - 1) : "";
    }

    private Topic topic(int id) throws Fault {
        Topic t = topics.get(id);
        if (t == null) throw new Fault(3, "Topic " + id + " does not exist");
        return t;
    }

    private Post post(int id) throws Fault {
        Post post = posts.get(id);
        if (post == null) throw new Fault(3, "Post " + id + " does not exist");
        return post;
    }

    private static <T> List<T> page(List<T> list, int start, int end) {
        int from = Math.max(0, Math.min(start, list.size()));
        int to = Math.max(from, Math.min(end + 1, list.size()));
        return new ArrayList<>(list.subList(from, to));
    }

    private static String shorten(String s) {
        return s.length() > 200 ? s.substring(0, 200) : s;
    }

    static String text(Object o) {
        if (o == null) return "";
        if (o instanceof byte[]) return new String((byte[]) o, StandardCharsets.UTF_8);
        return o.toString();
    }

    private static String str(List<Object> p, int i) {
        return i < p.size() ? text(p.get(i)) : "";
    }

    private static String str(Object o) {
        return String.valueOf(o);
    }

    private static int integer(List<Object> p, int i) throws Fault {
        try {
            return Integer.parseInt(str(p, i).trim());
        } catch (NumberFormatException e) {
            throw new Fault(2, "Parameter " + (i + 1) + " must be a number");
        }
    }

    private static byte[] b64(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<>();
        for (Object o : items) l.add(o);
        return l;
    }

    /** mark_pm_read: one message of the box read, or, with an empty id, every message sent to the user. */
    private void markPmRead(User me, String id) throws Fault {
        if (!id.isEmpty()) {
            message(me, Integer.parseInt(id));
            return;
        }
        for (Message m : messages.values()) if (m.to == me) m.read = true;
    }
}
