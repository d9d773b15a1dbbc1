/*
 * Builds and posts the app's toggle bar notification with a custom RemoteViews layout. show checks
 * the license and user setting, then posts what create returns. create loads the theme settings
 * once, picks the toggles (the current part for the bar, or a caller's selection for folder and
 * task switcher notifications), and chooses the status icon, flags and tap action before calling
 * updateNotifyLayout. That method inflates the bar and calls addToggles, which adds one wide view
 * from largeToggle or a row of compact views from smallToggle. The same theme settings object is
 * passed down every call, so all views share one look.
 */
package com.pb.nbd;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.lorlera.ixbelix.Act_01_NotificationBuilder;
import com.lorlera.ixbelix.Act_01_TaskManager;
import com.lorlera.ixbelix.LCService;
import com.ixbelix.librarypb_android.R;
import com.pb.android.AUI;
import com.pb.android.LicenseCheck;
import com.pb.apputils.Utilities;
import com.pb.objects.NBDThemeSettings;
import com.pb.objects.NBDThemeSettingsManager;
import com.pb.objects.Toggle;
import com.pb.objects.TogglesManager;

public class NBD {
  // BASE FUNCTIONS
  
  public static void show(Context c, int part, String toggleType, String iconFile, Intent intent) {
    // Nothing is posted unless the license check passes for LCService and the user setting enables
    // the bar. create is called with a null notiType, so it takes the bar path, and a part of -1
    // makes create read the part from the last broadcast. A NullPointerException raised while
    // building or posting is caught and dropped, so the bar is then simply not shown.
    if (LicenseCheck.isAllowed(c, LCService.class)){ 
      try{
        if(NotificationSettings.showNBD(c)){
          NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
          Notification notification  = NBD.create(c, part, toggleType, iconFile, intent, null, null);
          if(notification!=null)
            nm.notify(NotificationSettings.NOTIFICATION_ID_BAR_DELUXE, notification);
        }
      } catch (NullPointerException e) {
      }
    }
  }
  
  /**
   * Removes whatever notification is posted under NOTIFICATION_ID_BAR_DELUXE, the id that show
   * posts the bar under.
   */
  public static void cancel(Context c) {
    NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
    nm.cancel(NotificationSettings.NOTIFICATION_ID_BAR_DELUXE);
  }
  
