/*
 * Runs as the subscribe action of an Observable built by EmailKeywordMapper. It queries the
 * device's email contact rows, filtered by the keyword when one is given, and turns each usable
 * row into a UserBean. The whole list goes to the emitter in a single onNext. The signed-in user's
 * own address is left out of the list.
 */
package app.emailinvite;

import android.database.Cursor;
import android.provider.ContactsContract;

import app.util.StringUtils;
import app.status.UserSession;
import app.text.StringHelper;

import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;
import com.melvodex.base.model.UserBean;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

public class ContactEmailLoader implements Action1 {

    public final EmailContactActivity activity;
    public final String keyword;

    public ContactEmailLoader(EmailContactActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void call(Object o) {
        List<UserBean> contacts = new ArrayList<UserBean>();
        // The Observable hands its Emitter in as the raw argument, so it is cast back here.
        Emitter<Object> emitter = (Emitter<Object>) o;
        String[] projection = {ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.DATA};
        String selection = null;
        String[] selectionArgs = null;
        // With an empty keyword, selection and args stay null, so every email row is read.
        // Example: keyword "jo" gives the args "jo%" and "%jo%". That matches names starting with
        // jo, or addresses containing jo anywhere.
        if (!StringUtils.isEmptyString(keyword)) {
            selectionArgs = new String[2];
            selectionArgs[0] = StringHelper.appendTwoStrings(new StringBuilder(), keyword, "%");
            selectionArgs[1] = StringHelper.appendTwoStrings(StringHelper.newBuilderFromString("%"), keyword, "%");
            selection = ContactsContract.Contacts.DISPLAY_NAME + " LIKE ? OR " + ContactsContract.CommonDataKinds.Email.DATA + " LIKE ?";
        }
        String selectedEmail = UserSession.getInstance().getEmail();
        // The Email content URI returns one row per address, so a contact with two addresses
        // becomes two beans. Rows come back sorted by display name.
        Cursor people = activity.getContentResolver()
                .query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection,
                        selection, selectionArgs,
                        ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + " ASC");
        if (people != null) {
            int indexName = people.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            int indexEmail = people.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
            while (people.moveToNext()) {
                String contactName = people.getString(indexName);
                String contactEmail = people.getString(indexEmail);
                // Rows that lack either a name or an address are dropped and do not count toward
                // the cap.
                if (!StringUtils.isEmptyString(contactEmail) && !StringUtils.isEmptyString(contactName)) {
                    UserBean contactUser = new UserBean();
                    contactUser.setUserName(contactName);
                    contactUser.setEmail(contactEmail);
                    // The comparison is exact and case-sensitive. A null session email excludes
                    // nothing, because equals(null) is false.
                    if (!contactUser.getEmail().equals(selectedEmail))
                        contacts.add(contactUser);
                }

                // Load at most 500 contacts.
                if (contacts.size() >= 500)
                    break;
            }
            // One list, possibly empty, is emitted per query. A null cursor means nothing is
            // emitted.
            emitter.onNext(contacts);
            people.close();
        }
    }
}
