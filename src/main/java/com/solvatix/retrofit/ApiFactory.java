/*
 * Provides ApiInterface clients for the main base URL, either pinned through PinnedRetrofit (null
 * if it throws FileNotFoundException) or unpinned through PlainRetrofit. Each builder caches its
 * own Retrofit.
 */
package com.solvatix.retrofit;

import android.content.Context;

import java.io.FileNotFoundException;

public class ApiFactory {
    public static ApiInterface getApi(Context context){

        try {
            return PinnedRetrofit.create(context, Urls.getBaseUrl(context)).create(ApiInterface.class);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public static ApiInterface getPlainApi(Context context){

        return PlainRetrofit.create(Urls.getBaseUrl(context)).create(ApiInterface.class);

    }
}