  /**
   * Builds the notification without posting it. notiType selects one of three modes: null or "NBD"
   * for the ongoing bar, "folder" and "taskswitcher" for dismissable notifications that show the
   * caller's selectedToggles. toggleType and iconFile are passed through, so a toggle of that type
   * is drawn with the bitmap from iconFile instead of its own icon. The toggle count then decides
   * both the layout (add-toggles hint, one wide toggle or a row of small ones) and what tapping
   * the notification body does.
   */
  public static Notification create(Context c, int part, String toggleType, String iconFile, Intent intent, String notiType, Toggle[] selectedToggles) {
    // Loaded once here and handed to every builder below, so icons, colours, text size and view
    // type all come from the same settings.
    NBDThemeSettings TS = NBDThemeSettingsManager.loadThemeSettings(c);
    
    Toggle[] toggles = null;
    
    // In bar mode the toggles come from TogglesManager for the given part; part -1 means the part
    // reported by TogglesManager.getPartFromBroadcast is used.
    if(notiType==null||notiType.equals("NBD")){
      toggles = TogglesManager.getTogglesPartArray(c, null, part==-1?TogglesManager.getPartFromBroadcast(c):part, TS);
      
      // setTogglesIcons returns nothing, so icons have to be set on the toggle objects themselves
      // before largeToggle and smallToggle read getIcon().
      Theme_NBD.setTogglesIcons(c, toggles, TS);
    }else if(selectedToggles!=null && selectedToggles.length>0&&(notiType!=null&&notiType.equals("folder"))){
      // Folder mode uses the caller's selection as it is. Callers must pass a non-empty array in
      // folder and task switcher modes, because otherwise toggles stays null and is dereferenced
      // below.
      toggles = selectedToggles;
      Theme_NBD.setTogglesIcons(c, toggles, TS);
    }else if(selectedToggles!=null && selectedToggles.length>0&&(notiType!=null&&notiType.equals("taskswitcher"))){
      // Task switcher mode treats selectedToggles the same way; the two modes differ only in the
      // status icon and the body tap action chosen later.
      toggles = selectedToggles;
      Theme_NBD.setTogglesIcons(c, toggles, TS);
    }
    
    // The launcher icon is the fallback. In bar mode, a status icon setting not matched below,
    // such as 3 or any value above 7, keeps it.
    int statusIcon = R.drawable.ic_launcher;
    if(notiType!=null&&notiType.equals("folder")){
      statusIcon = com.lorlera.ixbelix.R.drawable.ic_folder;
    }else if(notiType!=null&&notiType.equals("taskswitcher")){
      statusIcon = com.lorlera.ixbelix.R.drawable.ic_task_switcher;
    }else{
      // Settings 0, 1 and 2 are passed on to TogglesManager.getBatteryStateResource. 4 selects the
      // no_image drawable, 5 the logo for the running SDK level, and 6 and 7 the release number
      // image, white for 6 and black for 7.
      if(TS.getStatusIcon()==0||TS.getStatusIcon()==1||TS.getStatusIcon()==2){
        statusIcon = TogglesManager.getBatteryStateResource(c, TS.getStatusIcon());
      }else if(TS.getStatusIcon()==4){
        statusIcon = com.lorlera.ixbelix.R.drawable.no_image;
      }else if(TS.getStatusIcon()==5){
        statusIcon = getAndroidLogoResource();
      }else if(TS.getStatusIcon()==6){
        statusIcon = getAndroidVersionNumberResource(true);
      }else if(TS.getStatusIcon()==7){
        statusIcon = getAndroidVersionNumberResource(false);
      }
    }
    
    // The content view is built before the Notification so it can be assigned below. It is the
    // only visible layout, since no title or text is set.
    RemoteViews contentView = updateNotifyLayout(c, toggles, toggleType, iconFile, notiType, TS);

    // Uses the public fields of Notification rather than a builder. The ticker text is the
    // app_name string from the librarypb_weather resources.
    Notification notification = new Notification();
    notification.icon = statusIcon;
    notification.tickerText = c.getResources().getString(com.ixbelix.librarypb_weather.R.string.app_name);
    notification.contentView = contentView;
    
    // The bar is sticky: FLAG_NO_CLEAR keeps clear-all from removing it and FLAG_ONGOING_EVENT
    // marks it as ongoing. Its when is Long.MAX_VALUE, the largest timestamp, one above the
    // Long.MAX_VALUE-1 given to folder and task switcher notifications.
    if(notiType==null||notiType.equals("NBD")){
      notification.flags |= Notification.FLAG_NO_CLEAR; // FLAG_NO_CLEAR
      notification.flags |= Notification.FLAG_ONGOING_EVENT;
      notification.when = Long.MAX_VALUE;
    }else if((notiType!=null&&notiType.equals("folder"))||notiType.equals("taskswitcher")){
      // Assignment rather than |= replaces any flags, so folder and task switcher notifications
      // carry only auto-cancel and go away when tapped.
      notification.flags = Notification.FLAG_AUTO_CANCEL;
      notification.when = Long.MAX_VALUE-1;
    }

      
    // The body tap action depends on the count. One toggle fires that toggle's own intent with id
    // 1, and an empty array opens Act_01_NotificationBuilder. Several toggles open the task
    // manager in task switcher mode, or send the TogglesManager.BROADCAST_ACTION_TOUCH broadcast
    // below Honeycomb. On Honeycomb and above with several toggles, no contentIntent is set, so
    // taps are left to the per-toggle click intents set in addToggles.
    if(toggles.length>0){
      if(toggles.length==1){
        notification.contentIntent = toggles[0].getPendingIntent(c, 1);
      }else{
        if(notiType!=null&&notiType.equals("taskswitcher")){
          Intent i = new Intent(c, Act_01_TaskManager.class);
          PendingIntent pi = PendingIntent.getActivity(c, 0, i, 0);
          notification.contentIntent = pi;
        }else{
          if(AUI.get_OS_SDK_Version()<Build.VERSION_CODES.HONEYCOMB){
            Intent onClickIntent = new Intent(TogglesManager.BROADCAST_ACTION_TOUCH);
            PendingIntent pi = PendingIntent.getBroadcast(c, 0, onClickIntent, 0);
            notification.contentIntent = pi;
          }
        }
      }
    }else{
      
      Intent i = new Intent(c, Act_01_NotificationBuilder.class);
      PendingIntent pi = PendingIntent.getActivity(c, 0, i, 0);
      notification.contentIntent = pi;
      
    }
      
      
    return notification;
  }
  
