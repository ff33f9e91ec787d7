package com.syledor.tapatalkpro.activity.forum.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import app.seemore.SeeMoreFragment;
import app.toolbar.BaseToolbarActivity;

import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.activity.R;

/**
 * The full list behind a trending card's "see more" ("type": 2 from the home feed; the forum id,
 * type and CMS url from a forum's feed), shown by app.seemore.SeeMoreFragment, which reads these
 * extras as its arguments.
 */
public class SeeMorePopularActivity extends BaseToolbarActivity {

    public static void start(Activity activity, MelvodexForum forum, int type, String cmsUrl) {
        Intent intent = new Intent(activity, SeeMorePopularActivity.class);
        // From the home feed there is no forum, and the extra is left out.
        if (forum != null) {
            intent.putExtra("melvodex_forum_id", forum.getId());
        }
        intent.putExtra("type", type);
        intent.putExtra("cmsurl", cmsUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setupToolbar(findViewById(R.id.toolbar));
        // After a recreation the fragment manager restores the fragment; adding it again would
        // stack two lists.
        if (savedInstanceState == null) {
            SeeMoreFragment fragment = new SeeMoreFragment();
            // Always a bundle, even when the intent has no extras.
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen; the item still goes to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
