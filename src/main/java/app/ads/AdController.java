/*
 * Loads one ad for a forum page, working through a list of configured ad entries and trying AdMob,
 * DFP (as a banner or native content ad), Facebook native, Flurry native, MoPub native or MoPub
 * banner (optionally with an Amazon bid) by each entry's type. A caller registers an
 * AdLoadListener through setListener, which starts loadAd. A success path sets adLoaded and calls
 * notifyIfReady, which logs the impression where needed and calls onAdReady once. A failure calls
 * loadNextAd, which drops the head of adList and tries again until the list is empty.
 * getAdViewType and createViewHolder turn the loaded ad into one of the same integer view-type
 * codes, and destroy tears down whichever network object is held.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import b.b.a.a.c0;
import b.b.a.a.i0;
import b.b.a.a.y;
import app.util.StringUtils;
import app.util.ErrorLogger;
import app.util.SettingsUtil;
import app.model.UserProfilePrefs;
import app.status.UserSession;
import app.forum.cache.AppUtils;
import app.forum.nav.ForumUrlBuilder;
import app.text.StringHelper;

import com.amazon.device.ads.AdType;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryGender;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.FlurryNativeAdRenderer;
import com.mopub.nativeads.FlurryViewBinder;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.GooglePlayServicesViewBinder;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;
import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.cache.dao.entity.TkForumAd;
import com.melvodex.base.config.FunctionConfig;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

/**
 * Holds one ad slot's load state: loading, adLoaded and listenerWaiting together decide whether
 * loadAd starts a request and whether notifyIfReady reports one.
 */
public class AdController {
   public Context context;
   public List<TkForumAd> adList;
   public ForumStatus forumStatus;
   public TkForumAd currentAd;
   public ContextHolder tracker;
   public String keyword;
   /**
    * True while a network request is in flight; loadAd starts a request only when both this and
    * adLoaded are false, so repeated calls don't overlap.
    */
   public boolean loading = false;

   public AdLoadListener listener;

   public String forumId;
   public String forumName;
   public String breadCrumb;

   public Topic topic;

   public String placement;

   /**
    * Set by setListener and cleared by notifyIfReady, so onAdReady fires at most once per
    * setListener call even if a load completes later.
    */
   public boolean listenerWaiting = false;
   public boolean adLoaded = false;
   /**
    * Once true, logImpression skips further logging except for Facebook native ads.
    */
   public boolean impressionLogged = false;

   public FunctionConfig functionConfig;

   public boolean clicked = false;

   public boolean destroyed = false;

   /**
    * Only the object matching currentAd's type is used: getAdViewType requires it to be non-null
    * before choosing a layout, and destroy releases each one that is set.
    */
   public View adView;
   public NativeAd facebookAd;
   public FlurryAdNative flurryAd;
   public NativeContentAd dfpNativeAd;

   public com.mopub.nativeads.NativeAd mopubNativeAd;

   public AdViewHolder viewHolder = null;

   /**
    * 2 makes loadAd use a locally built fake ad, and 3 makes it take the head of adList each time;
    * any other value leaves currentAd as the caller set it.
    */
   public int loadMode = -1;

   /**
    * Both are filled in by the MoPub banner branch of loadAd from the ad body, and adUnitId is
    * read later by loadMoPubBanner.
    */
   public String amazonSlotId = "";
   public String adUnitId = "";

   public AdController(Context context, ForumStatus forumStatus, Topic topic, String placement, String keyword
                        , FunctionConfig functionConfig, int loadMode) {
      this.context = context;
      this.forumStatus = forumStatus;

      FunctionConfig fc = FunctionConfig.getFunctionConfig(context);
      if (fc != null) fc.enableAutoLaunchPurchaseDialog();
      if (fc != null) fc.getAdsShowingTimesFirstTargetNum();
      if (this.forumStatus != null) this.forumStatus.getId().intValue();

      this.topic = topic;
      this.placement = placement;
      this.keyword = keyword;
      // The candidate list for this forum and placement; loadNextAd removes its head on each
      // failure, so it shrinks as networks fail.
      adList = ForumAdManager.loadAds(forumStatus, placement);
      this.functionConfig = functionConfig;
      this.loadMode = loadMode;
   }

   /**
    * onAdReady must be implemented; onAdClicked is an optional no-op hook.
    */
   public abstract static class AdLoadListener {
      public abstract void onAdReady(TkForumAd ad);

      public void onAdClicked(TkForumAd ad) {
      }
   }

   /**
    * Builds the click-log URL as the built base URL plus "&fid=<forum id>&cid=<campaign id>" and
    * sends it. A ContextHolder is created on first use and reused after that. Nothing is sent when
    * the controller has neither a tracker nor a context.
    */
   public static void logClick(AdController adController, TkForumAd ad) {
      if (adController.tracker == null) {
         if (adController.context == null)
            return;
         adController.tracker = new ContextHolder(adController.context);
      }
      ContextHolder holder = adController.tracker;
      ForumStatus forum = adController.forumStatus;
      // A missing forum logs fid=0.
      int fid = forum == null ? 0 : forum.getId().intValue();
      Context trackerContext = holder.context;
      String campaignId = ad.getCampaignId().toString();
      String url = StringHelper.appendTwoStrings(StringHelper.newBuilderOfThree(
              AppUtils.buildUrl(trackerContext, "https://apis.forum-ads.example/api/ads/log_click"),
              "&fid=", String.valueOf(fid)), "&cid=", campaignId);
      AppUtils.requestAjaxAction(holder.context, url, null);
   }

