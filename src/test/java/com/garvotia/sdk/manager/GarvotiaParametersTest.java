/*
 * Tests GarvotiaParameters. It checks that the API id and key come from meta-data through Constant
 * and that the setters replace them. It also checks that the Bluetooth and location prompts appear
 * only when the matching service is off. The prompts are driven through shadowed BluetoothAdapter
 * and LocationManager, and their results are read back from the activity shadow.
 */
package com.garvotia.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.garvotia.sdk.TestHost;
import com.garvotia.sdk.tool.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GarvotiaParametersTest {

    @Test
    public void constantInitReadsTheApiIdAndKeyFromMetaDataAndTheSettersOverrideThem() {
        // Only start's meta-data supplies "app-id" and "app-key". No setter has run yet, because
        // start cleared Constant.
        TestHost.start();
        assertEquals("app-id", GarvotiaParameters.getApiId());
        assertEquals("app-key", GarvotiaParameters.getApiKey());
        GarvotiaParameters.setIdApi("other-id");
        GarvotiaParameters.setKeyApi("other-key");
        // The setters write through to the Constant singleton, which is where the network code
        // reads the values.
        assertEquals("other-id", Constant.getInstance().getIdApi());
        assertEquals("other-key", Constant.getInstance().getKeyApi());
    }

    @Test
    public void askBleActivationRequestsBluetoothOnlyWhenItIsOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        GarvotiaParameters.askBleActivation(activity);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.intent.getAction());
        // The request is made with startActivityForResult and request code 1, which a host must
        // check in onActivityResult.
        assertEquals(1, asked.requestCode);

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        GarvotiaParameters.askBleActivation(activity);
        // Once Bluetooth is on, nothing is started, so the shadow's queue stays empty.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void askGPSActivationShowsADialogWhoseOkOpensTheLocationSettingsWhenAProviderIsOff() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class);
        // The dialog is an AppCompat AlertDialog, which needs an AppCompat theme. The theme must
        // be set before setup so that the activity is created with it.
        host.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        Activity activity = host.setup().get();
        LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        GarvotiaParameters.askGPSActivation(activity);
        // With both providers on, no dialog is built at all.
        assertNull(ShadowDialog.getLatestDialog());

        // One provider being off is enough to show the dialog.
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        GarvotiaParameters.askGPSActivation(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog button hands its click to the listener through a Handler message, so the
        // looper must run before the settings activity is started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
