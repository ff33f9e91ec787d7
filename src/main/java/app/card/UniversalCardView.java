/*
 * Renders a link from post content in one of three forms: plain anchor text, an embedded video
 * thumbnail, or a rich card with preview image, title, summary and source logo. The constructor
 * registers the view with its PostContentHost, inflates the layout into itself and passes addCard
 * the host's cached UniversalCard for the link, or null; addCard then picks the form. Taps on any
 * form end in openLink, which either resolves forum links in the background or opens the URL in an
 * external app. When the preview size is unknown, loadImage, CardImageLoadListener and
 * CardImageResizeRunnable work together through the needsResize flag to fix the size after
 * loading.
 */
package app.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.forum.follow.ForumHelper;
import app.forum.link.ForumLinkHelper;
import app.forum.nav.LinkResolver;
import app.model.RedirectBean;
import app.post.image.PostImageView;
import app.post.model.DisplayedViewHolder;
import app.post.model.LinkItem;
import app.post.model.PostContentHost;
import app.post.model.SortableItem;
import app.post.model.UniversalCard;
import app.text.StringHelper;
import app.toolbar.BaseToolbarActivity;
import app.util.ForumStatusCache2;
import app.util.SettingsUtil;
import app.util.StringUtils;
import app.util.SubforumUtils;
import app.util.ToastUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.R;
import com.melvodex.postlib.model.Attachment;
import com.melvodex.postlib.model.BBcodeUtil;
import com.melvodex.postlib.model.TopicPreviewInfoBean;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UniversalCardView extends FrameLayout implements DisplayedViewHolder, LinkItem {
    /**
     * Card data last passed to addCard; null means only the plain link text is shown, and openLink
     * then uses link.
     */
    public UniversalCard cardData;
    public ViewGroup root;
    public String link;
    public int forumId;
    public String description;
    public TextView linkText;
    /**
     * Stays null until the detail card is first built, so it also marks that the one-time ViewStub
     * inflation has happened.
     */
    public ViewStub cardStub;
    public View detailView;
    public ImageView previewImage;
    public BBcodeUtil.BBElement element;
    public PostContentHost cardContainer;
    /**
     * PostImageView used for recognised video links; created at most once, and hidden again if a
     * rich card is shown.
     */
    public View embeddedView;
    /**
     * Screen width minus both horizontal margins, the fallback width for preview images while the
     * view has no laid-out width.
     */
    public int contentWidth;
    /**
     * Default preview height, used when the preview info gives no image size.
     */
    public int imageHeight;
    public boolean darkTheme;
    /**
     * Entry this card adds to the host's finished-image list, only when that list exists;
     * loadImage fills in its url.
     */
    public SortableItem imageBeanSlot;
    /**
     * Set when the preview got the default height; cleared by CardImageResizeRunnable once the
     * real drawable size is applied, and while set it keeps clearImage from cancelling the load.
     */
    public boolean needsResize;
    public UniversalCardView(Context context, BBcodeUtil.BBElement bbElement, PostContentHost cardContainer, int forumId,
                             boolean isQuote) {
        super(context);
        this.forumId = forumId;
        this.darkTheme = SettingsUtil.isDarkMode(context);
        // Registers with the host using the parameter, since the field is assigned a few lines
        // later.
        cardContainer.addUniversalCardViews(this);
        if (cardContainer.getImageBeansFinished() != null) {
            imageBeanSlot = new SortableItem();
            imageBeanSlot.content = this;
            cardContainer.addImageBeanToFinished(imageBeanSlot);
        }
        this.cardContainer = cardContainer;
        this.element = bbElement;
        this.link = bbElement.getValue();
        this.description = bbElement.getDescription();

        // Example: a 1080-pixel-wide screen with a 48-pixel margin gives 1080 − 96 = 984.
        contentWidth = (int)(this.getContext().getResources().getDisplayMetrics().widthPixels
                -this.getContext().getResources().getDimension(com.melvodex.iap.R.dimen.activity_lone_horizontal_margin)*2);
        imageHeight = (int) this.getContext().getResources().getDimension(com.melvodex.iap.R.dimen.trending_topic_image_height);
        // With attachToRoot true, inflate returns this card itself, so root is the card; this must
        // happen before addCard, which finds its views through root.
        this.root = (ViewGroup) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_universal_card, this, true);
        // A missing map or a missing entry both give null, which makes addCard show the plain link
        // text.
        addCard(cardContainer.getUniversalCardsMap() == null ? null
                : cardContainer.getUniversalCardsMap().get(this.link));
    }

    @Override
    public void clearImage() {
        // While a resize is pending the request is left alone, so the listener can still deliver
        // the drawable and fix the size.
        if (!needsResize && previewImage != null) {
            ForumHelper.getRequestManager(getContext()).clear(previewImage);
        }
    }

    @Override
    public void loadImage() {
        // previewImage exists only after the detail card is built, so this does nothing for link
        // text or embedded video forms.
        if (cardData != null && previewImage != null) {
            if (cardData.previewInfo != null) {
                // Records the preview URL in the slot, when there is one, before loading.
                if (imageBeanSlot != null) {
                    imageBeanSlot.url = cardData.previewInfo.getOriginUrl();
                }
                // The listener holds the card weakly and posts the resize back onto it.
                AppUtils.loadImageWithListener(cardData.previewInfo.getOriginUrl(), previewImage, new CardImageLoadListener(this));
            }
        }
    }

    @Override
    public void addCard(UniversalCard card) {
        // Stored before branching, so a later call replaces the data even when the views already
        // built stay as they are.
        this.cardData = card;
        if (card == null) {
            showLinkText();
        } else {
            // Exact, case-sensitive match here, whereas openLink compares this type ignoring case.
            if ("tk-self-analyse".equals(card.getCardType())) {
                // Only links naming one of these four video hosts can become an embedded
                // thumbnail; anything else stays plain link text.
                if (!(link.contains("youtube.com") ||
                        link.contains("youtu.be") ||
                        link.contains("dailymotion")||
                        link.contains("vimeo"))) {
                    showLinkText();
                } else {
                    String url = link;
                    // youtube.com links are wrapped in a [URL] tag, rewritten by BBcodeUtil, and
                    // any [img]…[/img] wrapper is reduced to its inner text, ignoring case;
                    // youtu.be, dailymotion and vimeo links are checked unchanged.
                    if (url.contains("youtube.com")) {
                        url = BBcodeUtil.dealWithYoutubeBBCode(StringHelper.newBuilderFromString("[URL]")
                                .append(link).append("[/URL]").toString())
                                .replaceAll("(?i)\\[img\\](.+?)\\[/img\\]", "$1");
                    }
                    // The URL must contain one of these thumbnail markers; otherwise the link
                    // falls back to plain text.
                    if (url.contains("http://img.youtube.com/vi/") ||
                            url.contains("dailymotion.com/thumbnail/video") ||
                            url.contains("pt.melvodex.com/vimeo.php?id=")) {
                        // This guard keeps repeated addCard calls from adding a second embedded
                        // view.
                        if (embeddedView == null) {
                            if (linkText != null) {
                                linkText.setVisibility(GONE);
                            }
                            if (detailView != null) {
                                detailView.setVisibility(GONE);
                            }
                            // The attachment has no id, uses the description as file name and the
                            // original link as URL, while the element gets the thumbnail URL and
                            // the IMAGELINK type.
                            Attachment attachment = new Attachment();
                            attachment.setAttachmentId(null);
                            attachment.setCanViewFullImage(true);
                            attachment.setFileName(description);
                            attachment.setUrl(link);
                            BBcodeUtil.BBElement thumborElement = new BBcodeUtil.BBElement();
                            thumborElement.setYoutubeThumbnail(url);
                            thumborElement.setValue(link, ForumStatusCache2.SingletonHolder.INSTANCE.get(forumId));
                            thumborElement.setType("IMAGELINK");
                            embeddedView = new PostImageView(getContext(), forumId, thumborElement, attachment,
                                    cardContainer);
                            root.addView(embeddedView);
                        }
                    } else {
                        showLinkText();
                    }
                }
            } else {
                // Rich-card path: the other two forms are hidden before the detail card is shown.
                if (linkText != null) {
                    linkText.setVisibility(GONE);
                }
                if (embeddedView != null) {
                    embeddedView.setVisibility(GONE);
                }
                // A ViewStub can be inflated only once, so the detail card is built on the first
                // such call only; later calls leave its contents unchanged.
                if (cardStub == null) {
                    cardStub = root.findViewById(R.id.card_detail_stub);
                    detailView = cardStub.inflate();

                    TextView desLinkText = detailView.findViewById(R.id.des_link_text);
                    // The description line shows only when it adds something: it must be non-empty
                    // and differ from the link both as given and after StringUtils.normalize.
                    if (StringUtils.notEmpty(description)
                            && !description.equals(link)
                            && !StringUtils.normalize(description).equals(link)) {
                        desLinkText.setText(Html.fromHtml(StringHelper.newBuilderFromString("<a href=\"")
                                .append(link).append("\">").append(description)
                                .append("</a>").toString()));
                        desLinkText.setOnClickListener(new CardDetailClickListener(this));
                    } else {
                        desLinkText.setVisibility(GONE);
                    }
                    previewImage = detailView.findViewById(R.id.preview_image);
                    TextView title = detailView.findViewById(com.facebook.R.id.title);
                    TextView shortContent = detailView.findViewById(R.id.short_content);
                    ImageView logo = detailView.findViewById(com.kin.ecosystem.R.id.logo);
                    TextView cardType = detailView.findViewById(R.id.card_type_text);
                    View videoIcon = detailView.findViewById(R.id.play_video_icon);

                    // The image area stays only when the preview has a non-empty origin URL;
                    // otherwise it is hidden.
                    if (cardData.previewInfo != null && !StringUtils.isEmpty(cardData.previewInfo.getOriginUrl())) {
                        if (TopicPreviewInfoBean.TYPE_VIDEO.equalsIgnoreCase(cardData.previewInfo.getType())) {
                            videoIcon.setVisibility(VISIBLE);
                        }

                        // Width is the laid-out width, or contentWidth before layout, minus the
                        // post padding on both sides.
                        int imageWidth = getWidth() > 0 ?
                                getWidth() : contentWidth;
                        imageWidth = imageWidth - getContext().getResources().getDimensionPixelOffset(R.dimen.horizontal_padding_in_post) * 2;
                        int width = imageWidth;
                        int height;
                        // A known source size keeps the aspect ratio: 1200×800 at width 936 gives
                        // 800/1200×936 = 624.
                        if (cardData.previewInfo.getOriginImgWidth() > 0
                                && cardData.previewInfo.getOriginImgHeight() > 0) {
                            int imageBeanWidth = cardData.previewInfo.getOriginImgWidth();
                            int imageBeanHeight =  cardData.previewInfo.getOriginImgHeight();
                            height = (int) (imageBeanHeight / (imageBeanWidth * 1.0f) * width);
                        } else {
                            // Size unknown: use the default height until the image is loaded
                            height = imageHeight;
                            previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // Tells CardImageResizeRunnable to recompute the height from the
                            // loaded drawable.
                            needsResize = true;
                        }

                        previewImage.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                        previewImage.setOnClickListener(new GalleryClickListener(this));
                    } else {
                        detailView.findViewById(R.id.image_area).setVisibility(GONE);
                    }

                    if (StringUtils.isEmpty(cardData.title)) {
                        title.setVisibility(GONE);
                    } else {
                        title.setText(cardData.title);
                    }

                    // Logo and label follow the card type; every branch ignores case, and facebook
                    // also matches anywhere inside the type.
                    if ("topic".equalsIgnoreCase(card.getCardType())) {
                        ForumStatus forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(forumId);
                        // The forum's own icon is used when the card id or the image URL contains
                        // the forum's domain URL; otherwise the bundled logo is used.
                        if ((StringUtils.notEmpty(cardData.cardId)
                                && cardData.cardId.contains(forumStatus.melvodexForum.getDomainUrl()))
                                || (StringUtils.notEmpty(cardData.imageUrl)
                                && cardData.imageUrl.contains(forumStatus.melvodexForum.getDomainUrl()))
                        ) {
                            AppUtils.loadImage(forumStatus.melvodexForum.getIconUrl(),
                                    logo,
                                    R.drawable.card_link_icon);
                        } else {
                            AppUtils.loadImageFromResource(getContext(),
                                    com.melvodex.iap.R.drawable.melvodex_logo, 0,
                                    logo);
                        }
                        // The label falls back to the fixed brand text when the card has no link.
                        cardType.setText(StringUtils.isEmpty(cardData.link) ? "Melvodex" : cardData.link);
                    } else if (card.getCardType().toLowerCase().contains("facebook")) {
                        AppUtils.loadImageFromResource(getContext(), R.drawable.facebook_icon, 0, logo);
                        cardType.setText("Facebook");
                        // Facebook summaries are capped at four lines; Twitter ones are left
                        // unlimited below.
                        shortContent.setMaxLines(4);

                    } else if ("youtube".equalsIgnoreCase(card.getCardType())) {
                        AppUtils.loadImageFromResource(getContext(), R.drawable.youtube_icon, 0, logo);
                        cardType.setText("Youtube");

                    } else if ("twitter".equalsIgnoreCase(card.getCardType())) {
                        AppUtils.loadImageFromResource(getContext(), R.drawable.twitter_icon, 0, logo);
                        cardType.setText("Twitter");
                        shortContent.setMaxLines(Integer.MAX_VALUE);

                    } else if ("instagram".equalsIgnoreCase(card.getCardType())) {
                        AppUtils.loadImageFromResource(getContext(), R.drawable.instagram_icon, 0, logo);
                        cardType.setText("Instagram");

                    } else if ("ebay".equalsIgnoreCase(card.getCardType())) {
                        AppUtils.loadImageFromResource(getContext(), R.drawable.ebay_icon, 0, logo);
                        // The eBay logo gets its own wider width and the shared logo height.
                        logo.setLayoutParams(new LinearLayout.LayoutParams(
                                getResources().getDimensionPixelOffset(R.dimen.universal_card_ebay_logo_width),
                                getResources().getDimensionPixelOffset(R.dimen.universal_card_logo_height)));
                        cardType.setText("eBay");

                    } else {
                        AppUtils.loadImageFromResource(getContext(), R.drawable.card_link_icon, 0, logo);
                        cardType.setText(cardData.link);
                    }
                    // Joins summary and subtitle with a middle dot, so summary A and subtitle B
                    // give "A · B"; an empty subtitle leaves just A, and an empty summary shows
                    // the subtitle alone.
                    shortContent.setText(StringUtils.notEmpty(cardData.summary)
                            ? (cardData.summary
                            + (StringUtils.isEmpty(cardData.subtitle)
                            ? "" : (" "+'\u00b7'+" " + cardData.subtitle)))
                            : cardData.subtitle);
                    if (darkTheme) {
                        View container = detailView.findViewById(com.melvodex.iap.R.id.container);
                        container.setBackground(ContextCompat.getDrawable(
                                getContext(), R.drawable.universal_card_bg_light));
                    }
                    detailView.setOnClickListener(new CardLinkClickListener(this));
                    // Runs last because loadImage needs previewImage, which is assigned above.
                    loadImage();
                }
            }
        }
    }

    /**
     * Glide listener that holds the card only through a WeakReference, so a pending load does not
     * keep a discarded view alive.
     */
    public static class CardImageLoadListener implements RequestListener<Drawable> {
        public WeakReference<UniversalCardView> cardRef;

        private CardImageLoadListener(UniversalCardView card) {
            cardRef = new WeakReference<>(card);
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                       boolean isFirstResource) {
            if (cardRef != null && cardRef.get() != null) {
                UniversalCardView card = cardRef.get();
                // Posting runs the resize on the UI thread through the card's message queue.
                card.post(new CardImageResizeRunnable(card, resource));
            }
            // Returning false lets Glide still set the drawable on the target.
            return false;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // Returning false leaves failure handling to Glide; the card keeps its current size.
            return false;
        }
    }

    /**
     * A link counts as a forum link when it contains the host URL of the forum cached for forumId.
     * Such links are resolved in-app only when the card is absent or of the tk-self-analyse or
     * topic type; all other links go to an external app.
     */
    public final void openLink() {
        boolean isOpen = false;
        MelvodexForum tapaForum = ForumCache.InstanceHolder.INSTANCE.getForumById(forumId);
        boolean isTapaLink = tapaForum != null && link.contains(tapaForum.getHostUrl());
        if (isTapaLink) {
            if (cardData == null
                    || "tk-self-analyse".equalsIgnoreCase(cardData.getCardType())
                    || "topic".equalsIgnoreCase(cardData.getCardType())) {
                // The card's imageUrl is preferred when present; otherwise the raw link is
                // resolved.
                String url = cardData != null && !StringUtils.isEmpty(cardData.imageUrl)
                        ? cardData.imageUrl : link;
                // Requires the context to be a BaseToolbarActivity; resolution runs on the IO
                // scheduler, results arrive on the main thread, and the subscription is bound to
                // the activity lifecycle.
                LinkResolver.resolveDefault((BaseToolbarActivity) getContext(), url, forumId)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .compose(((BaseToolbarActivity) getContext()).bindToLifecycle())
                        .subscribe(new Subscriber<RedirectBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // When resolution fails, the same URL is opened through
                                // SubforumUtils instead.
                                SubforumUtils.openUrl(getContext(), url);
                            }

                            @Override
                            public void onNext(RedirectBean bean) {
                                ForumLinkHelper.handleNotificationAction(
                                        (BaseToolbarActivity) getContext(), bean);
                            }
                        });
                // Set right after subscribing, not on success, so the external-app path below is
                // skipped while resolution is still running.
                isOpen = true;
            }
        }
        if (!isOpen) {
            // Without a card the link is used; with one, imageUrl is used, or cardId when imageUrl
            // is empty.
            String url = cardData == null ? link
                    : StringUtils.isEmpty(cardData.imageUrl)
                    ? cardData.cardId : cardData.imageUrl;
            // Turn a [fb]id[/fb] tag into a Facebook video embed URL
            if (url.toLowerCase().startsWith("[fb")) {
                // Accepts forms such as [fb]123[/fb], [fb]123[fb], [fb=123] and [fb 123/]; group 2
                // holds the id for the first pattern and group 4 for the second, and the loop
                // keeps the last match's id, so [fb]123[/fb] becomes the embed URL ending in
                // video_id=123.
                Pattern pattern = Pattern.compile("(\\[fb](\\d+)\\[/?fb\\])|(\\[fb\\s*?=?\\s*?(\\d+)\\s*?/?\\])",
                        Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(url);
                String videoId = null;

                while (matcher.find()) {
                    if (StringUtils.notEmpty(matcher.group(2))) {
                        videoId = matcher.group(2);
                    } else {
                        videoId = matcher.group(4);
                    }
                }
                // If no id is found, the raw tag is passed on unchanged.
                if (StringUtils.notEmpty(videoId)) {
                    url = StringHelper.concatTwoStrings("https://www.facebook.com/video/embed?video_id=", videoId);
                }
            }

            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                // Checks that some activity can handle the intent before starting it; if none can,
                // a toast is shown, and any exception is swallowed.
                boolean isValid = getContext().getPackageManager()
                        .queryIntentActivities(browserIntent, 0).size() > 0;
                if (isValid) {
                    getContext().startActivity(browserIntent);
                } else {
                    ToastUtils.showToastIfAlive(getContext(),
                            getContext().getString(com.melvodex.iap.R.string.no_app_to_handle_intent));
                }
            } catch (Exception ignored) {
            }
        }

        // Logged only when the rich card was built and card data exists.
        if (detailView != null && cardData != null) {
            MelvodexTracker trackerInstance = MelvodexTracker.getInstance();
            MelvodexTracker.TrackerType trackerType = MelvodexTracker.TrackerType.ALL;
            trackerInstance.logEvent2("forum_chat_login_forum");
        }
    }

    /**
     * Builds the plain link text once; later calls do nothing because linkText is already set.
     */
    public final void showLinkText() {
        if (linkText == null) {
            linkText = root.findViewById(R.id.link_text);
            linkText.setTextIsSelectable(true);
            // Deleted posts show the link grey and struck through; otherwise the colour depends on
            // whether the element is a quote and on the dark-mode setting.
            if (cardContainer.isDeleted()) {
                linkText.setTextColor(Color.GRAY);
                linkText.setPaintFlags(linkText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                if (element.isQuote()) {
                    if (darkTheme) {
                        linkText.setTextColor(ContextCompat
                                .getColor(getContext(), com.melvodex.iap.R.color.all_gray));
                    } else {
                        linkText.setTextColor(ContextCompat
                                .getColor(getContext(), com.melvodex.iap.R.color.divider1_l));
                    }
                } else {
                    if (darkTheme) {
                        linkText.setTextColor(ContextCompat
                                .getColor(getContext(), com.melvodex.iap.R.color.text_black_3b));
                    } else{
                        linkText.setTextColor(Color.WHITE);
                    }
                }
            }
            linkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink();
                }
            });
            StringBuilder builder = new StringBuilder();
            // A raw Facebook tag is shown as given, without an anchor.
            if (link != null && link.toLowerCase().startsWith("[fb")) {
                builder.append(link);
            } else {
                builder.append("<a href = \"")
                        .append(link)
                        .append("\">");
                // The shown text is the description, or the link when the description is empty.
                String text = StringUtils.isEmpty(description) ? link
                        : description;
                // Long bare links are shortened to the first 30 characters, "..." and the last 30:
                // a 100-character link shows characters 0–29, the dots, then characters 70–99, 63
                // in all.
                if (text != null && text.equals(link) && text.length() > 60) {
                    text = text.substring(0,30) + "..." +
                            text.substring(text.length() - 30 ,text.length());
                }
                builder.append(text);
                builder.append("</a>");
            }
            // The string is parsed as HTML, so the anchor becomes a link span.
            linkText.setText(Html.fromHtml(builder.toString()));
        }
    }

    @Override
    public String getLink() {
        return link;
    }

    @Override
    public View getDisplayedView() {
        return this;
    }
}
