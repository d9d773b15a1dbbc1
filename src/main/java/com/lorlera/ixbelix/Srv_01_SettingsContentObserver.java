/*
 * Accessibility service that keeps the notification toggles in step with system events. onCreate
 * registers a content observer that turns any system settings change into a broadcast. Before
 * Honeycomb it also adds an invisible overlay that records the last touch x. It then registers a
 * receiver that maps a toggle touch to a toggle, and passes other actions to NBD.show. That
 * receiver also handles unlock, screen on, screen off and led removal. Notification events that
 * arrive while the screen is off light the saved led of the posting app. Each start resets the
 * shown part with a sticky broadcast, and onDestroy unregisters the observer and receiver.
 */
package com.lorlera.ixbelix;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.pb.android.AUI;
import com.pb.apputils.Utilities;
import com.pb.nbd.NBD;
import com.pb.nbd.NotificationSettings;
import com.pb.nbd.NotificationWidgets;
import com.pb.objects.Led;
import com.pb.objects.LedsManager;
import com.pb.objects.Toggle;
import com.pb.objects.TogglesManager;
import com.pb.weather.WeatherDataManager;

import java.util.ArrayList;

public class Srv_01_SettingsContentObserver extends AccessibilityService {
    
    Context c;
    AUI aui;
    /**
     * Kept so onDestroy can unregister the same instance.
     */
    SettingsContentObserver observer;
    
    @Override
    public void onCreate() {
        // With a null Handler, onChange is not posted to any looper.
        observer = new SettingsContentObserver(null, this);
        // Passing true also reports changes to any URI below the system settings URI.
        getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, observer);
        
        c = this;
        aui = new AUI(c);
        
        // Before Honeycomb, an invisible system overlay at the top right records touch x positions
        // for the receiver's toggle lookup.
        if(AUI.get_OS_SDK_Version() < Build.VERSION_CODES.HONEYCOMB) {
            TouchDetector mView = new TouchDetector(this);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.addView(mView, params);
        }
        
