/*
 * Turns a server JSON object into a FunctionConfig and hands it to an Rx emitter: one onNext
 * followed by onCompleted on each call. Anything other than a JSONObject produces null. Each key
 * is read with its own fallback: JsonPrefs.defaultInt, false, true, null or a fixed number. The
 * two JSON arrays are joined into comma-separated strings. One side effect reaches outside the
 * config: a changed group tab threshold clears a saved flag in the default SharedPreferences.
 */
package app.account;

import android.preference.PreferenceManager;

import com.melvodex.base.config.FunctionConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.ErrorLogger;
import app.util.JsonPrefs;
import app.util.StringUtils;
import rx.Emitter;

public class FunctionConfigAction extends HttpRequestHelper.JsonCallback {
    public final AppContextHolder holder;
    public final Emitter<FunctionConfig> emitter;

    public FunctionConfigAction(AppContextHolder holder, Emitter<FunctionConfig> emitter) {
        this.holder = holder;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object data) {
        FunctionConfig config = null;
        if (data instanceof JSONObject) {
            JSONObject object = (JSONObject) data;
            if (object != null) {
                config = new FunctionConfig();
                try {
                    JsonPrefs prefs = new JsonPrefs(object);
                    // defaultInt is the shared fallback for several integer keys, so those fields
                    // take whatever JsonPrefs defines whenever their key is absent.
                    Integer defaultInt = JsonPrefs.defaultInt;
                    config.setTidRegPush(prefs.getInteger("tid_reg_push", defaultInt));
                    config.setSsoTokenExpireDay(prefs.getInteger("new_invitaion_display_period", defaultInt));
                    Boolean no = Boolean.FALSE;
                    config.setShouldSkipRegister(prefs.optBoolean("should_auto_skip_register", no));
                    config.setBackUpUserAgent(prefs.optString("Agent", ""));
                    config.setOpenCrash(prefs.getInteger("open_crash", defaultInt));
                    config.setFileUploadExt(prefs.optString("FileUploadExt", ""));
                    config.setFileUploadExtSize(prefs.getInteger("FileUploadMaxSize", defaultInt));
                    config.setIgnoreForumIsOpen(prefs.optBoolean("IgnoreIsOpenEnabled", no));
                    config.setVideoUploadEnabled(prefs.optBoolean("VideoUploadEnabled", no));
                    // Passing null as the fallback leaves the adult score null, not zero, when the
                    // key is missing.
                    config.setImageAdultScore(prefs.getInteger("adult_score", null));
                    Boolean yes = Boolean.TRUE;
                    config.setEnableAutoLaunchPurchaseDialog(prefs.optBoolean("enable_auto_launch_purchase_dialog", yes));
                    // pp_version falls back to 1 here, and the following line uses 6 as the
                    // threshold fallback.
                    config.setPpVersion(prefs.getInteger("pp_version", 1));
                    config.setInsertFbAdsIfNoFbApp(prefs.optBoolean("insertFbAdsIfNoFbApp", no));
                    config.setMinFollowingGroupCountToShowGroupTab(prefs.getInteger("minFollowingGroupCountToShowGroupTab", 6));
                    JSONObject json = prefs.json;
                    // a changed threshold invalidates the stored group tab decision
                    if ((json == null ? false : json.has("minFollowingGroupCountToShowGroupTab"))
                            && !FunctionConfig.getFunctionConfig(holder.appContext).getMinFollowingGroupCountToShowGroupTab()
                            .equals(config.getMinFollowingGroupCountToShowGroupTab())) {
                        // The flag is removed only when the response explicitly carries the
                        // threshold and it differs from the config currently stored for the app
                        // context. A missing key falls back to 6 without clearing anything.
                        PreferenceManager.getDefaultSharedPreferences(holder.appContext).edit()
                                .remove("tk_following_groups_should_display_groups_tab").apply();
                    }
                    // Falls back to true, as enable_auto_launch_purchase_dialog does, so an absent
                    // key turns the flag on.
                    config.setForceHideGroupTab(prefs.optBoolean("force_hide_group_tab", yes));
                    // Read here but joined further down, after the remaining scalar fields are
                    // set.
                    JSONArray domains = prefs.getJsonArray("UniversalCardDomain", null);
                    JSONObject adsJson = prefs.json;
                    // -1 marks an absent key. The 120 fallback applies only when the key exists
                    // but getInteger returns its default.
                    if (adsJson == null ? false : adsJson.has("AdsShowingTimesFirstTargetNum")) {
                        config.setAdsShowingTimesFirstTargetNum(prefs.getInteger("AdsShowingTimesFirstTargetNum", 120));
                    } else {
                        config.setAdsShowingTimesFirstTargetNum(-1);
                    }
                    // Width and height both fall back to 720 when missing.
                    config.setMaxFreeDownloadableImageWidth(prefs.getInteger("max_free_downloadable_image_width", 720));
                    config.setMaxFreeDownloadableImageHeight(prefs.getInteger("max_free_downloadable_image_height", 720));
                    config.setEnableKin(prefs.optBoolean("androidKin", no));
                    config.setOnboardingShowSkip(prefs.optBoolean("onboarding_show_skip", no));
                    config.setOnboardingShowForumsVerical(prefs.optBoolean("onboarding_show_forum_verical", no));
                    config.setOnboardingAutoFollowForums(prefs.optBoolean("onboarding_forum_auto_follow", no));
                    config.setPluginByJson(prefs.optBoolean("pluginByJson", no));
                    config.setTtmPluginByJson(prefs.optBoolean("ttmPluginByJson", no));
                    // join the non-empty entries with commas
                    StringBuilder domainBuilder = new StringBuilder();
                    if (domains != null && domains.length() > 0) {
                        for (int i = 0; i < domains.length(); i++) {
                            String domain = domains.optString(i);
                            if (StringUtils.notEmpty(domain)) {
                                domainBuilder.append(domain);
                                domainBuilder.append(",");
                            }
                        }
                        // For ["a.com", "", "b.org"] the builder holds "a.com,b.org,", and
                        // deleting the last character gives "a.com,b.org". If every entry is
                        // empty, the setter is never called.
                        if (domainBuilder.length() > 0) {
                            domainBuilder.deleteCharAt(domainBuilder.length() - 1);
                            config.setUniversalCardDomain(domainBuilder.toString());
                        }
                    }
                    // Joined the same way as the domains: non-empty entries, commas between them,
                    // and no setter call when nothing remains.
                    JSONArray bbCodes = prefs.getJsonArray("UniversalCardBBCode", null);
                    StringBuilder bbCodeBuilder = new StringBuilder();
                    if (bbCodes != null && bbCodes.length() > 0) {
                        for (int i = 0; i < bbCodes.length(); i++) {
                            String bbCode = bbCodes.optString(i);
                            if (StringUtils.notEmpty(bbCode)) {
                                bbCodeBuilder.append(bbCode);
                                bbCodeBuilder.append(",");
                            }
                        }
                        if (bbCodeBuilder.length() > 0) {
                            bbCodeBuilder.deleteCharAt(bbCodeBuilder.length() - 1);
                            config.setUniversalCardBBCode(bbCodeBuilder.toString());
                        }
                    }
                } catch (Exception e) {
                    // A failure part way leaves the fields not yet read at FunctionConfig's
                    // defaults, and that partial config is still emitted below.
                    ErrorLogger.log(1, "FunctionConfigAction", "Exception occured: " + e.getMessage());
                }
            }
            emitter.onNext(config);
        } else {
            // A JSONArray or any other non-object payload yields null rather than an empty config.
            emitter.onNext(null);
        }
        emitter.onCompleted();
    }
}
