package com.ixbelix.librarypb_android;

public final class R {

    public static final class anim {
        public static final int accelerate_interpolator = 2130968576;
        public static final int alert_dialog_enter = 2130968577;
        public static final int alert_dialog_exit = 2130968578;
        public static final int appear = 2130968579;
        public static final int decelerate_interpolator = 2130968580;
        public static final int disappear = 2130968581;
        public static final int fade_in = 2130968582;
        public static final int fade_out = 2130968583;
        public static final int hold_long = 2130968584;
        public static final int popdownmenu_pump_bottom = 2130968585;
        public static final int popdownmenu_pump_top = 2130968586;
        public static final int push_down_in = 2130968587;
        public static final int push_down_out = 2130968588;
        public static final int push_up_in = 2130968589;
        public static final int push_up_out = 2130968590;
        public static final int slide_left_in = 2130968591;
        public static final int slide_left_out = 2130968592;
        public static final int slide_right_in = 2130968593;
        public static final int slide_right_out = 2130968594;
    }

    public static final class array {
        public static final int clockFormats = 2131296257;
        public static final int colors = 2131296256;
        public static final int menu_task_operation = 2131296260;
        public static final int taskManagerCommands = 2131296258;
        public static final int taskManagerCommandsValues = 2131296259;
    }

    public static final class color {
        public static final int background_black = 2131099654;
        public static final int background_dark = 2131099655;
        public static final int background_gray = 2131099656;
        public static final int background_light = 2131099657;
        public static final int black = 2131099652;
        public static final int blue_ics = 2131099661;
        public static final int darker = 2131099650;
        public static final int darker_gray = 2131099651;
        public static final int light = 2131099649;
        public static final int safe_mode_text = 2131099658;
        public static final int screen_background_dark_transparent = 2131099660;
        public static final int screen_background_light = 2131099659;
        public static final int transparent = 2131099653;
        public static final int white = 2131099648;
    }

    public static final class drawable {
        public static final int bubble = 2130837623;
        public static final int bubble_close = 2130837624;
        public static final int ic_contact_picture_holo_dark = 2130837648;
        public static final int ic_contact_picture_holo_light = 2130837649;
        public static final int ic_launcher = 2130837664;
        public static final int list_divider_holo_dark = 2130837922;
        public static final int list_divider_horizontal_holo_dark = 2130837923;
    }

    public static final class id {
        public static final int bt_closeAll = 2131427867;
        public static final int bubble_close = 2131427954;
        public static final int bubble_text = 2131427956;
        public static final int bubble_title = 2131427955;
        public static final int color_picker_view = 2131427960;
        public static final int lc_act_bt_buy = 2131427988;
        public static final int lc_act_bt_cancel = 2131427990;
        public static final int lc_act_bt_retry = 2131427989;
        public static final int lc_act_message = 2131427987;
        public static final int lc_act_title = 2131427986;
        public static final int linearLayout1 = 2131427961;
        public static final int linearLayout2 = 2131427963;
        public static final int list_icon = 2131427991;
        public static final int list_name = 2131427992;
        public static final int list_size = 2131427993;
        public static final int listbody = 2131427868;
        public static final int lv_item_check_checkBox = 2131428001;
        public static final int lv_item_check_layout = 2131428000;
        public static final int lv_item_check_tv_sub_title = 2131428003;
        public static final int lv_item_check_tv_title = 2131428002;
        public static final int lv_item_image_check_checkBox = 2131428009;
        public static final int lv_item_image_check_iv_icon = 2131428010;
        public static final int lv_item_image_check_layout = 2131428008;
        public static final int lv_item_image_check_tv_sub_title = 2131428012;
        public static final int lv_item_image_check_tv_title = 2131428011;
        public static final int lv_item_image_iv_icon = 2131428005;
        public static final int lv_item_image_ll = 2131428004;
        public static final int lv_item_image_tv_sub_title = 2131428007;
        public static final int lv_item_image_tv_title = 2131428006;
        public static final int lv_item_normal_subtitle = 2131428015;
        public static final int lv_item_normal_title = 2131428014;
        public static final int lv_iv_separator = 2131427855;
        public static final int lv_tv_title = 2131427854;
        public static final int new_color_panel = 2131427962;
        public static final int pick_dialog_bt_apply = 2131427965;
        public static final int pick_dialog_bt_ok = 2131427964;
        public static final int surfaceview = 2131428086;
        public static final int torchLayout = 2131428085;
    }

    public static final class integer {
        public static final int config_longAnimTime = 2131165184;
        public static final int config_mediumAnimTime = 2131165185;
        public static final int config_shortAnimTime = 2131165186;
    }

    public static final class layout {
        public static final int act_runningapps = 2130903058;
        public static final int bubble = 2130903061;
        public static final int dialog_color_picker = 2130903063;
        public static final int lc_activity = 2130903067;
        public static final int list_main = 2130903068;
        public static final int lv_item_check = 2130903071;
        public static final int lv_item_image = 2130903072;
        public static final int lv_item_image_check = 2130903073;
        public static final int lv_item_normal = 2130903075;
        public static final int torchlight = 2130903097;
    }

