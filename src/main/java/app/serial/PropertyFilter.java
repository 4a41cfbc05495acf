package app.serial;

import com.alibaba.fastjson.serializer.SerializeFilter;

public interface PropertyFilter extends SerializeFilter {
    boolean apply(Object object, String name, Object value);
}
