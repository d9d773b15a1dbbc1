package com.pb.activities;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin receiver without custom handling
 */
public class Receiver_03_DeviceAdmin extends DeviceAdminReceiver {

}
