/*
 * Builds one shared OkHttpClient and three Retrofit APIService proxies, each bound to a different
 * base URL read from BuildConfigs, and hands them out through a singleton. The constructor does
 * all the work. It sets timeouts, chains the header, logging and error interceptors, and installs
 * a TLS socket factory backed by the platform's default trust store. Only then does it create the
 * three services. getInstance rebuilds everything when BuildConfigs reports a host switch and then
 * clears that flag, so an APIService a caller kept from before the switch still targets the old
 * host.
 */
package com.ixnevel.corelib.core.oldnetwork;

import com.ixnevel.corelib.core.network.interceptor.ErrorHandingInterceptor;
import com.ixnevel.corelib.core.network.interceptor.RequestHeaderInterceptor;
import com.ixnevel.corelib.core.oldnetwork.covert.StringConverterFactory;
import com.ixnevel.corelib.utils.LogUtils;
import com.singsound.mrouter.core.BuildConfigs;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {
    /**
     * Created from the getNativeUrl base; service2 uses getNativeUrl2 and firstService uses
     * getAppInfoUrl, all through the same client.
     */
    private APIService service;
    private APIService service2;
    private APIService firstService;

    /**
     * 根据 BuildConfigs 中的地址构建三个 APIService，共用同一个 OkHttpClient
     */
    private RetrofitClient() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.connectTimeout(10, TimeUnit.SECONDS);
        // Requests pass the interceptors in the order added, so headers are attached before the
        // logger sees the request. Responses pass back in reverse order, error interceptor first.
        builder.addInterceptor(new RequestHeaderInterceptor());
        builder.addInterceptor(buildHttpLoggingInterceptor());
        builder.addInterceptor(new ErrorHandingInterceptor());
        // Must run before build() because it sets the socket factory on the builder; if no X509
        // trust manager is found or setup throws, the builder keeps OkHttp's default TLS setup.
        addTrustManager(builder);
        // This single client, with its one connection pool and interceptor chain, is shared by all
        // three Retrofit instances.
        OkHttpClient okHttpClient = builder.build();
        // All three Retrofit instances use the string converter and the RxJava2 call adapter and
        // differ only in base URL, so one APIService interface serves every host.
        Retrofit retrofit1 = new Retrofit.Builder()
                .baseUrl(BuildConfigs.getInstance().getNativeUrl())
                .client(okHttpClient)
                .addConverterFactory(StringConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        Retrofit retrofit2 = new Retrofit.Builder()
                .baseUrl(BuildConfigs.getInstance().getNativeUrl2())
                .client(okHttpClient)
                .addConverterFactory(StringConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        Retrofit retrofit3 = new Retrofit.Builder()
                .baseUrl(BuildConfigs.getInstance().getAppInfoUrl())
                .client(okHttpClient)
                .addConverterFactory(StringConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        service = retrofit1.create(APIService.class);
        service2 = retrofit2.create(APIService.class);
        firstService = retrofit3.create(APIService.class);
    }

    public static RetrofitClient getInstance() {
        // A flagged host switch builds a fresh client that re-reads all three base URLs, and
        // clearing the flag makes later calls reuse it. The first touch of ApiHolder, even on this
        // path, also builds an instance during class initialization, which is then replaced at
        // once.
        if (BuildConfigs.getInstance().isSwitchedHost()) {
            ApiHolder.client = new RetrofitClient();
            BuildConfigs.getInstance().setSwitchedHost(false);
        }
        return ApiHolder.client;
    }

    /**
     * 使用系统默认的证书校验配置 https
     *
     * @param builder
     */
    private void addTrustManager(OkHttpClient.Builder builder) {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory fall back to the system's default trusted
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager x509TrustManager = null;
            // Only the first X509TrustManager is kept, because OkHttp's sslSocketFactory call
            // needs the factory together with that manager.
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    x509TrustManager = (X509TrustManager) trustManager;
                    break;
                }
            }
            if (x509TrustManager == null) {
                return;
            }
            TrustManager[] trustManagers = new TrustManager[]{x509TrustManager};
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
            SSLSocketFactory factory = sslContext.getSocketFactory();
            builder.sslSocketFactory(factory, x509TrustManager);
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    private Interceptor buildHttpLoggingInterceptor() {
        // Log lines go to LogUtils.debug. BODY prints headers and bodies of requests and
        // responses, and NONE silences them; the level is fixed when the client is built.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(message -> LogUtils.debug(message));
        interceptor.setLevel(BuildConfigs.getInstance().isHasHttpLog() ?
                HttpLoggingInterceptor.Level.BODY :
                HttpLoggingInterceptor.Level.NONE);
        return interceptor;
    }

    public APIService getAPIService() {
        return service;
    }

    public APIService getAPIService2() {
        return service2;
    }

    public APIService getFirstService() {
        return firstService;
    }

    /**
     * The static field is initialized on the first access to ApiHolder, and getInstance overwrites
     * it on every host switch.
     */
    static class ApiHolder {
        private static RetrofitClient client = new RetrofitClient();
    }
}
