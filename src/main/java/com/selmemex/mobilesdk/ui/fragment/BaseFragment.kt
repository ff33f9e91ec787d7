/*
 * Base for fragments that inflate the layout given by the subclass's layout property and swallow
 * touches. onAttach keeps the host context as a PrivacyMarker and as a ManagerListener when it
 * implements them, so subclasses can call back into the host.
 */
package com.selmemex.mobilesdk.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import app.privacy.ManagerListener
import app.privacy.PrivacyMarker

abstract class BaseFragment : Fragment() {

    var baseHostCallback: PrivacyMarker? = null

    /**
     * Stays uninitialized when the host is not a ManagerListener, and reading it then throws.
     */
    lateinit var purposeVendorCallback: ManagerListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is PrivacyMarker) {
            baseHostCallback = context
        }
        if (context is ManagerListener) {
            purposeVendorCallback = context
        }
    }

    private fun createViewForId(container: ViewGroup, @LayoutRes id: Int): View {
        return LayoutInflater.from(container.context).inflate(id, container, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no container this returns null, so no view is inflated.
        return container?.let { group ->
            val view = createViewForId(group, layout)
            // Consume touches so they do not reach views underneath the fragment
            view.setOnTouchListener { v, event ->
                true
            }
            return view
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    abstract val layout: Int
}