   /**
    * Shared success path for network callbacks: it clears loading and marks the ad loaded before
    * notifyIfReady checks for a waiting listener.
    */
   public static void onAdLoaded(AdController adController) {
      adController.loading = false;
      adController.adLoaded = true;
      adController.notifyIfReady();
   }

   /**
    * Each network object is torn down and nulled, so getAdViewType later finds no native object
    * and falls back to its default code. adLoaded is left unchanged.
    */
   public void destroy() {
      if (viewHolder != null) viewHolder.release();

      if (this.flurryAd != null) {
         flurryAd.removeTrackingView();
         flurryAd.destroy();
         flurryAd = null;
      }

      if (this.dfpNativeAd != null) {
         dfpNativeAd.destroy();
         dfpNativeAd = null;
      }

      if (this.facebookAd != null) {
         facebookAd.unregisterView();
         facebookAd.destroy();
         facebookAd = null;
      }

      if (this.mopubNativeAd != null) {
         mopubNativeAd.destroy();
         mopubNativeAd = null;
      }

      // A banner view may be a MoPubView or an AdView, and each has its own destroy call.
      if (this.adView != null) {
         if (this.adView instanceof MoPubView) {
            ((MoPubView) adView).destroy();
         }
         if (this.adView instanceof AdView) {
            ((AdView) adView).destroy();
         }
         this.adView = null;
      }
   }

   /**
    * Returns a layout code that createViewHolder maps to a view holder. 2000 means nothing to
    * show: not loaded, no current ad, or the network object for its type is missing. For example,
    * a loaded Flurry ad that isn't small and has a "secHqImage" asset gives 2002 (big image);
    * without that asset it gives 2003.
    */
   public int getAdViewType() {
      if (currentAd != null && adLoaded) {
         if (currentAd.getType().equals(TkForumAd.TYPE_FAKE_AD))
            return 2010;
         if (currentAd.getType().equals(TkForumAd.TYPE_MOPUB)) {
            return 2009;
         } else if (currentAd.getType().equals(TkForumAd.TYPE_DFP) || currentAd.getType().equals(TkForumAd.TYPE_ADMOB) || currentAd.getType().equals(TkForumAd.TYPE_MOPUB_BANNER)) {
            if (adView != null) {
               return 2001;
            }
         } else if (currentAd.getType().equals(TkForumAd.TYPE_FLURRY)) {
            if (flurryAd != null) {
               return !isSmallAd() && flurryAd.getAsset("secHqImage") != null ? 2002 : 2003;
            }
         } else if (currentAd.getType().equals(TkForumAd.TYPE_DFP_NATIVE)) {
            if (dfpNativeAd != null) {
               // A DFP content ad with no images is shown in the small layout even when its size
               // isn't small.
               return isSmallAd() || AppUtils.isEmptyCollection(dfpNativeAd.getImages()) ? 2005 : 2004;
            }
         } else if (currentAd.getType().equals(TkForumAd.TYPE_FACEBOOK_NATIVE)) {
            if (facebookAd != null) {
               return isSmallAd() ? 2007 : 2006;
            }
         }
      }

      return 2000;
   }

