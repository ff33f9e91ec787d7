package com.selmemex.mobilesdk.ui.activity

import com.selmemex.mobilesdk.ui.fragment.ManagePreferencesScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Does nothing unless the controller exists and returns a ManagePreferencesScreen.
 */
internal class ShowManagePreferencesDelayed(private val screen: ParentHomeScreen) :
    suspend (CoroutineScope) -> Unit by ({
        // Give the fragment a moment before switching it to side 1
        delay(10)
        (screen.fragNavController?.currentFrag as? ManagePreferencesScreen)?.changeSide(1)
    })
