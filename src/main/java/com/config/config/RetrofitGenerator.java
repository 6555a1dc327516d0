/*
 * Builds Retrofit clients that convert JSON with Gson over an OkHttp client. The first interceptor
 * on that client puts authorization headers on every request, and optional progress and
 * body-logging interceptors come after it. All clients with logging enabled share one static
 * logging interceptor, set to body level in the static initializer. If the encrypted code is
 * empty, it is replaced by a value from CryptoUtil, which reads ConfigProvider.context, so that
 * context must be set before the first client is built.
 */
package com.config.config;

import android.text.TextUtils;

import com.config.ConfigProvider;
import com.config.network.progress.NetworkListener;
import com.config.network.progress.ProgressInterceptor;
import com.config.util.CryptoUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitGenerator {
    private static HttpLoggingInterceptor loggingInterceptor;


    public static Retrofit getClient(String baseUrl, String securityCode, String securityCodeEnc) {
        // Convenience overload with no progress listener and logging disabled.
        return getClient(baseUrl, securityCode, securityCodeEnc, null, false);
    }

    public static Retrofit getClient(String baseUrl, String securityCode, String securityCodeEnc, NetworkListener networkListener, boolean enableLogging) {
        try {
            // Runs before the client is built, so the interceptor below captures the derived value
            // and not the empty one.
            if (TextUtils.isEmpty(securityCodeEnc)) {
                securityCodeEnc = CryptoUtil.getUuidEncrypt(ConfigProvider.context);
            }
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(baseUrl);
            builder.addConverterFactory(GsonConverterFactory.create());
            builder.client(getHttpClient(securityCode, securityCodeEnc, enableLogging, networkListener).build());
            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static OkHttpClient.Builder getHttpClient(final String securityCode, final String securityCodeEnc, boolean enableLogging, NetworkListener networkListener) {
        // The progress interceptor is created only when a listener is given, and the null check
        // below then skips adding it.
        ProgressInterceptor progressInterceptor = networkListener != null ? new ProgressInterceptor(networkListener) : null;
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Adds the authorization headers to every outgoing request
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request.Builder requestBuilder;
                Request request = chain.request();
                // Authorization is always sent, while Authorization-Enc is added only when the
                // encrypted code is non-empty.
                if (!TextUtils.isEmpty(securityCodeEnc)) {
                    requestBuilder = request.newBuilder();
                    requestBuilder.header("Authorization", securityCode);
                    requestBuilder.header("Authorization-Enc", securityCodeEnc);
                } else {
                    requestBuilder = request.newBuilder();
                    requestBuilder.header("Authorization", securityCode);
                }
                // Keeps the original method and body, so only the headers differ from the incoming
                // request.
                requestBuilder.method(request.method(), request.body());
                return chain.proceed(requestBuilder.build());
            }
        });
        // Added after the header interceptor, so the progress and logging interceptors see
        // requests that already carry the authorization headers.
        if (progressInterceptor != null) {
            clientBuilder.addInterceptor(progressInterceptor);
        }
        if (enableLogging) {
            // The same static instance goes into every client that has logging enabled.
            clientBuilder.addInterceptor(loggingInterceptor);
        }
        return clientBuilder;
    }

    static {
        loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
    }
}
