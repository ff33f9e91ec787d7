package app.consent.ui.list

import android.view.View
import com.selmemex.mobilesdk.model.ConsentNotice

/**
 * Click listener for consent notices.
 * Calls the clicked listener defined in the [NoticeAdapter]
 *
 */
internal class NoticeClickListener(private val adapter: NoticeAdapter, private val notice: ConsentNotice?) : View.OnClickListener {

    override fun onClick(v: View) {
        // The listener is cast to SubforumAdapter.ItemListener, so any other OnNoticeClickListener
        // passed in throws ClassCastException. A null notice ignores the tap.
        notice?.let { adapter.listener.apply { (this as AuditAdapter.ChildViewHolder).auditAdapter.listener.onItemClicked(notice.position, notice.listOf, notice.id) } }
    }
}
