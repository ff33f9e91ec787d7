/*
 * Builds two lookup tables that map the ordinal of each listed enum constant to a small case
 * number, which switch statements over PLSynchronizationStatus and LREvent use as their keys. Both
 * arrays are filled once, in the static initializer, when the class is first used.
 */
package app.consent;

import com.selmemex.mobilesdk.events.LREvent;
import com.selmemex.plsdkandroid.util.PLSynchronizationStatus;

/**
 * Ordinal lookup tables for switches over {@link PLSynchronizationStatus} and {@link LREvent}.
 */
public final class EnumSwitchMaps {
    public static final int[] $SwitchMap$com$selmemex$plsdkandroid$util$PLSynchronizationStatus;
    public static final int[] $SwitchMap$com$selmemex$mobilesdk$events$LREvent;

    static {
        PLSynchronizationStatus.values();
        // Four slots, so every PLSynchronizationStatus ordinal must be below 4, or the stores
        // below throw ArrayIndexOutOfBoundsException.
        $SwitchMap$com$selmemex$plsdkandroid$util$PLSynchronizationStatus = new int[4];
        $SwitchMap$com$selmemex$plsdkandroid$util$PLSynchronizationStatus[PLSynchronizationStatus.UPDATE_ON_SERVER.ordinal()] = 1;
        $SwitchMap$com$selmemex$plsdkandroid$util$PLSynchronizationStatus[PLSynchronizationStatus.UPDATE_LOCALLY.ordinal()] = 2;
        $SwitchMap$com$selmemex$plsdkandroid$util$PLSynchronizationStatus[PLSynchronizationStatus.NOTHING_CHANGED.ordinal()] = 3;
        $SwitchMap$com$selmemex$plsdkandroid$util$PLSynchronizationStatus[PLSynchronizationStatus.FAILURE.ordinal()] = 4;
        LREvent.values();
        // The array has seventeen slots but only seven are set. Any LREvent ordinal left unset
        // reads 0, which matches no case and so falls to the default branch. For example, LOADED
        // maps to 6, while an unlisted constant maps to 0.
        $SwitchMap$com$selmemex$mobilesdk$events$LREvent = new int[17];
        $SwitchMap$com$selmemex$mobilesdk$events$LREvent[LREvent.TC_LOADED.ordinal()] = 1;
        $SwitchMap$com$selmemex$mobilesdk$events$LREvent[LREvent.CMP_UI_SHOWN.ordinal()] = 2;
        $SwitchMap$com$selmemex$mobilesdk$events$LREvent[LREvent.USER_ACTION_COMPLETE.ordinal()] = 3;
        $SwitchMap$com$selmemex$mobilesdk$events$LREvent[LREvent.STUB.ordinal()] = 4;
        $SwitchMap$com$selmemex$mobilesdk$events$LREvent[LREvent.LOADING.ordinal()] = 5;
        $SwitchMap$com$selmemex$mobilesdk$events$LREvent[LREvent.LOADED.ordinal()] = 6;
        $SwitchMap$com$selmemex$mobilesdk$events$LREvent[LREvent.DISABLED.ordinal()] = 7;
    }
}
