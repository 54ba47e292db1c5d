// Stand-in for Google Play services' Api (com.google.android.gms.common.api): the name of an API
// that a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public interface ApiOptions {
        interface NoOptions extends ApiOptions {
        }
    }
}
