package app.account.password2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.R;

/**
 * The profile row that says there is nothing more to show: no additional fields, or no permission.
 */
public class LockedProfileViewHolder extends RecyclerView.ViewHolder {
    public Context context;
    public View lockIcon;
    public TextView noDataMessage;
    public UserInfoAdapter.ProfileActionListener actionListener;

    public LockedProfileViewHolder(View view, UserInfoAdapter.ProfileActionListener actionListener) {
        super(view);
        // Taken from the row's view, so it is the context the row was inflated in.
        context = view.getContext();
        this.actionListener = actionListener;
        // Looked up once per holder; a layout without these ids leaves the fields null.
        lockIcon = view.findViewById(R.id.nodata_lock_icon);
        noDataMessage = view.findViewById(R.id.nodata_message);
    }
}
