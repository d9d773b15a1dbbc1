/*
 * Starts Srv_01_SettingsContentObserver with startService for every broadcast delivered here,
 * whatever its action.
 */
package com.lorlera.ixbelix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Srv_01_Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        
        Intent startServiceIntent = new Intent(context, Srv_01_SettingsContentObserver.class);
        context.startService(startServiceIntent);
    }
}
