/*
 * Supplies emoji drawables to Html parsing by turning a source name into a drawable resource name
 * in the app's own package. When no resource matches, it falls back to the smiley drawable. The
 * result is sized to its intrinsic dimensions.
 */
package app.ui.listener;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.melvodex.postlib.R;

public class EmojiImageGetter implements Html.ImageGetter {

    public Context context;

    public EmojiImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        if (source == null) source = "";
        // Strips .png from names such as emoji7.png, giving emoji7. Names with more than four
        // digits, such as emoji12345.png, are left unchanged.
        source = source.replaceAll("(emoji\\d{1,4})\\.png", "$1");
        int id = context.getResources().getIdentifier(context.getPackageName() + ":drawable/"
                + source, null, null);
        // getIdentifier returns 0 when no resource has that name, so unknown or empty sources get
        // the fallback.
        if (id == 0) {
            id = R.drawable.tap_smile;
        }
        Drawable emojiFace = context.getResources().getDrawable(id);
        if (emojiFace != null)
            // 设定表情的尺寸
            emojiFace.setBounds(0, 0, emojiFace.getIntrinsicWidth(),
                    emojiFace.getIntrinsicHeight());

        emojiFace.setBounds(0, 0, emojiFace.getIntrinsicWidth(),
                emojiFace.getIntrinsicHeight());
        return emojiFace;
    }
}
