/*
 * Top-level extension helpers, compiled into one Java class named StringHelper, with per-function
 * JvmName annotations that set the names Java callers see. Most of them concatenate values into a
 * String or StringBuilder. The rest pair that with a single side effect: logging, toasts, view or
 * preference setup, SharedPreferences writes, SQL execution, or building requests and maps. The
 * functions share no state and need no call order; each works only on its receiver and arguments.
 * Where an Int receiver is passed to StringBuilder(Int), it sets the initial capacity and never
 * appears in the resulting text.
 */
@file:JvmName("StringHelper")
@file:Suppress("DEPRECATION_ERROR")

package app.text

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.RemoteException
import android.preference.CheckBoxPreference
import android.preference.Preference
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.media2.common.MediaItem
import androidx.recyclerview.widget.RecyclerView

import app.auth.AuthCallback
import app.compat.ResourceCompat
import app.forum.cache.AppUtils
import app.media.BlogAdapter
import app.media.MediaPostAction
import app.network.request.RequestParams
import app.push.notification.NotificationChannels
import app.serialization.decoding.ElementDecoder
import app.serialization.internal.DelegatingSerializer
import app.settings.notify2.MainSettingsFragment
import app.toolbar.BaseForumActivity
import app.toolbar.BaseToolbarActivity
import app.util.ErrorLogger
import app.util.ExtraBundle
import app.util.JsonPrefs
import app.util.ValueConverter

import com.flurry.sdk.ads.bx
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.internal.ads.zzazk
import com.google.android.gms.internal.measurement.zzbl
import com.google.android.gms.internal.measurement.zzh
import com.google.android.gms.measurement.internal.zzfu
import com.google.firebase.auth.FirebaseAuth
import com.inmobi.media.fn
import com.inmobi.media.gk
import com.selmemex.mobilesdk.model.configuration.LangTopic
import com.syledor.tapatalkpro.bean.NotificationData
import com.syledor.tapatalkpro.push.PushChannel
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText
import com.melvodex.base.cache.dao.entity.TkForumAd
import com.melvodex.base.util.UserAgent
import com.zhy.http.okhttp.builder.PostFormBuilder
import com.zhy.http.okhttp.request.RequestCall

import de.greenrobot.dao.Property
import de.greenrobot.dao.query.QueryBuilder

import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Objects

import kotlin.jvm.internal.Ref

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor

import org.conscrypt.OpenSSLProvider
import org.json.JSONException
import org.xmlpull.v1.XmlPullParser

/**
 * Appends the resolved resource string and then value1 to the caller's builder, and returns
 * everything the builder holds, including text it had before. A null value1 is appended as "null".
 */
fun Context.appendContextString(intRes: Int, sb: StringBuilder, value1: String?): String {
    sb.append(getString(intRes))
    return sb.append(value1).toString()
}
/**
 * Passes the receiver to UserAgent.checkNotNull, then returns a new ObjectRef whose element is
 * left at its default of null.
 */
fun <E> E.makeObjectRef(): Ref.ObjectRef<E> {
    UserAgent.checkNotNull(this)
    return Ref.ObjectRef()
}
/**
 * The getter recomputes on every access, returning the current text with leading and trailing
 * whitespace removed.
 */
val EditText.strTrim @JvmName("getTrimmedText") get() = text.toString().trim()
/**
 * Wraps the receiver in a DelegatingSerializer and returns whatever UserAgent.wrapSerializer makes
 * of it.
 */
fun LangTopic.`$serializer`.makeSerializer(): KSerializer<*> = UserAgent.wrapSerializer(DelegatingSerializer(this))
/**
 * Builds a one-line description of the list; a missing adapter or layout manager is rendered as
 * "null".
 */
fun RecyclerView.appendRecyclerInfo(sb: StringBuilder): String = sb.append(" ").append(toString()).append(", adapter:").append(adapter).append(", layout:").append(layoutManager).append(", context:").append(context).toString()
/**
 * The receiver only sizes the builder, so 16.log("size=", 3, "T") logs "size=3" under tag "T".
 */
