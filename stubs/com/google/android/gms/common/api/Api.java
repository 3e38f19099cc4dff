// Stand-in for Google Play services' Api: the token LocationServices.API hands to
// GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public final class Api {
}
