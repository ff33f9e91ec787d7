/*
 * RecyclerView view holders that draw a native ad held by an AdController into a list row, with
 * one subclass per ad source (Google content ads, Flurry, MoPub, Facebook), plus one that hosts a
 * prebuilt ad view and an empty one. Each bindAd checks that the controller has its source's ad
 * object and that adLoaded is set; if so it records boundAd, fills the views and calls
 * refreshLayout; if not, it registers the listener on the controller so the row can be bound again
 * once loading ends. The Flurry, MoPub and Facebook holders first detach the previously bound
 * controller's ad from this row when a different controller arrives. applyInstallButtonTheme and
 * refreshLayout are shared helpers for the button color and the row margins.
 */
package app.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.byo.license.ByoHelper;
import app.forum.cache.AppUtils;
import app.forum.follow.ThemeStyler;
import app.toolbar.BaseForumActivity;
import app.util.SettingsUtil;
import app.util.StringUtils;
import app.util.ThemeColors;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mopub.nativeads.NativeAd;
import com.syledor.tapatalkpro.activity.R;

import java.util.ArrayList;

public abstract class AdViewHolder extends RecyclerView.ViewHolder {

    /**
     * Root of the ad's content. Subclass constructors look it up by R.id.ad_layout;
     * EmptyAdViewHolder never sets it, and refreshLayout returns early for that class.
     */
    public View adLayout;

    /**
     * Taken from the item view when the holder is built; used for theming and for MoPub ad view
     * creation.
     */
    public Context context;

    /**
     * Controller currently shown. It is set only once an ad is loaded, and subclasses compare it
     * with the incoming controller to release the old ad's tracking.
     */
    public AdController boundAd;

    /**
     * Call-to-action button; it stays null until a subclass finds it, and while null, theming is
     * skipped.
     */
    public TextView installButton;

    /**
     * Only the view's context is read here; the theme argument is passed along by subclasses but
     * not used in this constructor.
     */
    public AdViewHolder(View view, String theme) {
        super(view);
        context = view.getContext();
    }

    /**
     * Picks the link color in a fixed order: the activity's theme link color if the context is a
     * BaseForumActivity, else the BYO color style in dark mode, else a themed blue resource. The
     * button background then becomes a selector drawable built from that color.
     */
    public void applyInstallButtonTheme() {
        if (installButton == null) {
            return;
        }
        int linkColor;
        if (context instanceof BaseForumActivity) {
            linkColor = ThemeColors.ThemeColorsHolder.INSTANCE.getLinkColor((BaseForumActivity) context);
        } else if (SettingsUtil.isDarkMode(itemView.getContext())) {
            linkColor = ByoHelper.getColorStyle(itemView.getContext());
        } else {
            linkColor = ContextCompat.getColor(context, ThemeStyler.pickThemed(context,
                    com.melvodex.iap.R.color.theme_light_blue_2092f2, com.melvodex.iap.R.color.theme_dark_blue_1a75c2));
        }
        installButton.setBackground(ThemeStyler.getSelectorDrawable(context, linkColor));
    }

    /**
     * Must either show the loaded ad and set boundAd, or hand the listener to the controller so a
     * later load can trigger a rebind.
     */
    public abstract void bindAd(AdController ad, AdController.AdLoadListener listener);

    /**
     * No-op by default; holders that own heavy views override it.
     */
    public void release() {}

