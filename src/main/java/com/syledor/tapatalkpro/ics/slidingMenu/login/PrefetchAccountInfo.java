package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.text.TextUtils;

import com.melvodex.base.model.CustomRegisterField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the app learns of the user's account on a forum before it signs in there; passed between
 * the login screens as a Serializable extra.
 */
public class PrefetchAccountInfo implements Serializable {
    /** Whether the forum already has a user for the app account's email. */
    public boolean hasUser;
    /**
     * Every field must stay Serializable for the extra to work, including the elements of
     * customFields.
     */
    public String userName;
    public String displayName;
    /** The fields the forum's registration asks for beyond name, email and password. */
    public ArrayList<CustomRegisterField> customFields = new ArrayList<>();

    public String getUsernameOrDisplayName() {
        // A null or empty user name falls back to the display name, which may itself be null.
        return TextUtils.isEmpty(userName) ? displayName : userName;
    }
}