        // Registered for the filters TogglesManager supplies, and left registered until onDestroy.
        registerReceiver(receiver, TogglesManager.androidSettingIntentFilters());
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        // Runs on every start command, including each one sent by Srv_01_Receiver.
        updateToggles();
    }
    
    @Override
    public void onDestroy() {
        getApplicationContext().getContentResolver().unregisterContentObserver(observer);
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // and that case is ignored here.
        try {
            this.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {}
    }
    
    
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // While the screen is off, a notification of an app with a saved led shows that led
        if(event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED && event.getPackageName() != null && !AUI.isScreenOn(c)) {
            // A probe Led with only its type and package set. indexOf finds the saved led through
            // Led.equals.
            Led appLed = new Led();
            appLed.setType(LedsManager.TYPE_APPLICATION);
            appLed.setPackageName(event.getPackageName().toString());
            ArrayList<Led> leds = LedsManager.loadLeds(c);
            // A null result from loadLeds counts as no match.
            int pos = leds == null ? -1 : leds.indexOf(appLed);
            if(pos >= 0) {
                Led led = leds.get(pos);
                // Tapping the led notification opens the app that posted the notification.
                // FLAG_UPDATE_CURRENT reuses the pending intent for this request code and
                // refreshes its extras.
                PendingIntent i = PendingIntent.getActivity(c, LedsManager.LED_NOTIFICATION_ID
                        , c.getPackageManager().getLaunchIntentForPackage(led.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
                LedsManager.showNotyForLed(c, true, led.getColor(), led.getOnMs(), led.getOffMs(), led.getName(), i);
            }
        }
    }
    
    @Override
    protected void onServiceConnected() {
        // Only notification state changes are delivered, at most one per 100 ms, which is the one
        // event type onAccessibilityEvent handles.
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
        info.notificationTimeout = 100;
        setServiceInfo(info);
    }
    
    @Override
    public void onInterrupt() {
        // Interrupting the feedback leaves the receiver registered until onDestroy.
    }
    
    /**
     * Resets the shown part to 0 along with the current part count. The broadcast is sticky, so
     * receivers registered later still get the latest value.
     */
    public void updateToggles() {
        int parts = TogglesManager.getTotalPartsNumber(c);
        
        Intent partBroadcast = new Intent(TogglesManager.BROADCAST_PART);
        partBroadcast.putExtra("part", 0);
        partBroadcast.putExtra("parts", parts);
        
        c.sendStickyBroadcast(partBroadcast);
    }
    
    /**
     * The internet status action names are re-exported so they can be referenced through this
     * class.
     */
    public static final String actions = "actions";
    public static final String BROADCAST_INTERNET_OFF = Receiver_InternetStatusChange.BROADCAST_INTERNET_OFF;
    public static final String BROADCAST_INTERNET_ON = Receiver_InternetStatusChange.BROADCAST_INTERNET_ON;
    
    /**
     * Last touch x seen by TouchDetector. Only the overlay writes it and the receiver reads it, so
     * without the overlay it stays 0.
     */
    float xTouch = 0;
    
    /**
     * Empty overlay view whose only job is capturing touches.
     */
    class TouchDetector extends ViewGroup {
        public TouchDetector(Context context) {
            super(context);
        }
        
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            
        }
        
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning true keeps the overlay receiving the rest of the touch stream.
            xTouch = event.getX();
            return true;
        }
    }
    
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finds which toggle of the current part lay under the last touch and fires its
            // pending intent.
            if(intent.getAction().equals(TogglesManager.BROADCAST_ACTION_TOUCH)) {
                Toggle[] toggles = TogglesManager.getTogglesPartArray(c, null, TogglesManager.getPartFromBroadcast(c), null);
                
                int widthPixels = c.getResources().getDisplayMetrics().widthPixels;
                // With a 720 pixel wide screen and 6 toggles, each toggle spans 120 pixels. An x
                // of 250 gives index 2, and an x of 720 gives 6, past the end, which the catch
                // below absorbs.
                float togDim = (float) widthPixels / toggles.length;
                
                // Map the last touch x position to the toggle under it
                int togNum = (int) (xTouch / togDim);
                
                try {
                    toggles[togNum].getPendingIntent(c, togNum).send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            else {
                // The part is reset before the bar is shown, so the bar shows the part next/back read.
                if(intent.getAction().equals(TogglesManager.BROADCAST_ACTION_NBD_UPDATE)) {
                    updateToggles();
                }
                // Every non-touch action reaches NBD.show before the screen and led handling
                // below.
                NBD.show(context, -1, "!", null, intent);
                
                if(intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                    SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                    
                    // Closing all apps on unlock is opt-in, since the preference defaults to
                    // false.
                    if(sPrefs.getBoolean("closeAllWhenScreenOn", false))
                        TogglesManager.closeAllApp(context);
                }
                
                else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    // Screen off starts the led before the optional close-all step.
                    LedsManager.startLed(c);
                    
                    SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                    
                    if(sPrefs.getBoolean("closeAllWhenScreenOff", false))
                        TogglesManager.closeAllApp(context);
                }
    
                else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    LedsManager.stopLed(c);
        
                    // Weather that is not current is fetched again when online. Otherwise the
                    // weather notification is redrawn if it is enabled.
                    if(!WeatherDataManager.isWeatherUpdated(context) && AUI.isInternetOn(context))
                        Utilities.updateWeather(context);
                    else if(NotificationSettings.showNWeather(c))
                        NotificationWidgets.showNotificationWeather(c, true);
                }
                
                else if(intent.getAction().equals(LedsManager.BROADCAST_REMOVE_LED_NOTY)) {
                    LedsManager.stopLed(c);
                }
            }
        }
    };
    
    /**
     * Turns every system settings change into a BROADCAST_ACTION_SETTING_CHANGE_STATE broadcast
     * with no extras, sent through the service context.
     */
    class SettingsContentObserver extends ContentObserver {
        Context oContext;
        
        public SettingsContentObserver(Handler handler, Context c) {
            super(handler);
            oContext = c;
        }
        
        @Override
        public boolean deliverSelfNotifications() {
            // Changes made by this process also trigger onChange.
            return true;
        }
        
        @Override
        public void onChange(boolean selfChange) {
            Intent intent = new Intent(TogglesManager.BROADCAST_ACTION_SETTING_CHANGE_STATE);
            oContext.sendBroadcast(intent);
            super.onChange(selfChange);
        }
    }
}
