package app.serial;

import java.io.IOException;
import java.lang.reflect.Type;

public class PrimitiveArrayWriter implements ObjectSerializer {
    public static PrimitiveArrayWriter INSTANCE = new PrimitiveArrayWriter();

    @Override
    public final void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        SerializeWriter out = serializer.out;
        if (object == null) {
            out.writeNullWith(SerializerFeature.WriteNullListAsEmpty);
            return;
        }

        if (object instanceof int[]) {
            int[] list = (int[]) object;

            out.write('[');
            for (int i = 0; i < list.length; ++i) {
                if (i != 0) {
                    out.write(',');
                }
                out.writeInt(list[i]);
            }
            out.write(']');
            return;
        }

        if (object instanceof short[]) {
            short[] list = (short[]) object;

            out.write('[');
            for (int i = 0; i < list.length; ++i) {
                if (i != 0) {
                    out.write(',');
                }
                out.writeInt(list[i]);
            }
            out.write(']');
            return;
        }

        if (object instanceof long[]) {
            long[] list = (long[]) object;

            out.write('[');
            for (int i = 0; i < list.length; ++i) {
                if (i != 0) {
                    out.write(',');
                }
                out.writeLong(list[i]);
            }
            out.write(']');
            return;
        }

        if (object instanceof boolean[]) {
            boolean[] list = (boolean[]) object;
            out.write('[');
            for (int i = 0; i < list.length; ++i) {
                if (i != 0) {
                    out.write(',');
                }
                out.writeBoolean(list[i]);
            }
            out.write(']');
            return;
        }

        if (object instanceof float[]) { // float
            float[] list = (float[]) object;
            out.write('[');
            for (int i = 0; i < list.length; ++i) {
                if (i != 0) {
                    out.write(',');
                }
                float floatValue = list[i];
                if (Float.isNaN(floatValue)) {
                    out.writeNull();
                } else {
                    out.append(Float.toString(floatValue));
                }
            }
            out.write(']');
            return;
        }

        if (object instanceof double[]) { // double
            double[] list = (double[]) object;
            out.write('[');
            for (int i = 0; i < list.length; ++i) {
                if (i != 0) {
                    out.write(',');
                }
                double doubleValue = list[i];
                if (Double.isNaN(doubleValue)) {
                    out.writeNull();
                } else {
                    out.append(Double.toString(doubleValue));
                }
            }
            out.write(']');
            return;
        }

        if (object instanceof byte[]) { // byte[]
            byte[] chars = (byte[]) object;
            out.writeByteArray(chars);
        } else {
            char[] chars = (char[]) object;
            out.writeChars(chars);
        }
    }
}