  /**
   * Inflates the notification layout and fills its notification_bar_deluxe container, returning
   * the result for create to use as the content view.
   */
  public static RemoteViews updateNotifyLayout(Context c, Toggle[] toggles, String toggleType, String iconFile, String notiType, NBDThemeSettings TS){
    RemoteViews remoteViews = new RemoteViews(c.getPackageName(), com.lorlera.ixbelix.R.layout.notification);
    
    // Clears whatever children the container has in the inflated layout before addToggles appends
    // new ones.
    remoteViews.removeAllViews(com.lorlera.ixbelix.R.id.notification_bar_deluxe);
    
    // The container's weight sum equals the toggle count, e.g. five toggles give 5.0. With no
    // toggles it is 1, for the single add-toggles view.
    if(toggles.length>0){
      remoteViews.setFloat(com.lorlera.ixbelix.R.id.notification_bar_deluxe, "setWeightSum", toggles.length);
    }else{
      remoteViews.setFloat(com.lorlera.ixbelix.R.id.notification_bar_deluxe, "setWeightSum", 1f);
    }
    

    // There are two background layers: a flat colour on bg_a and a drawable resource on bg_b, both
    // taken from the theme settings.
    remoteViews.setInt(com.lorlera.ixbelix.R.id.notification_bar_deluxe_ll_bg_a, "setBackgroundColor", TS.getBackgroundColor());
    remoteViews.setInt(com.lorlera.ixbelix.R.id.notification_bar_deluxe_ll_bg_b, "setBackgroundResource", TS.getBackgroundTypeResource());
    
    addToggles(c, remoteViews, toggles, toggleType, iconFile, notiType, TS);
    
    return remoteViews;
  }

