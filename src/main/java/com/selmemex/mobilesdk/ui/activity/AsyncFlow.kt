package com.selmemex.mobilesdk.ui.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * The steps that a choice on the privacy manager runs once its screen is gone, in the order they
 * were added; each step is given the page type the choice was made on (1 notice, 2 the others).
 */
internal class AsyncFlow(private val purposeButtonMode: Int) {

    fun interface Step {
        fun block(purposeButtonMode: Int): suspend (CoroutineScope) -> Unit
    }

    private val steps = ArrayList<Step>()

    /**
     * Returns this flow so adds can chain.
     */
    fun add(step: Step): AsyncFlow = apply { steps.add(step) }

    suspend fun execute() = coroutineScope {
        // Steps run one after another in a single scope; a step that throws stops the rest and
        // cancels the scope.
        steps.forEach { it.block(purposeButtonMode)(this) }
    }
}

/** Accept all: every purpose and vendor allowed, stored as the consent. */
internal class SaveAndExitFlow(private val screen: ParentHomeScreen) : AsyncFlow.Step {
    /**
     * Runs AcceptAllClick with the page type this flow was built with.
     */
    override fun block(purposeButtonMode: Int) = AcceptAllClick(purposeButtonMode)
}

/** Deny all: the consent revoked. */
internal class DenyAllFlow(private val screen: ParentHomeScreen) : AsyncFlow.Step {
    override fun block(purposeButtonMode: Int) = DenyAllClick(purposeButtonMode)
}
