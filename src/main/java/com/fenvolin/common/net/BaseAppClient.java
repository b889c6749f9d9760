package com.fenvolin.common.net;

import android.text.TextUtils;
import android.util.Log;

import com.fenvolin.common.model.LoginInfo;
import com.fenvolin.common.utils.UserManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

// Retrofit factory shared by every client. The system property hefeibus.backend, when set, replaces
// the host each client names (the stand-in server), also for clients built before it was set or
// changed, and supplies the stand-in's keys.
public class BaseAppClient {

    public static final String BACKEND_PROPERTY = "hefeibus.backend";
    private static String keysBase;
    private static Map<String, String> keys;

    private final Retrofit retrofit;

    private BaseAppClient(final Builder builder) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder().header("clientType", "1");
                    HttpUrl backend = backend() == null ? null : HttpUrl.parse(backend());
                    if (backend != null) {
                        request.url(chain.request().url().newBuilder()
                                .scheme(backend.scheme()).host(backend.host()).port(backend.port()).build());
                    }
                    LoginInfo loginInfo = UserManager.getLoginInfo();
                    if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getLoginToken())) {
                        request.header("token", loginInfo.getLoginToken());
                    }
                    Response response = chain.proceed(request.build());
                    if (builder.debug) {
                        Log.d("BaseAppClient", response.request().url() + " -> " + response.code());
                    }
                    return response;
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(hostOf(builder.hostUrl))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public Retrofit retrofit() {
        return retrofit;
    }

    private static String backend() {
        String base = System.getProperty(BACKEND_PROPERTY);
        if (TextUtils.isEmpty(base)) {
            return null;
        }
        return base.endsWith("/") ? base : base + "/";
    }

    private static String hostOf(String hostUrl) {
        String base = backend();
        return base == null ? hostUrl : base;
    }

    // Key the code encrypts with: keyInCode for the real backend, or the stand-in's key of that name
    // (rsaPublicKey, aesKey, aesIv) when hefeibus.backend is set.
    public static synchronized String backendKey(String name, String keyInCode) {
        String base = backend();
        if (base == null) {
            return keyInCode;
        }
        if (keys == null || !base.equals(keysBase)) {
            try (Reader reader = new InputStreamReader(new URL(base + "standin/keys").openStream(), StandardCharsets.UTF_8)) {
                keys = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {
                }.getType());
                keysBase = base;
            } catch (Exception e) {
                Log.w("BaseAppClient", "no keys from " + base, e);
                return keyInCode;
            }
        }
        String key = keys.get(name);
        return key == null ? keyInCode : key;
    }

    public static class Builder {
        private boolean debug;
        private String hostUrl;

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder hostUrl(String hostUrl) {
            this.hostUrl = hostUrl;
            return this;
        }

        public BaseAppClient build() {
            return new BaseAppClient(this);
        }
    }
}
