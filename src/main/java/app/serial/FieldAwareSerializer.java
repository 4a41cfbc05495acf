package app.serial;

import com.alibaba.fastjson.serializer.FieldSerializer;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

import java.io.IOException;

public interface FieldAwareSerializer extends ObjectSerializer {
	void write(JSONSerializer serializer, Object object, FieldSerializer field) throws IOException;
}
