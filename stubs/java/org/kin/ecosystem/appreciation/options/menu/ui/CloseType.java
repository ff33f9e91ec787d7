/* Stand-in for the Kin appreciation SDK (refused by the registry): called members only. */
package org.kin.ecosystem.appreciation.options.menu.ui;

public enum CloseType {
    CLOSE_BUTTON
}
