/*
 * Builds its view in code rather than from one layout: a ScrollView wraps a vertical LinearLayout,
 * and one inflated row per field is added to it in the list's order.
 */
package app.account.password2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvodex.base.model.CustomRegisterField;
import com.syledor.tapatalkpro.activity.R;

import java.util.ArrayList;

import app.base.BaseFragment2;
import app.util.StringUtils;

/**
 * The own profile's editable fields, opened from the profile's edit menu item with the user's
 * "customFields": one row a field, its name, description and current value.
 */
public class ProfileEditFragment extends BaseFragment2 {
    /**
     * Starts empty, so a missing or null "customFields" argument gives an empty scroll view
     * instead of a null list in the loop.
     */
    public ArrayList<CustomRegisterField> fields = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().getSerializable("customFields") != null) {
            // Read back as a Serializable and cast unchecked; the caller must store an ArrayList
            // of CustomRegisterField under this key.
            fields = (ArrayList<CustomRegisterField>) getArguments().getSerializable("customFields");
        }
        ScrollView scrollView = new ScrollView(inflater.getContext());
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        for (CustomRegisterField field : fields) {
            // Inflated with list as parent but not attached, so the row gets LinearLayout params;
            // it is added below once filled.
            View row = inflater.inflate(R.layout.requied_field_item, list, false);
            ((TextView) row.findViewById(R.id.required_field_item_name_tv)).setText(field.name);
            TextView description = row.findViewById(R.id.required_field_item_description_tv);
            description.setText(field.description);
            // An empty description is set to GONE, so the row keeps no space for it.
            description.setVisibility(StringUtils.isEmptyString(field.description) ? View.GONE : View.VISIBLE);
            ((EditText) row.findViewById(R.id.required_field_item_value_et)).setText(field.value);
            list.addView(row);
        }
        return scrollView;
    }
}