    /**
     * Makes the row visible and sets the ad layout's top margin to 0 when the bound ad is
     * destroyed and its bottom margin to 0 when it was clicked; otherwise each margin is 12 dp in
     * pixels. Example: destroyed, not clicked, with current margins 36/36 at density 3, gives top
     * 0 and bottom 36.
     */
    public void refreshLayout() {
        if (boundAd == null || this instanceof EmptyAdViewHolder) {
            return;
        }
        if (itemView != null) {
            itemView.setVisibility(View.VISIBLE);
        }
        if (adLayout != null) {
            adLayout.setVisibility(View.VISIBLE);
            // The parent must give adLayout margin-capable params, or this cast throws.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) adLayout.getLayoutParams();
            // The current state is read back from the margins: a zero margin means that state was
            // already applied.
            boolean noDivider = lp.topMargin == 0;
            boolean fullMargin = lp.bottomMargin == 0;
            boolean removed = boundAd.destroyed;
            boolean full = boundAd.clicked;
            // gap or divider changed
            if (removed != noDivider || full != fullMargin) {
                int margin = AppUtils.dpToPx(itemView.getContext(), 12.0F);
                lp.topMargin = removed ? 0 : margin;
                lp.bottomMargin = full ? 0 : margin;
                adLayout.setLayoutParams(lp);
            }
        }
    }

    /**
     * Shows nothing; it only remembers the controller and waits for loading when needed.
     */
    public static class EmptyAdViewHolder extends AdViewHolder {

        public EmptyAdViewHolder(View view, String theme) {
            super(view, theme);
        }

        @Override
        public void bindAd(AdController ad, AdController.AdLoadListener listener) {
            boundAd = ad;
            // A loaded ad needs no listener, since there is nothing for this holder to redraw.
            if (!ad.adLoaded) {
                ad.setListener(listener);
            }
        }
    }

    /**
     * Hosts the controller's ready-made adView inside innerContainer, centered.
     */
    public static class ContainerAdViewHolder extends AdViewHolder {

        public ViewGroup innerContainer;

        public ContainerAdViewHolder(View view, String theme) {
            super(view, theme);
            adLayout = view.findViewById(R.id.ad_layout);
            innerContainer = (ViewGroup) view.findViewById(R.id.ad_inner_container);
        }

        @Override
        public void bindAd(AdController ad, AdController.AdLoadListener listener) {
            View contentView = ad.adView;
            if (contentView != null && ad.adLoaded) {
                boundAd = ad;
                // If the view already sits in this container, re-parenting is skipped, so
                // rebinding the same ad leaves it in place.
                if (contentView.getParent() != innerContainer) {
                    innerContainer.removeAllViews();
                    // A view may have only one parent, and addView throws while it is still
                    // attached, so the old parent is emptied first; this removes all of that
                    // parent's children.
                    if (contentView.getParent() != null) {
                        ((ViewGroup) contentView.getParent()).removeAllViews();
                    }
                    // Centers the existing params only when they are FrameLayout params; a
                    // ClassCastException or null params is ignored, since new params replace them
                    // below anyway.
                    try {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                        lp.gravity = Gravity.CENTER;
                    } catch (Exception ignored) {
                    }
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER;
                    innerContainer.addView(contentView, lp);
                }
                refreshLayout();
            } else {
                // The slot is hidden until the controller reports a load through the listener.
                adLayout.setVisibility(View.GONE);
                ad.setListener(listener);
            }
        }
    }

    /**
     * Text-style layout for a Google NativeContentAd: headline, body, optional logo and optional
     * advertiser, each registered on the content ad view as it is filled.
     */
    public static class AdmobContentViewHolder extends TextAdViewHolder {

        public NativeContentAdView contentAdView;

        public AdmobContentViewHolder(View view, String theme) {
            super(view, theme);
            contentAdView = (NativeContentAdView) view.findViewById(R.id.ad_native_content_adview);
        }