  /**
   * Appends child views for the toggles to the container. idPlus offsets the id handed to each
   * toggle's getPendingIntent: bar toggles get 400000 plus their index, and folder or task
   * switcher toggles get 500000 plus their index. For example, the third small toggle of the bar
   * gets 400002 and the second folder toggle 500001, so the two notification kinds use separate id
   * ranges.
   */
  public static void addToggles(Context c, RemoteViews rv, Toggle[] toggles, String type, String iconFile, String notiType, NBDThemeSettings TS){
    int idPlus = 0; // offset for the toggles' pending intent ids
    if(notiType==null||notiType.equals("NBD")){
      idPlus = 400000;
    }else if((notiType!=null&&notiType.equals("folder"))||notiType.equals("taskswitcher")){
      idPlus = 500000;
    }
    // With no toggles, a single large text view asks the user to add toggles. Tapping it opens
    // Act_01_NotificationBuilder, the same screen create sets as the body tap action in this case.
    if(toggles.length==0){
      // NO TOGGLES
      RemoteViews newView = new RemoteViews(c.getPackageName(), com.lorlera.ixbelix.R.layout.toggle_text_large);
      newView.setTextViewText(com.lorlera.ixbelix.R.id.tv_toggle_text_large, c.getResources().getString(com.lorlera.ixbelix.R.string.addToggle)); // Add Toggles

      newView.setTextColor(com.lorlera.ixbelix.R.id.tv_toggle_text_large, TS.getTextColor());
      
      Intent i = new Intent(c, Act_01_NotificationBuilder.class);
      PendingIntent pi = PendingIntent.getActivity(c, 0, i, 0);
      newView.setOnClickPendingIntent(com.lorlera.ixbelix.R.id.ll_toggle_text_large, pi);
      
      rv.addView(com.lorlera.ixbelix.R.id.notification_bar_deluxe,newView);
      
    }else if(toggles.length==1){
      // A single toggle is drawn in the wide view with id idPlus, e.g. 400000 for the bar.
      int id = 0+idPlus;
      rv.addView(com.lorlera.ixbelix.R.id.notification_bar_deluxe,largeToggle(c, id, toggles[0], type, iconFile, TS));
    }else if(toggles.length>0){
  
      // Several toggles each get a compact view, in array order, with their index added to idPlus.
      for(int i=0; i<toggles.length; i++){
        int id = i+idPlus;
        rv.addView(com.lorlera.ixbelix.R.id.notification_bar_deluxe,smallToggle(c, id, toggles[i], type, iconFile, TS)); // an id for each toggle
      }
    }
    
  }
  
  
  /**
   * Builds the wide view used when the notification holds exactly one toggle, starting from the
   * toggle_text_left layout. Next and back switch to the icon-only toggle layout. Battery shows
   * its reading as text at twice the theme text size, and any other toggle shows its icon and
   * short name.
   */
  public static RemoteViews largeToggle(Context c, int id, Toggle toggle, String type, String iconFile, NBDThemeSettings TS){
    RemoteViews newView = new RemoteViews(c.getPackageName(), com.lorlera.ixbelix.R.layout.toggle_text_left);
    // Checked before the next, back and battery cases, so a matching type wins whenever iconFile
    // is non-null. In that case only the image is set.
    if(toggle.getType().equals(type)&&iconFile!=null){
      newView.setImageViewBitmap(com.lorlera.ixbelix.R.id.iv_toggle_text_left, Theme_NBD.getSingleBitmapIcon(c, iconFile, TS));
    }else if(toggle.getType().equals("next")||toggle.getType().equals("back")){

      newView = new RemoteViews(c.getPackageName(), com.lorlera.ixbelix.R.layout.toggle);
      newView.setImageViewBitmap(com.lorlera.ixbelix.R.id.iv_toggle, toggle.getIcon());
      newView.setOnClickPendingIntent(com.lorlera.ixbelix.R.id.ll_toggle, toggle.getPendingIntent(c, id));
      
    }else if(toggle.getType().equals("battery")){
      
      // Battery text is drawn at double size, e.g. a theme size of 12 gives 24.
      int batSize = TS.getTextSize()*2;
      
      // Function 2 replaces the percentage with the temperature in Celsius and function 3 with
      // Fahrenheit. Any other function keeps the percentage text, such as "85%".
      String batText = ""+TogglesManager.getBatteryPercent(c)+"%";
      if(toggle.getFunction()==2){
        float level = TogglesManager.getBatteryTemperature(c); // celsius
        batText = level+"\u00b0C";
      }else if(toggle.getFunction()==3){
        // The temperature is cast to int before conversion, so the fraction is dropped first, e.g.
        // 36.7 becomes 36 before celsiusToFahrenheit is applied.
        int level = Utilities.celsiusToFahrenheit((int) TogglesManager.getBatteryTemperature(c)); // fahrenheit
        batText = level+"\u00b0F";
      }
      
      newView.setImageViewBitmap(com.lorlera.ixbelix.R.id.iv_toggle_text_left, toggle.getIcon());
      
      newView.setTextViewText(com.lorlera.ixbelix.R.id.tv_toggle_text_left, batText);
      
      newView.setFloat(com.lorlera.ixbelix.R.id.tv_toggle_text_left, "setTextSize", batSize);
      
      newView.setTextColor(com.lorlera.ixbelix.R.id.tv_toggle_text_left, TS.getTextColor());
      
      newView.setOnClickPendingIntent(com.lorlera.ixbelix.R.id.ll_toggle_text_left, toggle.getPendingIntent(c, id));
      
    }else{
     
      newView.setImageViewBitmap(com.lorlera.ixbelix.R.id.iv_toggle_text_left, toggle.getIcon());
      
      newView.setTextViewText(com.lorlera.ixbelix.R.id.tv_toggle_text_left, toggle.getShortName());
      
      newView.setTextColor(com.lorlera.ixbelix.R.id.tv_toggle_text_left, TS.getTextColor());
      
      newView.setOnClickPendingIntent(com.lorlera.ixbelix.R.id.ll_toggle_text_left, toggle.getPendingIntent(c, id));
      
    }
    
    return newView;
  }
  