fun Int.log(value: String?, int: Int, tag: String?) {
    Log.w(tag, StringBuilder(this).append(value).append(int).toString())
}
fun <A : BaseToolbarActivity> A.appendFSNewInfo(intRes: Int, sb: StringBuilder, value: String?): String = sb.append(getString(intRes)).append(value).toString()
/**
 * The message is built before the check, even when the condition holds; a false condition makes
 * Preconditions throw IllegalStateException with that text.
 */
fun Int.checkState(value: String?, int: Int, condition: Boolean) {
    Preconditions.checkState(condition, StringBuilder(this).append(value).append(int).toString())
}
val AutoValidateEditText.validatedStrTrim @JvmName("getTrimmedValidatedText") get() = text.toString().trim()
/**
 * The string is resolved through the receiver, but the toast is shown with target as its context.
 */
@JvmName("showToastFromResource")
fun Activity.showDurationToast(intRes: Int, target: Activity, duration: Int): Unit = Toast.makeText(target, getString(intRes), duration).show()
fun Class<*>.appendNameValue(sb: StringBuilder, value1: String?): String = sb.append(name).append(value1).toString()
/**
 * Uses the Resources.getColor overload without a theme, a deprecated call that the file-level
 * Suppress annotation allows.
 */
@JvmName("setTextColorFromResource")
fun Activity.setColorFromId(int: Int, view: TextView) {
    view.setTextColor(resources.getColor(int))
}
/**
 * Writes the simple name twice, so String::class.java with "=" and "!" gives "String=String!".
 */
fun Class<*>.appendSimpleEqValueMag(sb: StringBuilder, value1: String?, value2: String?): String = sb.append(simpleName).append(value1).append(simpleName).append(value2).toString()
@JvmName("setUpperCaseText")
fun Context.setUpperString(intRes: Int, view: TextView) {
    view.setText(getString(intRes).uppercase(Locale.getDefault()))
}
/**
 * Null becomes "null" through toString(), so null.mapToInt(1) is 4 + 1 = 5, and "ab".mapToInt(3)
 * is 5.
 */
fun String?.mapToInt(int: Int): Int = toString().length + int
/**
 * apply() queues the write asynchronously; the stored value is the epoch-millisecond time of this
 * call.
 */
@JvmName("putCurrentTime")
fun SharedPreferences.Editor.putNow(String: String) = putLong(String, System.currentTimeMillis()).apply()
fun Any.appendNameAll(sb: StringBuilder, value: String?): String = sb.append(javaClass.name).append(value).toString()
@JvmName("removeKey")
fun SharedPreferences.remove(value: String) {
    edit().remove(value).apply()
}
/**
 * A null receiver renders as "null", so null.concatInt(7) gives "null7".
 */
@JvmName("concatStringInt")
fun String?.concatInt(int: Int): String = "$this$int"
/**
 * The same fragment serves as the click listener for every preference set up this way; the key
 * links the preference to its stored value.
 */
@JvmName("setupPreference")
fun Preference.setAll(intRes: Int, String: String, MainSettingsFragment: MainSettingsFragment) {
    setTitle(intRes)
    setKey(String)
    setOnPreferenceClickListener(MainSettingsFragment)
}
/**
 * String?.plus treats a null receiver as "null", so "a".concatIntStringEq(1, "b") gives "a1b".
 */
@JvmName("buildStringIntString")
fun String?.concatIntStringEq(int1: Int, String: String?) = this + int1 + String
/**
 * The rule is a single RelativeLayout verb added without an anchor id, so it only suits rules that
 * need no anchor view.
 */
fun makeLayoutParams(width: Int, height: Int, rule: Int): RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(width, height).apply { addRule(rule) }
/**
 * Joins four parts in order, for example "w" with 2, "x" and 3 gives "w2x3".
 */
@JvmName("join")
fun String?.concatIntStringEqInt(int1: Int, String: String?, int2: Int): String = "$this$int1$String$int2"
/**
 * Resolves the colour through ResourceCompat with the view's own context instead of an Activity.
 */