    public static final class string {
        public static final int Backup = 2131230813;
        public static final int Fri = 2131230747;
        public static final int Friday = 2131230740;
        public static final int Mon = 2131230743;
        public static final int Monday = 2131230736;
        public static final int Restore = 2131230814;
        public static final int Sat = 2131230748;
        public static final int Saturday = 2131230741;
        public static final int Sun = 2131230749;
        public static final int Sunday = 2131230742;
        public static final int Thu = 2131230746;
        public static final int Thursday = 2131230739;
        public static final int Tue = 2131230744;
        public static final int Tuesday = 2131230737;
        public static final int Wed = 2131230745;
        public static final int Wednesday = 2131230738;
        public static final int accuracy = 2131230771;
        public static final int address = 2131230766;
        public static final int allow = 2131230823;
        public static final int altitude = 2131230770;
        public static final int application_error = 2131230824;
        public static final int apply = 2131230722;
        public static final int appsClosed = 2131230804;
        public static final int auto = 2131230731;
        public static final int backupError = 2131230817;
        public static final int backupSuccess = 2131230816;
        public static final int black = 2131230752;
        public static final int buy_button = 2131230828;
        public static final int cancel = 2131230733;
        public static final int check_license = 2131230820;
        public static final int checking_license = 2131230821;
        public static final int clockFormat = 2131230754;
        public static final int close = 2131230801;
        public static final int closeAllApps = 2131230795;
        public static final int closeAllAppsSub = 2131230796;
        public static final int currentLocation = 2131230760;
        public static final int dateFormat = 2131230780;
        public static final int days = 2131230735;
        public static final int delete = 2131230727;
        public static final int deviceAdmin = 2131230758;
        public static final int dont_allow = 2131230822;
        public static final int dontsave = 2131230730;
        public static final int edit = 2131230726;
        public static final int exitWithoutSave = 2131230755;
        public static final int imageTooBig = 2131230759;
        public static final int installedAppList = 2131230799;
        public static final int itsNecToInLocName = 2131230786;
        public static final int labelLocation = 2131230765;
        public static final int labelProviderGPS = 2131230773;
        public static final int labelProviderNetwork = 2131230774;
        public static final int lastUpdate = 2131230777;
        public static final int latitude = 2131230767;
        public static final int loading = 2131230734;
        public static final int locality = 2131230761;
        public static final int location = 2131230762;
        public static final int locationSettings = 2131230783;
        public static final int longitude = 2131230768;
        public static final int memory_unknown = 2131230810;
        public static final int menu_detail = 2131230808;
        public static final int menu_kill = 2131230807;
        public static final int menu_switch = 2131230806;
        public static final int menu_uninstall = 2131230809;
        public static final int message_no_market = 2131230812;
        public static final int message_switch_fail = 2131230811;
        public static final int myLocMap = 2131230787;
        public static final int needInternetForLocation = 2131230794;
        public static final int neverUpdated = 2131230778;
        public static final int no = 2131230721;
        public static final int noBackup = 2131230815;
        public static final int noInstApp = 2131230803;
        public static final int noInternetConnection = 2131230756;
        public static final int noLocalityFound = 2131230784;
        public static final int noLocationServices = 2131230763;
        public static final int noLocationServicesMessage = 2131230764;
        public static final int noRunningApps = 2131230802;
        public static final int onOffSatelliteView = 2131230788;
        public static final int operation = 2131230805;
        public static final int otherColors = 2131230753;
        public static final int pickColor = 2131230750;
        public static final int provider = 2131230772;
        public static final int quit_button = 2131230830;
        public static final int restoreError = 2131230819;
        public static final int restoreSuccess = 2131230818;
        public static final int retry_button = 2131230829;
        public static final int runTaskManagerSub = 2131230797;
        public static final int runningAppList = 2131230800;
        public static final int satelliteView = 2131230790;
        public static final int save = 2131230729;
        public static final int saveLocation = 2131230793;
        public static final int searchInProgress = 2131230757;
        public static final int searchResults = 2131230785;
        public static final int select = 2131230728;
        public static final int selectApp = 2131230798;
        public static final int selectLocation = 2131230782;
        public static final int selectOtherLocation = 2131230781;
        public static final int settings = 2131230732;
        public static final int speed = 2131230769;
        public static final int streetView = 2131230789;
        public static final int text = 2131230724;
        public static final int title = 2131230723;
        public static final int unlicensed_dialog_body = 2131230826;
        public static final int unlicensed_dialog_retry_body = 2131230827;
        public static final int unlicensed_dialog_title = 2131230825;
        public static final int updateWeather = 2131230779;
        public static final int useMarkers = 2131230791;
        public static final int version = 2131230725;
        public static final int waitingAccuracy = 2131230776;
        public static final int waitingGPS = 2131230775;
        public static final int white = 2131230751;
        public static final int yes = 2131230720;
        public static final int youAreHere = 2131230792;
    }

    public static final class style {
        public static final int AppTheme = 2131361792;
        public static final int Theme = 2131361793;
        public static final int Theme_ActivityDialog = 2131361794;
        public static final int Theme_Invisible = 2131361795;
    }

    public static final class xml {
        public static final int device_admin = 2131034113;
    }
}
