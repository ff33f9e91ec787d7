package app.forum.follow;

import android.content.Intent;

import com.google.android.gms.security.ProviderInstaller;

/**
 * The start-up's asynchronous provider install: the app goes on with the platform's provider
 * whether or not the install succeeds.
 */
public class ProviderInstallCallback implements ProviderInstaller.ProviderInstallListener {
    /**
     * Both outcomes are empty on purpose: start-up neither waits on the install nor reacts to it.
     */
    @Override
    public void onProviderInstalled() {
    }

    /**
     * recoveryIntent is not used, so no recovery is offered.
     */
    @Override
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
    }
}