@JvmName("setTextColorFromViewContext")
fun View.setTextColorFromId(int: Int, view1: TextView) {
    view1.setTextColor(ResourceCompat.getColor(context, int))
}
fun String?.concatLong(long: Long) = "$this$long"
@JvmName("setUpperCaseTextFromView")
fun View.setUpperStringFromView(intRes: Int, view1: TextView) {
    view1.setText(context.getString(intRes).uppercase(Locale.getDefault()))
}
fun String?.concatUri(Uri: Uri?) = "$this$Uri"
@JvmName("setDefaultChannelValue")
fun android.content.Context.setChannelDefaultValue(manager: NotificationManager, channel: PushChannel, preference: CheckBoxPreference) {
    preference.setDefaultValue(NotificationChannels.Companion.isChannelEnabled(this, manager, channel))
}
/**
 * The fragment contributes its toString() output, or "null" when it is absent.
 */
fun String?.concatFsValue(Fragment: Fragment?, value: String?) = "$this$Fragment$value"
@JvmName("setDefaultPreferenceValue")
fun android.content.Context.setPreferenceDefaultValue(string: String?, preference: CheckBoxPreference) {
    // The default mirrors the boolean that MainSettingsFragment reads for this key.
    preference.setDefaultValue(MainSettingsFragment.readBooleanPreference(this, string))
}
fun String?.concatClsNsame(cls: Class<*>?) = "$this$cls"
/**
 * The adapter passes itself into the queued MediaPostAction along with the item and both ints.
 */
fun BlogAdapter.postEqValueVal(MediaItem: MediaItem?, int0: Int, int1: Int) {
    enqueue(MediaPostAction(this, MediaItem, int0, int1))
}
fun String?.concatValue(Any: Any?) = "$this$Any"
fun zzfu.DebugMsg(string: String?) = zzau().zzb().zza(string)
@JvmName("concatTwoStrings")
fun String?.value(value: String?) = "$this$value"
fun zzfu.ErrorMsg(string: String?) = zzau().zze().zza(string)
/**
 * Int arithmetic wraps on overflow. "a".hashCode() is 97, so "a".hashCombine(3, 31) is (97 + 3) ×
 * 31 = 3100.
 */
fun String.hashCombine(int0: Int, int1: Int): Int = (hashCode() + int0) * int1
fun zzfu.WarningMsg(string: String?) = zzau().zzk().zza(string)
@JvmName("concatStringStringInt")
fun String?.concatOther(String: String?, int: Int) = "$this$String$int"
/**
 * As with showDurationToast, the text comes from the receiver while target is the toast's context.
 */
fun BaseForumActivity.showForumToast(intRes: Int, target: BaseForumActivity, duration: Int): Unit = Toast.makeText(target, getString(intRes), duration).show()
@JvmName("concatThreeStrings")
fun String?.concatFes(value1: String?, value2: String?) = "$this$value1$value2"
/**
 * Returns nothing; the caller reads the result from the builder it passed in.
 */
fun BaseForumActivity.appendForumInfo(intRes: Int, sb: StringBuilder, value: String?) {
    sb.append(getString(intRes)).append(value)
}
@JvmName("concatFourStrings")
fun String?.concatFsFsValue(value1: String?, value2: String?, value3: String?) = "$this$value1$value2$value3"
/**
 * The binder is read and wrapped first, and only then is the parcel recycled, so the parcel must
 * not be touched after this call.
 */
fun Parcel.getObjectWrapper(): IObjectWrapper = IObjectWrapper.Stub.asInterface(readStrongBinder()).also { recycle() }
@JvmName("concatFiveStrings")
fun String?.concatSpecialValue(value1: String?, value2: String?, value3: String?, value4: String?) = "$this$value1$value2$value3$value4"
/**
 * The ad's toString() is added to whatever the builder already holds, and that whole text is what
 * gets logged.
 */
@JvmName("appendAdAndLog")
fun TkForumAd.strCombine(sb: StringBuilder, int: Int, value: String?) {
    sb.append(toString())
    ErrorLogger.log(int, value, sb.toString())
}
fun String?.concatClsVart(type: Type?) = "$this$type"
/**
 * The value is read under key value and written under value1 without apply or commit, so the
 * caller must persist the editor.
 */
@JvmName("putJsonBoolean")
fun JsonPrefs.putData(value: String?, Boolean: Boolean?, editor: SharedPreferences.Editor, value1: String?) {
    editor.putBoolean(value1, getBooleanOrDefault(value, Boolean))
}
/**
 * The receiver is the pattern, using the default locale and a new SimpleDateFormat per call; an
 * invalid pattern throws IllegalArgumentException.
 */
