/*
 * Builds a Retrofit pinned to the same bundled myc certificate and pinning host as PinnedRetrofit,
 * but caches it in its own static field, so the action client and the main client stay separate.
 * Each call parses the certificate and builds a one-minute-timeout client. Only the first call's
 * baseUrl and client reach the Retrofit that every caller shares.
 */
package com.solvatix.retrofit;

import android.content.Context;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

import com.solvatix.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class PinnedRetrofitAlt {
    /**
     * Separate from PinnedRetrofit's cache, so getActionApi and getApi do not return the same
     * Retrofit.
     */
    private static Retrofit instance;

    static String DEFAULT_PATH ="";



    public static Retrofit create(Context context, String baseUrl) throws FileNotFoundException{


        Certificate ca = null;
        CertificateFactory cf = null;
        InputStream in = null;
        try{
            try {
                // If getInstance throws, in is never assigned and remains null.
                cf = CertificateFactory.getInstance("X.509");
                in = context.getResources().openRawResource(R.raw.myc);
            } catch (CertificateException e) {

            }
            if (in != null) {
            try {
                // On a parse failure, ca stays null.
                ca = cf.generateCertificate(in);
            } catch (CertificateException e) {

            }
            }

        }finally {
            try {
                // The stream is closed after parsing on both the success and failure paths.
                in.close();
            } catch (IOException e) {

            }
        }

        // Pin the bundled certificate for the pinning host
        String pin = CertificatePinner.pin(ca);
        // Only TLS connections to the host from getPinningUrl are checked against the pin. Other
        // hosts reached through this client are not pinned.
        CertificatePinner certificatePinner = new CertificatePinner.Builder()
                .add(Urls.getPinningUrl(context), pin)
                .build();

        okhttp3.logging.HttpLoggingInterceptor interceptor = new okhttp3.logging.HttpLoggingInterceptor();
        interceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);

        // One minute each for connect, read and write, matching PinnedRetrofit.
        OkHttpClient client = new OkHttpClient.Builder()

                .certificatePinner(certificatePinner)
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .writeTimeout(1, TimeUnit.MINUTES)
                .build();

        // Later calls skip this block, so their baseUrl and freshly built client are ignored.
        if(instance == null) {
            instance = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return instance;
    }
}