        @Override
        public void bindAd(AdController ad, AdController.AdLoadListener listener) {
            NativeContentAd app = ad.dfpNativeAd;
            if (app != null && ad.adLoaded) {
                boundAd = ad;
                contentAdView.setNativeAd(app);
                contentAdView.setHeadlineView(headlineView);
                headlineView.setText(app.getHeadline());
                contentAdView.setBodyView(bodyView);
                bodyView.setText(app.getBody());

                // Without a logo the icon is hidden; otherwise the logo's URI string is loaded
                // into it.
                if (app.getLogo() == null) {
                    iconView.setVisibility(View.GONE);
                } else {
                    iconView.setVisibility(View.VISIBLE);
                    contentAdView.setLogoView(iconView);
                    AppUtils.loadImage(app.getLogo().getUri().toString(), iconView, 0);
                }
                // An empty advertiser string hides that line instead of showing blank text.
                if (StringUtils.isEmptySequence(app.getAdvertiser())) {
                    advertiserView.setVisibility(View.GONE);
                } else {
                    advertiserView.setVisibility(View.VISIBLE);
                    contentAdView.setAdvertiserView(advertiserView);
                    advertiserView.setText(app.getAdvertiser());
                }
                refreshLayout();
            } else {
                adLayout.setVisibility(View.GONE);
                ad.setListener(listener);
            }
        }
    }

    /**
     * Content-style layout for a Google NativeContentAd that also shows the call-to-action button
     * and uses the first image of the ad in the icon slot.
     */
    public static class AdmobContentImageViewHolder extends ContentAdViewHolder {

        public NativeContentAdView contentAdView;

        public AdmobContentImageViewHolder(View view, String theme) {
            super(view, theme);
            contentAdView = (NativeContentAdView) view.findViewById(R.id.ad_native_content_adview);
        }

        @Override
        public void bindAd(AdController ad, AdController.AdLoadListener listener) {
            NativeContentAd app = ad.dfpNativeAd;
            if (app != null && ad.adLoaded) {
                boundAd = ad;
                contentAdView.setNativeAd(app);
                contentAdView.setHeadlineView(headlineView);
                headlineView.setText(app.getHeadline());
                contentAdView.setBodyView(bodyView);
                bodyView.setText(app.getBody());
                // An empty call-to-action hides the button, so it is not registered with the ad
                // view.
                if (StringUtils.isEmptySequence(app.getCallToAction())) {
                    installButton.setVisibility(View.GONE);
                } else {
                    installButton.setVisibility(View.VISIBLE);
                    contentAdView.setCallToActionView(installButton);
                    installButton.setText(app.getCallToAction());
                }

                // Only the first image is shown; an empty or missing list hides the image view.
                if (AppUtils.isEmptyCollection(app.getImages())) {
                    iconView.setVisibility(View.GONE);
                } else {
                    iconView.setVisibility(View.VISIBLE);
                    contentAdView.setImageView(iconView);
                    AppUtils.loadImage(app.getImages().get(0).getUri().toString(), iconView, 0);
                }
                if (StringUtils.isEmptySequence(app.getAdvertiser())) {
                    advertiserView.setVisibility(View.GONE);
                } else {
                    advertiserView.setVisibility(View.VISIBLE);
                    contentAdView.setAdvertiserView(advertiserView);
                    advertiserView.setText(app.getAdvertiser());
                }
                refreshLayout();
            } else {
                adLayout.setVisibility(View.GONE);
                ad.setListener(listener);
            }
        }
    }

    /**
     * Text-style layout for a Flurry native ad, filled from named assets.
     */
    public static class FlurryViewHolder extends TextAdViewHolder {

        public FlurryViewHolder(View view, String theme) {
            super(view, theme);
        }

