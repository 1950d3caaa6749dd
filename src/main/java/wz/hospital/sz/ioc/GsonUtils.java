/*
 * Each call builds a new Gson and returns fromJson's result, which is null for empty input.
 */
package wz.hospital.sz.ioc;

import com.google.gson.Gson;

/**
 * Description : 用Gson把json字符串转成bean
 */

public class GsonUtils {

    public static <T> T getSingleBean(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }
}
