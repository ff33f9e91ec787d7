package app.avatar.view

import android.app.Activity
import androidx.fragment.app.Fragment
import app.account.AccountRepository
import app.mvp.view.PresentedView

/**
 * Interface to interact with avatar update views
 */
interface AvatarView : PresentedView<AvatarPresenter> {
  /**
   * Gets the [Activity]
   */
  val activity2: Activity?

  /**
   * Gets the [Fragment]
   */
  val fragment: Fragment?

  /**
   * Shows the result from an avatar update
   *
   * @param result the result
   */
  fun showResult(result: AccountRepository.UserInfoResult)

  /**
   * Dismiss the progress
   */
  fun dismissProgress()
}
