package com.brirador.delegate.http.interceptor;

import android.text.TextUtils;

import com.brirador.core.http.interceptor.BaseInterceptor;
import com.brirador.delegate.utils.AESHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The numeric-code services (serviceType netApiCode / v10ApiCode) talk AES with the server key, as
 * the legacy HttpTask does: the request body goes out encrypted and the answer comes back
 * encrypted. Requests marked ENC_DES carry a body that is already encrypted (ApiWORetrofit.loginH5);
 * only their answer is decrypted here.
 */
public class EncryptionAndDecryptionInterceptor extends BaseInterceptor {

    private final String mServerKey;

    public EncryptionAndDecryptionInterceptor(String serverKey) {
        mServerKey = serverKey;
    }

    public static String encrypt(String content, String key) {
        return AESHelper.encrypt(content, key);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String serviceType = request.header("serviceType");
        boolean apiCode = "netApiCode".equals(serviceType) || "v10ApiCode".equals(serviceType);
        if (!apiCode && TextUtils.isEmpty(request.header("ENC_DES"))) {
            return chain.proceed(request);
        }
        if (apiCode && request.body() != null) {
            String body = getRequestDetail(request);
            request = request.newBuilder()
                    .method(request.method(), RequestBody.create(request.body().contentType(), encrypt(body, mServerKey)))
                    .build();
        }
        Response response = chain.proceed(request);
        if (!response.isSuccessful() || response.body() == null) {
            return response;
        }
        String answer = getResponseDetail(response);
        String plain;
        try {
            plain = AESHelper.decrypt(answer, mServerKey);
        } catch (Exception e) {
            // not an encrypted answer (e.g. a gateway error page): handed on as it came
            return response;
        }
        return response.newBuilder()
                .body(ResponseBody.create(response.body().contentType(), plain))
                .build();
    }
}
