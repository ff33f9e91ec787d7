package app.prefs

import android.content.SharedPreferences

/**
 * Holds the default preferences, but savePreference writes to whichever instance is passed in.
 */
class PreferenceStore(val defaultSharedPreferences: SharedPreferences) {

/** The preference-link sync reads and writes the default preferences under this name. */
val preferences: SharedPreferences get() = defaultSharedPreferences

fun savePreference(preferences: SharedPreferences, key: String, value: String) {
// apply() persists asynchronously and reports no failure.
preferences.edit().putString(key, value).apply()
}
}