        @Override
        public void bindAd(AdController ad, AdController.AdLoadListener listener) {
            // When the holder is reused for another controller, the earlier Flurry ad stops
            // tracking this layout before the new one takes it.
            if (boundAd != null && boundAd != ad) {
                if (boundAd.flurryAd != null) {
                    boundAd.flurryAd.removeTrackingView();
                }
            }
            FlurryAdNative nativeAd = ad.flurryAd;
            if (nativeAd != null && ad.adLoaded) {
                boundAd = ad;
                // getAsset returns null for an absent asset. For headline and summary that leaves
                // the text from any earlier binding in place, while absent image and source assets
                // hide their views.
                FlurryAdNativeAsset headline = nativeAd.getAsset("headline");
                FlurryAdNativeAsset summary = nativeAd.getAsset("summary");
                FlurryAdNativeAsset secImage = nativeAd.getAsset("secImage");
                FlurryAdNativeAsset source = nativeAd.getAsset("source");
                // Impressions and clicks are tracked on the content layout inside adLayout.
                nativeAd.setTrackingView(adLayout.findViewById(R.id.ad_content_layout));
                if (summary != null) {
                    bodyView.setText(summary.getValue());
                }
                if (headline != null) {
                    headlineView.setText(headline.getValue());
                }
                if (secImage != null) {
                    iconView.setVisibility(View.VISIBLE);
                    AppUtils.loadImage(secImage.getValue(), iconView, 0);
                } else {
                    iconView.setVisibility(View.GONE);
                }
                if (source != null) {
                    advertiserView.setVisibility(View.VISIBLE);
                    advertiserView.setText(source.getValue());
                } else {
                    advertiserView.setVisibility(View.GONE);
                }
                refreshLayout();
            } else {
                adLayout.setVisibility(View.GONE);
                ad.setListener(listener);
            }
        }
    }

    /**
     * Content-style Flurry layout: like FlurryViewHolder but with the high-quality image asset and
     * a call-to-action button.
     */
    public static class FlurryContentViewHolder extends ContentAdViewHolder {

        public FlurryContentViewHolder(View view, String theme) {
            super(view, theme);
        }

        @Override
        public void bindAd(AdController ad, AdController.AdLoadListener listener) {
            if (boundAd != null && boundAd != ad) {
                if (boundAd.flurryAd != null) {
                    boundAd.flurryAd.removeTrackingView();
                }
            }
            FlurryAdNative nativeAd = ad.flurryAd;
            if (nativeAd != null && ad.adLoaded) {
                boundAd = ad;
                FlurryAdNativeAsset headline = nativeAd.getAsset("headline");
                FlurryAdNativeAsset summary = nativeAd.getAsset("summary");
                FlurryAdNativeAsset secHqImage = nativeAd.getAsset("secHqImage");
                FlurryAdNativeAsset callToAction = nativeAd.getAsset("callToAction");
                FlurryAdNativeAsset source = nativeAd.getAsset("source");
                nativeAd.setTrackingView(adLayout.findViewById(R.id.ad_content_layout));
                if (summary != null) {
                    bodyView.setText(summary.getValue());
                }
                if (headline != null) {
                    headlineView.setText(headline.getValue());
                }
                if (secHqImage != null) {
                    iconView.setVisibility(View.VISIBLE);
                    AppUtils.loadImage(secHqImage.getValue(), iconView, 0);
                } else {
                    iconView.setVisibility(View.GONE);
                }
                // Without a callToAction asset the button is hidden rather than left with old
                // text.
                if (callToAction != null) {
                    installButton.setVisibility(View.VISIBLE);
                    installButton.setText(callToAction.getValue());
                } else {
                    installButton.setVisibility(View.GONE);
                }
                if (source != null) {
                    advertiserView.setVisibility(View.VISIBLE);
                    advertiserView.setText(source.getValue());
                } else {
                    advertiserView.setVisibility(View.GONE);
                }
                refreshLayout();
            } else {
                adLayout.setVisibility(View.GONE);
                ad.setListener(listener);
            }
        }
    }

    /**
     * MoPub rows let the SDK build the ad view, which is appended to the item view, so itemView
     * must be a LinearLayout.
     */
    public static class MopubViewHolder extends AdViewHolder {

        public MopubViewHolder(View view, String theme) {
            super(view, theme);
            adLayout = view.findViewById(R.id.ad_layout);
        }

