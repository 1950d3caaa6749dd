/*
 * Captures the generic type List<NewBean> so Gson can rebuild a typed list.
 */
package wz.hospital.sz.tool;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import wz.hospital.sz.bean.NewBean;

class NewBeanListType extends TypeToken<List<NewBean>> {
    
}
