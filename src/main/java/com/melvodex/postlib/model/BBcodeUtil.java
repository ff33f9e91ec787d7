package com.melvodex.postlib.model;

import android.content.Context;

import app.post.model.PostContentHost;

import com.melvodex.base.forum.ForumStatus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a post's BBCode into the blocks a post view shows one under another: text, quotes and
 * spoilers (holding their own blocks), images, code and links (each a link card, its link handed to
 * the post to have its card fetched). Inline tags such as [b] stay in the text blocks.
 */
public class BBcodeUtil {

    public static final String TYPE_TEXT = "TEXT";
    public static final String TYPE_QUOTE = "QUOTE";
    public static final String TYPE_SPOILER = "SPOILER";
    public static final String TYPE_IMAGE = "IMAGE";
    public static final String TYPE_CODE = "CODE";
    public static final String TYPE_ATTACH = "ATTACH";
    public static final String TYPE_URL = "URL";

    /** The block tags, each with its "=value" or " name=value" part. */
    private static final Pattern OPEN_TAG = Pattern.compile("\\[(quote|spoiler|img|code|attach|url)([= ][^\\]]*)?\\]",
            Pattern.CASE_INSENSITIVE);
    /** A linked image, [url=link][img]image[/img][/url]. */
    private static final Pattern LINKED_IMAGE = Pattern.compile("(?is)^\\s*\\[img\\](.*?)\\[/img\\]\\s*$");
    private static final Pattern YOUTUBE = Pattern.compile(
            "\\[url(?:=[^\\]]*)?\\]\\s*(?:https?://)?(?:www\\.|m\\.)?(?:youtube\\.com/watch\\?(?:[^\\[\\s]*&)?v=|youtu\\.be/|youtube\\.com/embed/)([\\w-]+)[^\\[]*\\[/url\\]",
            Pattern.CASE_INSENSITIVE);

    public final Context context;

    public BBcodeUtil(Context context) {
        this.context = context;
    }

    /** One block of a post. */
    public static class BBElement implements java.io.Serializable {
        private static final long serialVersionUID = 4180955382063154178L;

        public String type;
        public String value;
        /**
         * "" rather than null, so the description is never null unless set so.
         */
        public String description = "";
        public String youtubeThumbnail;
        private String name;
        public ArrayList<BBElement> children = new ArrayList<>();

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /** A link relative to the forum (such as "attachment.php?id=3") gets the forum's address. */
        public void setValue(String value, ForumStatus forumStatus) {
            if (value != null && forumStatus != null && !value.matches("(?i)^[a-z]+://.*")) {
                value = forumStatus.getPrefectUrl() + (value.startsWith("/") ? value.substring(1) : value);
            }
            this.value = value;
        }

        /** The quoted author or the spoiler's title, "" when the tag names none. */
        public String getName() {
            return name == null ? "" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setYoutubeThumbnail(String youtubeThumbnail) {
            this.youtubeThumbnail = youtubeThumbnail;
        }

        public boolean isQuote() {
            return TYPE_QUOTE.equals(type);
        }
    }

    /** Where a tag stands in a text: its opening, its content and its closing tag. */
    public static class TagInfo {
        public String tag;
        public String value;
        public int start;
        public int contentStart;
        public int closeStart;
        public int closeLength;
    }

    /** The tag's value: [quote=alice], [quote="alice"] or [quote name="alice" post=3] give "alice". */
    private static String tagValue(String attribute) {
        // Null when the tag has no "=" or " name" part, as in [quote].
        if (attribute == null) {
            return "";
        }
        String value = attribute.trim();
        // In [quote=alice;12] the value becomes "alice;12" here and "alice" below.
        if (value.startsWith("=")) {
            value = value.substring(1);
        } else {
            Matcher name = Pattern.compile("(?i)name=(\"[^\"]*\"|\\S+)").matcher(value);
            value = name.find() ? name.group(1) : "";
        }
        value = value.trim();
        // Drops the first and last character when the value starts with a quote; a lone quote
        // character is kept.
        if (value.length() > 1 && (value.startsWith("\"") || value.startsWith("'"))) {
            value = value.substring(1, value.length() - 1);
        }
        // Index 0 is excluded, so ";12" is returned whole.
        int semicolon = value.indexOf(';');
        return semicolon > 0 ? value.substring(0, semicolon) : value;
    }

    /** The next block tag at or after from, with its matching close; null when none closes. */
    private static TagInfo nextTag(String content, int from) {
        Matcher open = OPEN_TAG.matcher(content);
        while (open.find(from)) {
            TagInfo info = new TagInfo();
            // Lowercase, and one of six plain words, so it can go into the close pattern unquoted.
            info.tag = open.group(1).toLowerCase(Locale.US);
            info.value = tagValue(open.group(2));
            info.start = open.start();
            info.contentStart = open.end();
            // Only same-name tags count: [quote][quote]a[/quote][/quote] goes 1, 2, 1, 0 and
            // closes at the second [/quote].
            Matcher inner = Pattern.compile("\\[(/?)" + info.tag + "(?:[= ][^\\]]*)?\\]", Pattern.CASE_INSENSITIVE)
                    .matcher(content);
            int depth = 1;
            int at = info.contentStart;
            while (inner.find(at)) {
                depth += inner.group(1).isEmpty() ? 1 : -1;
                at = inner.end();
                if (depth == 0) {
                    info.closeStart = inner.start();
                    info.closeLength = inner.end() - inner.start();
                    return info;
                }
            }
            // An unclosed tag is passed over and stays in the surrounding text block as written.
            from = open.end();
        }
        return null;
    }