        @Override
        public void bindAd(AdController ad, AdController.AdLoadListener listener) {
            // The previous MoPub ad is cleared from this row before another controller is bound.
            if (boundAd != null && boundAd != ad && boundAd.mopubNativeAd != null) {
                boundAd.mopubNativeAd.clear(itemView);
            }

            NativeAd adInstance = ad.mopubNativeAd;
            // Not loaded yet: the listener is registered and the row is left as it is, without
            // hiding it.
            if (adInstance == null || !ad.adLoaded) {
                ad.setListener(listener);
                return;
            }

            // Ad already loaded, bind their data to your custom view
            boundAd = ad;
            LinearLayout contentLayout = (LinearLayout) itemView;
            // Child 0 stays as part of the row; any later children are ad views from an earlier
            // bind. Example: 3 children lead to removing 2, leaving 1.
            if (contentLayout.getChildCount() > 1) {  // has ad
                contentLayout.removeViews(1, contentLayout.getChildCount() - 1);
            }
            View adView = null;
            // A new ad view is created only when exactly one child remains; with no children
            // adView stays null for the calls below.
            if (contentLayout.getChildCount() == 1) {
                adView = adInstance.createAdView(context, contentLayout);
                contentLayout.addView(adView);
            }
            // The button belongs to the freshly built ad view, so it is looked up and themed on
            // each bind.
            installButton = (TextView) contentLayout.findViewById(R.id.ad_install_btn);
            applyInstallButtonTheme();
            // prepare runs before renderAdView, on the same view.
            adInstance.prepare(adView);
            adInstance.renderAdView(adView);
            refreshLayout();
        }
    }

    /**
     * Text-style layout for a Facebook native ad with an AdChoices badge.
     */
    public static class FacebookNativeViewHolder extends TextAdViewHolder {

        /**
         * Instance initializers run after the super constructor, so this list exists, and the
         * views it receives are already found, when the constructor body adds them.
         */
        public ArrayList<View> clickableViews = new ArrayList<>();

        public ViewGroup adChoiceContainer;

        public AdChoicesView adChoicesView;

        public FacebookNativeViewHolder(View view, String theme) {
            super(view, theme);
            clickableViews.add(headlineView);
            clickableViews.add(bodyView);
            clickableViews.add(installButton);
            clickableViews.add(iconView);
            adChoiceContainer = (ViewGroup) view.findViewById(R.id.ad_choice_container);
        }

        @Override
        public void bindAd(AdController ad, AdController.AdLoadListener listener) {

            // The old Facebook ad is unregistered from this row before a different controller is
            // bound.
            if (boundAd != null && boundAd != ad && boundAd.facebookAd != null) {
                boundAd.facebookAd.unregisterView();
            }
            com.facebook.ads.NativeAd facebookAd = ad.facebookAd;
            if (facebookAd != null && ad.adLoaded) {
                boundAd = ad;
                // The headline slot shows the advertiser name.
                headlineView.setText(facebookAd.getAdvertiserName());
                bodyView.setText(facebookAd.getAdBodyText());
                installButton.setText(facebookAd.getAdCallToAction());
                // No media view is passed; iconView serves as the ad icon, and the four listed
                // views take clicks.
                facebookAd.registerViewForInteraction(itemView, null, iconView, clickableViews);

                if (StringUtils.isEmptyString(facebookAd.getAdSocialContext())) {
                    advertiserView.setVisibility(View.GONE);
                } else {
                    advertiserView.setVisibility(View.VISIBLE);
                    advertiserView.setText(facebookAd.getAdSocialContext());
                }

                // The AdChoices badge is created once per holder from the first ad bound; later
                // binds keep that first badge.
                if (adChoicesView == null && adChoiceContainer.getChildCount() == 0) {
                    adChoiceContainer.setVisibility(View.VISIBLE);
                    adChoicesView = new AdChoicesView(itemView.getContext(), facebookAd, true);
                    adChoiceContainer.addView(adChoicesView);
                }
                refreshLayout();
            } else {
                adLayout.setVisibility(View.GONE);
                ad.setListener(listener);
            }
        }
    }

    /**
     * Content-style layout for a Facebook native ad with a MediaView, whose media view is also
     * clickable.
     */
    public static class FacebookMediaViewHolder extends ContentAdViewHolder {

        public MediaView mediaView;

        public ViewGroup adChoiceContainer;

