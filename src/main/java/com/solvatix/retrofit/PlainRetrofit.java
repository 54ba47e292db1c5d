package com.solvatix.retrofit;

import c.x;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class PlainRetrofit {
    private static Retrofit instance;

    public static Retrofit create(String baseUrl){


        c.b.a_2 interceptor = new c.b.a_2();
        interceptor.a(c.b.a_2.a_3.BODY);

        x client = new x.a_2()

                .a(5, TimeUnit.MINUTES)
                .c(5, TimeUnit.MINUTES)
                .b(5, TimeUnit.MINUTES)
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
