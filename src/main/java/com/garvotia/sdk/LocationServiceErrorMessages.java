package com.garvotia.sdk;

import android.content.Context;
import android.content.res.Resources;

/**
 * Static helper, not instantiable, that maps location-service error codes to localized strings
 * from the app resources.
 */
public class LocationServiceErrorMessages {
    private LocationServiceErrorMessages() {
    }

    public static String getErrorString(Context context, int errorCode) {
            Resources mResources = context.getResources();

            String errorString;
            // Only codes 1 to 11 have their own message; 0, negatives and anything above 11 fall
            // through to the unknown-error string, so every code yields some text.
            switch (errorCode) {
                case 1:
                    errorString = mResources.getString(R.string.connection_error_missing);
                    break;
                case 2:
                    errorString = mResources.getString(R.string.connection_error_outdated);
                    break;
                case 3:
                    errorString = mResources.getString(R.string.connection_error_disabled);
                    break;
                case 4:
                    errorString = mResources.getString(R.string.connection_error_sign_in_required);
                    break;
                case 5:
                    errorString = mResources.getString(R.string.connection_error_invalid_account);
                    break;
                case 6:
                    errorString = mResources.getString(R.string.connection_error_needs_resolution);
                    break;
                case 7:
                    errorString = mResources.getString(R.string.connection_error_network);
                    break;
                case 8:
                    errorString = mResources.getString(R.string.connection_error_internal);
                    break;
                case 9:
                    errorString = mResources.getString(R.string.connection_error_invalid);
                    break;
                case 10:
                    errorString = mResources.getString(R.string.connection_error_misconfigured);
                    break;
                case 11:
                    errorString = mResources.getString(R.string.connection_error_license_check_failed);
                    break;
                default:
                    errorString = mResources.getString(R.string.connection_error_unknown);
            }

        return errorString;
    }
}
