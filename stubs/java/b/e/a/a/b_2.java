/*
 * Stand-in for Badoo WeakHandler's execution handler (obfuscated b.e.a.a.b_2; the registry refuses
 * the library): a Handler on the main looper.
 */
package b.e.a.a;

import android.os.Handler;
import android.os.Looper;

public class b_2 extends Handler {
    public b_2() {
        super(Looper.getMainLooper());
    }
}