   //This will be called internally if fail to load next ad.
   public void loadAd() {
      // Picks currentAd according to loadMode, then starts the request for its network type. A
      // null or empty adList, or a null currentAd, makes this a no-op. Branches that have no
      // context return before starting anything, leaving loading set to true.
      if(AppUtils.isEmptyCollection(adList)){
         return;
      }

      if (loadMode == 2) {
         currentAd = new TkForumAd();
         currentAd.setType(TkForumAd.TYPE_FAKE_AD);
      } else if (loadMode == 3) {
         currentAd = adList.get(0);
      }

      if(currentAd == null) return;

      // Guards against starting a second request while one is in flight or after an ad has loaded.
      if (!loading && !adLoaded) {
         adLoaded = false;
         loading = true;
         switch (currentAd.getType()) {
            case TkForumAd.TYPE_FAKE_AD:
               // The fake ad is built on the io scheduler with its result discarded; this method
               // sets no load state for it.
               Observable
                     .create(new FakeAdAction(forumStatus.melvodexForum, context), Emitter.BackpressureMode.BUFFER)
                     .subscribeOn(Schedulers.io())
                     .subscribe(Subscribers.empty());
               break;
            case TkForumAd.TYPE_ADMOB:
               if (context == null) return;
               // The AdMob banner is built centred and focusable, and AdmobBannerAdListener is
               // attached before loadAd so it receives the result.
               final AdView admobAdView = new AdView(context);
               admobAdView.setAdSize(getAdSize(currentAd));
               admobAdView.setAdUnitId(currentAd.getBody());
               FrameLayout.LayoutParams admobParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
               admobParams.gravity = Gravity.CENTER;
               admobAdView.setLayoutParams(admobParams);
               admobAdView.setFocusable(true);
               admobAdView.setFocusableInTouchMode(true);
               admobAdView.setAdListener(new AdmobBannerAdListener(this, admobAdView));

               // The Color extra is "#000000" when not in dark mode and the other value when dark
               // mode is on or the context is missing.
               Bundle extras = new Bundle();
               if (context != null && !SettingsUtil.isDarkMode(context))
                  extras.putString("Color", "#000000");
               else
                  extras.putString("Color", "e8e8e8");

               // ref stays null without a forum and a topic, so no content URL is set on the
               // request.
               String ref = null;
               if (forumStatus != null) {
                  if (forumStatus.melvodexForum != null && !StringUtils.isEmptyString(forumStatus.melvodexForum.getShortUrl()))
                     extras.putString("sitename", forumStatus.melvodexForum.getShortUrl());

                  if (!StringUtils.isEmptyString(forumId)) {
                     extras.putString("forum_id", forumId);
                     extras.putString("NodeID", forumId);
                  }

                  if (topic != null) {
                     extras.putString("thread_id", topic.getId());
                     ref = new ForumUrlBuilder(context, forumStatus).getTopicUrl(topic.getId(), topic.getTitle(), topic.getForumId(), topic.isAnn(), false, false);
                     extras.putString("ref", ref);
                     extras.putString("PageID", topic.getId());
                     extras.putString("ThreadID", topic.getId());
                     extras.putString("PageType", "thread");
                     // Runs of whitespace become single commas, e.g. "  Best  tyre deals " becomes
                     // "Best,tyre,deals".
                     if (!StringUtils.isEmptyString(topic.getTitle()))
                        extras.putString("PageTitle", topic.getTitle().trim().replaceAll("\\s+", ","));
                  }

                  if (!StringUtils.isEmptyString(breadCrumb))
                     extras.putString("BreadCrumb", breadCrumb);

                  if (!StringUtils.isEmptyString(forumName))
                     extras.putString("ForumName", forumName);

                  try {
                     // Any exception while reading or joining the user groups is swallowed, and
                     // the UsergrpID extra is simply left out.
                     String usergrpID = StringUtils.join(new ArrayList<>(forumStatus.getUserGroupId()));
                     if (!StringUtils.isEmptyString(usergrpID))
                        extras.putString("UsergrpID", usergrpID);
                  } catch (Exception e) {
                  }
               }
               // Logged-out users get npa=1 on the request extras.
               if (!UserSession.getInstance().isLoggedIn())
                  extras.putString("npa", "1");

               AdMobExtras adMobExtras = new AdMobExtras(extras);
               AdRequest.Builder builder = new AdRequest.Builder().addNetworkExtras(adMobExtras);
               if (context != null) {
                  UserProfilePrefs.init(context);
                  UserProfilePrefs prefs = UserProfilePrefs.Holder.INSTANCE;
                  // The stored gender is matched case-insensitively: "male" and "female" map to
                  // the SDK constants, and anything else, including null, maps to unknown.
                  if ("male".equalsIgnoreCase(prefs.getGender()))
                     builder.setGender(AdRequest.GENDER_MALE);
                  else if ("female".equalsIgnoreCase(prefs.getGender()))
                     builder.setGender(AdRequest.GENDER_FEMALE);
                  else
                     builder.setGender(AdRequest.GENDER_UNKNOWN);

                  // Birthday and location are added only when GdprConsentHelper returns a value
                  // for them.
                  if (GdprConsentHelper.getApproximateBirthday(context) != null)
                     builder.setBirthday(GdprConsentHelper.getApproximateBirthday(context));

                  if (GdprConsentHelper.getSavedLocation(context) != null)
                     builder.setLocation(GdprConsentHelper.getSavedLocation(context));
               }

               if (!StringUtils.isEmptyString(ref)) {
                  builder.setContentUrl(ref);
               }
               AdRequest admobAdRequest = builder.build();

               // The request is tracked just before the SDK call, and the same order is used in
               // every network branch.
               trackRequest();
               admobAdView.loadAd(admobAdRequest);
               break;
            case TkForumAd.TYPE_DFP:
               if (this.context == null) return;
               final PublisherAdView dfpAdView = new PublisherAdView(context);
               dfpAdView.setAdSizes(getAdSize(currentAd));
               dfpAdView.setAdUnitId(currentAd.getBody());
               FrameLayout.LayoutParams dfpParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
               dfpParams.gravity = Gravity.CENTER;
               dfpAdView.setLayoutParams(dfpParams);
               dfpAdView.setFocusable(true);
               dfpAdView.setFocusableInTouchMode(true);
               dfpAdView.setAdListener(new DfpBannerAdListener(this, dfpAdView));

               PublisherAdRequest dfpAdRequest = buildPublisherAdRequest();

               trackRequest();
               dfpAdView.loadAd(dfpAdRequest);
               break;
            case TkForumAd.TYPE_FACEBOOK_NATIVE:
               if (this.context == null) return;

               // Facebook native loads only with consent or when the config allows Facebook ads
               // without the app. Otherwise this entry is dropped and the next one is tried, the
               // same as loadNextAd.
               if (GdprConsentHelper.consentGiven || functionConfig.isInsertFbAdsIfNoFbApp()) {
                  NativeAd fbAd = new NativeAd(this.context, currentAd.getBody());
                  fbAd.setAdListener(new FacebookAdListener(this, fbAd));
                  trackRequest();
                  fbAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
               } else {
                  loading = false;
                  if (!AppUtils.isEmptyCollection(adList))
                     adList.remove(0);
                  loadAd();
               }
               break;
            case TkForumAd.TYPE_FLURRY:
               if (this.context == null) return;

               UserProfilePrefs.init(context);
               UserProfilePrefs flurryPrefs = UserProfilePrefs.Holder.INSTANCE;

               // The gender byte passed to FlurryAgent comes from the FlurryGender codes, using
               // the same case-insensitive matching as the AdMob branch.
               byte gender = 0;

               if ("male".equalsIgnoreCase(flurryPrefs.getGender()))
                  gender = (byte) FlurryGender.MALE.getCode();
               else if ("female".equalsIgnoreCase(flurryPrefs.getGender()))
                  gender = (byte) FlurryGender.FEMALE.getCode();
               else
                  gender = (byte) FlurryGender.UNKNOWN.getCode();

               FlurryAgent.setGender(gender);

               if (GdprConsentHelper.getApproximateBirthday(context) != null) {
                  Date today = new Date(System.currentTimeMillis());
                  // Date.getYear counts from 1900, so the difference is whole calendar years and
                  // ignores month and day. A birthday later in the year still counts the full
                  // year.
                  int age = today.getYear() - GdprConsentHelper.getApproximateBirthday(context).getYear();
                  FlurryAgent.setAge(age);
               }

               final FlurryAdNative fla = new FlurryAdNative(context, currentAd.getBody());
               fla.setListener(new FlurryNativeAdListener(this));
               trackRequest();
               fla.fetchAd();
               break;
            case TkForumAd.TYPE_DFP_NATIVE:
               if (context == null) return;
               // A DFP native loader that accepts only content ads; image assets are returned as
               // URLs. DfpContentAdListener gets the ad and DfpNativeAdListener gets load events.
               AdLoader adLoader = new AdLoader.Builder(context, currentAd.getBody())
                       .forContentAd(new DfpContentAdListener(this))
                       .withAdListener(new DfpNativeAdListener(this))
                       .withNativeAdOptions(new NativeAdOptions.Builder().setReturnUrlsForImageAssets(true).build()).build();

               PublisherAdRequest madRequest = buildPublisherAdRequest();

               trackRequest();
               adLoader.loadAd(madRequest);
               break;
            case TkForumAd.TYPE_MOPUB:
               if (context == null) return;
               String mopubId = currentAd.getBody();
               MoPubNative mopubNative = new MoPubNative(context, mopubId, new MoPubAdListener(this));

               // Every renderer's binder points at the same ad_native_mopub_render layout and the
               // same view ids, so ads from any network fill one layout.
               ViewBinder viewBinder = new ViewBinder.Builder(R.layout.ad_native_mopub_render)
                       .mainImageId(R.id.ad_main)
                       .titleId(R.id.ad_title)
                       .textId(R.id.ad_content)
                       .callToActionId(R.id.ad_install_btn)
                       .privacyInformationIconImageId(R.id.ad_primacy_icon)
                       // Optional extras
                       .addExtra("socialContextForAd" /* stringCode */, R.id.ad_advertiser)
                       .build();

               FacebookAdRenderer.FacebookViewBinder fbViewBinder = new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.ad_native_mopub_render)
                       .titleId(R.id.ad_title)
                       .textId(R.id.ad_content)
                       .callToActionId(R.id.ad_install_btn)
                       .addExtra("socialContextForAd", R.id.ad_advertiser)
                       .build();

               // The Flurry binder wraps the static ViewBinder and so reuses its image,
               // privacy-icon and extra ids.
               FlurryViewBinder flurryBinder = new FlurryViewBinder.Builder(viewBinder).build();

               GooglePlayServicesViewBinder gpViewBinder = new GooglePlayServicesViewBinder.Builder(R.layout.ad_native_mopub_render)
                       .titleId(R.id.ad_title)
                       .textId(R.id.ad_content)
                       .callToActionId(R.id.ad_install_btn)
                       .privacyInformationIconImageId(R.id.ad_primacy_icon)
                       .addExtra("socialContextForAd" /* stringCode */, R.id.ad_advertiser)
                       .build();

               // GooglePlayServices Render
               GooglePlayServicesAdRenderer googlePlayServicesAdRenderer = new GooglePlayServicesAdRenderer(gpViewBinder);
               // Google Play Services, Facebook and Flurry renderers are registered first and the
               // static MoPub renderer last, all on the same MoPubNative.
               mopubNative.registerAdRenderer(googlePlayServicesAdRenderer);

               // Facebook Render
               FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(fbViewBinder);
               mopubNative.registerAdRenderer(facebookAdRenderer);

               // Flurry Render
               FlurryNativeAdRenderer fan = new FlurryNativeAdRenderer(flurryBinder);
               mopubNative.registerAdRenderer(fan);

               MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
               mopubNative.registerAdRenderer(moPubStaticNativeAdRenderer);

               trackRequest();
               // The request is made with no extra request parameters; MoPubAdListener receives
               // the result.
               mopubNative.makeRequest(null);
               break;
            case TkForumAd.TYPE_MOPUB_BANNER:
               if (this.context == null) {
                  return;
               }

               //区分普通mopub广告位与amazon广告位为AmazonId不为空
               amazonSlotId = "";
               adUnitId = "";
               try {
                  String bodyStr = currentAd.getBody();
                  // A JSON body gives the Amazon slot and a per-device ad unit id, using the
                  // "tablet" key when the tablet resource flag is set and "phone" otherwise;
                  // optString returns "" for a missing key.
                  JSONObject jsonObject = new JSONObject(bodyStr);
                  amazonSlotId = jsonObject.optString("amazonslotuuid");

                  boolean isTablet = context.getResources().getBoolean(com.melvodex.base.R.bool.isTablet);
                  if(isTablet){
                     adUnitId = jsonObject.optString("tablet");
                  } else {
                     adUnitId = jsonObject.optString("phone");
                  }

               } catch (JSONException e) {
                  // A body that isn't JSON is used directly as the MoPub ad unit id, and
                  // amazonSlotId stays "", so the plain MoPub path is taken.
                  adUnitId = currentAd.getBody();
               }

               // With no Amazon slot the banner loads straight away, with no keywords.
               if(StringUtils.isEmptyString(amazonSlotId)){
                  loadMoPubBanner("");
                  return;
               }

               // Builds a one-size Amazon request from the entry's width, height and slot id, with
               // AdItemCallback as its callback for this controller.
               b.b.a.a.k_2 amazonBidder = new b.b.a.a.k_2();
               b.b.a.a.m_2[] adSizes = new b.b.a.a.m_2[1];
               int width = currentAd.getWidth();
               int height = currentAd.getHeight();
               b.b.a.a.m_2 amazonSize = new b.b.a.a.m_2(width, height, AdType.DISPLAY, amazonSlotId, null);
               // A width or height of 9999 throws IllegalArgumentException out of loadAd, because
               // interstitial sizes aren't accepted here.
               if (width == 9999 || height == 9999) {
                  throw new IllegalArgumentException("Invalid size passed, Please use DTBInterstitialAdSize for interstitial ads.");
               }
               adSizes[0] = amazonSize;
               // The size list is cleared and then filled by the loop below, which throws for a
               // null size.
               amazonBidder.d.clear();
               c0.h(b.b.a.a.k_2.a, "Setting 1 AdSize(s) to the ad request.");
               for (int index = 0; index < 1; index++) {
                  b.b.a.a.m_2 size = adSizes[index];
                  if (size == null) {
                     throw new IllegalArgumentException("DTBAdSize cannot be null.");
                  }
                  amazonBidder.d.add(size);
               }
               amazonBidder.h = new AdItemCallback(this);
               if (amazonBidder.d.size() <= 0) {
                  throw new IllegalArgumentException("Please set atleast one ad size in the request.");
               }
               // If the request object is already marked as used, this only logs and leaves the
               // switch; otherwise it marks the object used before dispatching.
               if (amazonBidder.k) {
                  c0.e(b.b.a.a.k_2.a,
                          "This ad request object is already used for loading an ad. Please create a new instance to load the Ad.");
                  break;
               }
               amazonBidder.k = true;
               if (y.b_4 == null) {
                  y.b_4 = new y();
               }
               i0.a.a(b.b.a.a.g_2.a);
               // Each size is stored in the request's map under a key made of its two size fields
               // joined with "x".
               for (b.b.a.a.m_2 size : amazonBidder.d) {
                  amazonBidder.g.put(size.a + "x" + size.b_4, size.d);
               }
               // The load is dispatched as a background task; any exception while dispatching is
               // caught and only logged.
               try {
                  c0.a("Loading DTB ad.");
                  i0.a.a(new b.b.a.a.b_2(amazonBidder));
                  c0.a("Dispatched the loadAd task on a background thread.");
               } catch (Exception e) {
                  c0.e(b.b.a.a.k_2.a, "Unknown exception occured in DTB ad call.");
               }

               break;
            default:
               // An unknown ad type is skipped by moving on to the next entry.
               loadNextAd();
               break;
         }
      }
   }

   /**
    * Fire-and-forget: AdRequestAction runs on the io scheduler and its result is discarded by an
    * empty subscriber.
    */
   public final void trackRequest() {
      Observable
            .create(new AdRequestAction(forumStatus, context, currentAd), Emitter.BackpressureMode.BUFFER)
            .subscribeOn(Schedulers.io())
            .subscribe(Subscribers.empty());
   }

   /**
    * Builds a centred MoPub banner for adUnitId. amzkey is set as keywords only when non-empty.
    * The inline listener does the same work as onAdLoaded and loadNextAd for this banner.
    */
   public final void loadMoPubBanner(String amzkey){
      final MoPubView banner = new MoPubView(context);
      banner.setAdUnitId(adUnitId);

      if(!StringUtils.isEmptyString(amzkey)){
         banner.setKeywords(amzkey);
      }

      FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      bannerParams.gravity = Gravity.CENTER;
      banner.setLayoutParams(bannerParams);
      banner.setFocusable(true);
      banner.setFocusableInTouchMode(true);
      banner.setBannerAdListener(new MoPubView.BannerAdListener() {
         @Override
         public void onBannerLoaded(MoPubView loadedBanner) {
            StringHelper.appendAdAndLog(currentAd,
                    StringHelper.newBuilderFromString("MoPub Banner - onBannerLoaded - "),
                    2, "Ads");
            // The loaded banner becomes adView, which getAdViewType needs in order to return 2001.
            adView = loadedBanner;
            loading = false;
            adLoaded = true;
            notifyIfReady();
         }

         @Override
         public void onBannerFailed(MoPubView failedBanner, MoPubErrorCode errorCode) {
            StringHelper.appendAdAndLog(currentAd,
                    new StringBuilder().append("MoPub Banner - onBannerFailed - ").append(errorCode).append(" - "),
                    2, "Ads");
            // The failed banner is destroyed before the next entry is tried, because adView was
            // never set to it.
            banner.destroy();
            loadNextAd();
         }

         @Override
         public void onBannerClicked(MoPubView clickedBanner) {
            StringHelper.appendAdAndLog(currentAd,
                    StringHelper.newBuilderFromString("MoPub Banner - onBannerClicked - "),
                    2, "Ads");
            // A banner click reports through logClick.
            logClick(AdController.this, currentAd);
         }

         @Override
         public void onBannerExpanded(MoPubView expandedBanner) {
            //no execution
         }

         @Override
         public void onBannerCollapsed(MoPubView collapsedBanner) {
            //no execution
         }
      });
      trackRequest();

      // contentUrl is put in the local extras only when both a forum and a topic exist and the
      // built URL is non-empty.
      Map<String, Object> localExtras = new HashMap<>();

      ForumStatus forum = forumStatus;
      Topic pageTopic = topic;
      String ref = null;
      if (forum != null && pageTopic != null) {
         ref = new ForumUrlBuilder(context, forum).getTopicUrl(pageTopic.getId(), pageTopic.getTitle(), pageTopic.getForumId(), pageTopic.isAnn(), false, false);
      }
      if (!StringUtils.isEmptyString(ref)) {
         localExtras.put("contentUrl", ref);
      }
      banner.setLocalExtras(localExtras);

      banner.loadAd();
   }

   /**
    * Clears loading before calling loadAd so its guard lets the retry start. The head of adList is
    * removed; with loadMode 3 the new head becomes currentAd, and an empty list stops the chain.
    */
   public final void loadNextAd() {
      loading = false;
      if (!AppUtils.isEmptyCollection(adList))
         adList.remove(0);
      loadAd();
   }

   /**
    * A null currentAd counts as small. An empty size counts as not small; otherwise only
    * SIZE_SMALL counts as small.
    */
   public boolean isSmallAd() {
      if(currentAd == null) return true;
      if (!StringUtils.isEmptyString(currentAd.getSize())) {
         return currentAd.getSize().equals(TkForumAd.SIZE_SMALL);
      }
      return false;
   }

   /**
    * Calls onAdReady only when an ad is loaded and a listener is waiting, and clears the waiting
    * flag first. currentAd must be non-null here.
    */
   public final void notifyIfReady() {
      if (adLoaded && listenerWaiting) {
         listenerWaiting = false;
         // Impressions for Facebook native and MoPub native ads are not logged here at ready time.
         if (!currentAd.getType().equals(TkForumAd.TYPE_FACEBOOK_NATIVE) && !currentAd.getType().equals(TkForumAd.TYPE_MOPUB)) {
            logImpression(currentAd);
         }
         if (listener != null)
            listener.onAdReady(currentAd);
      }
   }

   /**
    * The listener is stored before loading, so a load that finishes synchronously can still
    * report. An already loaded ad is reported at once without a new request.
    */
   public void setListener(AdLoadListener listener) {
      this.listener = listener;
      listenerWaiting = true;
      if (!adLoaded)
         loadAd();
      else {
         notifyIfReady();
      }
   }

   /**
    * Logs the impression twice: once through AdImpressionAction on the io scheduler, and once as a
    * URL "&fid=<id>&cid=<campaign>" built like logClick's. currentAd and ad must both be non-null.
    */
   public final void logImpression(TkForumAd ad) {
      // Logs when no impression has been logged yet, and for Facebook native ads every time. For
      // example, a second call for a DFP ad does nothing, while a second call for a Facebook ad
      // logs again.
      if (!(impressionLogged && !currentAd.getType().equals(TkForumAd.TYPE_FACEBOOK_NATIVE))) {
         Observable
               .create(new AdImpressionAction(forumStatus, context, currentAd), Emitter.BackpressureMode.BUFFER)
               .subscribeOn(Schedulers.io())
               .subscribe(Subscribers.empty());
         // Without a tracker or a context the URL log is skipped, and impressionLogged stays false
         // even though the AdImpressionAction was already sent.
         if (tracker == null) {
            if (context == null)
               return;
            tracker = new ContextHolder(context);
         }
         ContextHolder holder = tracker;
         int fid = forumStatus == null ? 0 : forumStatus.getId().intValue();
         Context trackerContext = holder.context;
         String campaignId = ad.getCampaignId().toString();
         String url = StringHelper.appendTwoStrings(StringHelper.newBuilderOfThree(
                 AppUtils.buildUrl(trackerContext, "https://apis.forum-ads.example/api/ads/log_impression"),
                 "&fid=", String.valueOf(fid)), "&cid=", campaignId);
         AppUtils.requestAjaxAction(holder.context, url, null);
         impressionLogged = true;
      }
   }

   /**
    * Maps the entry's size constant to an AdMob size; ad.getSize() must be non-null because a
    * string switch on null throws NullPointerException.
    */
   public static AdSize getAdSize(TkForumAd ad) {
      AdSize adSize;
      switch (ad.getSize()) {
         case TkForumAd.SIZE_300_250:
            adSize = new AdSize(300, 250);
            break;
         case TkForumAd.SIZE_300_600:
            adSize = new AdSize(300, 600);
            break;
         case TkForumAd.SIZE_320_100:
            adSize = new AdSize(320, 100);
            break;
         case TkForumAd.SIZE_SMART_BANNER:
            adSize = AdSize.SMART_BANNER;
            break;
         case TkForumAd.SIZE_LARGE_BANNER:
            adSize = AdSize.LARGE_BANNER;
            break;
         case TkForumAd.SIZE_MEDIUM_RECTANGLE:
            adSize = AdSize.MEDIUM_RECTANGLE;
            break;
         case TkForumAd.SIZE_FULL_BANNER:
            adSize = AdSize.FULL_BANNER;
            break;
         case TkForumAd.SIZE_LEADERBOARD:
            adSize = AdSize.LEADERBOARD;
            break;
         // SIZE_320_50 and any unrecognised size both give a 320x50 banner.
         case TkForumAd.SIZE_320_50:
         default:
            adSize = new AdSize(320, 50);
            break;
      }
      return adSize;
   }

   /**
    * Inflates the layout that matches a getAdViewType code and wraps it in the matching holder.
    */
   public static AdViewHolder createViewHolder(ViewGroup parent, int viewType, String placement) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      AdViewHolder viewHolder;
      switch (viewType) {
         // Codes 2000 and 2010, and any unknown code, get the empty container holder.
         case 2000:
         case 2010: {
            View convertView = inflater.inflate(R.layout.ad_container, parent, false);
            viewHolder = new AdViewHolder.EmptyAdViewHolder(convertView, placement);
            break;
         }
         case 2001: {
            View adsView = inflater.inflate(R.layout.ad_banner, parent, false);
            viewHolder = new AdViewHolder.ContainerAdViewHolder(adsView, placement);
            break;
         }
         case 2002: {
            View bigAdsView = inflater.inflate(R.layout.ad_native_layout_big_image, parent, false);
            viewHolder = new AdViewHolder.FlurryContentViewHolder(bigAdsView, placement);
            break;
         }
         case 2003: {
            View smallAdsView = inflater.inflate(R.layout.ad_native_layout_small, parent, false);
            viewHolder = new AdViewHolder.FlurryViewHolder(smallAdsView, placement);
            break;
         }
         case 2004: {
            View itemView = inflater.inflate(R.layout.ad_native_dfp_bigimage, parent, false);
            viewHolder = new AdViewHolder.AdmobContentImageViewHolder(itemView, placement);
            break;
         }
         case 2005: {
            View itemView = inflater.inflate(R.layout.ad_native_dfp_small, parent, false);
            viewHolder = new AdViewHolder.AdmobContentViewHolder(itemView, placement);
            break;
         }
         case 2006: {
            View fbAdsImageView = inflater.inflate(R.layout.ad_facebook_native_layout_big_image, parent, false);
            viewHolder = new AdViewHolder.FacebookMediaViewHolder(fbAdsImageView, placement);
            break;
         }
         case 2007: {
            // The small Facebook layout reuses the same ad_native_layout_small file as the small
            // Flurry holder (2003).
            View fbAdsView = inflater.inflate(R.layout.ad_native_layout_small, parent, false);
            viewHolder = new AdViewHolder.FacebookNativeViewHolder(fbAdsView, placement);
            break;
         }
         case 2009: {
            View mopubView = inflater.inflate(R.layout.ad_native_mopub, parent, false);
            viewHolder = new AdViewHolder.MopubViewHolder(mopubView, placement);
            break;
         }
         default: {
            View empty = inflater.inflate(R.layout.ad_container, parent, false);
            viewHolder = new AdViewHolder.EmptyAdViewHolder(empty, placement);
            break;
         }
      }
      return viewHolder;
   }

   /**
    * Builds the request for both DFP banners and DFP native ads. Forum, page and user data go into
    * the AdMob extras bundle and into custom targeting, and gender, birthday and location follow
    * the same rules as the AdMob branch.
    */
   public final PublisherAdRequest buildPublisherAdRequest() {
      Bundle extras = new Bundle();
      String ref = null;

      // Same Color rule as the AdMob branch: "#000000" unless dark mode is on or the context is
      // missing.
      if (context != null && !SettingsUtil.isDarkMode(context))
         extras.putString("Color", "#000000");
      else
         extras.putString("Color", "e8e8e8");

      PublisherAdRequest.Builder dfpBuilder = new PublisherAdRequest.Builder()
              .addNetworkExtrasBundle(AdMobAdapter.class, extras);

      // Logged-out users get npa=1, as in the AdMob branch.
      if (!UserSession.getInstance().isLoggedIn()) {
         extras.putString("npa", "1");
      }

      // Gives a whole number from 1 to 20 for the "advelvet" key; e.g. a random value of 0.999
      // gives floor(19.98)+1 = 20, and 0.0 gives 1.
      double rand = Math.floor(Math.random() * 20) + 1;
      dfpBuilder.addCustomTargeting("advelvet", String.valueOf((int) rand));

      if (forumStatus != null) {
         if (forumStatus.melvodexForum != null && !StringUtils.isEmptyString(forumStatus.melvodexForum.getShortUrl())) {
            extras.putString("sitename", forumStatus.melvodexForum.getShortUrl());
         }

         // Here the forum id goes into custom targeting, while the AdMob branch puts it in its
         // extras bundle.
         if (!StringUtils.isEmptyString(forumId)) {
            dfpBuilder.addCustomTargeting("forum_id", forumId);
            dfpBuilder.addCustomTargeting("NodeID", forumId);
         }

         // The topic URL becomes the content URL when it is non-empty, and the page is tagged as a
         // thread.
         if (topic != null && forumStatus != null) {
            extras.putString("thread_id", topic.getId());
            ref = new ForumUrlBuilder(context, forumStatus).getTopicUrl(topic.getId(), topic.getTitle(), topic.getForumId(), topic.isAnn(), false, false);
            extras.putString("ref", ref);
            if (!ref.isEmpty()) {
               dfpBuilder.setContentUrl(ref);
            }
            dfpBuilder.addCustomTargeting("PageType", "thread");
            if (!ref.isEmpty()) {
               dfpBuilder.setContentUrl(ref);
            }
         }

         String adCrumb = breadCrumb;
         if (!StringUtils.isEmptyString(adCrumb)) {
            dfpBuilder.addCustomTargeting("BreadCrumb", adCrumb);
         }

         String adForum = forumName;

         if (!StringUtils.isEmptyString(adForum)) {
            dfpBuilder.addCustomTargeting("ForumName", adForum);
         }

         if (topic != null) {
            dfpBuilder.addCustomTargeting("PageID", topic.getId());
            dfpBuilder.addCustomTargeting("ThreadID", topic.getId());
            if (!StringUtils.isEmptyString(topic.getTitle())) {
               // Whitespace runs become commas, as in the AdMob branch.
               dfpBuilder.addCustomTargeting("PageTitle", topic.getTitle().trim().replaceAll("\\s+", ","));
            }
         }

         Collection usergrp = null;
         try {
            // A copy of the user-group collection is joined; a failure is logged and the join gets
            // null.
            usergrp = (Collection) forumStatus.getUserGroupId().clone();
         } catch (Exception e) {
            ErrorLogger.logException(e);
         }
         String usergrpID = StringUtils.join(usergrp);
         if (!StringUtils.isEmptyString(usergrpID)) {
            // The joined group ids are sent with a "u" prefix.
            dfpBuilder.addCustomTargeting("UsergrpID", "u" + usergrpID);
         }
      }

      // Demographics are added only when a context exists, because UserProfilePrefs and
      // GdprConsentHelper both need it.
      if (context != null) {
         UserProfilePrefs.init(context);
         UserProfilePrefs prefs = UserProfilePrefs.Holder.INSTANCE;
         if ("male".equalsIgnoreCase(prefs.getGender()))
            dfpBuilder.setGender(PublisherAdRequest.GENDER_MALE);
         else if ("female".equalsIgnoreCase(prefs.getGender()))
            dfpBuilder.setGender(PublisherAdRequest.GENDER_FEMALE);
         else
            dfpBuilder.setGender(PublisherAdRequest.GENDER_UNKNOWN);

         if (GdprConsentHelper.getApproximateBirthday(context) != null)
            dfpBuilder.setBirthday(GdprConsentHelper.getApproximateBirthday(context));

         if (GdprConsentHelper.getSavedLocation(context) != null)
            dfpBuilder.setLocation(GdprConsentHelper.getSavedLocation(context));
      }

      return dfpBuilder.build();
   }

   /** The subforums the ad shows beside, for the networks' targeting. */
   public void updateSubforumStrings(String ids, String keys, String names) {
      // These fields are read when a request is built, so they only affect requests started after
      // this call.
      this.forumId = ids;
      this.breadCrumb = keys;
      this.forumName = names;
   }
}
