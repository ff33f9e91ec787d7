/*
 * Carries only its search fragment. The person adapter casts its listener to this type to reach
 * that fragment.
 */
package app.forum.search;

public class PersonItemClickListener implements PersonListAdapter.PersonClickListener {
    public final PersonSearchFragment fragment;

    public PersonItemClickListener(PersonSearchFragment fragment) {
        this.fragment = fragment;
    }
}
