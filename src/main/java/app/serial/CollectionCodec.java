package app.serial;

import com.alibaba.fastjson.JSONArray;
import app.parser.DefaultJSONParser;
import app.deserializer.ObjectDeserializer;
import serviceloader.TypeUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;
import java.util.TreeSet;

public class CollectionCodec implements ObjectSerializer, ObjectDeserializer {
    public static final CollectionCodec INSTANCE = new CollectionCodec();


    @Override
    @SuppressWarnings({"unchecked", "rawtypes", "cast"})
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        // 8: null token, 16: comma token
        if (parser.lexer.token() == 8) {
            parser.lexer.nextToken(16);
            return null;
        }

        if (type == JSONArray.class) {
            JSONArray array = new JSONArray();
            parser.parseArray(array);
            return (T) array;
        }

        Collection list = TypeUtils.createCollection(type);
        parser.parseArray(TypeUtils.getItemType(type), list, fieldName);

        return (T) list;
    }


    @Override
    public int getFastMatchToken() {
        // '[' token
        return 14;
    }


    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        SerializeWriter out = serializer.out;

        if (object == null) {
            out.writeNullWith(SerializerFeature.WriteNullListAsEmpty);
            return;
        }

        Type elementType = null;
        if (out.isEnabled(SerializerFeature.WriteClassName) || SerializerFeature.isEnabled(features, SerializerFeature.WriteClassName)) {
            elementType = TypeUtils.getItemType(fieldType);
        }

        Collection list = (Collection) object;

        final SerialContext context = serializer.context;
        serializer.setContext(context, object, fieldName, 0);

        if (out.isEnabled(SerializerFeature.WriteClassName)) {
            if (HashSet.class == list.getClass()) {
                out.append("Set");
            } else if (TreeSet.class == list.getClass()) {
                out.append("TreeSet");
            }
        }

        try {
            out.append('[');
            int i = 0;
            for (Object item : list) {
                if (i != 0) {
                    out.append(',');
                }
                i++;

                if (item == null) {
                    out.writeNull();
                    continue;
                }

                Class<?> clazz = item.getClass();
                if (clazz == Integer.class) {
                    out.writeInt(((Integer) item).intValue());
                } else if (clazz == Long.class) {
                    out.writeLong(((Long) item).longValue());
                    if (out.isEnabled(SerializerFeature.WriteClassName)) {
                        out.write('L');
                    }
                } else {
                    ObjectSerializer itemSerializer = serializer.getObjectWriter(clazz);

                    if (SerializerFeature.isEnabled(features, SerializerFeature.WriteClassName) && itemSerializer instanceof ContextObjectSerializer) {
                        ((ContextObjectSerializer) itemSerializer).writeWithContext(serializer, item, i - 1, elementType, features);
                    } else {
                        itemSerializer.write(serializer, item, i - 1, elementType, features);
                    }
                }
            }

            out.append(']');
        } finally {
            serializer.context = context;
        }
    }
}
