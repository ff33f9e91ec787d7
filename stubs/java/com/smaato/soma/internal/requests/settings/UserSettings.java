/* Stand-in for the Smaato ads SDK (refused by the registry): called members only; serves no ad. */
package com.smaato.soma.internal.requests.settings;

/** The user targeting handed to the ad SDK at start-up; it is kept empty. */
public class UserSettings {
}
