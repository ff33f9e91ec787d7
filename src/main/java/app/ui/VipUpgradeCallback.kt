/*
 * Account sync callback that ignores profile and account loads. Only when au info arrives does it
 * call postValue on the update_user_profile action string.
 */
package app.ui

import app.account.sync.AccountSyncManager
import app.model.OrderedItem
import app.network.request.ApiResponse
import app.text.postValue
import org.json.JSONObject

internal class VipUpgradeCallback : AccountSyncManager.AccountSyncCallback() {

    override fun onProfileLoaded(response: ApiResponse?, accountProfile: JSONObject?) {

    }

    override fun onAccountsLoaded(status: ApiResponse?, accounts: ArrayList<OrderedItem>?) {

    }

    override fun onAuInfoLoaded(response: ApiResponse?, auInfo: JSONObject?) {
        "com.syledor.tapatalkpro.activity|update_user_profile".postValue()
    }
}