  /**
   * Builds one compact view for bars with two or more toggles. The theme view type chooses the
   * layout: 0 is icon only, 1 is icon with short name below, and 2 is short name text only. The
   * cases are checked in the same order as in largeToggle: the iconFile override first, then next
   * and back, then battery, then all other toggles.
   */
  public static RemoteViews smallToggle(Context c, int id, Toggle toggle, String type, String iconFile, NBDThemeSettings TS){
    // This starting value is returned empty when the theme view type is not 0, 1 or 2 in the
    // branches below.
    RemoteViews newView = new RemoteViews(c.getPackageName(), com.lorlera.ixbelix.R.layout.toggle);
    
    if(toggle.getType().equals(type)&&iconFile!=null){

      // The iconFile override only swaps the icon. View type 2 has no image view, so there only
      // the short name is shown.
      if(TS.getViewType()==0){
        newView = new RemoteViews(c.getPackageName(), com.lorlera.ixbelix.R.layout.toggle);
        newView.setImageViewBitmap(com.lorlera.ixbelix.R.id.iv_toggle, Theme_NBD.getSingleBitmapIcon(c, iconFile, TS));
        newView.setOnClickPendingIntent(com.lorlera.ixbelix.R.id.ll_toggle, toggle.getPendingIntent(c, id));
      }else if(TS.getViewType()==1){
        newView = new RemoteViews(c.getPackageName(), com.lorlera.ixbelix.R.layout.toggle_text_bottom);
        newView.setImageViewBitmap(com.lorlera.ixbelix.R.id.iv_toggle_text_bottom, Theme_NBD.getSingleBitmapIcon(c, iconFile, TS));
        newView.setOnClickPendingIntent(com.lorlera.ixbelix.R.id.ll_toggle_text_bottom, toggle.getPendingIntent(c, id));
        newView.setTextViewText(com.lorlera.ixbelix.R.id.tv_toggle_text_bottom, toggle.getShortName());
        newView.setOnClickPendingIntent(com.lorlera.ixbelix.R.id.ll_toggle_text_bottom, toggle.getPendingIntent(c, id));
        newView.setTextColor(com.lorlera.ixbelix.R.id.tv_toggle_text_bottom, TS.getTextColor());
        newView.setFloat(com.lorlera.ixbelix.R.id.tv_toggle_text_bottom, "setTextSize", TS.getTextSize());
      }else if(TS.getViewType()==2){
        newView = new RemoteViews(c.getPackageName(), com.lorlera.ixbelix.R.layout.toggle_text_small);
        newView.setTextViewText(com.lorlera.ixbelix.R.id.tv_toggle_text_small, toggle.getShortName());
        newView.setOnClickPendingIntent(com.lorlera.ixbelix.R.id.ll_toggle_text_small, toggle.getPendingIntent(c, id));
        newView.setTextColor(com.lorlera.ixbelix.R.id.tv_toggle_text_small, TS.getTextColor());
        newView.setFloat(com.lorlera.ixbelix.R.id.tv_toggle_text_small, "setTextSize", TS.getTextSize());
      }
    }else if(toggle.getType().equals("next")||toggle.getType().equals("back")){

      // Next and back ignore the view type and are always icon-only.
      newView = new RemoteViews(c.getPackageName(), com.lorlera.ixbelix.R.layout.toggle);
      newView.setImageViewBitmap(com.lorlera.ixbelix.R.id.iv_toggle, toggle.getIcon());
      newView.setOnClickPendingIntent(com.lorlera.ixbelix.R.id.ll_toggle, toggle.getPendingIntent(c, id));

    }else if(toggle.getType().equals("battery")){
      
      // The reading text is built as in largeToggle: the percentage by default, Celsius for
      // function 2 and truncated Fahrenheit for function 3, at twice the theme text size.
      int batSize = TS.getTextSize()*2;
      
      String batText = ""+TogglesManager.getBatteryPercent(c)+"%";
      if(toggle.getFunction()==2){
        float level = TogglesManager.getBatteryTemperature(c); // celsius
        batText = level+"\u00b0C";
      }else if(toggle.getFunction()==3){
        int level = Utilities.celsiusToFahrenheit((int) TogglesManager.getBatteryTemperature(c)); // fahrenheit
        batText = level+"\u00b0F";
      }
      
      // View types 0 and 2 both show only the reading in the small text layout, since no battery
      // icon is drawn here. Type 1 adds the short name as a second line at the normal theme size.
      if(TS.getViewType()==0){
        
        newView = new RemoteViews(c.getPackageName(), com.lorlera.ixbelix.R.layout.toggle_text_small);
        newView.setTextViewText(com.lorlera.ixbelix.R.id.tv_toggle_text_small, batText);
        newView.setOnClickPendingIntent(com.lorlera.ixbelix.R.id.ll_toggle_text_small, toggle.getPendingIntent(c, id));
        newView.setTextColor(com.lorlera.ixbelix.R.id.tv_toggle_text_small, TS.getTextColor());
        newView.setFloat(com.lorlera.ixbelix.R.id.tv_toggle_text_small, "setTextSize", batSize);
        
      }else if(TS.getViewType()==1){

        newView = new RemoteViews(c.getPackageName(), com.lorlera.ixbelix.R.layout.toggle_text_text);
        newView.setTextViewText(com.lorlera.ixbelix.R.id.tv_toggle_text_text_title, batText);
        // In this layout the click intents are set on the two text views rather than on a
        // container, so both lines fire the same toggle intent.
        newView.setOnClickPendingIntent(com.lorlera.ixbelix.R.id.tv_toggle_text_text_title, toggle.getPendingIntent(c, id));
        newView.setTextColor(com.lorlera.ixbelix.R.id.tv_toggle_text_text_title, TS.getTextColor());
        newView.setFloat(com.lorlera.ixbelix.R.id.tv_toggle_text_text_title, "setTextSize", batSize);
        
        
        newView.setTextViewText(com.lorlera.ixbelix.R.id.tv_toggle_text_text_sub, toggle.getShortName());
        newView.setOnClickPendingIntent(com.lorlera.ixbelix.R.id.tv_toggle_text_text_sub, toggle.getPendingIntent(c, id));
        newView.setTextColor(com.lorlera.ixbelix.R.id.tv_toggle_text_text_sub, TS.getTextColor());
        newView.setFloat(com.lorlera.ixbelix.R.id.tv_toggle_text_text_sub, "setTextSize", TS.getTextSize());
        
      }else if(TS.getViewType()==2){
        
        newView = new RemoteViews(c.getPackageName(), com.lorlera.ixbelix.R.layout.toggle_text_small);
        newView.setTextViewText(com.lorlera.ixbelix.R.id.tv_toggle_text_small, batText);
        newView.setOnClickPendingIntent(com.lorlera.ixbelix.R.id.ll_toggle_text_small, toggle.getPendingIntent(c, id));
        newView.setTextColor(com.lorlera.ixbelix.R.id.tv_toggle_text_small, TS.getTextColor());
        newView.setFloat(com.lorlera.ixbelix.R.id.tv_toggle_text_small, "setTextSize", batSize);
        
      }
      
    }else{

      // Ordinary toggles follow the same three view types as the iconFile override, but with the
      // toggle's own icon.
      if(TS.getViewType()==0){
        newView = new RemoteViews(c.getPackageName(), com.lorlera.ixbelix.R.layout.toggle);
        newView.setImageViewBitmap(com.lorlera.ixbelix.R.id.iv_toggle, toggle.getIcon());
        newView.setOnClickPendingIntent(com.lorlera.ixbelix.R.id.ll_toggle, toggle.getPendingIntent(c, id));
      }else if(TS.getViewType()==1){
        newView = new RemoteViews(c.getPackageName(), com.lorlera.ixbelix.R.layout.toggle_text_bottom);
        newView.setImageViewBitmap(com.lorlera.ixbelix.R.id.iv_toggle_text_bottom, toggle.getIcon());
        newView.setOnClickPendingIntent(com.lorlera.ixbelix.R.id.ll_toggle_text_bottom, toggle.getPendingIntent(c, id));
        newView.setTextViewText(com.lorlera.ixbelix.R.id.tv_toggle_text_bottom, toggle.getShortName());
        newView.setOnClickPendingIntent(com.lorlera.ixbelix.R.id.ll_toggle_text_bottom, toggle.getPendingIntent(c, id));
        newView.setTextColor(com.lorlera.ixbelix.R.id.tv_toggle_text_bottom, TS.getTextColor());
        newView.setFloat(com.lorlera.ixbelix.R.id.tv_toggle_text_bottom, "setTextSize", TS.getTextSize());
      }else if(TS.getViewType()==2){
        newView = new RemoteViews(c.getPackageName(), com.lorlera.ixbelix.R.layout.toggle_text_small);
        newView.setTextViewText(com.lorlera.ixbelix.R.id.tv_toggle_text_small, toggle.getShortName());
        newView.setOnClickPendingIntent(com.lorlera.ixbelix.R.id.ll_toggle_text_small, toggle.getPendingIntent(c, id));
        newView.setTextColor(com.lorlera.ixbelix.R.id.tv_toggle_text_small, TS.getTextColor());
        newView.setFloat(com.lorlera.ixbelix.R.id.tv_toggle_text_small, "setTextSize", TS.getTextSize());
      }
    }    
    return newView;
  }
  
