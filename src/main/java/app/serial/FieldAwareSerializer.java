package app.serial;

import java.io.IOException;

public interface FieldAwareSerializer extends ObjectSerializer {
	void write(JSONSerializer serializer, Object object, SerializerField field) throws IOException;
}
