/*
 * Supplies autocomplete suggestions for names and @-mentions from a fixed word list. The filter
 * builds matches in filteredItems from the full list kept in allItems. It then replaces the
 * adapter's shown items with those matches, but only when there is at least one. When the typed
 * text holds an @, the text before it is kept in prefix. A chosen @-suggestion is then turned back
 * into that prefix plus the mention, so the earlier text is not lost.
 */
package app.ui.mention;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;

public class MentionAutoCompleteAdapter extends ArrayAdapter<String> {

    public ArrayList<String> allItems;
    public ArrayList<String> filteredItems;

    public MentionAutoCompleteAdapter(Context context, int textViewResourceId,
                                      ArrayList<String> items) {
        super(context, textViewResourceId, items);
        // ArrayAdapter works on the list it was given, and publishResults clears and refills it;
        // the clone keeps the full list for later filtering.
        this.allItems = (ArrayList<String>) items.clone(); // copy of all items
        this.filteredItems = new ArrayList<>();
    }

    public Filter filter = new Filter() {

        // Shared state: written by performFiltering and read by convertResultToString. getFilter
        // always returns this one instance, so it holds the text from the latest filtering.
        public String prefix = "";

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Example: typing "hi @b" sets prefix to "hi "; picking "@bob" then yields "hi @bob".
            if (resultValue.toString().startsWith("@")) {
                return prefix + super.convertResultToString(resultValue);
            }
            return super.convertResultToString(resultValue);
        }

        @Override
        public Filter.FilterResults performFiltering(CharSequence constraint) {
            // A null constraint is treated as empty and lists every item that does not start with
            // @.
            String constraintText = (constraint == null) ? "" : constraint.toString();
            filteredItems.clear();

            if (constraintText.length() == 0) {
                for (String filteredName : allItems) {
                    // append the item, if it does not start with @
                    if (!filteredName.startsWith("@")) {
                        filteredItems.add(filteredName);
                    }
                }

            } else {

                // find items that start with constraint
                if (!constraintText.startsWith("@")) { // Don't compare anything here if
                    // the character is startwith @
                    for (String filteredName : allItems) {
                        // Plain words use a case-sensitive prefix match, while the @ search below
                        // ignores case.
                        if (filteredName.startsWith(constraintText)) {
                            filteredItems.add(filteredName);
                        }
                    }

                }

                // find items that start with the text from @ on
                if (constraintText.contains("@")) {
                    // find the string before @
                    prefix = constraintText.substring(0, constraintText.indexOf("@"));
                    // The substring keeps the @, so "hi @b" searches for items starting with "@b".
                    String strAfterAt = constraintText.substring(constraintText.indexOf("@"));
                    for (String filteredName : allItems) {
                        if (filteredName.toLowerCase().startsWith(strAfterAt.toLowerCase())) {
                            filteredItems.add(filteredName);
                        }
                    }
                }

                // A lone match already inside the typed text is dropped, so a finished mention
                // stops being suggested; for example "@bob" matching only "@bob" leaves no
                // results.
                if (filteredItems.size() == 1) {
                    if ((constraintText).contains(filteredItems.get(0))) {
                        filteredItems.remove(0);
                    }
                }
            }
            Filter.FilterResults result = new Filter.FilterResults();
            // The results hold the shared filteredItems list itself, which the next filtering
            // clears.
            result.values = filteredItems;
            result.count = filteredItems.size();
            return result;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {

            ArrayList<String> filteredList = (ArrayList<String>) results.values;
            // With zero results the adapter is left unchanged and keeps the previous suggestions.
            if (results.count > 0) {
                clear();
                try {
                    for (int i = 0; i < filteredList.size(); i++) {
                        add(filteredList.get(i));
                    }
                    notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        }

    };

    @Override
    public Filter getFilter() {
        // Returns the same Filter every time, so its prefix carries over between filter runs.
        return filter;
    }

}
