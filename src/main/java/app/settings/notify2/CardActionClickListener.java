/*
 * Turns a click on an account settings row into a card action chosen by the row's view type, then
 * reports it to the holder's listener with the row position. For the personalized-ads row it also
 * flips the switch before reporting.
 */
package app.settings.notify2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import com.syledor.tapatalkpro.directory.feed.CardActionName;

public class CardActionClickListener implements View.OnClickListener {

    public final AccountSettingsAdapter.AccountItemHolder holder;

    public CardActionClickListener(AccountSettingsAdapter.AccountItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // NO_POSITION means the holder is no longer bound to an adapter position
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
        // Without a listener nothing is toggled or reported, including the ads switch.
        if (holder.listener == null) return;
        CardActionName name = null;
        // View types 0 to 4 map to fixed actions; any other type except 5 leaves name null, so
        // nothing is reported.
        switch (holder.getItemViewType()) {
            case 0:
                name = CardActionName.TTIDSettings_ProfilePicture_ItemClickAction;
                break;
            case 1:
                name = CardActionName.TTIDSettings_Username_ItemClickAction;
                break;
            case 2:
                name = CardActionName.TTIDSettings_Birth_ItemClickAction;
                break;
            case 3:
                name = CardActionName.TTIDSettings_Password_ItemClickAction;
                break;
            case 4:
                name = CardActionName.TTIDSettings_Email_ItemClickAction;
                break;
            case 5:
                boolean isChecked = holder.adsSwitch.isChecked();
                holder.adsSwitch.setChecked(!isChecked);
                // The action reflects the new state: a switch that was on (isChecked true) is now
                // off, so Close is sent.
                name = isChecked? CardActionName.TTIDSettings_PersonalizedAds_CloseAction :
                        CardActionName.TTIDSettings_PersonalizedAds_OpenAction;
                break;
        }
        if (name != null) {
            // The position is read again at report time; the earlier check already ruled out NO_POSITION.
            holder.listener.onCardSelected(name, holder.getAdapterPosition());
        }
    }

}
