/*
 * Kin SDK balance callback that ignores successful balance responses and sends any ecosystem
 * failure to the shared error logger; the manager passed to the constructor is not kept.
 */
package app.kin;

import com.kin.ecosystem.common.KinCallback;
import com.kin.ecosystem.common.exception.KinEcosystemException;
import com.kin.ecosystem.common.model.Balance;

import app.util.ErrorLogger;

public class BalanceCallback implements KinCallback<Balance> {

    public BalanceCallback(KinManager manager) {
    }

    @Override
    public void onResponse(Balance response) {

    }

    @Override
    public void onFailure(KinEcosystemException exception) {
        ErrorLogger.logError(exception);
    }
}
