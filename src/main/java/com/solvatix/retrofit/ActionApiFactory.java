/*
 * Builds an ApiInterface on the action base URL through PinnedRetrofitAlt and returns null when
 * that throws FileNotFoundException, so callers must handle null.
 */
package com.solvatix.retrofit;

import android.content.Context;

import java.io.FileNotFoundException;

public class ActionApiFactory {
    public static ApiInterface getActionApi(Context context){

        try {
            return PinnedRetrofitAlt.create(context, Urls.getBaseUrlAction(context)).create(ApiInterface.class);
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
