/*
 * Builds a forum registration form and submits it as an account-creating login request. Forum
 * status is taken from a shared cache or, if absent, loaded over the network; only once it is
 * known does populateFields build the rows for username, email, password and any custom fields
 * supplied with the prefetched account info. The register button validates the input, gathers
 * custom field values into a map and passes everything to ForumLoginManager, with
 * RegisterResultListener receiving the outcome. Each showMessages call on the host's
 * ForumMenuListener before async work is matched by an onRefresh call when it ends.
 */
package app.login.connect;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.transition.ViewGroupUtilsApi14;

import app.base.ViewBase;
import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.forum.menu.ForumMenuListener;
import app.model.UserProfilePrefs;
import app.network.request.BundleParams;
import app.status.UserSession;
import app.text.StringHelper;
import app.toolbar.BaseForumActivity;
import app.toolbar.BaseToolbarActivity;
import app.util.DateUtils;
import app.util.StringUtils;
import app.util.ThemeColors;
import app.util.ToastUtils;
import app.util.ForumStatusCache2;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.CustomRegisterField;
import com.melvodex.base.model.MelvodexForum;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RegisterFragment extends ViewBase {

    public LinearLayout requiredFieldContainer;
    public Button registerButton;
    public EditText usernameEdit, emailEdit, passwordEdit;
    public View emailView, tipLayout;
    public ImageView passwordToggle;
    /**
     * Starts empty so the population loop runs zero times when the account info supplies no
     * fields; it is replaced by the account info's list in onActivityCreated.
     */
    public ArrayList<CustomRegisterField> customFields = new ArrayList<>();
    /**
     * One entry per custom field, in the order the fields were built; the register click reads
     * values back from these.
     */
    public ArrayList<CustomFieldDialog> customFieldViews = new ArrayList<>();
    /**
     * Editors in the order username, email, password, then custom fields. Next-key navigation
     * walks this list, and populateFields creates it afresh, so nothing may add to it before that
     * call.
     */
    public ArrayList<EditText> requiredEditTexts;
    /**
     * True if requested by the caller or if the forum status reports the SSO stage enabled; the
     * two sources are combined with OR.
     */
    public boolean ssoRegister;
    public BaseForumActivity activity;
    public int forumId;
    public ForumStatus forumStatus;
    public PrefetchAccountInfo accountInfo;
    public TextView policyText;
    /**
     * Kept so onDestroyView can stop the network load from calling populateFields after the views
     * are gone.
     */
    private Subscription forumStatusSubscription;

    /**
     * The three bundle keys written here are the same ones read in onActivityCreated and written
     * back in onSaveInstanceState.
     */
    public static RegisterFragment newInstance(PrefetchAccountInfo prefetchAccountInfo, int melvodexForumId, boolean ssoRegister) {
        RegisterFragment fragment = new RegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("account_info", prefetchAccountInfo);
        bundle.putInt("melvodex_forum_id", melvodexForumId);
        bundle.putBoolean("forum_login_should_sso_register", ssoRegister);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Does nothing unless the host is a BaseToolbarActivity that currently has an action bar.
     */
    public final void setupActionBar() {
        if (getActivity() != null && getActivity() instanceof BaseToolbarActivity) {
            Activity activity = getActivity();
            BaseToolbarActivity baseToolbarActivity = (BaseToolbarActivity) activity;
            ActionBar actionBar = baseToolbarActivity.getSupportActionBar();
            if (actionBar == null) {
                return;
            }
            baseToolbarActivity.hideSpinner();
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setSubtitle(null);
            // Same choice as the register button text in populateFields: the short "join" label
            // when isTtgStageOver1 holds, otherwise the create-account title.
            if (forumStatus != null && forumStatus.isTtgStageOver1())
                actionBar.setTitle(com.melvodex.iap.R.string.join);
            else
                actionBar.setTitle(com.melvodex.iap.R.string.joinforum_text_createaccountdial_title);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The host must be a BaseForumActivity, or this cast throws; the field is used throughout,
        // including by the result listener.
        this.activity = (BaseForumActivity) getActivity();
        // Saved state, which onSaveInstanceState writes with the same keys, takes priority over
        // the original arguments.
        if (bundle == null) {
            bundle = getArguments();
        }
        if (bundle != null) {
            BundleParams bundleParams = new BundleParams(bundle);
            // Any failure here is swallowed; a missing cached forum status leaves forumStatus
            // null, which sends control to the network load below.
            try {
                ssoRegister = bundleParams.getBooleanOrDefault("forum_login_should_sso_register", Boolean.FALSE);
                forumId = bundle.getInt("melvodex_forum_id");
                forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(forumId);
                // Example: the caller passes false but the cached status has the SSO stage
                // enabled, so ssoRegister becomes true.
                ssoRegister = (ssoRegister || (forumStatus != null && forumStatus.isSsoStageEnable()));
                accountInfo = (PrefetchAccountInfo) bundle.getSerializable("account_info");
                if (null != accountInfo) {
                    // Replaces the default empty list; this list may itself be null, which
                    // populateFields checks for before looping.
                    customFields = accountInfo
                            .customFields;
                }
            } catch (Exception e) {
            }
        }
        // With a cached status the form is built at once; otherwise it is built only after the
        // network load delivers a status.
        if (forumStatus != null) {
            populateFields();
        } else {
            if (activity instanceof ForumMenuListener)
                ((ForumMenuListener) activity).showMessages();
            // Resolves the forum by id, then fetches its status, doing the work on an IO thread
            // and delivering results on the main thread so populateFields can touch views.
            forumStatusSubscription = activity.loadForumById(forumId)
                    .flatMap(new Func1<MelvodexForum, Observable<ForumStatus>>() {
                        @Override
                        public Observable<ForumStatus> call(MelvodexForum melvodexForum) {
                            return activity.fetchForumStatus(melvodexForum);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ForumStatus>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed load ends the host activity, because the form cannot be
                            // built without a forum status.
                            try {
                                if (activity instanceof ForumMenuListener) {
                                    ((ForumMenuListener) activity).onRefresh();
                                }
                                if (activity != null && !activity.isFinishing()) {
                                    activity.finish();
                                }
                            } catch (Exception exception) {
                            }
                        }

                        @Override
                        public void onNext(ForumStatus forumStatus) {
                            if (activity instanceof ForumMenuListener)
                                ((ForumMenuListener) activity).onRefresh();
                            // Stores the fetched status on the fragment, since the callback
                            // parameter shadows the field.
                            RegisterFragment.this.forumStatus = forumStatus;
                            // Same OR as for the cached path: an SSO-enabled forum turns SSO
                            // registration on even if the caller did not ask for it.
                            ssoRegister = (ssoRegister || forumStatus.isSsoStageEnable());
                            populateFields();
                        }
                    });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        // Only looks up the static views; the field rows are added later by populateFields, which
        // runs after this method because it is reached from onActivityCreated.
        View view = inflater.inflate(R.layout.required_field_view, root, false);
        requiredFieldContainer = view.findViewById(R.id.required_field_container);
        registerButton = (Button) view.findViewById(R.id.forumreg_register_btn);
        policyText = view.findViewById(R.id.forumreg_policy_text);
        tipLayout = view.findViewById(R.id.tip_layout);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when the status came from the cache, because no load was started.
        if (forumStatusSubscription != null) {
            forumStatusSubscription.unsubscribe();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Restores the title and home button when the fragment becomes visible again.
        if (!hidden) {
            setupActionBar();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("forum_login_should_sso_register", ssoRegister);
        // Prefers the id of the loaded forum over the id passed in, so a restore finds the same
        // forum.
        outState.putInt("melvodex_forum_id", forumStatus != null ? forumStatus.melvodexForum.getId() : forumId);
        outState.putSerializable("account_info", accountInfo);
    }

    /**
     * Inflates a row without attaching it, so the caller decides whether it is shown; the row's
     * editor is still appended to requiredEditTexts either way.
     */
    public final ViewGroup addRequiredField(String name) {
        ViewGroup requriedItem = (ViewGroup) activity
                .getLayoutInflater().inflate(R.layout.requied_field_item, requiredFieldContainer, false);
        TextView requriedNameFiled = (TextView) requriedItem
                .findViewById(R.id.required_field_item_name_tv);
        TextView requiredDescripFiled = (TextView) requriedItem
                .findViewById(R.id.required_field_item_description_tv);
        requriedNameFiled.setText(name);
        requiredDescripFiled.setVisibility(View.VISIBLE);
        requiredDescripFiled.setText(com.melvodex.iap.R.string.required);
        EditText fieldEditText = (EditText) requriedItem
                .findViewById(R.id.required_field_item_value_et);
        requiredEditTexts.add(fieldEditText);
        return requriedItem;
    }

    public final void populateFields() {
        setupActionBar();
        // Precondition: forumStatus is non-null and the views from onCreateView exist. Rows are
        // appended to the container, which is not cleared first.
        requiredEditTexts = new ArrayList<EditText>();
        if (forumStatus.isSsoStageEnable()) {
            tipLayout.setVisibility(View.VISIBLE);
        }
        boolean isAuth = UserSession.getInstance().isLoggedIn();
        // Username and email are prefilled from the current session only when the user is logged
        // in or this is an SSO registration.
        boolean isAutoFill = isAuth || ssoRegister;
        ViewGroup requriedItem = addRequiredField(
                getString(com.melvodex.iap.R.string.username));
        requiredFieldContainer.addView(requriedItem);
        // In the SSO stage the username row keeps its "required" marker but gets a different
        // description text.
        if (forumStatus.isSsoStageEnable()) {
            TextView requiredDescripFiled = (TextView) requriedItem
                    .findViewById(R.id.required_field_item_description_tv);
            requiredDescripFiled.setText(com.melvodex.iap.R.string.forum_ttg2_join_username_description);
        }
        usernameEdit = (EditText) requriedItem.findViewById(R.id.required_field_item_value_et);
        usernameEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        if (isAutoFill) {
            String username = UserSession.getInstance().getUsername();
            if (!StringUtils.isEmptyString(username)) {
                usernameEdit.setText(username);
            }
        }
        emailView = addRequiredField(getString(com.melvodex.iap.R.string.email));
        // In the SSO stage the email and password rows are created but not shown; their editors
        // still exist, so later reads of their text work.
        if (!forumStatus.isSsoStageEnable()) {
            requiredFieldContainer.addView(emailView);
        }
        emailEdit = (EditText) emailView.findViewById(R.id.required_field_item_value_et);
        emailEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        if (isAutoFill) {
            String email = UserSession.getInstance().getEmail();
            if (!StringUtils.isEmptyString(email))
                emailEdit.setText(email);
        }
        View passwordView = addRequiredField(getString(com.melvodex.iap.R.string.password));
        if (!forumStatus.isSsoStageEnable()) {
            requiredFieldContainer.addView(passwordView);
        }
        passwordEdit = (EditText) passwordView.findViewById(R.id.required_field_item_value_et);
        passwordToggle = passwordView.findViewById(R.id.required_field_pwd_btn);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Password is the last standard field, so its key shows Done when there are no custom
        // fields and Next otherwise.
        passwordEdit.setImeOptions(AppUtils.isEmptyList(customFields) ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
        passwordToggle.setVisibility(View.VISIBLE);
        ActivityUtils.setupPasswordToggle(passwordToggle, passwordEdit, false, false);
        // Each custom field gets a CustomFieldDialog and a row, and the kind of field decides how
        // the row is filled.
        if (customFields != null) {
            for (int i = 0; i < customFields.size(); i++) {
                CustomFieldDialog field = new CustomFieldDialog(activity, customFields.get(i));
                customFieldViews.add(field);
                ViewGroup fieldItem = (ViewGroup) field.activity.getLayoutInflater()
                        .inflate(R.layout.requied_field_item, requiredFieldContainer, false);
                TextView fieldNameView = (TextView) fieldItem
                        .findViewById(R.id.required_field_item_name_tv);
                TextView fieldDescriptionView = (TextView) fieldItem
                        .findViewById(R.id.required_field_item_description_tv);
                field.input = (EditText) fieldItem.findViewById(R.id.required_field_item_value_et);
                CustomRegisterField registerField = field.field;
                fieldNameView.setText(registerField.name);
                // An empty description hides the description line entirely instead of leaving a
                // blank row.
                if (StringUtils.isEmptyString(registerField.description)) {
                    fieldDescriptionView.setVisibility(View.GONE);
                } else {
                    fieldDescriptionView.setVisibility(View.VISIBLE);
                    fieldDescriptionView.setText(registerField.description);
                }
                // Birthday fields show the prefetched text and, when it splits into exactly three
                // parts by the field's format, seed year, month and day in that order.
                if (registerField.isBirthday()) {
                    field.input.setText(registerField.prefetchValue);
                    if (!StringUtils.isEmptyString(registerField.prefetchValue)) {
                        String[] dateParts = DateUtils.splitDate(registerField.format, registerField.prefetchValue);
                        if (dateParts != null && dateParts.length == 3) {
                            field.year = Integer.valueOf(dateParts[0]);
                            field.month = Integer.valueOf(dateParts[1]);
                            field.day = Integer.valueOf(dateParts[2]);
                        }
                    }
                    field.showDatePicker();
                } else if (!registerField.isRadioType() && !registerField.isDropType() && !registerField.isCheckBoxType()) {
                    if (registerField.isInputType() || registerField.isTextAreaType()) {
                        if (!StringUtils.isEmptyString(registerField.prefetchValue)) {
                            field.input.setText(registerField.prefetchValue);
                        } else if (!StringUtils.isEmptyString(registerField.defaultValue)) {
                            field.input.setText(registerField.defaultValue);
                        }
                    }
                } else {
                    // options come as "value=label" pairs separated by "|"
                    String options = registerField.options;
                    if (options != null) {
                        // Example: "m=Male|f=Female" yields the choices (m, Male) and (f, Female);
                        // an entry with no "=" is skipped, and "a=b=c" keeps value a and label b.
                        String[] optionPairs = options.split("\\|");
                        for (int j = 0; j < optionPairs.length; j++) {
                            String[] pair = optionPairs[j].split("=");
                            if (pair.length >= 2) {
                                CustomFieldDialog.Choice option = field.new Choice();
                                option.value = pair[0];
                                option.label = pair[1];
                                field.choices.add(option);
                            }
                        }
                    }
                    // TYPE_NULL makes the choice editor tappable but not typeable; the
                    // editor-action listener below reads an input type of 0 as the sign to stop
                    // moving focus forward.
                    field.input.setInputType(InputType.TYPE_NULL);
                    field.input.setClickable(true);
                    field.input.setFocusable(false);
                    field.input.setHint(field.activity.getString(com.melvodex.iap.R.string.custom_please_select));
                    // The prefetched value wins over the field's default; both empty leaves
                    // nothing preselected.
                    String selectedValue = null;
                    if (!StringUtils.isEmptyString(registerField.prefetchValue)) {
                        selectedValue = registerField.prefetchValue;
                    } else if (!StringUtils.isEmptyString(registerField.defaultValue)) {
                        selectedValue = registerField.defaultValue;
                    }
                    // Checkbox selections are "|"-separated values matched without regard to case.
                    // Example: "m|f" against the choices above checks positions 0 and 1, leaving
                    // selectedIndex at 1, the last match.
                    if (registerField.isCheckBoxType()) {
                        ArrayList<Integer> checkedPositions = new ArrayList<>();
                        if (!StringUtils.isEmptyString(selectedValue)) {
                            String[] values = selectedValue.split("\\|");
                            for (int j = 0; j < values.length; j++) {
                                String value = values[j];
                                for (int k = 0; k < field.choices.size(); k++) {
                                    if (field.choices.get(k).value.equalsIgnoreCase(value)) {
                                        field.selectedIndex = k;
                                        checkedPositions.add(Integer.valueOf(k));
                                    }
                                }
                            }
                        }
                        // With no matches the adapter starts with nothing checked; otherwise it
                        // starts with the matched positions and the input shows the joined labels.
                        if (checkedPositions.size() == 0) {
                            field.choiceAdapter = field.new ChoiceAdapter(field.choices);
                        } else {
                            field.choiceAdapter = field.new ChoiceAdapter(field.choices, checkedPositions);
                            field.joinSelectedLabels();
                        }
                    } else {
                        // Single-choice fields keep the first choice whose value matches, ignoring
                        // case; -1 means nothing was found.
                        int position = -1;
                        if (!StringUtils.isEmptyString(selectedValue)) {
                            for (int j = 0; j < field.choices.size(); j++) {
                                if (field.choices.get(j).value.equalsIgnoreCase(selectedValue)) {
                                    position = j;
                                    break;
                                }
                            }
                        }
                        // without a matching value, preselect the saved gender
                        if (position == -1 && registerField.isGender()) {
                            // The gender is matched against both value and label, taken from the
                            // prefetched value or, if that is empty, the stored "melvodex_gender"
                            // preference.
                            String gender = registerField.prefetchValue;
                            if (StringUtils.isEmptyString(gender)) {
                                gender = PreferenceManager.getDefaultSharedPreferences(field.activity)
                                        .getString("melvodex_gender", "");
                            }
                            if (!StringUtils.isEmptyString(gender)) {
                                for (int j = 0; j < field.choices.size(); j++) {
                                    if (field.choices.get(j).value.equalsIgnoreCase(gender)
                                            || field.choices.get(j).label.equalsIgnoreCase(gender)) {
                                        position = j;
                                        break;
                                    }
                                }
                            }
                        }
                        // or the saved locale's country, falling back to the device country
                        if (position == -1 && registerField.isCountry()) {
                            String country = registerField.prefetchValue;
                            if (StringUtils.isEmptyString(country)) {
                                country = PreferenceManager.getDefaultSharedPreferences(field.activity)
                                        .getString("melvodex_locale", "");
                            }
                            // Example: a stored locale of "en_GB" becomes "GB"; a value with no
                            // "_" is used as it is.
                            if (!StringUtils.isEmptyString(country) && country.contains("_")) {
                                country = country.substring(country.indexOf("_") + 1, country.length());
                            }
                            // The device locale both fills in an empty country and offers its
                            // display name as a further label to match.
                            Locale locale = field.activity.getResources().getConfiguration().locale;
                            if (StringUtils.isEmptyString(country)) {
                                country = locale.getCountry();
                            }
                            for (int j = 0; j < field.choices.size(); j++) {
                                if (field.choices.get(j).value.equalsIgnoreCase(country)
                                        || field.choices.get(j).label.equalsIgnoreCase(country)
                                        || field.choices.get(j).label.equalsIgnoreCase(locale.getDisplayCountry())) {
                                    position = j;
                                    break;
                                }
                            }
                        }
                        // The adapter receives the chosen position, or -1 for none; the input
                        // shows a label only when a choice was matched.
                        field.choiceAdapter = field.new ChoiceAdapter(field.choices, position);
                        if (position != -1) {
                            field.input.setText(field.choices.get(position).label);
                        }
                    }
                    // Radio, drop and checkbox fields all share one click listener built from
                    // their CustomFieldDialog.
                    field.input.setOnClickListener(new FieldClickListener(field));
                }
                requiredFieldContainer.addView(fieldItem);
                // Adds the custom field's editor after the three standard ones, so Next-key order
                // follows the order of the rows.
                try {
                    requiredEditTexts.add((EditText) fieldItem
                            .findViewById(R.id.required_field_item_value_et));
                } catch (Exception e) {

                }
            }
        }

        // On Next, focus moves to the following editor in requiredEditTexts. On the last editor,
        // or when the following one is a choice field, the keyboard is hidden and false is
        // returned so the default action still runs.
        TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    for (int i = 0; i < requiredEditTexts.size(); i++) {
                        if (requiredEditTexts.get(i).equals(v)) {
                            // Example: Next on the password editor, followed by a dropdown field,
                            // hides the keyboard instead of focusing the dropdown.
                            if (!(i == requiredEditTexts.size() - 1) && !(requiredEditTexts.get(i + 1).getInputType() == 0)) {
                                requiredEditTexts.get(i + 1).requestFocus();
                                return true;
                            } else {
                                AppUtils.hideKeyboardView(activity, v);
                            }
                        }
                    }
                }
                return false;
            }
        };

        for (int i = 0; i < requiredEditTexts.size(); i++) {
            requiredEditTexts.get(i).setOnEditorActionListener(onEditorActionListener);
        }
        AppUtils.setBackgroundSafe(registerButton,
                ThemeColors.ThemeColorsHolder.INSTANCE.createSelectorDrawable(activity, true));
        AppUtils.setBackgroundSafe(registerButton,
                ThemeColors.ThemeColorsHolder.INSTANCE.getSelectorDrawable(activity));

        // The button text follows the same rule as the action bar title.
        if (forumStatus.isTtgStageOver1())
            registerButton.setText(com.melvodex.iap.R.string.join);
        else
            registerButton.setText(com.melvodex.iap.R.string.joinforum_text_createaccountdial_title);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboardView(activity, usernameEdit);
                boolean ready = true;
                // Username must be non-empty after trimming. Outside the SSO stage the password
                // must also be non-empty and longer than three characters, so "abc" is rejected
                // and "abcd" accepted.
                if (!(StringUtils.isEmptyString(usernameEdit.getText().toString().trim()))) {
                    if (!forumStatus.isSsoStageEnable()) {
                        String password =
                                StringHelper.getTrimmedText(passwordEdit);
                        if (StringUtils.isEmptyString(password)) {
                            ToastUtils.showToastRes(activity, com.melvodex.iap.R.string.tapatalkid_usernameorpassword_empty);
                            ready = false;
                        } else if (password.length() <= 3) {
                            ToastUtils.showToastRes(activity, com.melvodex.iap.R.string.tapatalkid_password_length);
                            ready = false;
                        }
                    }
                } else {
                    ToastUtils.showToastSafe(activity, getString(com.melvodex.iap.R.string.username)
                            + getString(com.melvodex.iap.R.string.requied_field_cannot_empty));
                    ready = false;
                }
                // Custom fields are checked in order; the first empty one shows a toast naming it
                // and nulls the map, which aborts the whole submit.
                if (ready) {
                    HashMap<String, Object> customInfo = new HashMap<>();
                    for (int j = 0; j < customFieldViews.size(); j++) {
                        CustomFieldDialog fieldDialog = customFieldViews.get(j);
                        CustomRegisterField field = fieldDialog.field;
                        String key = field.key;
                        EditText input = fieldDialog.input;
                        String value = input.getEditableText().toString().trim();
                        if (value.equals("")) {
                            ToastUtils.showToastSafe(activity, field.name + getString(com.melvodex.iap.R.string.requied_field_cannot_empty));
                            customInfo = null;
                            break;
                        } else {
                            // A birthday value is passed to the user profile prefs along with its
                            // format before the request is sent.
                            if (field.isBirthday()) {
                                UserProfilePrefs.getInstance(activity);
                                UserProfilePrefs.Holder.INSTANCE.checkAndUpdateBirthday(value, field.format);
                            }
                            // The map value depends on the field type: input and text area text
                            // goes through StringUtils.getBytes2, checkbox fields give all
                            // selected values, and radio or drop fields give one selected value.
                            // Birthday fields add no entry here.
                            if (field.isInputType() || field.isTextAreaType()) {
                                customInfo.put(key, StringUtils.getBytes2(value));
                            }
                            if (field.isCheckBoxType()) {
                                customInfo.put(key, fieldDialog.getSelectedValues());
                            }
                            if (field.isRadioType() || field.isDropType()) {
                                customInfo.put(key, fieldDialog.getSelectedValue());
                            }
                        }
                    }
                    if (customInfo == null)
                        return;

                    String username = StringHelper.getTrimmedText(usernameEdit);
                    String email = StringHelper.getTrimmedText(emailEdit);
                    String password = StringHelper.getTrimmedText(passwordEdit);
                    boolean isJoin = false;
                    AppUtils.hideKeyboardView(activity, usernameEdit);
                    if (activity instanceof ForumMenuListener)
                        ((ForumMenuListener) activity).showMessages();
                    ForumLoginManager.LoginOptions loginRequest = new ForumLoginManager.LoginOptions();
                    loginRequest.fromRegisterPage = true;
                    // Flagged only for an SSO registration whose entered email equals the session
                    // email, ignoring case.
                    isJoin = ssoRegister && email.equalsIgnoreCase(UserSession.getInstance().getEmail());
                    loginRequest.sameEmailAsMelvodexId = isJoin;
                    loginRequest.username = username;
                    loginRequest.email = email;
                    loginRequest.password = password;
                    loginRequest.customFields = customInfo;
                    // Marks the request as creating a forum account rather than logging in to an
                    // existing one; the outcome goes to RegisterResultListener.
                    loginRequest.createAccount = true;
                    loginRequest.accountInfo = accountInfo;
                    ForumLoginManager loginManager = new ForumLoginManager(activity);
                    ForumLoginManager.LoginCallback callback = new RegisterResultListener(RegisterFragment.this);
                    loginManager.performLogin(forumStatus, loginRequest, callback);
                }
            }
        });
        // The policy text is set last, once forumStatus is known to be non-null.
        ViewGroupUtilsApi14.setPolicyText(activity, policyText, forumStatus);
    }

}