        public ArrayList<View> clickableViews = new ArrayList<>();

        public AdChoicesView adChoicesView;

        public FacebookMediaViewHolder(View view, String theme) {
            super(view, theme);
            mediaView = (MediaView) view.findViewById(R.id.ad_media);
            adChoiceContainer = (ViewGroup) view.findViewById(R.id.ad_choice_container);
            clickableViews.add(headlineView);
            clickableViews.add(bodyView);
            clickableViews.add(installButton);
            clickableViews.add(mediaView);
        }

        @Override
        public void bindAd(AdController ad, AdController.AdLoadListener listener) {

            if (boundAd != null && boundAd != ad && boundAd.facebookAd != null) {
                boundAd.facebookAd.unregisterView();
            }

            com.facebook.ads.NativeAd facebookAd = ad.facebookAd;
            if (facebookAd != null && ad.adLoaded) {
                boundAd = ad;
                // Registration comes before the texts are set, using the media view and the shared
                // clickable list.
                facebookAd.registerViewForInteraction(itemView, mediaView, clickableViews);
                headlineView.setText(facebookAd.getAdvertiserName());
                bodyView.setText(facebookAd.getAdBodyText());
                installButton.setText(facebookAd.getAdCallToAction());
                mediaView.setBackgroundResource(R.color.transparent);

                if (StringUtils.isEmptyString(facebookAd.getAdSocialContext())) {
                    advertiserView.setVisibility(View.GONE);
                } else {
                    advertiserView.setVisibility(View.VISIBLE);
                    advertiserView.setText(facebookAd.getAdSocialContext());
                }

                // As in the text variant, the AdChoices badge is added only once per holder.
                if (adChoicesView == null && adChoiceContainer.getChildCount() == 0) {
                    adChoiceContainer.setVisibility(View.VISIBLE);
                    adChoicesView = new AdChoicesView(itemView.getContext(), facebookAd, true);
                    adChoiceContainer.addView(adChoicesView);
                }

                refreshLayout();
            } else {
                adLayout.setVisibility(View.GONE);
                ad.setListener(listener);
            }
        }

        @Override
        public void release() {
            if (mediaView != null) {
                mediaView.destroyDrawingCache();
            }
        }
    }

    /**
     * Shared lookup of the content layout's views; ids absent from the layout leave their field
     * null. The button is themed here, so subclasses find it ready.
     */
    public static abstract class ContentAdViewHolder extends AdViewHolder {

        public TextView headlineView;

        public TextView bodyView;

        public ImageView iconView;

        public TextView advertiserView;

        public ContentAdViewHolder(View view, String theme) {
            super(view, theme);
            adLayout = view.findViewById(R.id.ad_layout);
            headlineView = (TextView) view.findViewById(R.id.ad_title);
            bodyView = (TextView) view.findViewById(R.id.ad_content);
            installButton = (TextView) view.findViewById(R.id.ad_install_btn);
            iconView = (ImageView) view.findViewById(R.id.ad_logo);
            advertiserView = (TextView) view.findViewById(R.id.ad_advertiser);
            applyInstallButtonTheme();
        }
    }

    /**
     * Same lookups as ContentAdViewHolder for the text-style layouts, including theming of the
     * install button.
     */
    public static abstract class TextAdViewHolder extends AdViewHolder {

        public TextView headlineView;

        public TextView bodyView;

        public ImageView iconView;

        public TextView advertiserView;

        public TextAdViewHolder(View view, String theme) {
            super(view, theme);
            adLayout = view.findViewById(R.id.ad_layout);
            headlineView = (TextView) view.findViewById(R.id.ad_title);
            bodyView = (TextView) view.findViewById(R.id.ad_content);
            installButton = (TextView) view.findViewById(R.id.ad_install_btn);
            iconView = (ImageView) view.findViewById(R.id.ad_logo);
            advertiserView = (TextView) view.findViewById(R.id.ad_advertiser);
            applyInstallButtonTheme();
        }
    }
}
