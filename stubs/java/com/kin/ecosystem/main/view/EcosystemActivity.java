/* Stand-in for the Kin ecosystem SDK (refused by the registry): called members only. */
package com.kin.ecosystem.main.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import com.kin.ecosystem.Kin;

/** The marketplace screen: here it shows the balance of the stand-in wallet and no offers to buy. */
public class EcosystemActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(Kin.balance.toPlainString() + " KIN");
        setContentView(text);
    }
}
