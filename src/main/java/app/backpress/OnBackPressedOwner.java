package app.backpress;

import androidx.activity.OnBackPressedDispatcher;

import androidx.lifecycle.LifecycleOwner;

/**
 * An interface which provides an {@link OnBackPressedDispatcher}.
 */
public interface OnBackPressedOwner extends LifecycleOwner {

    /**
     * Provide access to the {@link OnBackPressedDispatcher}.
     *
     * @return The <code>OnBackPressedDispatcher</code>.
     */
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
