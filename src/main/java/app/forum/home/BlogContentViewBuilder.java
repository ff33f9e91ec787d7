package app.forum.home;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.card.UniversalCardView;
import app.forum.cache.AppUtils;
import app.post.image.PostImageView;
import app.post.model.PostContentHost;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.BBcodeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the views of a post's, a blog's or a welcome message's content from its BBCode blocks,
 * one view a block: text (with its bold, italic, underline and links), quotes and spoilers with
 * their own blocks, images, attachments, code and link cards. A post's images in a thread are
 * PostImageViews.
 */
public class BlogContentViewBuilder {
    public final Context context;
    public final ForumStatus forumStatus;
    /** True for a post in a thread, false for blogs, feed cards and conversations. */
    public final boolean inThread;

    public BlogContentViewBuilder(Context context, ForumStatus forumStatus, boolean inThread) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.inThread = inThread;
    }

    public View[] buildViews(List<BBcodeUtil.BBElement> elements, PostContentHost host, boolean inQuote) {
        return buildViews(elements, host, 0, inQuote);
    }

    /** One view a block, in order; an element of no known type gives no view. */
    public View[] buildViews(List<BBcodeUtil.BBElement> elements, PostContentHost host, int position, boolean inQuote) {
        ArrayList<View> views = new ArrayList<>();
        // A null list gives an empty array, not null.
        if (elements == null) {
            return new View[0];
        }
        for (BBcodeUtil.BBElement element : elements) {
            String type = element.getType();
            if (BBcodeUtil.TYPE_TEXT.equals(type)) {
                TextView text = new TextView(context);
                text.setText(Html.fromHtml(inlineHtml(element.getValue())));
                text.setMovementMethod(LinkMovementMethod.getInstance());
                views.add(text);
            } else if (BBcodeUtil.TYPE_QUOTE.equals(type) || BBcodeUtil.TYPE_SPOILER.equals(type)) {
                LinearLayout box = new LinearLayout(context);
                box.setOrientation(LinearLayout.VERTICAL);
                // 8dp in pixels: at density 2.0 that is 16 px on the sides and 8 px top and
                // bottom.
                int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
                box.setPadding(pad, pad / 2, pad, pad / 2);
                if (!TextUtils.isEmpty(element.getName())) {
                    TextView title = new TextView(context);
                    title.setTypeface(Typeface.DEFAULT_BOLD);
                    title.setText(element.getName());
                    box.addView(title);
                }
                // Nested blocks are built with inQuote true, and at any depth, so a quote inside a
                // quote nests again.
                for (View child : buildViews(element.children, host, position, true)) {
                    box.addView(child);
                }
                views.add(box);
            } else if (inThread && BBcodeUtil.TYPE_IMAGE.equals(type)) {
                // This branch must stay before the general image branch; outside a thread, images
                // fall through to a plain ImageView.
                views.add(new PostImageView(context, forumStatus.getId(), element, null, host));
            } else if (BBcodeUtil.TYPE_URL.equals(type)) {
                // Without a forum status the card gets forum id 0.
                views.add(new UniversalCardView(context, element, host, forumStatus == null ? 0 : forumStatus.getId(), inQuote));
            } else if (BBcodeUtil.TYPE_IMAGE.equals(type) || BBcodeUtil.TYPE_ATTACH.equals(type)) {
                ImageView image = new ImageView(context);
                image.setAdjustViewBounds(true);
                image.setContentDescription(element.getValue());
                AppUtils.loadImage(element.getValue(), image, com.melvodex.iap.R.drawable.asimageicon);
                views.add(image);
            } else if (BBcodeUtil.TYPE_CODE.equals(type)) {
                TextView code = new TextView(context);
                code.setTypeface(Typeface.MONOSPACE);
                code.setText(element.getValue());
                views.add(code);
            }
        }
        return views.toArray(new View[0]);
    }

    /** The inline tags of a text block as HTML: [b], [i], [u] and [url]; the rest stays as typed. */
    static String inlineHtml(String text) {
        // Encoding comes first, so HTML the user typed shows as text and only the tags below
        // become markup. Example: "[b]a<b[/b]" becomes "<b>a&lt;b</b>".
        String html = TextUtils.htmlEncode(text == null ? "" : text);
        // Case-insensitive, so [B] works. Each tag is replaced on its own, and unpaired tags are
        // left to Html.fromHtml.
        html = html.replaceAll("(?i)\\[(/?)([biu])\\]", "<$1$2>");
        // [url=...] is handled before bare [url] so the bare pattern cannot take its text. (?s)
        // lets link text span lines, and quotes in the address are already &quot;.
        html = html.replaceAll("(?is)\\[url=([^\\]]+)\\](.*?)\\[/url\\]", "<a href=\"$1\">$2</a>");
        html = html.replaceAll("(?is)\\[url\\](.*?)\\[/url\\]", "<a href=\"$1\">$1</a>");
        // Line breaks are replaced last because Html.fromHtml treats a plain newline as a space.
        return html.replace("\n", "<br/>");
    }
}
