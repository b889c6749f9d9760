// Stand-in for DSBridge's DWebView: a WebView whose pages (using dsbridge.js) call methods of the added Java objects.
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> objects = new HashMap<>();

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    /**
     * Only page-to-Java calls exist here; DSBridge's callHandler into page functions is absent.
     */
    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    // dsbridge.js calls _dsbridge.call("[namespace.]method", '{"data":arg,"_dscbstub":"callbackName"}') and reads
    // "data" of the JSON answer; an asynchronous method's answer goes to window[callbackName].
    public class Bridge {
        @JavascriptInterface
        public String call(String name, String argStr) {
            JSONObject ret = new JSONObject();
            try {
                int dot = name.lastIndexOf('.');
                Object target = objects.get(dot < 0 ? "" : name.substring(0, dot));
                String method = name.substring(dot + 1);
                JSONObject arg = new JSONObject(argStr == null ? "{}" : argStr);
                Object data = arg.isNull("data") ? null : arg.get("data");
                String cb = arg.optString("_dscbstub", null);
                Method m;
                Object value;
                if (cb != null) {
                    m = target.getClass().getMethod(method, Object.class, CompletionHandler.class);
                    if (!m.isAnnotationPresent(JavascriptInterface.class)) throw new NoSuchMethodException(name);
                    value = m.invoke(target, data, (CompletionHandler<Object>) v -> new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            evaluateJavascript(cb + "(" + new JSONObject().put("data", JSONObject.wrap(v)) + ".data);delete window." + cb + ";", null);
                        } catch (Exception ignored) {
                        }
                    }));
                } else {
                    m = target.getClass().getMethod(method, Object.class);
                    if (!m.isAnnotationPresent(JavascriptInterface.class)) throw new NoSuchMethodException(name);
                    value = m.invoke(target, data);
                }
                ret.put("code", 0).put("data", JSONObject.wrap(value));
            } catch (Exception e) {
                try {
                    ret.put("code", -1).put("data", String.valueOf(e));
                } catch (Exception ignored) {
                }
            }
            return ret.toString();
        }
    }
}