    /** The quotes standing at the top level of a private message, in order. */
    public List<TagInfo> parsePMContent(String content) {
        ArrayList<TagInfo> quotes = new ArrayList<>();
        int from = 0;
        TagInfo info;
        while ((info = nextTag(content, from)) != null) {
            if ("quote".equals(info.tag)) {
                quotes.add(info);
            }
            // Resuming after the close skips everything inside, so quotes nested in a quote or
            // another block tag are not listed.
            from = info.closeStart + info.closeLength;
        }
        return quotes;
    }

    /** A YouTube link, [url]https://youtu.be/ID[/url], becomes the image of its thumbnail. */
    public static String dealWithYoutubeBBCode(String content) {
        // The whole [url] block, label included, is replaced; $1 is the captured id.
        return YOUTUBE.matcher(content).replaceAll("[img]http://img.youtube.com/vi/$1/0.jpg[/img]");
    }

    public ArrayList<BBElement> process(String content, ForumStatus forumStatus, boolean defaultSmilies,
                                        boolean supportBBCode, boolean inQuote, int depth, PostContentHost host) {
        return process(content, forumStatus, defaultSmilies, supportBBCode, inQuote, depth, host, true);
    }

    /**
     * The post's blocks. Without BBCode support the whole post is one text block. A linked image is
     * an image block whose description is its link. With collectLinks the links are handed to the
     * host, to have their cards fetched.
     */
    public ArrayList<BBElement> process(String content, ForumStatus forumStatus, boolean defaultSmilies,
                                        boolean supportBBCode, boolean inQuote, int depth, PostContentHost host,
                                        boolean collectLinks) {
        ArrayList<BBElement> elements = new ArrayList<>();
        if (content == null) {
            return elements;
        }
        // Tags then stay literal inside the single text block.
        if (!supportBBCode) {
            addText(elements, content, forumStatus, host, collectLinks);
            return elements;
        }
        int from = 0;
        TagInfo info;
        while ((info = nextTag(content, from)) != null) {
            addText(elements, content.substring(from, info.start), forumStatus, host, collectLinks);
            String inner = content.substring(info.contentStart, info.closeStart);
            BBElement element = new BBElement();
            element.setName(info.value);
            switch (info.tag) {
                case "quote":
                case "spoiler":
                    element.setType("quote".equals(info.tag) ? TYPE_QUOTE : TYPE_SPOILER);
                    // Children are parsed with BBCode support always on, one level deeper, and
                    // report links to the same host.
                    element.children = process(inner, forumStatus, defaultSmilies, true, true, depth + 1, host, collectLinks);
                    break;
                case "img":
                    element.setType(TYPE_IMAGE);
                    element.setValue(inner.trim(), forumStatus);
                    break;
                case "url":
                    // [url=a]b[/url] gives link "a" with description "b"; [url]a[/url] gives "a"
                    // for both.
                    String link = info.value.isEmpty() ? inner.trim() : info.value;
                    Matcher image = LINKED_IMAGE.matcher(inner);
                    element.setType(image.matches() ? TYPE_IMAGE : TYPE_URL);
                    // For [url=L][img]I[/img][/url] the value is I, the description L, and the
                    // host is not told of L.
                    element.setValue(image.matches() ? image.group(1).trim() : link, forumStatus);
                    element.setDescription(image.matches() ? link : inner.trim());
                    if (collectLinks && host != null && !image.matches()) {
                        // Called once per link, each time with a one-element set.
                        host.setNeedParsingLinkList(new HashSet<>(java.util.Collections.singleton(element.getValue())));
                    }
                    break;
                case "attach":
                    element.setType(TYPE_ATTACH);
                    // Kept as written: unlike img and url values, no forum address is added.
                    element.setValue(inner.trim());
                    break;
                // Only "code" reaches here; its content is kept untrimmed.
                default:
                    element.setType(TYPE_CODE);
                    element.setValue(inner);
                    break;
            }
            elements.add(element);
            // Resumes after the close tag, so the block's content is not scanned again at this
            // level.
            from = info.closeStart + info.closeLength;
        }
        addText(elements, content.substring(from), forumStatus, host, collectLinks);
        return elements;
    }

    private static void addText(ArrayList<BBElement> elements, String text, ForumStatus forumStatus,
                                PostContentHost host, boolean collectLinks) {
        // Whitespace-only stretches between blocks make no block; kept text loses its leading and
        // trailing whitespace.
        if (text.trim().isEmpty()) {
            return;
        }
        BBElement element = new BBElement();
        element.setType(TYPE_TEXT);
        element.setValue(text.trim());
        elements.add(element);
    }
}
