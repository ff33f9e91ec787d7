// Stand-in for the refused FragNav library (com.ncapdevi:frag-nav): a controller that keeps one root
// fragment per tab in a container and shows the selected tab's fragment, with only the members the
// app calls.
package com.ncapdevi.fragnav

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

interface FragNavSwitchController {
    fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions?)
}

class FragNavTransactionOptions private constructor() {
    class Builder {
        fun build() = FragNavTransactionOptions()
    }
}

/** The tab history strategy: a back step goes to the tab that was shown before, each tab once. */
class UniqueTabHistoryStrategy(val fragNavSwitchController: FragNavSwitchController)

class FragNavController(private val fragmentManager: FragmentManager, private val containerId: Int) {

    interface RootFragmentListener {
        val numberOfRootFragments: Int
        fun getRootFragment(index: Int): Fragment
    }

    var rootFragmentListener: RootFragmentListener? = null
    var defaultTransactionOptions: FragNavTransactionOptions? = null
    /**
     * This field is kept but never read: the outgoing tab's fragment is always hidden, unlike
     * FragNav, which detaches, hides or removes it by this strategy.
     */
    var fragmentHideStrategy = 0
    var navigationStrategy: UniqueTabHistoryStrategy? = null

    private val stacks = ArrayList<ArrayList<Fragment>>()
    private val history = ArrayList<Int>()
    var currentStackIndex = -1
        private set

    val currentFrag: Fragment?
        get() = stacks.getOrNull(currentStackIndex)?.lastOrNull()

    fun getStack(index: Int): List<Fragment>? = stacks.getOrNull(index)

    /**
     * savedInstanceState is ignored, so every stack starts empty, unlike FragNav, which restores
     * the stacks from it.
     */
    fun initialize(index: Int, savedInstanceState: Bundle?) {
        val listener = rootFragmentListener ?: return
        stacks.clear()
        repeat(listener.numberOfRootFragments) { stacks.add(ArrayList()) }
        switchTab(index)
    }

    /** Shows the tab's top fragment, adding the tab's root fragment the first time. */
    fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions? = null) {
        if (index == currentStackIndex || index !in stacks.indices) return
        val transaction = fragmentManager.beginTransaction()
        currentFrag?.let { transaction.hide(it) }
        val stack = stacks[index]
        if (stack.isEmpty()) {
            val root = rootFragmentListener!!.getRootFragment(index)
            stack.add(root)
            transaction.add(containerId, root, root.javaClass.simpleName + index)
        } else {
            transaction.show(stack.last())
        }
        transaction.commitNow()
        history.remove(index)
        history.add(index)
        currentStackIndex = index
    }

    /** Pops up to popDepth fragments off the current tab; false when the tab is at its root. */
    fun popFragments(popDepth: Int, transactionOptions: FragNavTransactionOptions?): Boolean {
        val stack = stacks.getOrNull(currentStackIndex) ?: return false
        if (stack.size <= 1) return false
        val transaction = fragmentManager.beginTransaction()
        repeat(minOf(popDepth, stack.size - 1)) { transaction.remove(stack.removeAt(stack.size - 1)) }
        transaction.show(stack.last())
        transaction.commitNow()
        return true
    }
}
