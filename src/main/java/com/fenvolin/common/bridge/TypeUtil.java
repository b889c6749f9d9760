/*
 * Static helpers that pull typed values out of loosely typed maps, convert between strings,
 * numbers, JSON, byte arrays and streams, and read URI query parameters. The maps usually come
 * from Gson parsing, where JSON numbers arrive as Double, which is why the int and long readers
 * special-case Double. Parse and I/O failures inside the converters are caught rather than thrown:
 * numeric readers return -1 or a given default, string readers return an empty string, and object
 * readers return null. Several methods build on each other; for example, the map readers call the
 * stringTo parsers, and isArrayMapDataValid calls MapArrayFromObjMap.
 */
package com.fenvolin.common.bridge;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class TypeUtil {

    /**
     * Sentinel returned by the numeric readers for a missing key, a null value, empty text or a
     * failed parse; the float, int and long constants below play the same role, and a real value
     * of -1 cannot be told apart from a failure.
     */
    private final static double DOUBLE_CONVERT_ERROR = -1.0;

    private final static float FLOAT_CONVERT_ERROR = -1.0f;

    private final static int INT_CONVERT_ERROR = -1;

    private final static long LONG_CONVERT_ERROR = -1L;

    /**
     * Chunk size for the stream-reading loops; it only sets how much is read per call and puts no
     * limit on the total size.
     */
    private static final int BUFFER_SIZE = 1024;

    private static final String TAG = "GTGJ_Converter";

    /**
     * Returns the value under arrName only when it is a List; a missing key, a null value or a
     * non-list value gives null. The cast is unchecked, so element types are not verified, and a
     * mismatch shows up as ClassCastException only when the caller reads an element.
     */
    public static <T> List<T> ArrayFromObjMap(Map<String, Object> objMap, String arrName) {

        if (objMap != null && objMap.containsKey(arrName)) {
            Object obj = objMap.get(arrName);
            if (obj == null || (!(obj instanceof List))) {
                return null;
            }

            return (List<T>) obj;
        }
        return null;
    }

    /**
     * Same lookup as ArrayFromObjMap, typed for a list of JSON objects; the elements are not
     * checked to be maps.
     */
    public static List<Map<String, Object>> MapArrayFromObjMap(Map<String, Object> objMap, String arrName) {

        if (objMap != null && objMap.containsKey(arrName)) {
            Object obj = objMap.get(arrName);
            if (obj == null || (!(obj instanceof List))) {
                return null;
            }

            return (List<Map<String, Object>>) obj;
        }
        return null;
    }

    /**
     * Returns the nested map under mapName, or null when the key is missing or the value is null
     * or not a Map; key and value types are not checked.
     */
    public static Map<String, Object> MapFromObjMap(Map<String, Object> objMap, String mapName) {

        if (objMap != null && objMap.containsKey(mapName)) {
            Object obj = objMap.get(mapName);
            if (obj == null || (!(obj instanceof Map))) {
                return null;
            }

            return (Map<String, Object>) obj;
        }
        return null;
    }

    /**
     * 将数组转成 list
     */
    public static <T> List<T> arrayToArrayList(T[] args) {

        // A null array yields null while an empty array yields a new empty list, so callers can
        // tell the two apart; otherwise each element is copied into a fresh ArrayList, so later
        // changes to the list do not write through to the array.
        if (null == args) {
            return null;
        }

        if (args.length <= 0) {
            return new ArrayList<T>();
        }

        ArrayList<T> listData = new ArrayList<T>();

        for (T item : args) {
            listData.add(item);
        }

        return listData;
    }

    /**
     * A missing key or null value gives defaultValue, and a Boolean is returned as is. A String is
     * true only when it equals "1", so "true" gives false. Any other type, such as a Gson-parsed
     * Double 1.0, gives false rather than the default.
     */
    public static boolean booleanFromObjMap(Map<String, Object> objMap, String boolName,
                                            boolean defaultValue) {
        if (objMap != null && objMap.containsKey(boolName)) {
            Object obj = objMap.get(boolName);
            if (obj == null) {
                return defaultValue;
            }

            if (obj instanceof Boolean) {
                return (Boolean) obj;
            }

            if (obj instanceof String) {
                return "1".equals(String.valueOf(obj));
            } else {
                return false;
            }
        }
        return defaultValue;
    }

    /**
     * byte[]转对象
     */
    public static Object bytesToserializable(byte[] obj) {
        // Reads one Java-serialized object from the array; any failure, including a null array,
        // corrupt data or an unknown class, is printed and turned into null.
        ObjectInputStream instream = null;
        ByteArrayInputStream bstream = null;
        try {
            bstream = new ByteArrayInputStream(obj);
            instream = new ObjectInputStream(bstream);
            return instream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (bstream != null)
                    bstream.close();
                if(instream != null){
                    instream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

        /**
         * Null on either side gives false; otherwise both strings are upper-cased with the default
         * locale before a substring test, so ("Hello", "ELL") gives true and an empty searchStr
         * always matches.
         */
        public static boolean containsIgnoreCase(String str, String searchStr) {
            if (str == null || searchStr == null) {
                return false;
            }
            return str.toUpperCase().contains(searchStr.toUpperCase());
        }

    /**
     * 将map String Object 转成map String String
     */
    public static void converMapObjectToMapString(final Map<String, Object> strObjMap,
                                                  Map<String, String> strStrMap) {

        if (strObjMap == null) {
            return;
        }

        if (strStrMap == null) {
            strStrMap = new HashMap<String, String>();
        }

        // Only entries whose value is a String are copied; numbers, booleans, nested maps and null
        // values are skipped, and keys already in strStrMap are overwritten.
        Set<Entry<String, Object>> firstSet = strObjMap.entrySet();
        if (firstSet != null) {
            for (Entry<String, Object> entry : firstSet) {
                if (entry.getValue() instanceof String) {
                    strStrMap.put(entry.getKey(), (String) entry.getValue());
                }
            }
        }

    }

    public static void converMapStringToMapObject(Map<String, String> strStrMap,
                                                  Map<String, Object> strObjMap) {

        if (strStrMap == null) {
            return;
        }

        if (strObjMap == null) {
            strObjMap = new HashMap<String, Object>();
        }

        // Every entry is copied, overwriting any key already present in strObjMap.
        for (Iterator<Entry<String, String>> iterator = strStrMap.entrySet().iterator(); iterator
                .hasNext(); ) {
            Entry<String, String> entry = iterator.next();
            strObjMap.put(entry.getKey(), entry.getValue());
        }

    }

    /**
     * InputStream转换成byte[]
     */
    public static byte[] convertInputStreamToBytes(InputStream is) {
        // Reads to end of stream into memory; the input stream is not closed here, so the caller
        // keeps ownership of it. On an IOException the partial data is dropped and null is
        // returned.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] piece = new byte[BUFFER_SIZE];
        try {
            int read = -1;
            while ((read = is.read(piece)) != -1) {
                bos.write(piece, 0, read);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return null;
    }

    public static String convertInputStreamToString(InputStream in) {
        // Stays empty for null input or a read error, because it is only assigned after the whole
        // read succeeds.
        String convertereString = "";
        if (in == null) {
            return convertereString;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] cache = new byte[BUFFER_SIZE];
        try {
            int read = -1;
            while ((read = in.read(cache)) != -1) {
                bos.write(cache, 0, read);
            }
            byte[] result = bos.toByteArray();
            // Decoding the whole buffer once, after all chunks are collected, keeps multi-byte
            // UTF-8 characters that straddle a 1024-byte chunk boundary intact.
            convertereString = new String(result, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return convertereString;
    }

    /**
     * Inflates gzip data fully into memory and hands back a stream over the result; null or empty
     * input gives null instead of an empty stream.
     */
    public static InputStream decompress(byte[] sData) {
        if (sData == null || sData.length == 0) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ByteArrayInputStream bis = new ByteArrayInputStream(sData);
        try {
            // A bad gzip header already fails in this constructor, so such input yields an empty
            // stream rather than null.
            GZIPInputStream is = new GZIPInputStream(bis);
            byte[] data = new byte[256];
            int bytesRead;
            while ((bytesRead = is.read(data)) >= 0) {
                bos.write(data, 0, bytesRead);
            }
        } catch (IOException e) {
            // on a read error, whatever was decompressed so far is returned
        }
        try {
            byte[] output = bos.toByteArray();
            return new ByteArrayInputStream(output);
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Goes through String.valueOf and stringToDouble, so a Double 2.5 and a String "2.5" both give
     * 2.5, while a missing key, a null value or unparsable text gives -1.0.
     */
    public static double doubleFromObjMap(Map<String, Object> objMap, String doubleName) {
        if (objMap != null && objMap.containsKey(doubleName)) {
            Object obj = objMap.get(doubleName);
            if (obj == null) {
                return DOUBLE_CONVERT_ERROR;
            }

            return stringToDouble(String.valueOf(obj));
        }

        return DOUBLE_CONVERT_ERROR;
    }

    /**
     * Any non-null value is converted through its string form, so a Boolean true gives -1.0f after
     * the parse fails.
     */
    public static float floatFromObjMap(Map<String, Object> objMap, String floatName) {
        if (objMap != null && objMap.containsKey(floatName)) {
            Object obj = objMap.get(floatName);
            if (obj == null) {
                return FLOAT_CONVERT_ERROR;
            }
            String tmp;
            if ((tmp = String.valueOf(obj)) != null) {
                return stringToFloat(tmp);
            }
        }

        return FLOAT_CONVERT_ERROR;
    }

    /**
     * Rounds to two decimals with half-up rounding, so 3.14159 gives 3.14. NaN or infinity make
     * the BigDecimal constructor throw, and the input is then returned unchanged.
     */
    public static double formatDoubleRound(double data) {
        double result = data;
        try {
            BigDecimal tmp = new BigDecimal(data);
            result = tmp.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Unchecked cast to whatever type the caller assigns to; a wrong type fails with
     * ClassCastException at the call site, not here.
     */
    public static <T> T fromObjMap(Map<String, Object> objMap, String itemName) {
        if (objMap != null && objMap.containsKey(itemName)) {
            Object obj = objMap.get(itemName);
            if (obj == null) {
                return null;
            }
            return (T) obj;
        }

        return null;
    }

    /**
     * 获取Uri里面的 参数，key-value 保存在  map
     */

    public static Map<String, String> getUriParams(Uri uri) {
        // LinkedTreeMap iterates in insertion order, so entries follow the order of
        // getQueryParameterNames; a null uri yields an empty map, not null.
        Map<String, String> map = new LinkedTreeMap<String, String>();
        if (null == uri) return map;

        Set<String> params = uri.getQueryParameterNames();
        if (null != params && !params.isEmpty()) {
            Iterator<String> it = params.iterator();
            while (it.hasNext()) {
                String key = it.next();
                // For a repeated key, only the first value in the query is kept.
                String value = uri.getQueryParameter(key);
                map.put(key, value);
            }
        }

        return map;
    }

    /**
     * Delegates with a null default, so any lookup or conversion failure returns null.
     */
    public static <T> T getValueFromMap(Class<T> kclass, Map<String, Object> map, String key){
        return getValueFromMap(kclass,map,key,null);
    }

    public static int intFromObjMap(Map<String, Object> objMap, String intName) {
        if (objMap != null && objMap.containsKey(intName)) {
            Object obj = objMap.get(intName);
            if (obj == null) {
                return INT_CONVERT_ERROR;
            }
            // String.valueOf(3.0) is "3.0", which Integer.parseInt rejects, so a Gson Double is
            // truncated directly instead: 3.0 gives 3 and 3.7 gives 3. Other values are parsed
            // from their string form, with -1 on failure.
            if (obj instanceof Double) {
                return ((Double) obj).intValue();
            }
            return stringToInt(String.valueOf(obj));
        }

        return INT_CONVERT_ERROR;
    }

    /**
     * True only when arrName holds a non-empty list whose first element is a non-empty map; later
     * elements are not inspected.
     */
    public static boolean isArrayMapDataValid(Map<String, Object> map, String arrName) {

        if (map == null || map.size() <= 0 || !map.containsKey(arrName)) {
            return false;
        }

        List<Map<String, Object>> list = MapArrayFromObjMap(map, arrName);
        if (list == null || list.size() <= 0) {
            return false;
        }

        Map<String, Object> item = list.get(0);
        if (item == null || item.size() <= 0) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Joins each element's toString with limiter, so ("," , [a, b]) gives "a,b"; a null or empty
     * collection gives an empty string.
     */
    public static String joinArray(String limiter, Collection list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        return TextUtils.join(limiter, list.toArray());
    }

    /**
     * Parses with a plain Gson into Map<String, Object>, where nested objects become maps, arrays
     * become lists and every number becomes Double. Malformed JSON is swallowed and gives null,
     * and null or empty input also gives null.
     */
    public static Map<String, Object> jsonStrToMap(String jsonStr) {
        Map<String, Object> res = null;
        try {
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();

            Gson gson = new Gson();
            res = gson.fromJson(jsonStr, type);
        } catch (Exception e) {

        }

        return res;
    }

    /**
     * Same as jsonStrToMap, but for a top-level JSON array of objects; a top-level object instead
     * of an array fails and gives null.
     */
    public static List<Map<String, Object>> jsonStrToMapList(String jsonStr) {
        List<Map<String, Object>> res = null;
        try {
            Type type = new TypeToken<List<Map<String, Object>>>() {
            }.getType();

            Gson gson = new Gson();
            res = gson.fromJson(jsonStr, type);
        } catch (Exception e) {

        }

        return res;
    }

    /**
     * Same lookup as ArrayFromObjMap, with the element type fixed to Object.
     */
    public static List<Object> listFromMap(Map<String, Object> map, String arrName) {

        if (map != null && map.containsKey(arrName)) {
            Object obj = map.get(arrName);
            if (obj == null || (!(obj instanceof List))) {
                return null;
            }

            return (List<Object>) obj;
        }
        return null;
    }

    /**
     * Collects the map's values into a new list, in the map's iteration order; keys are discarded,
     * and a null or empty map gives an empty list, not null.
     */
    public static <T> List<T> listToMap(Map<String, T> map) {
        List<T> list = new ArrayList<T>();
        if (map == null || map.size() <= 0) {
            return list;
        }

        Set<Entry<String, T>> firstSet = map.entrySet();
        if (firstSet != null) {
            for (Entry<String, T> entry : firstSet) {
                list.add(entry.getValue());
            }
        }

        return list;
    }

    /**
     * Serializes any list with a default Gson; a null list gives the JSON text "null", and an
     * exception gives an empty string.
     */
    public static String mapArrayToJson(List<?> list) {
        String jsonResult = "";
        try {
            Gson gson = new GsonBuilder().create();
            jsonResult = gson.toJson(list);
        } catch (Exception e) {

        }
        return jsonResult;
    }

    /**
     * A serialization exception yields an empty string, which is not valid JSON, so passing that
     * result back to jsonStrToMap gives null.
     */
    public static String mapToJsonStr(Map<?, ?> map) {
        String jsonResult = "";
        try {
            Gson gson = new GsonBuilder().create();
            jsonResult = gson.toJson(map);
        } catch (Exception e) {

        }

        return jsonResult;
    }

    /**
     * Returns the raw value with no conversion; a stored null and a missing key both give null.
     */
    public static Object objFromMap(Map<String, Object> objMap, String objName) {
        if (objMap != null && objMap.containsKey(objName)) {
            return objMap.get(objName);
        }

        return null;
    }

    /**
     * Parses the value's string form, so a Double 1.5 and a String "1.5" both give 1.5f; null or
     * unparsable input gives -1.0f.
     */
    public static float objToFloat(Object obj) {
        float result = FLOAT_CONVERT_ERROR;
        try {
            if (obj != null) {
                result = Float.parseFloat(String.valueOf(obj));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static int objToInt(Object obj) {
        int result = INT_CONVERT_ERROR;
        try {
            if (obj != null) {
                // A Double is truncated toward zero, so 2.9 gives 2, because its string form would
                // fail Integer.parseInt. Anything else is parsed from its string form, so a Long
                // beyond the int range fails and gives -1.
                result = obj instanceof Double ? ((Double) obj).intValue() : Integer.parseInt(String.valueOf(obj));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static long objToLong(Object obj) {
        long result = LONG_CONVERT_ERROR;
        try {
            if (obj != null) {
                // The Double branch matters for large values: a Gson-parsed 1.0E12 gives
                // 1000000000000 here, while its string "1.0E12" would fail Long.parseLong.
                result = obj instanceof Double ? ((Double) obj).longValue() : Long.parseLong(String.valueOf(obj));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 对象转byte[]
     */
    public static byte[] serializableToBytes(Serializable obj) {
        ByteArrayOutputStream bstream = null;
        ObjectOutputStream ostream = null;
        try {
            bstream = new ByteArrayOutputStream();
            // Writes obj with Java serialization; a non-serializable object anywhere in the graph
            // throws NotSerializableException, which is printed and turned into null.
            ostream = new ObjectOutputStream(bstream);
            ostream.writeObject(obj);
            return bstream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (bstream != null)
                    bstream.close();
                if (ostream != null)
                    ostream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Never returns null: a missing key or null value gives "", and anything else goes through
     * String.valueOf, so a Gson-parsed number 5 becomes "5.0".
     */
    public static String strFromObjMap(Map<String, Object> objMap, String strName) {
        if (objMap != null && objMap.containsKey(strName)) {
            Object obj = objMap.get(strName);
            if (obj == null) {
                return "";
            }

            return String.valueOf(obj);
        }

        return "";
    }

    /**
     * Same empty-string rule as strFromObjMap, for maps that already hold Strings.
     */
    public static String strFromStrMap(Map<String, String> strMap, String strName) {
        if (strMap != null && strMap.containsKey(strName)) {
            String obj = strMap.get(strName);
            if (obj == null) {
                return "";
            }
            return obj;
        }

        return "";
    }

    /**
     * Unchecked cast; the values are not verified to be Strings, so a Gson-parsed number inside
     * fails with ClassCastException only when it is read as a String.
     */
    public static Map<String, String> strMapFromObjMap(Map<String, Object> objMap, String mapName) {

        if (objMap != null && objMap.containsKey(mapName)) {
            Object obj = objMap.get(mapName);
            if (obj == null || (!(obj instanceof Map))) {
                return null;
            }

            return (Map<String, String>) obj;
        }
        return null;
    }

    /**
     * Only "1", or "true" in any case, gives true; null, empty, "0", "yes" and everything else
     * give false.
     */
    public static boolean stringToBool(String str) {

        if (TextUtils.isEmpty(str)) {
            return false;
        }

        if ("1".equals(str) || "true".equalsIgnoreCase(str)) {
            return true;
        }
        return false;
    }

    /**
     * Null or empty text gives -1.0 without trying a parse; otherwise Double.parseDouble is used,
     * which also accepts forms like "1e3" (1000.0), with -1.0 on failure.
     */
    public static double stringToDouble(String str) {
        double result = DOUBLE_CONVERT_ERROR;
        if (TextUtils.isEmpty(str)) {
            return result;
        }

        try {
            result = Double.parseDouble(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same rules as stringToDouble at float precision: -1.0f on empty or bad input.
     */
    public static float stringToFloat(String str) {
        float result = FLOAT_CONVERT_ERROR;
        if (TextUtils.isEmpty(str)) {
            return result;
        }
        try {
            result = Float.parseFloat(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Decimal integers only: "42" gives 42, while "4.2" and the out-of-range "3000000000" fail and
     * give -1.
     */
    public static int stringToInt(String str) {
        int result = INT_CONVERT_ERROR;
        if (TextUtils.isEmpty(str)) {
            return result;
        }

        try {
            result = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Like stringToInt but with the long range, so "3000000000" parses here.
     */
    public static long stringToLong(String str) {
        long result = LONG_CONVERT_ERROR;
        if (TextUtils.isEmpty(str)) {
            return result;
        }
        try {
            result = Long.parseLong(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static Map<String, Object> transDataToMap(Object data) {
        if (null == data) {
            return null;
        }

        try {
            Type typeOfHashMap = new TypeToken<Map<String, Object>>() {
            }.getType();
            // Converts any object by writing it to JSON and reading it back with this same Gson
            // instance. An adapter is registered for Map<String, Object>, so the read step goes
            // through MapTypeAdapter instead of Gson's default handling. Null input or any
            // exception gives null.
            Gson gson = new GsonBuilder().registerTypeAdapter(typeOfHashMap, new MapTypeAdapter()).create();
            String jsonData = gson.toJson(data);
            Map<String, Object> jsonObj = gson.fromJson(jsonData, new TypeToken<Map<String, Object>>() {
            }.getType());
            return jsonObj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds an instance of class1 through a JSON round trip, so fields are matched by their JSON
     * names; a null map or any Gson failure, such as a type mismatch, gives null.
     */
    public static <T> T transMapToData(Class<T> class1, Map<String, Object> mapData) {
        if (null == mapData) {
            return null;
        }

        try {
            Gson gson = new Gson();
            String jsonData = gson.toJson(mapData);
            T userData = gson.fromJson(jsonData, class1);
            return userData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Converts one map value to kclass through a JSON round trip, so a Gson-parsed Double 3.0
     * becomes Integer 3 when kclass is Integer.class. A null map, a missing or null value, or a
     * failed conversion returns defaultT.
     */
    public static <T> T getValueFromMap(Class<T> kclass, Map<String, Object> map, String key, T defaultT) {

        if (null == map) {
            return defaultT;
        }
        Object data = map.get(key);
        if(null == data) return defaultT;
        try {
            Gson gson = new Gson();
            String jsonData = gson.toJson(data);
            return gson.fromJson(jsonData, kclass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultT;
    }

    /**
     * Returns defaultValue instead of -1.0f for empty text or a failed parse.
     */
    public static float stringToFloat(String str, float defaultValue) {
        float result = defaultValue;
        if (TextUtils.isEmpty(str)) {
            return result;
        }
        try {
            result = Float.parseFloat(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns defaultValue instead of -1 for empty text or a failed parse.
     */
    public static int stringToInt(String str, int defaultValue) {
        int result = defaultValue;
        if (TextUtils.isEmpty(str)) {
            return result;
        }

        try {
            result = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns defaultValue instead of -1L for empty text or a failed parse.
     */
    public static long stringToLong(String str, long defaultValue) {
        long result = defaultValue;
        if (TextUtils.isEmpty(str)) {
            return result;
        }
        try {
            result = Long.parseLong(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Type-based form of transMapToData, for generic targets such as Map<String, Foo> that a Class
     * cannot express.
     */
    public static <T> T transMapToData(Type type, Map<String, Object> mapData) {
        if (null == mapData) {
            return null;
        }

        try {
            Gson gson = new Gson();
            String jsonData = gson.toJson(mapData);
            T userData = gson.fromJson(jsonData, type);
            return userData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Defaults to false: a missing key, a null value, a String other than "1", or any value that
     * is neither Boolean nor String all give false.
     */
    public static boolean booleanFromObjMap(Map<?, ?> objMap, String boolName) {
        if (objMap != null && objMap.containsKey(boolName)) {
            Object obj = objMap.get(boolName);
            if (obj == null) {
                return false;
            }

            if (obj instanceof Boolean) {
                return (Boolean) obj;
            }

            if (obj instanceof String) {
                return "1".equals(String.valueOf(obj));
            }
        }
        return false;
    }


}
