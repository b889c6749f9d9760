// Stand-in for ARouter (arouter-api)'s launcher: the real one looks routes up in tables that its annotation
// processor generates and reads from the dex files. Here a path goes to the activity of the manifest whose
// class file carries @Route with that path (the first declared one, where two carry it), and inject(target)
// runs the target's <Class>$$ARouter$$Autowired.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.template.ISyringe;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    private static final ARouter INSTANCE = new ARouter();
    private static final String ROUTE = "Lcom/alibaba/android/arouter/facade/annotation/Route;";
    private static Context appContext;
    private Map<String, Class<?>> routes;

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public static void init(Application application) {
        appContext = application;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    public void inject(Object target) {
        try {
            ((ISyringe) Class.forName(target.getClass().getName() + "$$ARouter$$Autowired").newInstance()).inject(target);
        } catch (ReflectiveOperationException e) {
            Log.e("ARouter", "no injector for " + target.getClass().getName());
        }
    }

    public <T> T navigation(Class<? extends T> service) {
        // Always null in this stub; ARouter returns the registered provider that implements the
        // given class.
        return null;
    }

    public Object navigation(Context context, Postcard postcard, int requestCode) {
        Context ctx = context == null ? appContext : context;
        if (ctx == null) throw new IllegalStateException("ARouter::Init::Invoke init(context) first!");
        Class<?> destination = routes(ctx).get(postcard.getPath());
        if (destination == null) {
            Log.w("ARouter", "There's no route matched! Path = [" + postcard.getPath() + "]");
            return null;
        }
        Intent intent = new Intent(ctx, destination).putExtras(postcard.getExtras());
        if (!(ctx instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Runnable start = () -> {
            if (requestCode >= 0 && ctx instanceof Activity) ((Activity) ctx).startActivityForResult(intent, requestCode);
            else ctx.startActivity(intent);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) start.run();
        else new Handler(Looper.getMainLooper()).post(start);
        return null;
    }

    private synchronized Map<String, Class<?>> routes(Context context) {
        if (routes == null) {
            routes = new HashMap<>();
            try {
                // Only the manifest's activities are scanned, so a path put on a fragment or a
                // provider finds no route here; ARouter returns a new fragment or the provider for
                // those paths.
                ActivityInfo[] activities = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
                for (ActivityInfo info : activities == null ? new ActivityInfo[0] : activities) {
                    Class<?> cls;
                    try {
                        cls = Class.forName(info.name, false, context.getClassLoader());
                    } catch (ClassNotFoundException e) {
                        continue;
                    }
                    String path = routePath(cls);
                    if (path != null && !routes.containsKey(path)) routes.put(path, cls);
                }
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return routes;
    }

    private static String routePath(Class<?> cls) {
        ClassLoader loader = cls.getClassLoader() == null ? ClassLoader.getSystemClassLoader() : cls.getClassLoader();
        try (InputStream raw = loader.getResourceAsStream(cls.getName().replace('.', '/') + ".class")) {
            if (raw == null) return null;
            DataInputStream in = new DataInputStream(raw);
            in.skipBytes(8);
            int count = in.readUnsignedShort();
            String[] utf = new String[count];
            for (int i = 1; i < count; i++) {
                int tag = in.readUnsignedByte();
                if (tag == 1) utf[i] = in.readUTF();
                else if (tag == 5 || tag == 6) { in.skipBytes(8); i++; }
                else in.skipBytes(tag == 7 || tag == 8 || tag == 16 || tag == 19 || tag == 20 ? 2 : tag == 15 ? 3 : 4);
            }
            in.skipBytes(6);
            in.skipBytes(2 * in.readUnsignedShort());
            for (int part = 0; part < 2; part++) {
                for (int n = in.readUnsignedShort(); n > 0; n--) {
                    in.skipBytes(6);
                    skipAttributes(in);
                }
            }
            for (int n = in.readUnsignedShort(); n > 0; n--) {
                String name = utf[in.readUnsignedShort()];
                int length = in.readInt();
                if (!"RuntimeInvisibleAnnotations".equals(name)) { in.skipBytes(length); continue; }
                for (int a = in.readUnsignedShort(); a > 0; a--) {
                    String type = utf[in.readUnsignedShort()];
                    for (int p = in.readUnsignedShort(); p > 0; p--) {
                        String element = utf[in.readUnsignedShort()];
                        if (ROUTE.equals(type) && "path".equals(element) && in.readUnsignedByte() == 's') return utf[in.readUnsignedShort()];
                        skipValue(in, ROUTE.equals(type) && "path".equals(element));
                    }
                }
            }
        } catch (IOException e) {
            Log.e("ARouter", "can't read " + cls.getName(), e);
        }
        return null;
    }

    private static void skipAttributes(DataInputStream in) throws IOException {
        for (int n = in.readUnsignedShort(); n > 0; n--) {
            in.skipBytes(2);
            in.skipBytes(in.readInt());
        }
    }

    private static void skipValue(DataInputStream in, boolean tagRead) throws IOException {
        int tag = tagRead ? 0 : in.readUnsignedByte();
        if (tag == 'e') in.skipBytes(4);
        else if (tag == '@') {
            in.skipBytes(2);
            for (int p = in.readUnsignedShort(); p > 0; p--) { in.skipBytes(2); skipValue(in, false); }
        } else if (tag == '[') {
            for (int v = in.readUnsignedShort(); v > 0; v--) skipValue(in, false);
        } else in.skipBytes(2);
    }
}
