package com.pb.ftpserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the system's part for FTPServerService, which Robolectric only records: runs the service the
 * app started, ends the one that the app or the service itself stopped, and lists it among the
 * running services that AUI.isServiceRunning reads.
 */
public class ServiceHost {
    private static ServiceController<FTPServerService> running;

    public static void pump(Context c) {
        shadowOf(c.getMainLooper()).idle();
        ShadowApplication app = shadowOf((Application) c.getApplicationContext());
        if (app.getNextStoppedService() != null) stop(c);
        Intent start = app.getNextStartedService();
        if (start != null && running == null) {
            // listed as running before it starts, as the controller delivers its broadcasts at once
            List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(c, FTPServerService.class);
            list.add(info);
            shadowOf((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
            running = Robolectric.buildService(FTPServerService.class, start).create().startCommand(0, 1);
            if (shadowOf(running.get()).isStoppedBySelf()) stop(c);
        }
        shadowOf(c.getMainLooper()).idle();
    }

    public static void stop(Context c) {
        shadowOf((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).setServices(new ArrayList<>());
        if (running != null) running.destroy();
        running = null;
        shadowOf(c.getMainLooper()).idle();
    }
}
