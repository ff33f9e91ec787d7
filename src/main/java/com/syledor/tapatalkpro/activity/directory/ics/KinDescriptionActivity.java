package com.syledor.tapatalkpro.activity.directory.ics;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.melvodex.iap.R;

/**
 * The "what is Kin" page opened from the Kin task card: shows the explanation text.
 */
public class KinDescriptionActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bare TextView is the whole layout, filled from the string resource.
        TextView text = new TextView(this);
        text.setText(R.string.common_what_is_kin);
        setContentView(text);
    }
}
