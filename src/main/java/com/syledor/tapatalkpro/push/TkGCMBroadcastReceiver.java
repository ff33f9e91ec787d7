/*
 * Declares a receiver that adds nothing of its own and takes all its behaviour from BroadcastBase.
 */
package com.syledor.tapatalkpro.push;

import b.k.b.c.BroadcastBase;

public class TkGCMBroadcastReceiver extends BroadcastBase {
}
