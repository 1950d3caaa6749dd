/*
 * Static helpers that format the current time or a timestamp given in seconds as text, and read
 * the platform SDK level and the telephony device ID.
 */
package wz.hospital.sz.tool;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description : 系统信息与时间
 */

public class SystemTool {

    public static String getDataTime(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    public static String getDataTime() {
        return getDataTime("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 把秒数的时间戳转成日期
     */
    public static String getTime(String time) {
        // The argument is seconds since the epoch as a decimal string, multiplied by 1000 because
        // Date takes milliseconds, so "86400" is one day after the epoch; non-numeric text throws
        // NumberFormatException. The day is formatted in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(time) * 1000));
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getPhoneIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
}
