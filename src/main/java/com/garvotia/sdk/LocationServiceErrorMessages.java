/*
 * Converts a Google Play services connection result code into a localized message taken from the
 * app's string resources. Errors can then be shown or logged in the user's language. The class has
 * only this static helper and a private constructor, so it is never instantiated.
 */
package com.garvotia.sdk;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.ConnectionResult;

public class LocationServiceErrorMessages {
    private LocationServiceErrorMessages() {
    }

    /**
     * Each ConnectionResult constant listed maps to its own string; for example, NETWORK_ERROR
     * yields connection_error_network. Any other code falls to connection_error_unknown, including
     * the geofencing status codes that GeofenceReceiver passes in.
     */
    public static String getErrorString(Context context, int errorCode) {
            // Resources are fetched from the given context on every call, so the message follows
            // that context's current locale.
            Resources mResources = context.getResources();

            String errorString;
            switch (errorCode) {
                case ConnectionResult.SERVICE_MISSING:
                    errorString = mResources.getString(R.string.connection_error_missing);
                    break;
                case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                    errorString = mResources.getString(R.string.connection_error_outdated);
                    break;
                case ConnectionResult.SERVICE_DISABLED:
                    errorString = mResources.getString(R.string.connection_error_disabled);
                    break;
                case ConnectionResult.SIGN_IN_REQUIRED:
                    errorString = mResources.getString(R.string.connection_error_sign_in_required);
                    break;
                case ConnectionResult.INVALID_ACCOUNT:
                    errorString = mResources.getString(R.string.connection_error_invalid_account);
                    break;
                case ConnectionResult.RESOLUTION_REQUIRED:
                    errorString = mResources.getString(R.string.connection_error_needs_resolution);
                    break;
                case ConnectionResult.NETWORK_ERROR:
                    errorString = mResources.getString(R.string.connection_error_network);
                    break;
                case ConnectionResult.INTERNAL_ERROR:
                    errorString = mResources.getString(R.string.connection_error_internal);
                    break;
                case ConnectionResult.SERVICE_INVALID:
                    errorString = mResources.getString(R.string.connection_error_invalid);
                    break;
                case ConnectionResult.DEVELOPER_ERROR:
                    errorString = mResources.getString(R.string.connection_error_misconfigured);
                    break;
                case ConnectionResult.LICENSE_CHECK_FAILED:
                    errorString = mResources.getString(R.string.connection_error_license_check_failed);
                    break;
                default:
                    errorString = mResources.getString(R.string.connection_error_unknown);
            }

        return errorString;
    }
}
