/*
 * Turns an engine response into an AccountRepository.UserInfoResult and emits it once, then
 * completes. On success it reads the response map into a ForumUser using typed defaults. Custom
 * fields arrive as byte arrays and are decoded as UTF-8, and update fields are parsed into
 * CustomRegisterField objects. On failure it sets no user and instead copies the response's result
 * reason, error message and result URL.
 */
package app.account;

import com.melvodex.base.R;
import com.melvodex.base.model.CustomRegisterField;
import com.melvodex.base.model.ForumUser;
import com.melvodex.base.network.engine.EngineResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.network.request.AbstractEngineListener;
import app.util.MapPrefs;
import app.util.StringUtils;
import rx.Emitter;

public class UserInfoAction extends AbstractEngineListener {
    public final AccountRepository.UserInfoTask request;
    public final Emitter<AccountRepository.UserInfoResult> emitter;

    public UserInfoAction(AccountRepository.UserInfoTask request, Emitter<AccountRepository.UserInfoResult> emitter) {
        this.request = request;
        this.emitter = emitter;
    }

    @Override
    public void onResponse(EngineResponse response) {
        AccountRepository.UserInfoResult replyValue = new AccountRepository.UserInfoResult();
        replyValue.success = response.isSuccess();
        if (response.isSuccess()) {
            AccountRepository repository = request.accountRepository;
            // The payload is treated as a HashMap; MapPrefs wraps it to read typed values with
            // fallbacks.
            HashMap myMap = (HashMap) response.getResponse();
            MapPrefs prefs = new MapPrefs(myMap);
            ForumUser user = new ForumUser();
            user.setName(prefs.optString("username", ""));
            // fall back to the alternative key when "username" is missing
            if (StringUtils.isEmpty(user.getName())) {
                user.setName(prefs.optString("user_name", ""));
            }
            user.setIconUrl(prefs.optString("icon_url", ""));
            user.setId(prefs.optString("user_id", ""));
            user.setCurrentActivity(prefs.optString("current_activity", ""));
            user.setDisplayText(prefs.optString("display_text", ""));
            Boolean no = Boolean.FALSE;
            user.setCanBan(prefs.optBoolean("can_ban", no));
            user.setBan(prefs.optBoolean("is_ban", no));
            user.setPostCount(prefs.getInteger("post_count", 0));
            user.setIconUrl(prefs.optString("icon_url", ""));
            user.setDisplayName(prefs.optString("display_name", ""));
            user.setIgnoreUser(prefs.optBoolean("is_ignored", no));
            user.setOnline(prefs.optBoolean("is_online", no));
            try {
                // A value of another type throws ClassCastException here, which is caught and
                // printed, leaving the date unset.
                user.setRegTime((Date) myMap.get("reg_time"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                user.setLastActivity((Date) myMap.get("last_activity_time"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            user.setOnline(prefs.optBoolean("is_online", Boolean.FALSE));
            if (myMap.containsKey("custom_fields_list")) {
                // The list must be an Object[] whose entries are HashMaps with byte[] "name" and
                // "value".
                Object[] fields = (Object[]) myMap.get("custom_fields_list");
                int length = fields.length;
                for (int i = 0; i < length; i++) {
                    HashMap field = (HashMap) fields[i];
                    try {
                        // Only byte[] values are handled. The name is decoded in place first, but
                        // the field is added only when its value is non-empty, so an empty value
                        // leaves a decoded but unused map.
                        if (field.get("value") instanceof byte[]) {
                            byte[] value = (byte[]) field.get("value");
                            field.put("name", new String((byte[]) field.get("name"), "utf-8"));
                            if (value != null && value.length > 0) {
                                field.put("value", new String((byte[]) field.get("value"), "utf-8"));
                                user.AddCustomField(field);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                // the display text is shown as an extra custom field
                if (StringUtils.notEmpty(user.getDisplayText())) {
                    // Added only when custom_fields_list is present, using the localized "other"
                    // label as the name.
                    HashMap<String, String> otherField = new HashMap<>();
                    try {
                        otherField.put("name", repository.context.getString(R.string.other));
                        // Re-encodes with the platform default charset and decodes as UTF-8; on
                        // Android both are UTF-8, so the text is unchanged.
                        otherField.put("value", new String(user.getDisplayText().getBytes(), "utf-8"));
                        user.AddCustomField(otherField);
                    } catch (Exception ignored) {
                    }
                }
            }
            // Falls back to "normal" when the server sends no user type.
            user.setUserIdentity(prefs.optString("user_type", "normal"));
            // The instanceof check guards the cast. editFields is left untouched when the list is
            // absent or empty.
            if (myMap.containsKey("update_fields_list") && myMap.get("update_fields_list") instanceof Object[]) {
                Object[] updateFields = (Object[]) myMap.get("update_fields_list");
                if (updateFields != null && updateFields.length > 0) {
                    ArrayList<CustomRegisterField> list = new ArrayList<>();
                    for (int i = 0; i < updateFields.length; i++) {
                        list.add(CustomRegisterField.parse((HashMap) updateFields[i]));
                    }
                    user.editFields = list;
                }
            }
            replyValue.user = user;
        } else {
            // Failure fields are copied from the response as is.
            replyValue.resultReason = response.getResultReason();
            replyValue.errorMessage = response.getErrorMessage();
            replyValue.resultUrl = response.getResultUrl();
        }

        // Exactly one result is emitted per response, success or not, before completion.
        emitter.onNext(replyValue);
        emitter.onCompleted();
    }
}
