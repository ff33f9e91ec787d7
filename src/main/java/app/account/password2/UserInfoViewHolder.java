package app.account.password2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.R;

/**
 * One name and value row of a profile's information, with the line below it.
 */
public class UserInfoViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public TextView valueView;
    public View bottomLine;

    public UserInfoViewHolder(View view) {
        super(view);
        // Views are found once per holder, so binding only sets text; an id missing from the
        // layout leaves its field null.
        nameView = view.findViewById(R.id.userinfo_name);
        valueView = view.findViewById(R.id.userinfo_value);
        bottomLine = view.findViewById(R.id.userinfo_bottom_line);
    }
}