@JvmName("formatDate")
fun String.sim(date: Date): String = "${SimpleDateFormat(this).format(date)}"
fun Exception.reportTo(fn: fn) {
    fn.a(gk(this))
}
/**
 * Returns the full builder contents, so earlier text is included.
 */
fun StringBuilder.appendAll(int: Int, char: Char): String = append(int).append(char).toString()
/**
 * toInt() truncates, so 3.9 with int 2 adds 5 to the list.
 */
fun Number.addIntValue(int: Int, list: ArrayList<Int>) {
    list.add(toInt() + int)
}
/**
 * Maps the receiver linearly: 5f.shiftScale(1f, 2f, 10f) is (5 − 1) × 2 + 10 = 18.
 */
@JvmName("lerp")
fun Float.shiftScale(offset: Float, factor: Float, base: Float): Float = (this - offset) * factor + base
@JvmName("appendIntAndString")
fun StringBuilder.appendIntValue(int: Int, value: String?): String = append(int).append(value).toString()
/**
 * Wraps the receiver in an ExtraBundle and hands it to AppUtils.postEvent.
 */
@JvmName("postMessage")
fun String?.postValue() {
    AppUtils.postEvent(ExtraBundle(this))
}
/**
 * Multiplies before dividing to keep precision; division truncates toward zero, and int1 = 0
 * throws ArithmeticException. For example, 7.scaleDivide(3, 2, 1) is 21 / 2 + 1 = 11.
 */
fun Int.scaleDivide(int: Int, int1: Int, int2: Int): Int = this * int / int1 + int2
fun StringBuilder.appendLongValue(long: Long, value: String?): String = append(long).append(value).toString()
/**
 * The preference key is the receiver joined with value, so null and "x" give the key "nullx".
 */
@JvmName("putBooleanForKey")
fun String?.concatName(value: String?, editor: SharedPreferences.Editor, Boolean: Boolean) {
    editor.putBoolean("$this$value", Boolean).apply()
}
/**
 * Objects.requireNonNull throws NullPointerException on a null callback; the returned object comes
 * from auth.c().
 */
fun makeAuthCallback(auth: FirebaseAuth, callback: AuthCallback): FirebaseAuth.c = auth.c().apply { Objects.requireNonNull(callback) }
@JvmName("appendTwoStrings")
fun StringBuilder.appendMoreValue(value1: String?, value2: String?): String = append(value1).append(value2).toString()
/**
 * The tag is the receiver plus suffix, so a null receiver yields a tag starting with "null".
 */
fun String?.showLog(suffix: String?, message: String?) {
    Log.e("$this$suffix", message)
}
@JvmName("appendStringCharString")
fun StringBuilder.appendWithChar(value: String?, char: Char, value1: String?) {
    append(value).append(char).append(value1)
}
/**
 * The receiver becomes the intent's action; nothing else is set.
 */
fun String?.createIntent(): Intent = Intent().apply { action = this@createIntent }
fun String?.showWarning(title: String?, string: String?) {
    Log.w("$this$title", string)
}
/**
 * The whole accumulated builder text, not just value, is passed on with int and value1.
 */
fun StringBuilder.appendAndReport(value: String?, int: Int, value1: String?) {
    append(value)
    bx.a(int, value1, toString())
}
@JvmName("appendThreeStrings")
fun StringBuilder.appendFsAdd(value: String?, value2: String?, value3: String?): String = append(value).append(value2).append(value3).toString()
fun String?.showError(title: String?, string: String?, throwable: Throwable?) {
    Log.e("$this$title", string, throwable)
}
fun StringBuilder.appendIntValues(value: String?, int: Int, value1: String?, value2: String?) {
    append(value).append(int).append(value1).append(value2)
}
@JvmName("appendToString")
fun StringBuilder.appendFourToString(value: String?, value1: String?, value2: String?, value3: String?): String = append(value).append(value1).append(value2).append(value3).toString()
/**
 * HashMap.put replaces any earlier value for the same key, and a null key is allowed.
 */
