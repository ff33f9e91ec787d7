package app.backpress;

import androidx.activity.OnBackPressedDispatcher;

import app.owner.ComponentOwner;

/**
 * An interface which provides an {@link OnBackPressedDispatcher}.
 */
public interface OnBackPressedOwner extends ComponentOwner {

    /**
     * Provide access to the {@link OnBackPressedDispatcher}.
     *
     * @return The <code>OnBackPressedDispatcher</code>.
     */
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
