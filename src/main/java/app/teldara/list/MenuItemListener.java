/*
 * Implements SubforumSubscriber.SubscribeListener without members of its own, and does not keep
 * the owner it is given.
 */
package app.teldara.list;

import app.account.SubforumSubscriber;

public class MenuItemListener implements SubforumSubscriber.SubscribeListener {

    public MenuItemListener(TeldaRaListFragment owner) {
    }
}