@JvmName("putConcatValue")
fun String?.putConcat(value: String?, map: HashMap<String?, String>, key: String?) {
    map.put(key, "$this$value")
}
/**
 * Executes everything in the builder, including any prefix the caller added earlier, as one SQL
 * statement.
 */
fun StringBuilder.executeSql(value: String?, value1: String?, database: SQLiteDatabase) {
    append(value).append(value1)
    database.execSQL(toString())
}
/**
 * The parser's position description gives the current location in the XML input, which is useful
 * in error text.
 */
fun XmlPullParser.appendValue(sb: StringBuilder, value1: String?): String = sb.append(getPositionDescription()).append(value1).toString()
@JvmName("appendThreeStringsVoid")
fun StringBuilder.appendValues(value: String?, value1: String?, value2: String?) {
    append(value).append(value1).append(value2)
}
@JvmName("newBuilderFromChar")
fun Char.CharSb(): StringBuilder = StringBuilder().append(this)
/**
 * The third argument is the log tag; the builder contents, including earlier text, form the
 * message.
 */
fun StringBuilder.appendAndShowLog(value: String?, value1: String?, value2: String?) {
    append(value).append(value1)
    Log.w(value2, toString())
}
/**
 * Returns the builder itself; the receiver only sets its capacity.
 */
fun Int.sizedBuilderTwoInts(value: String?, int: Int, value1: String?, int1: Int): StringBuilder = StringBuilder(this).append(value).append(int).append(value1).append(int1)
@JvmName("appendFourStringsVoid")
fun StringBuilder.appendFourValues(value: String?, value1: String?, value2: String?, value3: String?) {
    append(value).append(value1).append(value2).append(value3)
}
fun Int.sizedBuilderFour(value: String?, value1: String?, value2: String?, value3: String?): StringBuilder = StringBuilder(this).append(value).append(value1).append(value2).append(value3)
/**
 * Logs the full builder contents after the three appends.
 */
fun StringBuilder.appendAndWarn(value: String?, value1: String?, value2: String?, tag: String?) {
    append(value).append(value1).append(value2)
    Log.w(tag, toString())
}
@JvmName("newBuilderFromString")
fun String?.startSb(): StringBuilder = StringBuilder().append(this)
/**
 * Stores the whole builder text as a property of the provider under key.
 */
fun StringBuilder.appendAndRegister(value: String?, value1: String?, provider: OpenSSLProvider, key: String?) {
    append(value).append(value1)
    provider.put(key, toString())
}
fun String?.startSbInt(int: Int, value: String?): StringBuilder = StringBuilder().append(this).append(int).append(value)
fun JSONException.reportJsonTo(fn: fn) {
    fn.a(gk(this))
}
fun String?.startSbTwoInts(int: Int, value: String?, int1: Int, value1: String?): StringBuilder = StringBuilder().append(this).append(int).append(value).append(int1).append(value1)
/**
 * Only builds the call; nothing is sent until the returned RequestCall is executed.
 */
@JvmName("buildPostRequest")
fun String.postDataForAll(map: HashMap<String, String>): RequestCall = PostFormBuilder().url(this).params(map).build()
@JvmName("newBuilderOfTwo")
fun String?.startSbTwo(value: String?): StringBuilder = StringBuilder().append(this).append(value)
/**
 * Passes name, int and the list to zzh.zza before indexing; an out-of-range index throws
 * IndexOutOfBoundsException.
 */
fun zzbl.jsonObtain(int: Int, list: List<*>, index: Int): Any? {
    zzh.zza(name, int, list)
    return list[index]
}
/**
 * The receiver is the bundle key and value is its string.
 */
fun String?.toBundle(value: String?): Bundle = Bundle().apply { putString(this@toBundle, value) }
/**
 * previous is passed through to decodeElement along with the same wrapping serializer that
 * makeSerializer uses.
 */
fun LangTopic.`$serializer`.decodeVIntVal(decoder: ElementDecoder, descriptor: SerialDescriptor, index: Int, previous: Any?): Any? = decoder.decodeElement(descriptor, index, DelegatingSerializer(this), previous)
fun String.appendWithCustom(key: String?, value: String?) = StringBuilder(this).append(key).append(value)
fun Int.concatString(value: String?): String = "$this$value"
@JvmName("newBuilderOfThree")
fun String?.startSbThree(value: String?, value1: String?): StringBuilder = StringBuilder().append(this).append(value).append(value1)
/**
 * For example, 8.sizedConcatInt("n=", 4) gives "n=4", because 8 is only the capacity.
 */
