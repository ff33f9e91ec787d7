/* Stand-in for the Kin ecosystem SDK (refused by the registry): called members only. */
package com.kin.ecosystem.common;

import com.kin.ecosystem.common.exception.KinEcosystemException;

public interface KinCallback<T> {
    void onResponse(T response);

    void onFailure(KinEcosystemException exception);
}
