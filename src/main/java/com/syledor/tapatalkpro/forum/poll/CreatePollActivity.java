/*
 * Lets the user compose a forum poll (a subject, a list of option rows and a run time) and stores
 * it in the "poll_draft" shared preferences, then returns a result to the calling activity.
 * onCreate first gets the forum, fetching it on an IO thread when only the forum model is present.
 * initViews then wires the views, seeds two empty option rows, and either restores a stored draft
 * or asks whether to use one. The options list and the children of optionsContainer are kept in
 * the same order, and each row's text watcher writes its text back by position. Saving validates
 * the input, writes the draft with submit set to true and finishes with RESULT_OK; the back and up
 * paths go through confirmDiscard and finish with RESULT_CANCELED.
 */
package com.syledor.tapatalkpro.forum.poll;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.transition.ViewGroupUtilsApi14;

import app.forum.cache.AppUtils;
import app.util.StringUtils;
import app.util.ThemeColors;
import app.util.ToastUtils;
import app.toolbar.BaseForumActivity;
import poll.create.AddOptionClickListener;
import poll.create.ClearDraftClickListener;
import poll.create.ExpirationDialogListener;
import poll.create.NoOpClickListener;
import poll.create.PollDraftStore;
import poll.create.PollTextLengthLimiter;
import poll.create.RemoveOptionClickListener;
import poll.create.SubmitPollClickListener;
import view.textchange.TextChangeOnSubscribe;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.util.TkRxException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CreatePollActivity extends BaseForumActivity {

    public EditText subjectInput;
    /**
     * Holds one text per option row, in the same order as the rows in optionsContainer; addOption
     * appends to both, and text changes update the entry at the row's child index.
     */
    public List<String> options = new ArrayList<>();
    public String[] expirationTimes;

    public LinearLayout optionsContainer;
    public View addOptionButton;
    public View runPollForView;
    public TextView pollTimeText;
    public TextView pollTipText;

    public PollDraftStore draftStore;
    public static final int defaultValue = 0;
    /**
     * -1 means no run time has been chosen, and saving is refused while it stays -1; 0 and
     * positive values are shown with different texts in restoreSavedPoll.
     */
    public int timeLength = -1;
    public int reservedInt;
    /**
     * Set to this in onCreate and used by the listeners, finish and the dialog builders; it is
     * null until onCreate runs.
     */
    public CreatePollActivity self;

    /**
     * Rebuilds the form from the stored draft of the current forum, replacing whatever rows
     * initViews added, so that rows and options are rebuilt together through addOption.
     */
    public final void restoreSavedPoll() {
        optionsContainer.removeAllViews();
        options.clear();
        int id = forumStatus.getId();
        subjectInput.setText(draftStore.loadSubject(id));
        // Puts the cursor at the end of the restored subject.
        subjectInput.setSelection(draftStore.loadSubject(id).length());
        List<String> newOptions = draftStore.loadOptions(id);
        ArrayList arrayList = (ArrayList) newOptions;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            addOption((String) it.next());
        }
        timeLength = draftStore.loadTimeLength(id);
        // A negative stored length hides the time label, zero shows a fixed text, and a positive
        // value is formatted as a day count (for example, 3 gives the day string with 3).
        if (timeLength < 0) {
            pollTimeText.setVisibility(View.GONE);
        } else if (timeLength == 0) {
            pollTimeText.setVisibility(View.VISIBLE);
            pollTimeText.setText(getString(com.melvodex.iap.R.string.ban_user_ban_times));
        } else if (timeLength > 0) {
            pollTimeText.setVisibility(View.VISIBLE);
            pollTimeText.setText(getString(com.melvodex.iap.R.string.time_style_day, timeLength));
        }

    }

    /**
     * The flag is stored under "submit": true from the save action and false from the "save draft"
     * button in the discard dialog.
     */
    public final void saveDraft(boolean b) {
        if (subjectInput != null) {
            String subject = subjectInput.getText().toString();
            List<String> list = options;
            int length = timeLength;
            // Nothing is stored when both the subject and the option list are empty
            if (!StringUtils.isEmptyString(subject) || !AppUtils.isEmpty(list)) {
                SharedPreferences.Editor editor = draftStore.context.getSharedPreferences("poll_draft", Context.MODE_PRIVATE).edit();
                editor.putInt("forumId", draftStore.pollId);
                editor.putBoolean("submit", b);
                editor.putString("subject", subject);
                // item_size tells a reader how many item_N keys to read. Keys with a higher index
                // left by an earlier, longer draft are not removed here.
                editor.putInt("item_size", list.size());
                editor.putInt("time_length", length);
                for (int i = 0; i < list.size(); i++) {
                    editor.putString("item_" + i, list.get(i));
                }
                // apply() writes to memory now and to disk in the background, so finish() can
                // follow right away.
                editor.apply();
            }
        }
    }

    /**
     * Closes the screen at once when there is nothing to lose; otherwise it offers discard, cancel
     * or save-as-draft.
     */
    public final void confirmDiscard() {
        // The subject is trimmed here but option texts are not, so an option holding only spaces
        // counts as content.
        boolean empty = StringUtils.isEmptyString(subjectInput.getText().toString().trim());
        for (String option : options) {
            if (!StringUtils.isEmptyString(option)) {
                empty = false;
            }
        }
        if (empty) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getString(com.melvodex.iap.R.string.discard_poll_message))
                    .setPositiveButton(getString(com.melvodex.iap.R.string.new_post_discard), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Discarding also clears any stored draft, so it is not offered again
                            // on the next open.
                            draftStore.clearDraft();
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }).setNegativeButton(self.getString(com.melvodex.iap.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .setNeutralButton(getString(com.melvodex.iap.R.string.save_draft), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Saving from here stores submit=false, which initViews later detects
                            // through the "submit" key and turns into the "use draft?" prompt.
                            saveDraft(false);
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }).create().show();
        }
    }

    @Override
    public void finish() {
        // Hides the keyboard before the activity closes, for every finish path on this screen.
        AppUtils.hideKeyboard(self);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.syledor.tapatalkpro.activity.R.layout.newpoll);
        self = this;
        setupToolbar(findViewById(kin.ecosystem.core.R.id.toolbar));
        // Without a cached ForumStatus the screen can only start if the forum model is known;
        // otherwise it closes with RESULT_CANCELED.
        if (forumStatus == null) {
            if (melvodexForum != null) {
                // The fetch runs on an IO thread, and initViews runs on the main thread once a
                // status arrives, because it touches views.
                fetchForumStatusAlt(melvodexForum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable error) {
                            try {
                                // A TkRxException closes the screen with a message. Any other
                                // error closes it too.
                                if (error instanceof TkRxException) {
                                    TkRxException rxException = (TkRxException) error;
                                    Toast.makeText(self, rxException.getMsg(), Toast.LENGTH_SHORT).show();
                                    setResult(RESULT_CANCELED);
                                    finish();
                                } else {
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            ForumStatus forumStatus = (ForumStatus) o;
                            initViews();
                        }
                    });
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else {
            // With a status already present, the forum model is taken from it and the views are
            // built at once.
            melvodexForum = forumStatus.melvodexForum;
            initViews();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save item uses id 0 (defaultValue), which onOptionsItemSelected matches.
        MenuItem saveItem = menu.add(Menu.NONE, defaultValue, Menu.NONE, getString(com.melvodex.iap.R.string.dlg_save_button));
        TextView title = new TextView(self);
        title.setText(getString(com.melvodex.iap.R.string.dlg_save_button));
        title.setTextColor(ThemeColors.ThemeColorsHolder.INSTANCE.getForegroundColor(currentActivity));
        title.setTextSize(18);
        title.setPadding(50, 0, 50, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        title.setLayoutParams(params);
        // A menu item with a custom action view does not route its clicks to onOptionsItemSelected
        // by itself, so the click is forwarded by hand.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(saveItem);
            }
        });
        saveItem.setActionView(title);
        saveItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Back is consumed so that unsaved input goes through the discard dialog instead of being
        // lost.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            confirmDiscard();
            return true;
        }
        return super.onKeyDown(keycode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            confirmDiscard();
            return true;
        } else if (item.getItemId() == defaultValue) {
            // Checks run in this order and stop at the first failure: subject empty, any option
            // empty, fewer than two options, no run time chosen. For example, subject "Lunch" with
            // options "Pizza" and "" stops at the empty-option toast.
            if (StringUtils.isEmptyString(subjectInput.getText().toString())) {
                ToastUtils.showToast(getString(com.melvodex.iap.R.string.poll_subject_empty));
                return true;
            }
            for (int i = 0; i < options.size(); i++) {
                if (StringUtils.isEmptyString(options.get(i))) {
                    ToastUtils.showToast(getString(com.melvodex.iap.R.string.poll_option_text_empty));
                    return true;
                }
            }
            // Only reached when every option is non-empty; at most the toast limit is checked
            // here, while the forum's maximum option count is only shown in the tip text.
            if (options.size() < 2) {
                ToastUtils.showToast(getString(com.melvodex.iap.R.string.poll_option_min));
                return true;
            }
            if (timeLength == -1) {
                ToastUtils.showToast(getString(com.melvodex.iap.R.string.poll_option_length));
                return true;
            }
            // The poll is handed back only through the stored draft with submit=true and
            // RESULT_OK.
            saveDraft(true);
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds one option row both to the view and to options; the caller supplies the initial text,
     * which is empty for new rows.
     */
    public final void addOption(String option) {
        View optionItem = LayoutInflater.from(this).inflate(com.syledor.tapatalkpro.activity.R.layout.layout_poll_option_item, null);

        final EditText optionEditText = (EditText) optionItem.findViewById(com.syledor.tapatalkpro.activity.R.id.poll_option_text);

        ImageView deleteOption = (ImageView) optionItem.findViewById(com.syledor.tapatalkpro.activity.R.id.poll_option_delete);

        // A touch anywhere on the row is passed to its text field: focus is moved there, a copy of
        // the event is sent at the field's position, and the cursor goes to the end.
        optionItem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (optionEditText.getVisibility() == View.GONE) {
                    return false;
                } else {
                    optionEditText.setFocusable(true);
                    optionEditText.requestFocus();
                    MotionEvent obtain = MotionEvent.obtain(defaultValue, defaultValue, event.getAction(), optionEditText.getX(), optionEditText.getY(), defaultValue);
                    optionEditText.dispatchTouchEvent(obtain);
                    optionEditText.setSelection(optionEditText.getEditableText().length());
                    // The obtained event comes from a pool and is recycled once it has been
                    // dispatched.
                    obtain.recycle();
                    return true;
                }
            }
        });

        deleteOption.setImageDrawable(AppUtils.getDrawableByDeviceType(self, com.melvodex.iap.R.drawable.more_action_icon, com.melvodex.iap.R.drawable.more_action_icon_dark));

        // The first two rows get no delete button, so a poll never drops below two rows by
        // deletion. INVISIBLE keeps the button's space, so all rows line up.
        if (options.size() < 2) {
            deleteOption.setVisibility(View.INVISIBLE);
        } else {
            deleteOption.setVisibility(View.VISIBLE);
            deleteOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(self);
                    alertDialogBuilder.setMessage("Delete this option item?")
                            .setPositiveButton(getString(com.melvodex.iap.R.string.yes).toUpperCase(),
                                    new RemoveOptionClickListener(self, optionItem))
                            .setNegativeButton(getString(com.melvodex.iap.R.string.cancel).toUpperCase(),
                                    new NoOpClickListener(self))
                            .create().show();
                }
            });
        }

        optionEditText.setText(option);
        // The hint numbers rows from 1, so the third row added shows option 3.
        optionEditText.setHint(getString(com.melvodex.iap.R.string.option_num, options.size() + 1));
        Observable.create(new TextChangeOnSubscribe(optionEditText))
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        CharSequence val = (CharSequence) o;
                        // The row is located by its current child index, so updates stay correct
                        // after earlier rows are removed. An index of -1 (row not yet added, or
                        // already removed) is skipped.
                        int index = optionsContainer.indexOfChild(optionItem);
                        if (index >= 0) {
                            options.set(index, val.toString());
                        }
                    }
                });

        // Inserting at options.size() before appending to options keeps row i at child index i,
        // which the text watcher relies on.
        optionsContainer.addView(optionItem, options.size());

        options.add(option);

        // Focus moves to the newest row so the user can type into it at once.
        optionEditText.setFocusable(true);
        optionEditText.setFocusableInTouchMode(true);
        optionEditText.requestFocus();
        optionEditText.requestFocusFromTouch();
    }

    /**
     * Must run after forumStatus is set, because both the draft store and the tip text read from
     * it.
     */
    public final void initViews() {
        subjectInput = (EditText) findViewById(com.syledor.tapatalkpro.activity.R.id.poll_subject);
        addOptionButton = findViewById(com.syledor.tapatalkpro.activity.R.id.add_option);
        runPollForView = findViewById(com.syledor.tapatalkpro.activity.R.id.run_poll_for);
        pollTimeText = (TextView) findViewById(com.syledor.tapatalkpro.activity.R.id.poll_time_for);
        pollTipText = (TextView) findViewById(com.syledor.tapatalkpro.activity.R.id.poll_tip);
        optionsContainer = (LinearLayout) findViewById(com.syledor.tapatalkpro.activity.R.id.options_container);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(com.melvodex.iap.R.string.poll));
        }

        draftStore = new PollDraftStore(this, forumStatus.getId());
        expirationTimes = getResources().getStringArray(com.syledor.tapatalkpro.activity.R.array.expiration_time);

        // The subject's text changes are passed to PollTextLengthLimiter.
        ViewGroupUtilsApi14.textChanges(subjectInput)
                .subscribe(new PollTextLengthLimiter(this));

        pollTipText.setText(String.format(getString(com.melvodex.iap.R.string.poll_disc), forumStatus.getMaxPollOptions()));

        addOptionButton.setOnClickListener(new AddOptionClickListener(this));
        runPollForView.setOnClickListener(new ExpirationDialogListener(this));

        // Two empty rows are the starting form; restoreSavedPoll removes them if a draft is
        // restored.
        for (int i = 0; i < 2; i++) {
            addOption("");
        }

        // A draft saved through the save action is restored directly. Any other stored draft,
        // found by the "submit" key that saveDraft writes, triggers a prompt to use or drop it.
        if (draftStore.isSubmitted()) {
            restoreSavedPoll();
        } else {
            boolean isSavedMelvodexPoll = draftStore.context.getSharedPreferences("poll_draft", Context.MODE_PRIVATE).contains("submit");
            if (isSavedMelvodexPoll) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setMessage(getString(com.melvodex.iap.R.string.darft_message))
                        .setPositiveButton(getString(com.melvodex.iap.R.string.draft_confirm_dialog), new SubmitPollClickListener(this))
                        .setNegativeButton(getString(com.melvodex.iap.R.string.draft_not_use_dialog), new ClearDraftClickListener(this))
                        .create().show();
            }
        }
    }

    /**
     * Starts the screen for a result: RESULT_OK after a valid save, RESULT_CANCELED on discard,
     * back, or when the forum cannot be loaded.
     */
    public static void launch(Activity activity, Integer forumId, int requestCode) {
        Intent intent = new Intent(activity, CreatePollActivity.class);
        intent.putExtra("melvodex_forum_id", forumId);
        activity.startActivityForResult(intent, requestCode);
    }
}
