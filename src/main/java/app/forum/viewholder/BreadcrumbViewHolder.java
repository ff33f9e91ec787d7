/*
 * RecyclerView holder for a breadcrumb row. It caches the context, an inflater and the row's
 * LinearLayout so crumb views can be added to it. It also keeps the callback that
 * BreadcrumbClickListener later casts to PositionListener.
 */
package app.forum.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.callback.BaseCallback;
import app.util.SettingsUtil;

import com.syledor.tapatalkpro.activity.R;

public class BreadcrumbViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout breadcrumbList;
    public Context context;
    public LayoutInflater inflater;
    public BaseCallback listener;

    public BreadcrumbViewHolder(View itemView, BaseCallback listener) {
        super(itemView);
        context = itemView.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The background is chosen from the dark-mode setting only here in the constructor, so a
        // holder built before a theme change keeps its old colour.
        itemView.setBackgroundResource(SettingsUtil.isDarkMode(context) ?
                R.color.gray_f4f4 : R.color.background_gray_1c);
        breadcrumbList = itemView.findViewById(R.id.breadcrumb_list);
        this.listener = listener;
    }
}
