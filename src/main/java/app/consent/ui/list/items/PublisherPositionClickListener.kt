/*
 * On click, passes the position given at construction to ConsentActionListener.onPublisherClick;
 * no item id is involved.
 */
package app.consent.ui.list.items

import android.view.View

class PublisherPositionClickListener(private val listener: ConsentActionListener,
                                     private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.onPublisherClick(position)
    }
}
