/*
 * Holds per-forum settings built from JSON: advertising and analytics identifiers, directory and
 * URL strings, feature flags, a tier number, a color and a list of RebrandingTab entries. Both
 * parse overloads end in parse(JsonPrefs), which reads each key with a default and fills the
 * fields through the setters. It then builds the tab list from tab_order, or falls back to
 * TabConfig's default tabs. The setters store values as given, except setByoColor, which
 * normalizes and checks a hex color. readObject and writeObject stream every field in one fixed
 * order, and the tab list is written as a nested object.
 */
package com.melvodex.base.forum;

import app.forum.cache.tab.TabConfig;
import app.util.JsonPrefs;
import app.util.StringUtils;

import com.melvodex.base.config.RebrandingTab;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RebrandingConfig implements Serializable{
  private static final long serialVersionUID = -9055097304680999840L;
  /**
   * These are the values compared against mTier; isDemo tests only for TIER_DEMO.
   */
  public static final int TIER_DEMO = 0;
  public static final int TIER_PREMIUM = 1;
  public static final int TIER_ENTERPRISE = 2;
  private String mAdModId = "";
  private String mGaId = "";
  private String mVigLinkId = "";
  private String mDfp320X50 = "";
  private String mDfp300X250 = "";
  private String mSkimId = "";
  private String mInterstitials = "";
  private String mExt = "";
  private String mFolder = "";
  private String mCmsUrl = "";
  /**
   * The field starts true here, but parse sets it from the purchase key with a default of false,
   * so a parsed config without that key ends false.
   */
  private boolean mPurchase = true;
  private ArrayList<RebrandingTab> mTabList = new ArrayList<>();
  private boolean mShouldShowRateUs;
  private String mRateUsTipMsg = "";
  private boolean mCanShareMedia = false;
  @Deprecated
  private boolean mIsOpenCuebiq = true;
  
  private int mMelvodexSignature = 0;
  private String mForumImageCdn = "";

  private String mEulaUrl = "";
  private String mPrivacyPolicyUrl = "";
  private String mSignatureString = "";
  private String mByoColor = "";
  /**
   * 0 equals TIER_DEMO, so a config built with the no-arg constructor and never given a tier
   * reports isDemo as true.
   */
  private int mTier = 0;



  /**
   * Wraps the object in JsonPrefs and delegates. A null input gives null, and no empty config is
   * created.
   */
  public static RebrandingConfig parse(JSONObject obj) {
    if (obj == null)
      return null;

    JsonPrefs jsonObj = new JsonPrefs(obj);
    return parse(jsonObj);
  }

  /**
   * This must read in the same order writeObject writes. Any exception is swallowed. A short or
   * altered stream then leaves the unread fields at the Java defaults null, 0 and false, because
   * field initializers do not run during deserialization.
   */
  private void readObject(ObjectInputStream ois)
      throws IOException, ClassNotFoundException {

    try {
      mAdModId = ois.readUTF();
      mGaId = ois.readUTF();
      mVigLinkId = ois.readUTF();
      mDfp320X50 = ois.readUTF();
      mDfp300X250 = ois.readUTF();
      mSkimId = ois.readUTF();
      mInterstitials = ois.readUTF();
      mExt = ois.readUTF();
      mFolder = ois.readUTF();
      mCmsUrl = ois.readUTF();
      mPurchase = ois.readBoolean();
      // The list goes through its own serialization, so each RebrandingTab element is restored by
      // RebrandingTab.readObject.
      mTabList = (ArrayList<RebrandingTab>) ois.readObject();
      mShouldShowRateUs = ois.readBoolean();
      mRateUsTipMsg = ois.readUTF();
      mCanShareMedia = ois.readBoolean();
      mMelvodexSignature = ois.readInt();
      mForumImageCdn = ois.readUTF();
      mEulaUrl = ois.readUTF();
      mPrivacyPolicyUrl = ois.readUTF();
      mSignatureString = ois.readUTF();
      mTier = ois.readInt();
      mIsOpenCuebiq = ois.readBoolean();
      mByoColor = ois.readUTF();
    } catch (Exception e) {
    }
  }

  /**
   * Exceptions are swallowed, so a failure partway leaves a truncated record in the stream and the
   * caller sees no error.
   */
  private void writeObject(ObjectOutputStream oos) throws IOException {

    try {
      oos.writeUTF(mAdModId);
      oos.writeUTF(mGaId);
      oos.writeUTF(mVigLinkId);
      oos.writeUTF(mDfp320X50);
      oos.writeUTF(mDfp300X250);
      oos.writeUTF(mSkimId);
      oos.writeUTF(mInterstitials);
      oos.writeUTF(mExt);
      oos.writeUTF(mFolder);
      oos.writeUTF(mCmsUrl);
      oos.writeBoolean(mPurchase);
      oos.writeObject(mTabList);
      oos.writeBoolean(mShouldShowRateUs);
      oos.writeUTF(mRateUsTipMsg);
      oos.writeBoolean(mCanShareMedia);
      oos.writeInt(mMelvodexSignature);
      oos.writeUTF(mForumImageCdn);
      oos.writeUTF(mEulaUrl);
      oos.writeUTF(mPrivacyPolicyUrl);
      oos.writeUTF(mSignatureString);
      oos.writeInt(mTier);
      oos.writeBoolean(mIsOpenCuebiq);
      oos.writeUTF(mByoColor);
    } catch (Exception e) {
    }
  }

  
  /**
   * Null tabs are ignored. A null list, possible after setTabList(null) or a failed readObject, is
   * replaced by a new one before the tab is added.
   */
  public void addTab(RebrandingTab tab) {
    if (tab == null)
      return;
    if (mTabList == null)
      mTabList = new ArrayList<>();

    mTabList.add(tab);
  }

  public String getAdModId() {
    return mAdModId;
  }

  public String getByoColor() {
    return mByoColor;
  }

  public String getCmsUrl() {
    return mCmsUrl;
  }

  public String getDfp300X250() {
    return mDfp300X250;
  }

  public String getDfp320X50() {
    return mDfp320X50;
  }

  public String getEulaUrl() {
    return this.mEulaUrl == null ? "" : this.mEulaUrl;
  }

  public String getExt() {
    return mExt;
  }

  public String getFolder() {
    return mFolder;
  }

  public String getGaId() {
    return "";
  }

  public String getInterstitials() {
    return mInterstitials;
  }

  public String getPrivacyPolicyUrl() {
    return this.mPrivacyPolicyUrl == null ? "" : mPrivacyPolicyUrl;
  }

  public String getRateUsTipMsg() {
    return mRateUsTipMsg;
  }

  public String getSignatureString() {
    return mSignatureString;
  }

  public String getSkimId() {
    return mSkimId;
  }

  public ArrayList<RebrandingTab> getTabList() {
    return new ArrayList<>();
  }

  public int getMelvodexSignature() {
    return mMelvodexSignature;
  }

  public int getTier() {
    return mTier;
  }

  public String getVigLinkId() {
    return mVigLinkId;
  }

  public boolean isCanShareMedia() {
    return mCanShareMedia;
  }

  public boolean isDemo() {
    return mTier == TIER_DEMO;
  }

  public boolean isPurchase() {
    return mPurchase;
  }

  public boolean isShouldShowRateUs() {
    return mShouldShowRateUs;
  }

  public void setAdModId(String adModId) {
    this.mAdModId = adModId;
  }

  public void setByoColor(String color) {
    // "#FF112233" loses the "#" and, being 8 characters long, its first two characters, which
    // leaves "112233". "#abc" ends 3 characters long, so the method returns and the previous color
    // stays. A value that StringUtils.isEmptyString reports as empty skips all checks and is
    // stored as given.
    if (!StringUtils.isEmptyString(color)){
      if (color.startsWith("#")) {
        color = color.substring(1);
      }
      if (color.length() == 8) {
        color = color.substring(2);
      }
      if (color.length() != 6){
        return;
      }
    }
    this.mByoColor = color;
  }

  public void setCanShareMedia(boolean canShareMedia) {
    this.mCanShareMedia = canShareMedia;
  }

  public void setCmsUrl(String cmsUrl) {
    this.mCmsUrl = cmsUrl;
  }

  public void setDfp300X250(String dfp300X250) {
    this.mDfp300X250 = dfp300X250;
  }

  public void setDfp320X50(String dfp320X50) {
    this.mDfp320X50 = dfp320X50;
  }

  public void setEulaUrl(String eulaUrl) {
    this.mEulaUrl = eulaUrl;
  }

  public void setExt(String ext) {
    this.mExt = ext;
  }

  public void setFolder(String folder) {
    this.mFolder = folder;
  }

  public void setForumImageCdn(String mForumImageCdn) {
    this.mForumImageCdn = mForumImageCdn;
  }

  public void setGaId(String gaId) {
    this.mGaId = gaId;
  }

  public void setInterstitials(String interstitials) {
    this.mInterstitials = interstitials;
  }

  public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
    this.mPrivacyPolicyUrl = privacyPolicyUrl;
  }

  public void setPurchase(boolean purchase) {
    this.mPurchase = purchase;
  }

  public void setRateUsTipMsg(String mRateUsTipMsg) {
    this.mRateUsTipMsg = mRateUsTipMsg;
  }

  public void setShouldShowRateUs(boolean shouldShowRateUs) {
    this.mShouldShowRateUs = shouldShowRateUs;
  }

  public void setSignatureString(String signatureString) {
    this.mSignatureString = signatureString;
  }

  public void setSkimId(String skimId) {
    this.mSkimId = skimId;
  }

  public void setTabList(ArrayList<RebrandingTab> tabList) {
    this.mTabList = tabList;
  }

  public void setMelvodexSignature(int melvodexSignature) {
    this.mMelvodexSignature = melvodexSignature;
  }

  public void setTier(int tier) {
    this.mTier = tier;
  }

  public void setVigLinkId(String vigLinkId) {
    this.mVigLinkId = vigLinkId;
  }

  /**
   * Every key falls back to a default when absent; media_sharing defaults to true and
   * melvodex_signature to 1. An exception anywhere in the try block is swallowed and the partly
   * filled config is still returned. Fields after the failing key keep their initial values.
   */
  public static RebrandingConfig parse(JsonPrefs jsonObj) {
    if (jsonObj == null)
      return null;

    RebrandingConfig r = new RebrandingConfig();

    try {
      r.setExt(jsonObj.getString("ext", ""));
      r.setFolder(jsonObj.getString("mobiquo_dir", ""));
      // the analytics id may come as ga_id or ga
      if (jsonObj.json == null ? false : jsonObj.json.has("ga_id")) {
        r.setGaId(jsonObj.getString("ga_id", ""));
      } else if (jsonObj.json == null ? false : jsonObj.json.has("ga")) {
        r.setGaId(jsonObj.getString("ga", ""));
      }
      r.setAdModId(jsonObj.getString("admob_id", ""));
      r.setDfp320X50(jsonObj.getString("dfp_320x50", ""));
      r.setDfp300X250(jsonObj.getString("dfp_300x250", ""));
      r.setVigLinkId(jsonObj.getString("viglink", ""));
      r.setSkimId(jsonObj.getString("skimlinks_publisher_id", ""));
      r.setInterstitials(jsonObj.getString("admob_interstitials", ""));
      r.setCmsUrl(jsonObj.getString("cms_url", ""));
      r.setPurchase(jsonObj.getBooleanOrDefault("purchase", false));
      r.setShouldShowRateUs(jsonObj.getBooleanOrDefault("rate_us", false));
      r.setRateUsTipMsg(jsonObj.getString("rate_us_message", ""));
      r.setCanShareMedia(jsonObj.getBooleanOrDefault("media_sharing", true));

      r.setForumImageCdn(jsonObj.getString("image_upload_url", ""));
      r.setMelvodexSignature(jsonObj.getInteger("melvodex_signature", 1));
      r.setEulaUrl(jsonObj.getString("eula_url",""));
      r.setPrivacyPolicyUrl(jsonObj.getString("privacy_policy_url", ""));
      r.setSignatureString(jsonObj.getString("melvodex_signature_msg", ""));
      r.setTier(jsonObj.getInteger("tier", JsonPrefs.defaultInt));
      // The value goes through setByoColor, so a malformed color leaves mByoColor at its initial
      // "".
      r.setByoColor(jsonObj.getString("color_1", ""));

      // A missing or empty tab_order uses the default tabs. A non-empty array whose elements are
      // all non-objects leaves the list empty, because the default is not applied in that case.
      JSONArray tapArray = jsonObj.getJsonArray("tab_order", null);
      if (tapArray == null || tapArray.length() <= 0){
        r.setTabList(TabConfig.getDefaultTabs());
      } else {

        for (int i = 0; i < tapArray.length(); i++) {
          // optJSONObject returns null for an element that is not an object, and such elements are
          // skipped; the rest keep their array order.
          JSONObject tObj = tapArray.optJSONObject(i);
          if (tObj == null)
            continue;
          r.addTab(RebrandingTab.parse(tObj));
        }
      }

    } catch (Exception e) {
    }
    return r;
  }

}
