package com.fenvolin.common.bridge;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON into maps and lists keeping whole numbers as Integer/Long instead of Gson's Double.
 */
public class MapTypeAdapter extends TypeAdapter<Object> {
    @Override
    public Object read(JsonReader in) throws IOException {
        switch (in.peek()) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) list.add(read(in));
                in.endArray();
                return list;
            case BEGIN_OBJECT:
                Map<String, Object> map = new LinkedHashMap<>();
                in.beginObject();
                while (in.hasNext()) map.put(in.nextName(), read(in));
                in.endObject();
                return map;
            case STRING:
                return in.nextString();
            case NUMBER:
                // The number is taken as text so no precision is lost before its type is chosen.
                String s = in.nextString();
                long l;
                try {
                    // This fails for decimals, exponents and values outside the long range, such
                    // as "1.5", "2e3" or "1e20".
                    l = Long.parseLong(s);
                } catch (NumberFormatException e) {
                    double d = Double.parseDouble(s);
                    l = (long) d;
                    // A whole-valued double becomes an integer ("2.0" gives 2, "2e3" gives 2000),
                    // while "1.5" stays a Double.
                    if (d != l) return d;
                }
                // Integer when the value fits in 32 bits, otherwise Long: 5 gives Integer,
                // 3000000000 gives Long.
                return l == (int) l ? (Object) (int) l : (Object) l;
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // Writing uses a plain Gson's Object adapter, so the number handling applies only to
        // reading.
        new Gson().getAdapter(Object.class).write(out, value);
    }
}