  /**
   * Picks a logo drawable from the SDK level: 8 gives Froyo, 9 and 10 Gingerbread, 11 to 13
   * Honeycomb, 14 and 15 Ice Cream Sandwich, and 16 and above Jelly Bean. Levels below 8 match no
   * branch and keep the Jelly Bean default.
   */
  public static int getAndroidLogoResource(){
    int res = com.lorlera.ixbelix.R.drawable.ic_jb;
    if(AUI.get_OS_SDK_Version()==Build.VERSION_CODES.FROYO){
      res = com.lorlera.ixbelix.R.drawable.ic_froyo;
    }else if(AUI.get_OS_SDK_Version()>Build.VERSION_CODES.FROYO&&AUI.get_OS_SDK_Version()<Build.VERSION_CODES.HONEYCOMB){
      res = com.lorlera.ixbelix.R.drawable.ic_gingerbread;
    }else if(AUI.get_OS_SDK_Version()>=Build.VERSION_CODES.HONEYCOMB&&AUI.get_OS_SDK_Version()<Build.VERSION_CODES.ICE_CREAM_SANDWICH){
      res = com.lorlera.ixbelix.R.drawable.ic_honeycomb;
    }else if(AUI.get_OS_SDK_Version()>=Build.VERSION_CODES.ICE_CREAM_SANDWICH&&AUI.get_OS_SDK_Version()<Build.VERSION_CODES.JELLY_BEAN){
      res = com.lorlera.ixbelix.R.drawable.ic_ics;
    }else if(AUI.get_OS_SDK_Version()>=Build.VERSION_CODES.JELLY_BEAN){
      res = com.lorlera.ixbelix.R.drawable.ic_jb;
    }
    return res;
  }
  
