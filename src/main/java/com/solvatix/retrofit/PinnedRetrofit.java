package com.solvatix.retrofit;

import android.content.Context;

import c.g;
import c.x;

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

public class PinnedRetrofit {
    private static Retrofit instance;


    public static Retrofit create(Context context, String baseUrl) throws FileNotFoundException{


        Certificate ca = null;
        CertificateFactory cf = null;
       InputStream in = null;
       try{
    	   try {
               cf = CertificateFactory.getInstance("X.509");
               in = context.getResources().openRawResource(R.raw.myc);
             } catch (CertificateException e) {
          
             }
           if (in != null) {
           try {
             ca = cf.generateCertificate(in);
           } catch (CertificateException e) {
         
           }
           }
        
       }finally {
           try {
             in.close();
           } catch (IOException e) {
             
           }
       }
       
        // Pin the bundled certificate for the pinning host
        String pin = g.a(ca);
        g certificatePinner = new g.a_2()
                .a(Urls.getPinningUrl(context), pin)
                .a();

        c.b.a_2 interceptor = new c.b.a_2();
        interceptor.a(c.b.a_2.a_3.BODY);

        x client = new x.a_2()

                .a(certificatePinner)
                .a(1, TimeUnit.MINUTES)
                .c(1, TimeUnit.MINUTES)
                .b(1, TimeUnit.MINUTES)
                .a();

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
