package app.host;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The activity that hosts the app's screens and their dialogs (the themed base activity,
 * app.base.common.ui.ThemedContext, is one).
 */
public abstract class HostActivity extends AppCompatActivity {
}
