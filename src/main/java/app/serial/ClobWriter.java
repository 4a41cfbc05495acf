package app.serial;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.sql.Clob;
import java.sql.SQLException;

public class ClobWriter implements ObjectSerializer {
    public final static ClobWriter INSTANCE = new ClobWriter();

    @Override
    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        try {
            if (object == null) {
                serializer.writeNull();
                return;
            }

            Reader reader = ((Clob) object).getCharacterStream();
            int paragraphSize = 2048;

            StringBuilder buf = new StringBuilder();
            char[] paragraph = new char[paragraphSize];
            try {
                while (true) {
                    try {
                        int len = reader.read(paragraph, 0, paragraphSize);
                        if (len < 0) {
                            break;
                        }

                        buf.append(paragraph, 0, len);
                    } catch (Exception e) {
                        throw new JSONException("read string from reader error", e);
                    }
                }
            } finally {
                reader.close();
            }

            String text = buf.toString();
            serializer.write(text);
        } catch (SQLException ex) {
            throw new IOException("write clob error", ex);
        }
    }
}
