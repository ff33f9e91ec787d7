/*
 * Shows a titled list dialog that offers camera and gallery actions, plus a remove action when
 * showRemove is true. showActionDialog builds the Item rows, hands them to DialogAdapter for
 * drawing and to ImagePickerClickListener, together with this object, for taps. showRemove and
 * title are read only inside showActionDialog, so they must be set before it is called.
 */
package com.syledor.tapatalkpro.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.forum.follow.ThemeStyler
import app.forum.cache.AppUtils
import app.ui.ImagePickerClickListener
import app.util.StringUtils
import com.syledor.tapatalkpro.activity.R

class ImagePickerDialog(private val context: Context, callback: Callback2?) {

    interface Callback2 {
        fun onCameraSelected()
        fun onGallerySelected()
        fun remove()
    }

    /**
     * One dialog row: its icon, its label and the action it stands for.
     */
    data class Item(val drawableResId: Int, val name: String, val actionType: ActionType)
    enum class ActionType {
        CAMERA, GALLERY, REMOVE
    }

    @JvmField var showRemove: Boolean = false
    // Starts as the constructor's callback argument. If that is null, this property
    // must be set, or taps do nothing.
    @JvmField var listener: Callback2? = callback
    @JvmField var title: String = ""

    fun showActionDialog() {
        val items = ArrayList<Item>()
        // Rows appear in the order they are added here, and the click listener is given this same
        // list in the same order.
        items.add(Item(
            ThemeStyler.pickThemedInverse(context, R.drawable.camera_photo, R.drawable.camera_photo_dark),
            context.getString(R.string.upload_by_camera), ActionType.CAMERA
        ))
        items.add(Item(
            ThemeStyler.pickThemedInverse(context, R.drawable.gallery, R.drawable.gallery_dark),
            context.getString(R.string.upload_by_gallery),
            ActionType.GALLERY
        ))
        if(showRemove) {
            items.add(Item(
                ThemeStyler.pickThemedInverse(context, R.drawable.bubble_delete, R.drawable.bubble_delete_dark),
                context.getString(R.string.remove),
                ActionType.REMOVE
            ))
        }
        val builder = AlertDialog.Builder(context)
        // An empty title falls back to the upload_from string.
        builder.setTitle(if (StringUtils.isEmptyString(title)) context.getString(R.string.upload_from) else title)
        builder.setAdapter(DialogAdapter(context, items), ImagePickerClickListener(items, this))
        val alertDialog = builder.create()
        alertDialog.show()
    }

    class DialogAdapter(
        private val context: Context,
        private val list: List<Item>
    ) : BaseAdapter() {
        private val inflater = LayoutInflater.from(context)
        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): Any {
            return list[position]
        }

        /**
         * Rows have no ids of their own, so the position serves as one.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var viewCache: ViewHolder
            // A recycled row view is reused; a new one is inflated from forummenuitem only when
            // none is passed in.
            val v = convertView ?: inflater.inflate(R.layout.forummenuitem, parent, false)
            if (v.tag !is ViewHolder) {
                // Sets a 10 dp gap between icon and label, converted to pixels, only when a new
                // holder is built.
                v.findViewById<TextView>(R.id.entryitem).compoundDrawablePadding = AppUtils.dpToPx(context, 10f)
                viewCache = ViewHolder(
                    v.findViewById(R.id.entryitem)
                )
            } else {
                viewCache = v.tag as ViewHolder
            }
            viewCache.name.text = list[position].name
            // The icon goes on the left; the zeros for top, right and bottom mean no drawable on
            // those sides.
            viewCache.name.setCompoundDrawablesWithIntrinsicBounds(list[position].drawableResId, 0, 0, 0)
            return v
        }

        data class ViewHolder(val name: TextView)



    }
}
