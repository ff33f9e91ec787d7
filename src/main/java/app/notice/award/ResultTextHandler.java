/*
 * Shows a server message after an engine call: if the response is a map holding a result_text
 * entry, that text is shown as a long toast; anything else is ignored.
 */
package app.notice.award;

import android.widget.Toast;

import com.melvodex.base.network.engine.EngineResponse;

import java.util.HashMap;

import app.network.request.AbstractEngineListener;

public class ResultTextHandler extends AbstractEngineListener {
    public final ThreadFragment presenter;

    public ResultTextHandler(ThreadFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        if (response.getResponse() instanceof HashMap
                && ((HashMap) response.getResponse()).get("result_text") != null) {
            // The result_text entry holds bytes, decoded with the platform default charset before
            // display.
            Toast.makeText(presenter.activity, new String((byte[])((HashMap) response.getResponse()).get("result_text")), Toast.LENGTH_LONG).show();
        }
    }
}
