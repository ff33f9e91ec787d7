/*
 * Builds and runs the rows of an account settings list, where each row is chosen by a string key
 * in `keys` and shown through one shared row layout. getItemViewType maps the six known keys to
 * types 0 to 5. onBindViewHolder fills each row from the UserProfilePrefs and UserSession
 * singletons through AccountItemHolder.bind. A row tap reaches onCardSelected, which casts
 * `callback` to the settings activity and, by the action's ordinal, opens a picker, dialog or
 * screen, or asks for ad consent. `keys` starts empty, so the list shows nothing until the caller
 * fills it.
 */
package app.settings.notify2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.settings.MelvodexAccountSettingsActivity;
import com.syledor.tapatalkpro.settings.UpdateTTIDPwdEmailActivity;
import com.melvodex.base.config.TIDSignActionType;
import com.melvodex.iap.R;

import app.model.UserProfilePrefs;
import app.status.UserSession;
import app.util.StringUtils;
import app.forum.cache.AppUtils;
import app.ads.GdprConsentHelper;
import app.feed.card.CardActionListener;
import app.avatar.presenter.AvatarPresenter;
import app.avatar.upload.AvatarUploadPresenter;
import app.forum.follow.ThemeStyler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class AccountSettingsAdapter extends RecyclerView.Adapter implements CardActionListener {

    /**
     * Ordered row keys; a position in the list is an index into this list, and any key outside the
     * six known ones maps to type -1.
     */
    public ArrayList<String> keys;
    public Activity activity;
    /**
     * Only null-checked and then cast in onCardSelected, so a non-null value must be the account
     * settings activity class cast there.
     */
    public SettingsCallback callback;

    public AccountSettingsAdapter(Activity activity, SettingsCallback callback) {
        this.activity = activity;
        keys = new ArrayList<>();
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    @Override
    public int getItemViewType(int position) {
        String key = keys.get(position);
        switch (key) {
            case "profile_picture":
                return 0;
            case "username":
                return 1;
            case "birth":
                return 2;
            case "password":
                return 3;
            case "email":
                return 4;
            case "personalized_ads":
                return 5;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Each case casts to AccountItemHolder, which is safe only because onCreateViewHolder
        // builds that holder for every known type.
        switch (getItemViewType(position)) {

            case 0:
                AccountItemHolder itemHolder = (AccountItemHolder) holder;
                // Called only for its side effect; the returned instance is ignored and the value
                // is read from Holder.INSTANCE on the next line.
                UserProfilePrefs.getInstance(itemHolder.itemView.getContext());
                itemHolder.bind(
                        UserProfilePrefs.Holder.INSTANCE.getAvatarUrl(),
                        itemHolder.context.getString(R.string.profile_picture),
                        itemHolder.context.getString(R.string.update_picture),
                        false, true, false);
                break;

            case 1:
                AccountItemHolder usernameHolder = (AccountItemHolder) holder;
                String username = "";
                // A stored username wins, and an unregistered user sees the guest label. A
                // registered user without a username keeps the empty string, so bind hides the
                // summary.
                if (UserSession.getInstance().hasUsername())
                    username = UserSession.getInstance().getUsername();
                else if (!UserSession.getInstance().isRegistered())
                    username = usernameHolder.context.getString(R.string.fav_guest_label);
                usernameHolder.bind("", usernameHolder.context.getString(R.string.username), username, false, false, false);
                break;

            case 2:
                AccountItemHolder birthHolder = (AccountItemHolder) holder;
                UserProfilePrefs.getInstance(birthHolder.context);
                String birth = UserProfilePrefs.Holder.INSTANCE.getBirthday();
                // An empty stored birthday is replaced with the hint text, so the row never shows
                // a blank date.
                birth = StringUtils.isEmptyString(birth) ? birthHolder.context.getString(R.string.birth_tip) : birth;
                birthHolder.bind("", birthHolder.context.getString(R.string.date_of_birth), birth, false, false, false);
                break;

            case 3:
                AccountItemHolder passwordHolder = (AccountItemHolder) holder;
                String password = "";
                // The stored login type defaults to SIGN_IN when the pref is missing. valueOf
                // throws IllegalArgumentException if the stored text is not a constant name.
                TIDSignActionType tpType = TIDSignActionType.valueOf(
                        UserSession.getInstance().prefs.getString("tapatalkid_login_type", TIDSignActionType.SIGN_IN.toString()));
                // 如果是三方登录，判断是否设置过密码，没设置过展示空，否则展示{****}；其他情况都展示{****}
                if (tpType == TIDSignActionType.FACEBOOK_CONNECT || tpType == TIDSignActionType.GOOGLE_CONNECT) {
                    // has_password defaults to 1, so a connect-type login with no stored flag is
                    // treated as having a password and shows the mask.
                    password = (1 == UserSession.getInstance().prefs.getInt("has_password", 1))
                            ? "****" : "";
                } else
                    password = "****";
                passwordHolder.bind("", passwordHolder.context.getString(R.string.password), password, false, false, false);
                break;

            case 4:
                AccountItemHolder emailHolder = (AccountItemHolder) holder;
                UserSession userSession = UserSession.getInstance();
                String email = userSession.getEmail();
                // An unverified address gets the inactive label appended in parentheses with no
                // space in between.
                String secondary = userSession.isEmailVerified() ? email : email + "(" + emailHolder.context.getString(R.string.inactived_descp) + ")";

                emailHolder.bind("", emailHolder.context.getString(R.string.email), secondary, false, false, false);
                break;

            case 5:
                AccountItemHolder adsHolder = (AccountItemHolder) holder;
                // Only this row shows the switch, and its checked state is read from the session
                // on every bind.
                adsHolder.bind("", adsHolder.context.getString(R.string.personalized_ads),   adsHolder.context.getString(R.string.personalized_ads_summary), UserSession.getInstance().isPersonalizedAdsEnabled(), false, true);
                break;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // All six types share one layout; the row's content is decided later by the flags passed
        // to bind.
        if (viewType == 0  || viewType == 1 || viewType == 2 || viewType == 3 || viewType == 4 || viewType == 5) {
            View view = LayoutInflater.from(activity).inflate(com.syledor.tapatalkpro.activity.R.layout.item_myaccount_settings, parent, false);
            holder = new AccountItemHolder(view, this);
        }
        return holder;
    }

    /**
     * Caches the row's views and the click target. The title and summary colours are set once per
     * holder for the light or dark theme.
     */
    public static class AccountItemHolder extends RecyclerView.ViewHolder {

        public Context context;
        public ImageView avatarView;
        public TextView titleView;
        public TextView summaryView;
        public Switch adsSwitch;
        public CardActionListener listener;

        public AccountItemHolder(View itemView, CardActionListener listener) {
            super(itemView);
            context = itemView.getContext();
            avatarView = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.avatar);
            titleView = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.tv_title);
            summaryView = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.tv_content);
            adsSwitch = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.switch_ads);
            titleView.setTextColor(AppUtils.getColorByDeviceType(context,  com.syledor.tapatalkpro.activity.R.color.preference_title_textcolor,com.syledor.tapatalkpro.activity.R.color.preference_title_textcolor_dark ));
            summaryView.setTextColor(AppUtils.getColorByDeviceType(context,  com.syledor.tapatalkpro.activity.R.color.preference_summary_textcolor,com.syledor.tapatalkpro.activity.R.color.preference_summary_textcolor_dark ));
            this.listener = listener;
            // The holder passes itself to the click handler, so a tap can reach its `listener`
            // field, which is this adapter.
            itemView.setOnClickListener(new CardActionClickListener(this));
        }

        /**
         * Sets the visibility of every optional view on each call, because recycled holders would
         * otherwise keep the avatar, switch or text state of the row they last showed.
         * `adsChecked` is applied only when `showSwitch` is true.
         */
        public final void bind(String avatarUrl, String title, String summary, boolean adsChecked,
                boolean showAvatar, boolean showSwitch) {
            if (showAvatar) {
                avatarView.setVisibility(View.VISIBLE);
                // The default avatar drawable is picked to match the current theme, and
                // `loadAvatar` gets it as the placeholder.
                int placeHolder = ThemeStyler.pickThemedInverse(itemView.getContext(), com.syledor.tapatalkpro.activity.R.drawable
                                .default_profile_avatar,
                        com.syledor.tapatalkpro.activity.R.drawable.default_profile_avatar_dark);
                AppUtils.loadAvatar(avatarUrl, avatarView, placeHolder);
            } else {
                avatarView.setVisibility(View.GONE);
            }

            if (showSwitch) {
                adsSwitch.setVisibility(View.VISIBLE);
                adsSwitch.setChecked(adsChecked);
            } else {
                adsSwitch.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmptyString(title)) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            } else
                titleView.setVisibility(View.GONE);

            if (!StringUtils.isEmptyString(summary)) {
                summaryView.setVisibility(View.VISIBLE);
                summaryView.setText(summary);
            } else
                summaryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCardSelected(CardActionName cardAction, int index) {
        // A null callback disables every row action.
        if (callback == null)
            return;
        if (index >= 0 && index < getItemCount()) {
            String key = keys.get(index);
        }

        // Throws ClassCastException if the callback is any other type, since the activity's fields
        // are read directly in the cases below.
        MelvodexAccountSettingsActivity settingsActivity = (MelvodexAccountSettingsActivity) callback;
        // cases are CardActionName ordinals
        switch (cardAction.ordinal()) {

            // Opens the image picker only when the activity already holds a presenter; that
            // presenter must be an upload presenter for the cast to succeed.
            case 122: {
                AvatarPresenter avatarPresenter = settingsActivity.presenter;
                if (avatarPresenter != null)
                    ((AvatarUploadPresenter) avatarPresenter).showImagePicker();
                break;
            }

            case 123: {
                // Prefill follows the same order as the bound row, except that here a registered
                // user without a username gets an empty field.
                String username;
                if (UserSession.getInstance().hasUsername())
                    username = UserSession.getInstance().getUsername();
                else if (UserSession.getInstance().isRegistered())
                    username = "";
                else
                    username = settingsActivity.selfActivity.getString(R.string.fav_guest_label);
                String title = settingsActivity.selfActivity.getString(R.string.createaccountdialog_username);
                EditText editText = new EditText(settingsActivity);
                editText.setText(username);
                // Puts the cursor after the prefilled text.
                editText.setSelection(editText.getText().toString().length());
                editText.setMaxHeight(AppUtils.dpToPx(settingsActivity, 180.0F));
                FrameLayout layout = new FrameLayout(settingsActivity);
                layout.addView(editText);
                int margin = AppUtils.dpToPx(settingsActivity, 20.0F);
                // addView with no params gives the EditText FrameLayout params, so this check
                // passes and applies a 20dp margin on both sides.
                if (editText.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) editText.getLayoutParams();
                    layoutParams.setMarginStart(margin);
                    layoutParams.setMarginEnd(margin);
                    editText.setLayoutParams(layoutParams);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity);
                builder.setTitle(title);
                builder.setView(layout);
                // The OK handler gets the field and the prefilled value, so it can read the edited
                // text against what was shown.
                builder.setPositiveButton(R.string.ok, new UsernameChangeListener(settingsActivity, editText, username));
                builder.setNegativeButton(R.string.cancel, new DismissListener(settingsActivity));
                builder.show();
                break;
            }

            // The activity's pending fields are reused here to hold year, 1-based month and day.
            // For example, "1990-07-15" stores 1990, 7 and 15.
            case 124:
                try {
                    UserProfilePrefs.getInstance(settingsActivity.selfActivity);
                    String birth = UserProfilePrefs.Holder.INSTANCE.getBirthday();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    if (StringUtils.isEmptyString(birth)) {
                        // With no stored birthday, the picker opens at 1 January 1970.
                        settingsActivity.pendingRequestCode = 1970;
                        settingsActivity.pendingResultCode = 1;
                        settingsActivity.pendingFlags = 1;
                    } else {
                        GregorianCalendar calendar = new GregorianCalendar();
                        calendar.setTime(format.parse(birth));
                        settingsActivity.pendingRequestCode = calendar.get(Calendar.YEAR);
                        settingsActivity.pendingResultCode = calendar.get(Calendar.MONTH) + 1;
                        settingsActivity.pendingFlags = calendar.get(Calendar.DAY_OF_MONTH);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The month is lowered by one because DatePickerDialog months are 0-based, so a
                // stored 7 opens July.
                new DatePickerDialog(settingsActivity.selfActivity, new BirthdayDateListener(settingsActivity),
                        settingsActivity.pendingRequestCode, settingsActivity.pendingResultCode - 1, settingsActivity.pendingFlags).show();
                break;

            case 125:
                // Mode 2 is launched when a password is recorded (a missing flag counts as
                // recorded), and mode 1 otherwise.
                UpdateTTIDPwdEmailActivity.launch(settingsActivity.selfActivity,
                        1 == UserSession.getInstance().prefs.getInt("has_password", 1) ? 2 : 1);
                break;

            case 126: {
                UserSession userSession = UserSession.getInstance();
                // An unverified email whose resend status is not "1" gets a list of options. The
                // break inside this branch leaves the switch, so mode 3 is launched only in the
                // other cases.
                if (!userSession.isEmailVerified() && !"1".equals(userSession.prefs.getString("email_resend_status", "0"))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity);
                    String title = settingsActivity.getString(R.string.information);
                    builder.setTitle(title);
                    EmailConfirmListener operationListener = new EmailConfirmListener(settingsActivity);
                    builder.setItems(com.syledor.tapatalkpro.activity.R.array.email_operation, operationListener);
                    builder.create().show();
                    break;
                }
                UpdateTTIDPwdEmailActivity.launch(settingsActivity.selfActivity, 3);
                break;
            }

            // These two cases differ only in the first argument passed to the consent request, 1
            // or 0.
            case 127:
                GdprConsentHelper.requestConsent(settingsActivity.selfActivity, 1, false);
                break;

            case 128:
                GdprConsentHelper.requestConsent(settingsActivity.selfActivity, 0, false);
                break;

            default:
                break;
        }
    }

    /**
     * Declares no methods. onCardSelected relies on the cast to the activity class, not on this
     * interface.
     */
    public interface SettingsCallback {
    }
}
