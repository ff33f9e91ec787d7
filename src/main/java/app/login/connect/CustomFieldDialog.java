/*
 * Holds the state of one custom registration field edited through an input box: a list of choices
 * picked singly or several at once, or a date. Adapter rows update selectedIndex or
 * selectedIndices. buildDialog shows that list, and PositiveClickListener writes the chosen labels
 * into input. showDatePicker makes input a click target that opens a date picker and writes a
 * formatted date. Callers must set input and choiceAdapter before showing a dialog, since nothing
 * here assigns them.
 */
package app.login.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import app.forum.cache.AppUtils;
import app.text.StringHelper;
import app.util.DateUtils;

import com.melvodex.base.model.CustomRegisterField;
import com.melvodex.iap.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomFieldDialog {
    public CustomRegisterField field;
    public Activity activity;
    public EditText input;

    /**
     * Last picked date, 1970-01-01 until a pick; month is 1-based here, unlike DatePickerDialog.
     */
    public int year = 1970, month = 1, day = 1;

    public CustomFieldDialog(Activity activity, CustomRegisterField field) {
        this.activity = activity;
        this.field = field;
    }

    public ArrayList<Choice> choices = new ArrayList<>();
    public ChoiceAdapter choiceAdapter;
    /**
     * PositiveClickListener treats -1 as no selection; getSelectedValue falls back to the first
     * choice for any out-of-range index.
     */
    public int selectedIndex;
    /**
     * Set by whichever ChoiceAdapter constructor ran last: true for the list-only and
     * list-plus-indices forms, false for the index form.
     */
    public boolean multiSelect = false;
    /**
     * Positions of checked rows, in the order they were checked; joinSelectedLabels follows this
     * order.
     */
    public ArrayList<Integer> selectedIndices = new ArrayList<>();

    /**
     * The adapter and the negative-button listeners apply nothing, so the result reaches input
     * only through the positive button.
     */
    public static Dialog buildDialog(final CustomFieldDialog that) {
        AlertDialog.Builder builder = new AlertDialog.Builder(that.activity);
        builder.setAdapter(that.choiceAdapter, new ChoiceClickListener(that));
        builder.setPositiveButton(R.string.loginerrordialog_yes, new PositiveClickListener(that));
        builder.setNegativeButton(R.string.loginerrordialog_no, new CancelClickListener(that));
        return builder.create();
    }


    @SuppressWarnings("rawtypes")
    public HashMap getSelectedValues() {
        HashMap hashMap = new HashMap();
        if (field.isCheckBoxType()) {
            for (int i = 0; i < choices.size(); i++) {
                if (selectedIndices.contains(i)) {
                    hashMap.put(choices.get(i).value, 1);
                }
            }
        }
        return hashMap;
    }

    /**
     * Example: selectedIndex 5 with three choices returns choices.get(0).value.
     */
    public String getSelectedValue() {
        if (selectedIndex < 0 || selectedIndex > choices.size() - 1) {
            // No valid selection: fall back to the first choice, if any
            if (AppUtils.isCollectionNotEmpty(choices)) {
                return choices.get(0).value;
            } else {
                return "";
            }
        } else {
            return choices.get(selectedIndex).value;
        }
    }

    public class Choice {
        public String label;
        public String value;
    }

    /**
     * Views choices while the outer dialog's selection fields hold state, so the dialog and its
     * listeners see every toggle.
     */
    public class ChoiceAdapter extends BaseAdapter {
        public ArrayList<Choice> choices;

        public ChoiceAdapter(ArrayList<Choice> choices, ArrayList<Integer> selectedIndices) {
            this.choices = choices;
            // Shares the caller's list by reference, so row clicks add to and remove from that
            // same list.
            CustomFieldDialog.this.selectedIndices = selectedIndices;
            multiSelect = true;
        }

        /**
         * Keeps the dialog's current selectedIndices.
         */
        public ChoiceAdapter(ArrayList<Choice> choices) {
            this.choices = choices;
            multiSelect = true;
        }

        /**
         * Seeds the outer single selection, which drives the radio checks.
         */
        public ChoiceAdapter(ArrayList<Choice> choices, int selectedIndex) {
            this.choices = choices;
            CustomFieldDialog.this.selectedIndex = selectedIndex;
            multiSelect = false;
        }

        public int getCount() {
            return choices.size();
        }

        public Object getItem(int position) {
            return choices.get(position);
        }

        /**
         * Every row reports id 0, so ids cannot tell rows apart.
         */
        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates a row once and caches its three child views in a ViewHolder tag, so
            // recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = activity.getLayoutInflater()
                        .inflate(com.syledor.tapatalkpro.activity.R.layout.requied_field_choice_item, null);
                holder.checkBox = convertView.findViewById(com.facebook.R.id.checkbox);
                holder.title = convertView.findViewById(com.facebook.R.id.title);
                holder.radioButton = convertView.findViewById(com.facebook.R.id.radio);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Multi-select shows only checkboxes and single-select only radio buttons, with checks
            // rebuilt from the outer state on every bind.
            if (multiSelect) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.radioButton.setVisibility(View.GONE);
                if (selectedIndices.contains(position)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.radioButton.setVisibility(View.VISIBLE);
                if (selectedIndex == position) {
                    holder.radioButton.setChecked(true);
                } else {
                    holder.radioButton.setChecked(false);
                }
            }
            // Listeners are reattached on each bind because a recycled view must capture the new
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (multiSelect) {
                        if (!selectedIndices.contains(position)) {
                            selectedIndices.add(position);
                        } else {
                            // Integer.valueOf makes remove match by value; remove(int) would drop
                            // the element at that index.
                            selectedIndices.remove(Integer.valueOf(position));
                        }
                    } else {
                        selectedIndex = position;
                    }
                    notifyDataSetChanged();
                }
            });
            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
            });
            // No notifyDataSetChanged is needed here, since the checkbox has already toggled its
            // own checked state.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedIndices.contains(position)) {
                        selectedIndices.remove(Integer.valueOf(position));
                    } else {
                        selectedIndices.add(position);
                    }
                }
            });
            Choice choice = choices.get(position);
            holder.title.setText(choice.label);
            return convertView;
        }
    }

    public class ViewHolder {
        public CheckBox checkBox;

        public TextView title;

        public RadioButton radioButton;
    }

    /**
     * Needs input set. Turning off typing and focus lets a click open a picker seeded with the
     * last pick, which starts at 1970-01-01.
     */
    public final void showDatePicker() {
        input.setInputType(InputType.TYPE_NULL);
        input.setClickable(true);
        input.setFocusable(false);
        input.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerDialog dateDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
                        year = myyear;
                        // Example: choosing March gives monthOfYear 2, stored as month 3, which
                        // also converts back to 2 for the next picker.
                        month = monthOfYear + 1;
                        day = dayOfMonth;

                        // Formats with the 1-based month in the field's own format string.
                        String date = DateUtils.formatDate(field.format, myyear, month, dayOfMonth);
                        input.setText(date);
                    }
                }, year, month - 1, day);
                dateDialog.show();
            }
        });
    }

    /**
     * Joins the checked labels in selectedIndices order through StringHelper, with ',' after each
     * except the last. No selection writes an empty string.
     */
    public final void joinSelectedLabels() {
        String label = "";
        for (int i = 0; i < selectedIndices.size(); i++) {
            if (i == selectedIndices.size() - 1) {
                label = StringHelper.newBuilderFromString(label)
                        .append(choices.get(selectedIndices.get(i)).label).toString();
            } else {
                label = StringHelper.appendTwoStrings(StringHelper.newBuilderFromString(label), choices.get(selectedIndices.get(i)).label, ",");
            }
        }
        input.setText(label);
    }
}