fun Int.sizedConcatInt(value: String?, int: Int): String = StringBuilder(this).append(value).append(int).toString()
@JvmName("buildBuilderFiveStrings")
fun String?.startSbFive(value: String?, value1: String?, value2: String?, value3: String?): StringBuilder = StringBuilder().append(this).append(value).append(value1).append(value2).append(value3)
fun Int.sizedConcatIntText(value: String?, int: Int, value1: String?): String = StringBuilder(this).append(value).append(int).append(value1).toString()
/**
 * Stores both pairs, then returns a new, empty builder that is unrelated to the provider.
 */
fun OpenSSLProvider.putTwo(key: String?, value: String?, key1: String?, value1: String?): StringBuilder {
    put(key, value)
    put(key1, value1)
    return StringBuilder()
}
fun Int.sizedConcatTwoInts(value: String?, int: Int, value1: String?, int1: Int): String = StringBuilder(this).append(value).append(int).append(value1).append(int1).toString()
/**
 * Returns a mutable list holding just the receiver, which may be null.
 */
@JvmName("createSingletonList")
fun String?.strField(): ArrayList<String?> = ArrayList<String?>().apply { add(this@strField) }
fun Int.sizedConcatLong(value: String?, long: Long): String = StringBuilder(this).append(value).append(long).toString()
/**
 * Adds the device parameters to a new RequestParams and returns its appParams map, so later
 * changes to that map reach the same object.
 */
fun buildConfigMap(context: Context, firstFlag: Boolean, secondFlag: Boolean): HashMap<String, Any?> {
    val requestParams = RequestParams.create(context)
    requestParams.addDeviceParams(firstFlag, secondFlag)
    return requestParams.appParams
}
fun Int.sizedConcatLongText(value: String?, long: Long, value1: String?): String = StringBuilder(this).append(value).append(long).append(value1).toString()
@JvmName("createSingleEntryMap")
fun String?.singleEntryMap(value: String?): HashMap<String?, String?> = HashMap<String?, String?>().apply { put(this@singleEntryMap, value) }
/**
 * Sets the visibility first, then returns the forum id as converted by ValueConverter.toInteger.
 */
@JvmName("setVisibilityAndForumId")
fun ImageView.setVisibilityForumId(visibility: Int, data: NotificationData): Int {
    setVisibility(visibility)
    return ValueConverter.toInteger(data.forumId)
}
/**
 * If key1 equals the receiver, the second put wins and the map holds one entry.
 */
@JvmName("createPairMap")
fun String?.twoEntryMap(value: String?, key1: String?, value1: String?): HashMap<String?, String?> = HashMap<String?, String?>().apply {
    put(this@twoEntryMap, value)
    put(key1, value1)
}
fun Int.sizedConcatTwo(value: String?, value1: String?): String = StringBuilder(this).append(value).append(value1).toString()
/**
 * Sorts ascending by the properties in array order, then runs the query and loads every match.
 */
fun <T> QueryBuilder<T>.orderedList(properties: Array<Property>): List<T> = orderAsc(*properties).build().list()
fun Int.sizedConcatThree(value: String?, value1: String?, value2: String?): String = StringBuilder(this).append(value).append(value1).append(value2).toString()
/**
 * Passes the receiver to UserAgent.checkNotNull, then returns a new IntRef whose element starts at
 * 0.
 */
fun Any?.makeIntRef(): Ref.IntRef {
    UserAgent.checkNotNull(this)
    return Ref.IntRef()
}
fun Int.sizedConcatFour(value: String?, value1: String?, value2: String?, value3: String?): String = StringBuilder(this).append(value).append(value1).append(value2).append(value3).toString()
/**
 * After zzazk.zzc receives the receiver and throwable, a new RemoteException with no message is
 * returned, not thrown.
 */
fun String?.logRemoteException(throwable: Throwable?): RemoteException {
    zzazk.zzc(this, throwable)
    return RemoteException()
}
