/*
 * Shows toasts. showToast reuses one static Toast built on the application instance and replaces
 * its text, so each new message updates the same toast. The other methods post a fresh long or
 * short toast through a main-looper Handler, so they can be called from any thread. Every method
 * returns without showing anything when the message is empty or the context is null.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.syledor.tapatalkpro.MelvodexApp;

public class ToastUtils {

    /**
     * Created on the first non-empty showToast call and kept for the rest of the process lifetime.
     */
    public static Toast toast;

    public static void showToast(String content){
        if (StringUtils.isEmptyString(content))
            return;
        if (toast == null) {
            toast = Toast.makeText(MelvodexApp.instance, content,
                                   Toast.LENGTH_SHORT);
            toast.show();
        }
        else{
            toast.setText(content);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Any exception thrown while building or showing this toast is swallowed inside the posted
     * task.
     */
    public static void showToastRes(final Activity mAct, final int msgId){
        if (mAct == null)return;
        new Handler(Looper.getMainLooper()).post( new Runnable(){
            public void run() {
                try {
                    Toast toast = Toast.makeText(mAct, msgId,
                                                 Toast.LENGTH_LONG);
                    toast.show();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The bytes are decoded with the platform default charset through new String(byte[]).
     */
    public static void showToastBytes(final Activity mAct, final byte[] msg){
        if (msg != null)
            showToastSafe(mAct, new String(msg));
    }

    /**
     * use in another thread
     */
    public static void showToastSafe(final Context mAct, final String msg){
        if (!StringUtils.isNotEmpty(msg)) return;
        if (mAct == null)return;
        new Handler(Looper.getMainLooper()).post( new Runnable(){
            public void run() {
                Toast.makeText(mAct, msg,
                               Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * use in another thread, if it is running on the front
     */
    public static void showToastIfAlive(final Context mAct, final String msg){
        boolean returnFlag = (msg == null || "".equals(msg));
        if (returnFlag)
            return;
        if (mAct == null)
            return;
        // Only an Activity can be checked, and only at post time, so a toast can still appear if
        // the activity finishes before the task runs.
        if(mAct instanceof Activity && ((Activity) mAct).isFinishing())
            return;
        new Handler(Looper.getMainLooper()).post( new Runnable(){
            public void run() {
                Toast.makeText(mAct, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
