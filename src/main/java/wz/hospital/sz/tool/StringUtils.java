/*
 * Static checks and conversions on strings.
 */
package wz.hospital.sz.tool;

import java.util.regex.Pattern;

/**
 * Description : 字符串的判断与转换
 */

public class StringUtils {

    public static boolean isEmpty(String str) {
        // Text made only of whitespace counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 手机号：1开头的11位数字
     */
    public static boolean isPhone(String str) {
        // matches needs the whole string to fit, so a leading + or a space fails; a null argument
        // throws.
        return Pattern.matches("1\\d{10}", str);
    }

    public static boolean isEmail(String str) {
        return Pattern.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+", str);
    }

    public static int toInt(String str, int defValue) {
        try {
            // Any failure, whether null, text that is not a number or a value beyond int range,
            // returns defValue; surrounding spaces fail too.
            return Integer.parseInt(str);
        } catch (Exception e) {
            return defValue;
        }
    }
}
