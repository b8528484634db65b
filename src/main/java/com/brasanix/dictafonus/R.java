package com.brasanix.dictafonus;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f040001;
        public static final int progress_bar_bg_end=0x7f040003;
        public static final int progress_bar_bg_start=0x7f040002;
        public static final int text_color=0x7f040004;
        public static final int white=0x7f040000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int addpage_button=0x7f020000;
        public static final int app_bg=0x7f020001;
        public static final int app_bg_image=0x7f020002;
        public static final int checkbox_off=0x7f020003;
        public static final int checkbox_on=0x7f020004;
        public static final int checkbox_selector=0x7f020005;
        public static final int down_arrow=0x7f020006;
        public static final int down_arrow_normal=0x7f020007;
        public static final int down_arrow_pressed=0x7f020008;
        public static final int email_button=0x7f020009;
        public static final int ic_launcher=0x7f02000a;
        public static final int info_bg=0x7f02000b;
        public static final int info_bgnew=0x7f02000c;
        public static final int initialbg=0x7f02000d;
        public static final int list_row_bg=0x7f02000e;
        public static final int new_button=0x7f02000f;
        public static final int new_button_normal=0x7f020010;
        public static final int new_button_pressed=0x7f020011;
        public static final int pause_button=0x7f020012;
        public static final int pause_button_normal=0x7f020013;
        public static final int pause_button_pressed=0x7f020014;
        public static final int pause_record_button=0x7f020015;
        public static final int pause_record_button_normal=0x7f020016;
        public static final int pause_record_button_pressed=0x7f020017;
        public static final int play_button=0x7f020018;
        public static final int play_button_normal=0x7f020019;
        public static final int play_button_pressed=0x7f02001a;
        public static final int progress_bar=0x7f02001b;
        public static final int radio_off=0x7f02001c;
        public static final int radio_on=0x7f02001d;
        public static final int radiobutton_selector=0x7f02001e;
        public static final int recording_normal=0x7f02001f;
        public static final int recording_off=0x7f020020;
        public static final int recording_on=0x7f020021;
        public static final int recording_paused=0x7f020022;
        public static final int save_button=0x7f020023;
        public static final int save_button_normal=0x7f020024;
        public static final int save_button_pressed=0x7f020025;
        public static final int search_box_bg=0x7f020026;
        public static final int search_icon=0x7f020027;
        public static final int seek_bar_bg=0x7f020028;
        public static final int seek_progress=0x7f020029;
        public static final int send_button=0x7f02002a;
        public static final int send_button_normal=0x7f02002b;
        public static final int send_button_pressed=0x7f02002c;
        public static final int send_button_pressedd=0x7f02002d;
        public static final int separator=0x7f02002e;
        public static final int settings_button=0x7f02002f;
        public static final int settings_button_normal=0x7f020030;
        public static final int settings_button_pressed=0x7f020031;
        public static final int settings_file_name=0x7f020032;
        public static final int settings_send_via=0x7f020033;
        public static final int splash_screen=0x7f020034;
        public static final int start_record_button=0x7f020035;
        public static final int start_record_button_normal=0x7f020036;
        public static final int start_record_button_pressed=0x7f020037;
        public static final int stop_record_button=0x7f020038;
        public static final int stop_record_button_normal=0x7f020039;
        public static final int stop_record_button_pressed=0x7f02003a;
        public static final int text_box_bg=0x7f02003b;
        public static final int text_box_bg_normal=0x7f02003c;
        public static final int text_box_bg_pressed=0x7f02003d;
        public static final int title_bg=0x7f02003e;
        public static final int title_bg_image=0x7f02003f;
        public static final int up_arrow=0x7f020040;
        public static final int up_arrow_normal=0x7f020041;
        public static final int up_arrow_pressed=0x7f020042;
    }
    public static final class id {
        public static final int action_settings=0x7f090027;
        public static final int addpage_button=0x7f090001;
        public static final int automatic=0x7f090012;
        public static final int confimCheckBox=0x7f09001b;
        public static final int content=0x7f09000a;
        public static final int emailpage_button=0x7f090000;
        public static final int fileNameRadioGroup=0x7f090010;
        public static final int fileNameTextView=0x7f09000f;
        public static final int ftp=0x7f090016;
        public static final int handle=0x7f09000b;
        public static final int handleImage=0x7f09000c;
        public static final int inputFileName=0x7f09001c;
        public static final int leftButton=0x7f09001e;
        public static final int leftSeparator=0x7f09001f;
        public static final int mail=0x7f090015;
        public static final int manual=0x7f090011;
        public static final int memoryIndicator=0x7f090002;
        public static final int memoryProgressBar=0x7f090003;
        public static final int memoryTextView=0x7f090004;
        public static final int play=0x7f090024;
        public static final int recordStatusImage=0x7f090006;
        public static final int rightButton=0x7f090022;
        public static final int rightSeparator=0x7f090023;
        public static final int saveButton=0x7f09001d;
        public static final int search=0x7f09000d;
        public static final int send=0x7f090026;
        public static final int sendEditText1=0x7f090017;
        public static final int sendEditText2=0x7f090018;
        public static final int sendEditText3=0x7f090019;
        public static final int sendEditText4=0x7f09001a;
        public static final int sendViaRadioGroup=0x7f090014;
        public static final int sendViaTextView=0x7f090013;
        public static final int setting_info=0x7f090021;
        public static final int slidingDrawer=0x7f090009;
        public static final int startRecord=0x7f090007;
        public static final int stopRecord=0x7f090008;
        public static final int timerTextView=0x7f090005;
        public static final int title=0x7f090020;
        public static final int trackListView=0x7f09000e;
        public static final int trackName=0x7f090025;
    }
    public static final class layout {
        public static final int aboutscreen=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_settings=0x7f030002;
        public static final int custom_dialog=0x7f030003;
        public static final int custom_title_bar=0x7f030004;
        public static final int dicta_splash=0x7f030005;
        public static final int tracklist_row=0x7f030006;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int arrow=0x7f06000e;
        public static final int automatic=0x7f060009;
        public static final int dictations=0x7f060013;
        public static final int display_delete_dialog=0x7f060011;
        public static final int file_name=0x7f06000a;
        public static final int ftp=0x7f060007;
        public static final int mail=0x7f060006;
        public static final int manual=0x7f060008;
        public static final int newRecord=0x7f060005;
        public static final int play=0x7f06000f;
        public static final int recording_status=0x7f060012;
        public static final int save=0x7f06000c;
        public static final int send=0x7f060010;
        public static final int send_via=0x7f06000b;
        public static final int separator=0x7f06000d;
        public static final int settings=0x7f060004;
        public static final int start=0x7f060002;
        public static final int stop=0x7f060003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070002;
        public static final int DictafonusWindowTitleBackground=0x7f070000;
        public static final int DitafonusTheme=0x7f070001;
    }
}
