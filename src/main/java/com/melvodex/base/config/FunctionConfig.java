/*
 * Holds app-wide feature switches and limits fetched from a remote config and keeps them in the
 * cookie store under the store's cache key plus "_function". getFunctionConfig returns the cached
 * copy while it is fresh; otherwise it returns a default instance at once and starts
 * fetchFunctionConfig. That fetch runs on an IO thread, replaces the cache for one day and posts
 * an "update_onboarding_first_ui" event. Serialization is hand-written: writeObject and readObject
 * walk the fields in one fixed order, most blocks in their own try. Fields that fail to read keep
 * Java zero values, not constructor defaults.
 */
package com.melvodex.base.config;

import android.content.Context;

import app.account.AppConfigFetcher;
import app.account.AppContextHolder;
import app.cache.dir.ForumCookieStore;
import app.forum.cache.AppUtils;
import app.util.ExtraBundle;

import com.melvodex.base.cache.file.FunctionConfigCache;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class FunctionConfig implements Serializable {
	
	/**
	 * Comma-separated lists returned by the getSafe getters while no value has been set.
	 */
	public static final String DEFAULT_UNIVERSAL_CARD_BBCODE = "fb,facebook,tw,twitter,instagram,tweet,u2b,media";
	public static final String DEFAULT_UNIVERSAL_CARD_DOMAIN = "youtube.com,youtu.be,facebook.com,forum-app.example,twitter.com,instagram.com,ebay.com,vimeo.com,dailymotion.com";

	/**
	 * Must stay fixed so cached instances from earlier runs still deserialize.
	 */
	private static final long serialVersionUID = -1024453345674621370L;

	private Integer fileUploadExtSize;

	private String backUpUserAgent;
	private Integer mTidRegPush = null;
	private Integer mSsoTokenExpireDay;
	private boolean mShouldSkipRegister = false;
	private Integer mOpenCrash = 0;
	private String mUniversalCardDomain;
	private String mUniversalCardBBCode;
	private boolean mEnableAutoLaunchPurchaseDialog;
	private int ppVersion = 1;
	private boolean insertFbAdsIfNoFbApp;

	private String fileUploadExt = "";
	private boolean mIgnoreForumIsOpen = true;
	private boolean mVideoUploadEnabled = false;
	private Integer mImageAdultScore;
	private Integer minFollowingGroupCountToShowGroupTab = 6;
	private boolean forceHideGroupTab;
	private int adsShowingTimesFirstTargetNum;
	private boolean enableKin;
	private boolean pluginByJson;
	private boolean ttmPluginByJson;
	private boolean onboardingShowSkip=false;
	private boolean onboardingShowForumsVerical=false;
	private boolean onboardingAutoFollowForums=false;
	private int maxFreeDownloadableImageWidth = 720;
	private int maxFreeDownloadableImageHeight = 720;

	/**
	 * These values apply only to new instances. Deserialization does not run this constructor, so
	 * fields that readObject leaves unread end up false, 0 or null instead.
	 */
	public FunctionConfig(){
		mEnableAutoLaunchPurchaseDialog = true;
		fileUploadExt = "";
		mIgnoreForumIsOpen = true;
		mVideoUploadEnabled = false;
		ppVersion = 1;
		minFollowingGroupCountToShowGroupTab = 6;
		forceHideGroupTab = true;
		adsShowingTimesFirstTargetNum = -1;
		enableKin = false;
		pluginByJson=true;
		ttmPluginByJson=true;
		onboardingShowSkip=false;
		onboardingShowForumsVerical=false;
		onboardingAutoFollowForums=false;
	}
	// Fields are read in the order writeObject stores them; each later block may be missing in older caches
	private void readObject(ObjectInputStream in) {
		// The two image limits are never written to the stream, so they are set here. Field
		// initializers do not run on deserialization, so without these lines both would read as 0.
		maxFreeDownloadableImageWidth = 720;
		maxFreeDownloadableImageHeight = 720;
        // The first three reads are required: if any fails, the outer catch drops every later
        // field and leaves them at zero values.
        try{
        	mTidRegPush = (Integer) in.readObject();
        	mSsoTokenExpireDay = (Integer) in.readObject();
        	// This was written as a boxed Boolean, so it comes back as an object and is unboxed; a
        	// null here throws and ends the read.
        	mShouldSkipRegister = (Boolean) in.readObject();


        	// Each block from here has its own try, so a failed read leaves only that block's
        	// fields unset and moves on to the next.
        	try {
        		// backUpUserAgent and mOpenCrash share one try, so a failed first read also skips
        		// the second.
        		backUpUserAgent = (String)in.readObject();
            	mOpenCrash = (Integer) in.readObject();
			} catch (Exception e) {}

        	try {
        		fileUploadExt = (String) in.readObject();
			} catch (Exception e) {}

        	try {
        		fileUploadExtSize = (Integer) in.readObject();
			} catch (Exception e) {}

        	try {
        		mIgnoreForumIsOpen = in.readBoolean();
			} catch (IOException e) {}

        	try {
        		mVideoUploadEnabled = in.readBoolean();
			} catch (IOException e) {}
        	
        	try {
        		// Read as a primitive int to match the writeInt in writeObject.
        		mImageAdultScore = in.readInt();
			} catch (IOException e) {}

			try {
				mUniversalCardDomain = (String) in.readObject();
			} catch (Exception e) {

			}

			try {
				mUniversalCardBBCode = (String) in.readObject();
			} catch (Exception e) {

			}

			try {
				mEnableAutoLaunchPurchaseDialog = in.readBoolean();
			} catch (Exception e) {

			}
			try {
				ppVersion = in.readInt();
			} catch (IOException e) {

			}
			try {
				insertFbAdsIfNoFbApp = in.readBoolean();
			} catch (IOException e) {

			}
			try {
				// Read as an object to match writeObject; if it fails the field stays null, and
				// getMinFollowingGroupCountToShowGroupTab later restores 6.
				minFollowingGroupCountToShowGroupTab = (Integer) in.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				forceHideGroupTab = in.readBoolean();
			} catch (Exception e) {

			}
			try {
				adsShowingTimesFirstTargetNum = in.readInt();
			} catch (Exception e) {

			}
			try {
				enableKin = in.readBoolean();
			} catch (IOException e) {

			}
			// Both flags share one try, so if the first read fails the second is not attempted.
			try {
				pluginByJson=in.readBoolean();
				ttmPluginByJson=in.readBoolean();
			}catch (Exception e){}

		    // These three are outside any inner try, so a failure jumps straight to the outer
		    // catch; because they come last, they skip nothing else.
		    onboardingShowSkip = in.readBoolean();
			onboardingShowForumsVerical = in.readBoolean();
			onboardingAutoFollowForums = in.readBoolean();
        } catch (Exception e){
        }
	}

	public int getAdsShowingTimesFirstTargetNum() {
		return adsShowingTimesFirstTargetNum;
	}

	public String getBackUpUserAgent() {
		return backUpUserAgent;
	}

	public String getFileUploadExt() {
		return fileUploadExt;
	}

	public Integer getFileUploadExtSize() {
		return fileUploadExtSize == null ? 0 : fileUploadExtSize;
	}

	public boolean getForceHideGroupTab() {
		return forceHideGroupTab;
	}
	public Integer getImageAdultScore() {
		return mImageAdultScore;
	}

	public int getMaxFreeDownloadableImageHeight() {
		return maxFreeDownloadableImageHeight;
	}

	public int getMaxFreeDownloadableImageWidth() {
		return maxFreeDownloadableImageWidth;
	}

	/**
	 * Restores 6 when deserialization left the field null, and stores it so later calls skip the
	 * check.
	 */
	public Integer getMinFollowingGroupCountToShowGroupTab() {
		if (minFollowingGroupCountToShowGroupTab == null){
			minFollowingGroupCountToShowGroupTab = 6;
		}
		return minFollowingGroupCountToShowGroupTab;
	}

	public Integer getOpenCrash() {
		return mOpenCrash;
	}

	public int getPpVersion() {
		return ppVersion;
	}

	/**
	 * Falls back to DEFAULT_UNIVERSAL_CARD_BBCODE only when the field is null; an empty string is
	 * returned as it is.
	 */
	public String getSafeUniversalCardBBCode() {
		return mUniversalCardBBCode == null ? DEFAULT_UNIVERSAL_CARD_BBCODE : mUniversalCardBBCode;
	}

	public String getSafeUniversalCardDomain() {
		return mUniversalCardDomain == null ? DEFAULT_UNIVERSAL_CARD_DOMAIN : mUniversalCardDomain;
	}

	public boolean getShouldSkipRegister() {
		return mShouldSkipRegister;
	}

	/**
	 * Defaults to 6 while unset, without storing the default.
	 */
	public Integer getSsoTokenExpireDay() {
		return mSsoTokenExpireDay != null ? mSsoTokenExpireDay : 6;
	}

	public Integer getTidRegPush() {
		return mTidRegPush;
	}

	public boolean isEnableKin() {
		return enableKin;
	}

	public boolean isIgnoreForumIsOpen() {
		return mIgnoreForumIsOpen;
	}

	public boolean isInsertFbAdsIfNoFbApp() {
		return insertFbAdsIfNoFbApp;
	}

	public boolean isOnboardingAutoFollowForums() {
		return onboardingAutoFollowForums;
	}

	public boolean isOnboardingShowForumsVerical() {
		return onboardingShowForumsVerical;
	}

	public boolean isOnboardingShowSkip() {
		return onboardingShowSkip;
	}

	public boolean isPluginByJson() {
		return pluginByJson;
	}

	public boolean isTtmPluginByJson() {
		return ttmPluginByJson;
	}

	public boolean isVideoUploadEnabled() {
		return mVideoUploadEnabled;
	}

	public boolean enableAutoLaunchPurchaseDialog() {
		return mEnableAutoLaunchPurchaseDialog;
	}

	/**
	 * Must write fields in exactly the order readObject reads them, and a new field goes at the
	 * end of both methods; reordering would shift every later value into the wrong field.
	 */
	private void writeObject(ObjectOutputStream out) {
        try {
        	// A failure in these three writes falls to the outer catch and leaves the stream
        	// without any later field.
        	out.writeObject(mTidRegPush);
        	out.writeObject(mSsoTokenExpireDay);
        	out.writeObject(mShouldSkipRegister);

        	try {
        		out.writeObject(backUpUserAgent);
            	out.writeObject(mOpenCrash);
			} catch (Exception e) {}
        	
        	try {
        		out.writeObject(fileUploadExt);
			} catch (Exception e) {}

        	try {
        		out.writeObject(fileUploadExtSize);
			} catch (Exception e) {}

			try {
        		out.writeBoolean(mIgnoreForumIsOpen);
			} catch (IOException e) {}
			
			try {
        		out.writeBoolean(mVideoUploadEnabled);
			} catch (IOException e) {}

			try {
        		// A null mImageAdultScore is left out of the stream; the later fields still follow.
        		out.writeInt(mImageAdultScore);
			} catch (Exception e) {}
			
			try {
        		out.writeObject(mUniversalCardDomain);
			} catch (IOException e) {}
			
			try {
        		out.writeObject(mUniversalCardBBCode);
			} catch (IOException e) {}

			try {
				out.writeBoolean(mEnableAutoLaunchPurchaseDialog);
			} catch (Exception e) {}

			try {
				out.writeInt(ppVersion);
			} catch (IOException e) {}

			try {
				out.writeBoolean(insertFbAdsIfNoFbApp);
			} catch (IOException e) {

			}
			try {
				// Written as a boxed Integer so readObject can cast it back from readObject.
				out.writeObject(minFollowingGroupCountToShowGroupTab);
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				out.writeBoolean(forceHideGroupTab);
			} catch (Exception e) {

			}
			try {
				out.writeInt(adsShowingTimesFirstTargetNum);
			} catch (IOException e) {

			}
			try {
				out.writeBoolean(enableKin);
			} catch (IOException e) {

			}
			try {
				out.writeBoolean(pluginByJson);
				out.writeBoolean(ttmPluginByJson);
			}catch (Exception e){}
			// These writes are not wrapped like the blocks above, so a failure here ends the
			// method through the outer catch.
			out.writeBoolean(onboardingShowSkip);
			out.writeBoolean(onboardingShowForumsVerical);
			out.writeBoolean(onboardingAutoFollowForums);
        } catch (Exception e){

        }
	}
	
	public void setAdsShowingTimesFirstTargetNum(int adsShowingTimesFirstTargetNum) {
		this.adsShowingTimesFirstTargetNum = adsShowingTimesFirstTargetNum;
	}
	
	public void setBackUpUserAgent(String backUpUserAgent) {
		this.backUpUserAgent = backUpUserAgent;
	}
	
	public void setEnableAutoLaunchPurchaseDialog(boolean enableAutoLaunchPurchaseDialog) {
		this.mEnableAutoLaunchPurchaseDialog = enableAutoLaunchPurchaseDialog;
	}
	
	public void setEnableKin(boolean enableKin) {
		this.enableKin = enableKin;
	}
	
	public void setFileUploadExt(String fileUploadExt) {
		this.fileUploadExt = fileUploadExt;
	}
	
	/**
	 * Takes an int, so the stored size is never null once this has been called.
	 */
	public void setFileUploadExtSize(int extSize) {
		fileUploadExtSize = extSize;
	}
	
	public void setForceHideGroupTab(boolean forceHideGroupTab) {
		this.forceHideGroupTab = forceHideGroupTab;
	}
	
	public void setIgnoreForumIsOpen(boolean ignoreForumIsOpen) {
		this.mIgnoreForumIsOpen = ignoreForumIsOpen;
	}
	
	public void setImageAdultScore(Integer mImageAdultScore) {
		this.mImageAdultScore = mImageAdultScore;
	}

	public void setInsertFbAdsIfNoFbApp(boolean insertFbAdsIfNoFbApp) {
		this.insertFbAdsIfNoFbApp = insertFbAdsIfNoFbApp;
	}

	public void setMaxFreeDownloadableImageHeight(int maxFreeDownloadableImageHeight) {
		this.maxFreeDownloadableImageHeight = maxFreeDownloadableImageHeight;
	}

	public void setMaxFreeDownloadableImageWidth(int maxFreeDownloadableImageWidth) {
		this.maxFreeDownloadableImageWidth = maxFreeDownloadableImageWidth;
	}
	public void setMinFollowingGroupCountToShowGroupTab(int count) {
		this.minFollowingGroupCountToShowGroupTab = count;
	}
	public void setOnboardingAutoFollowForums(boolean onboardingAutoFollowForums) {
		this.onboardingAutoFollowForums = onboardingAutoFollowForums;
	}

	public void setOnboardingShowForumsVerical(boolean onboardingShowForumsVerical) {
		this.onboardingShowForumsVerical = onboardingShowForumsVerical;
	}

	public void setOnboardingShowSkip(boolean onboardingShowSkip) {
		this.onboardingShowSkip = onboardingShowSkip;
	}

	public void setOpenCrash(Integer mOpenCrash) {
		this.mOpenCrash = mOpenCrash;
	}

	public void setPluginByJson(boolean pluginByJson) {
		this.pluginByJson = pluginByJson;
	}
	
	public void setPpVersion(int version) {
		this.ppVersion = version;
	}

	/**
	 * A null argument throws NullPointerException when it is unboxed into the primitive field.
	 */
	public void setShouldSkipRegister(Boolean mShouldSkipRegister) {
		this.mShouldSkipRegister = mShouldSkipRegister;
	}
	
	public void setSsoTokenExpireDay(Integer mSsoTokenExpireDay) {
		this.mSsoTokenExpireDay = mSsoTokenExpireDay;
	}

	public void setTidRegPush(Integer mTidRegPush) {
		this.mTidRegPush = mTidRegPush;
	}

	public void setTtmPluginByJson(boolean ttmPluginByJson) {
		this.ttmPluginByJson = ttmPluginByJson;
	}

	public void setUniversalCardBBCode(String universalCardBBCode) {
		this.mUniversalCardBBCode = universalCardBBCode;
	}

	public void setUniversalCardDomain(String universalCardDomain) {
		this.mUniversalCardDomain = universalCardDomain;
	}

	public void setVideoUploadEnabled(boolean videoUploadEnabled) {
		this.mVideoUploadEnabled = videoUploadEnabled;
	}

	/**
	 * Runs AppConfigFetcher on the IO scheduler with buffered backpressure. Errors and completion
	 * are ignored, so a failed fetch writes nothing here.
	 */
	public static void fetchFunctionConfig(final Context context){
		final AppContextHolder action = new AppContextHolder(context);
		Observable.create(new AppConfigFetcher(action), Emitter.BackpressureMode.BUFFER)
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<FunctionConfig>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(FunctionConfig functionConfig) {
						// Only a non-null config is cached and announced. The entry is stamped now
						// with a one-day lifetime of 86,400,000 ms and uses the same "_function"
						// key that getFunctionConfig reads.
						if(functionConfig != null){
							if(functionConfig != null){
								FunctionConfigCache cache = new FunctionConfigCache();
								cache.writeTime = System.currentTimeMillis();
								cache.saveForTime = 86400000L;
								cache.functionConfig = functionConfig;

								ForumCookieStore.write(ForumCookieStore.getCacheKey(context) + "_function", cache);
							}
							// Posted after the cache write, so listeners that reload through
							// getFunctionConfig see the new values.
							AppUtils.postEvent(new ExtraBundle("update_onboarding_first_ui"));
						}
					}
				});
	}
	/**
	 * Never returns null. An absent, expired or wrong-typed entry gives a fresh default instance
	 * and starts a background fetch. The fetched result shows up only on later calls, and each
	 * call made before the cache is written starts another fetch.
	 */
	public static FunctionConfig getFunctionConfig(Context context){
		String cacheKey = ForumCookieStore.getCacheKey(context) + "_function";
		FunctionConfig functionConfig = null;
		if (ForumCookieStore.exists(cacheKey)){
			FunctionConfigCache functionConfigCache = FunctionConfigCache.getFunctionConfigCache(cacheKey);
			if(functionConfigCache != null){
				functionConfig = functionConfigCache.functionConfig;
			}
		}
		if(functionConfig == null){
			functionConfig = new FunctionConfig();
			fetchFunctionConfig(context);
		}
		return functionConfig;
	}
	/**
	 * Fetches even while a fresh entry exists; callers keep getting the cached copy until the new
	 * one is written.
	 */
	public static void refreshFunctionConfig(Context context){
		fetchFunctionConfig(context);
	}
}
