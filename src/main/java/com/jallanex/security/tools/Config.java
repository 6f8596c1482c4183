package com.jallanex.security.tools;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * SafetyCard's log switch and SIM check.
 */
public class Config {

    private static String tag = "CSCARD";

    //为true时输出SafetyCard的日志
    public static boolean printLog = false;

    public static void log(String log) {
        if (printLog) {
            Log.d(tag, log);
        }
    }

    /**
     * 获取就绪的sim卡数量
     *
     * @param context context
     * @return SIM slots whose card is ready
     */
    public static int getSimCount(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return 0;
        }
        // The state of each slot is only readable from API 26; before it, only the default slot.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return manager.getSimState() == TelephonyManager.SIM_STATE_READY ? 1 : 0;
        }
        int count = 0;
        for (int i = 0; i < manager.getPhoneCount(); i++) {
            if (manager.getSimState(i) == TelephonyManager.SIM_STATE_READY) {
                count++;
            }
        }
        return count;
    }
}