  /**
   * Matches the start of the release string, so "2.3.6" selects version23 and "4.1.2" selects
   * version41; isWhite chooses between the white and black image. A release with no listed prefix,
   * such as "4.3", keeps the default version10 even when isWhite is false.
   */
  public static int getAndroidVersionNumberResource(boolean isWhite){
    int res = com.lorlera.ixbelix.R.drawable.version10;
    if(AUI.get_OS_RELEASE_Version().startsWith("1.0")){
      if(isWhite){
        res = com.lorlera.ixbelix.R.drawable.version10;
      }else{
        res = com.lorlera.ixbelix.R.drawable.version10black;
      }
    }else if(AUI.get_OS_RELEASE_Version().startsWith("1.1")){
      if(isWhite){
        res = com.lorlera.ixbelix.R.drawable.version11;
      }else{
        res = com.lorlera.ixbelix.R.drawable.version11black;
      }
    }else if(AUI.get_OS_RELEASE_Version().startsWith("1.5")){
      if(isWhite){
        res = com.lorlera.ixbelix.R.drawable.version15;
      }else{
        res = com.lorlera.ixbelix.R.drawable.version15black;
      }
    }else if(AUI.get_OS_RELEASE_Version().startsWith("1.6")){
      if(isWhite){
        res = com.lorlera.ixbelix.R.drawable.version16;
      }else{
        res = com.lorlera.ixbelix.R.drawable.version16black;
      }
    }else if(AUI.get_OS_RELEASE_Version().startsWith("2.0")){
      if(isWhite){
        res = com.lorlera.ixbelix.R.drawable.version20;
      }else{
        res = com.lorlera.ixbelix.R.drawable.version20black;
      }
    }else if(AUI.get_OS_RELEASE_Version().startsWith("2.1")){
      if(isWhite){
        res = com.lorlera.ixbelix.R.drawable.version21;
      }else{
        res = com.lorlera.ixbelix.R.drawable.version21black;
      }
    }else if(AUI.get_OS_RELEASE_Version().startsWith("2.2")){
      if(isWhite){
      res = com.lorlera.ixbelix.R.drawable.version22;
      }else{
        res = com.lorlera.ixbelix.R.drawable.version22black;
      }
    }else if(AUI.get_OS_RELEASE_Version().startsWith("2.3")){
      if(isWhite){
        res = com.lorlera.ixbelix.R.drawable.version23;
      }else{
        res = com.lorlera.ixbelix.R.drawable.version23black;
      }
    }else if(AUI.get_OS_RELEASE_Version().startsWith("3.0")){
      if(isWhite){
        res = com.lorlera.ixbelix.R.drawable.version30;
      }else{
        res = com.lorlera.ixbelix.R.drawable.version30black;
      }
    }else if(AUI.get_OS_RELEASE_Version().startsWith("3.1")){
      if(isWhite){
        res = com.lorlera.ixbelix.R.drawable.version31;
      }else{
        res = com.lorlera.ixbelix.R.drawable.version31black;
      }
    }else if(AUI.get_OS_RELEASE_Version().startsWith("3.2")){
      if(isWhite){
        res = com.lorlera.ixbelix.R.drawable.version32;
      }else{
        res = com.lorlera.ixbelix.R.drawable.version32black;
      }
    }else if(AUI.get_OS_RELEASE_Version().startsWith("4.0")){
      if(isWhite){
        res = com.lorlera.ixbelix.R.drawable.version40;
      }else{
        res = com.lorlera.ixbelix.R.drawable.version40black;
      }
    }else if(AUI.get_OS_RELEASE_Version().startsWith("4.1")){
      if(isWhite){
        res = com.lorlera.ixbelix.R.drawable.version41;
      }else{
        res = com.lorlera.ixbelix.R.drawable.version41black;
      }
    }else if(AUI.get_OS_RELEASE_Version().startsWith("4.2")){
      if(isWhite){
        res = com.lorlera.ixbelix.R.drawable.version42;
      }else{
        res = com.lorlera.ixbelix.R.drawable.version42black;
      }
    }

    return res;
  }

}
