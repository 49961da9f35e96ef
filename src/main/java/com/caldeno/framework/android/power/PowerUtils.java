package com.caldeno.framework.android.power;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public class PowerUtils {

    /**
     * ACQUIRE_CAUSES_WAKEUP makes acquiring the lock switch the screen on, not only keep it on.
     * The lock is released at once, so the screen then goes off after its usual timeout.
     */
    public static void wakeUpTheScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
        wl.acquire();
        wl.release();
    }

    /**
     * Dismisses the keyguard through the KeyguardLock API.
     */
    public static void disableLock(Context context) {
        KeyguardManager mKeyGuardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock mLock = mKeyGuardManager.newKeyguardLock("TAG");
        mLock.disableKeyguard();
    }

}
