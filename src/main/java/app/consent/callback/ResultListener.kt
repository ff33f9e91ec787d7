package app.consent.callback

/**
 * What the preference-link SDK's setup is handed to report back through (see PLSdkConfig).
 */
interface ResultListener
