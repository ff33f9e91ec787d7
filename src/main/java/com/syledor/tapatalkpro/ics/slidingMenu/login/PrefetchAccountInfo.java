package com.syledor.tapatalkpro.ics.slidingMenu.login;

import java.io.Serializable;

/**
 * What the app learns of the user's account on a forum before it signs in there; passed between
 * the login screens as a Serializable extra.
 */
public class PrefetchAccountInfo implements Serializable {
}
