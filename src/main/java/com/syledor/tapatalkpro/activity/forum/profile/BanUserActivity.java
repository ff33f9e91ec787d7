package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.account.password2.BanCheckedChangeListener;
import app.account.password2.BanExpirationDialogListener;
import app.blog.request.ModeratorLoginRequest;
import app.toolbar.BaseForumActivity;
import app.util.StringUtils;

import com.syledor.tapatalkpro.activity.R;

import java.util.ArrayList;

/**
 * Bans a forum user ("username" extra) with a reason, for good or for a chosen time when the forum
 * supports ban expiry; the forum's m_ban_user call does it, through ModeratorLoginRequest.
 */
public class BanUserActivity extends BaseForumActivity {
    /** Told how the ban went (the moderator request calls it). */
    public interface BanHandler {
        void onBanSucceeded();

        void onBanFailed(String message);
    }

    /** Ban lengths of the expiration choices, in days. */
    public static final int[] EXPIRATION_DAYS = {1, 7, 30};

    public String username;
    public boolean isPermanent;
    public CheckBox spamClearCheckbox;
    public View expirationLayout;
    public View expirationDivider;
    public TextView expirationContent;
    public EditText reasonInput;
    public Activity dialogHost;
    public String[] expirationOptions;
    public int expirationIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ban_user_activity);
        dialogHost = this;
        username = getIntent().getStringExtra("username");
        setTitle(getString(com.melvodex.iap.R.string.ban) + " " + username);
        reasonInput = findViewById(R.id.ban_reason);
        spamClearCheckbox = findViewById(R.id.ban_permanent);
        expirationLayout = findViewById(R.id.ban_expiration_layout);
        expirationDivider = findViewById(R.id.ban_expiration_divider);
        expirationContent = findViewById(R.id.ban_expiration_content);
        expirationOptions = getResources().getStringArray(R.array.expiration_time);
        expirationContent.setText(expirationOptions[expirationIndex]);
        // With no forum status, the expiry choice stays hidden.
        boolean expires = forumStatus != null && forumStatus.isBanExpires();
        expirationLayout.setVisibility(expires ? View.VISIBLE : View.GONE);
        expirationDivider.setVisibility(expires ? View.VISIBLE : View.GONE);
        spamClearCheckbox.setOnCheckedChangeListener(new BanCheckedChangeListener(this));
        expirationLayout.setOnClickListener(new BanExpirationDialogListener(this));
        findViewById(R.id.ban_button).setOnClickListener(v -> ban());
    }

    /** Sends m_ban_user: the name, mode 1 (ban), the reason and, unless permanent, the end time in seconds. */
    public void ban() {
        ArrayList<Object> params = new ArrayList<>();
        // The name is encoded with the platform's default charset, while the reason goes through
        // StringUtils.getBytes2.
        params.add(username.getBytes());
        params.add(1);
        params.add(StringUtils.getBytes2(reasonInput.getText().toString()));
        // The end time is sent only for a timed ban on a forum that supports expiry. Without it,
        // the ban has no end.
        if (!isPermanent && forumStatus.isBanExpires()) {
            // This is seconds since the epoch: a 7-day ban adds 7 × 86400 = 604800 to the current
            // second. The largest choice, 30 days, adds 2592000.
            params.add((int) (System.currentTimeMillis() / 1000) + EXPIRATION_DAYS[expirationIndex] * 86400);
        }
        // BanResult receives the answer of the m_ban_user call.
        new ModeratorLoginRequest(forumStatus, this, new BanResult()).engine.call("m_ban_user", params);
    }

    /** The forum's answer: the screen closes on success, else shows the forum's message. */
    public class BanResult implements ModeratorLoginRequest.BanCallback, BanHandler {
        @Override
        public void onBanSucceeded() {
            // RESULT_OK tells the opening screen that the ban went through.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onBanFailed(String message) {
            Toast.makeText(BanUserActivity.this, message, Toast.LENGTH_LONG).show();
        }
    }
}
