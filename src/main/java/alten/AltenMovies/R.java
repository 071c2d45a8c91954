package alten.AltenMovies;

/**
 * Wrapper for resource Ids.
 *
 */
public final class R {

  public static final class anim {
    public static final int base_fadein=0x7f040000;
    public static final int base_fadeout=0x7f040001;
    public static final int fade_in=0x7f040002;
    public static final int list_layout_controller=0x7f040003;
    public static final int rotate=0x7f040004;
    public static final int translateleftright=0x7f040005;
    public static final int widget_gd_grow_from_bottom=0x7f040006;
    public static final int widget_gd_grow_from_bottomleft_to_topright=0x7f040007;
    public static final int widget_gd_grow_from_bottomright_to_topleft=0x7f040008;
    public static final int widget_gd_grow_from_top=0x7f040009;
    public static final int widget_gd_grow_from_topleft_to_bottomright=0x7f04000a;
    public static final int widget_gd_grow_from_topright_to_bottomleft=0x7f04000b;
    public static final int widget_gd_rack=0x7f04000c;
    public static final int widget_gd_shrink_from_bottom=0x7f04000d;
    public static final int widget_gd_shrink_from_bottomleft_to_topright=0x7f04000e;
    public static final int widget_gd_shrink_from_bottomright_to_topleft=0x7f04000f;
    public static final int widget_gd_shrink_from_top=0x7f040010;
    public static final int widget_gd_shrink_from_topleft_to_bottomright=0x7f040011;
    public static final int widget_gd_shrink_from_topright_to_bottomleft=0x7f040012;
  }

  public static final class attr {
    public static final int title=0x7f010001;
    public static final int dotCount=0x7f010002;
    public static final int activeDot=0x7f010003;
    public static final int dotDrawable=0x7f010004;
    public static final int dotSpacing=0x7f010005;
    public static final int gravity=0x7f010006;
    public static final int dotType=0x7f010007;
    public static final int normal_height=0x7f010008;
    public static final int expanded_height=0x7f010009;
    public static final int grabber=0x7f01000a;
    public static final int dragndrop_background=0x7f01000b;
    public static final int remove_mode=0x7f01000c;
    public static final int widgetPageIndicatorStyle=0x7f010000;
  }
	
  public static final class color {
    
	public static final int actionbar_title=0x7f070019;
    public static final int actionbar_separator=0x7f070018;
    public static final int actionbar_background_start=0x7f07001a;
    public static final int actionbar_background_end=0x7f07001b;
    public static final int actionbar_background_item_pressed_start=0x7f07001c;
    public static final int actionbar_background_item_pressed_end=0x7f07001d;
    public static final int tabbar_start=0x7f07001e;
    public static final int tabbar_end=0x7f07001f;

    public static final int contents_text=0x7f070000;
    public static final int encode_view=0x7f070001;
    public static final int help_button_view=0x7f070002;
    public static final int help_view=0x7f070003;
    public static final int possible_result_points=0x7f070004;
    public static final int result_image_border=0x7f070005;
    public static final int result_minor_text=0x7f070006;
    public static final int result_points=0x7f070007;
    public static final int result_text=0x7f070008;
    public static final int result_view=0x7f070009;
    public static final int sbc_header_text=0x7f07000a;
    public static final int sbc_header_view=0x7f07000b;
    public static final int sbc_list_item=0x7f07000c;
    public static final int sbc_layout_view=0x7f07000d;
    public static final int sbc_page_number_text=0x7f07000e;
    public static final int sbc_snippet_text=0x7f07000f;
    public static final int share_text=0x7f070010;
    public static final int share_view=0x7f070011;
    public static final int status_view=0x7f070012;
    public static final int status_text=0x7f070013;
    public static final int transparent=0x7f070014;
    public static final int viewfinder_frame=0x7f070015;
    public static final int viewfinder_laser=0x7f070016;
    public static final int viewfinder_mask=0x7f070017;
  }       

  public static final class dimen {
    public static final int actionbar_height=0x7f0a0000;
    public static final int actionbar_item_width=0x7f0a0002;
    public static final int actionbar_item_height=0x7f0a0001;
    public static final int gd_arrow_offset=0x7f0a0003;
    
  }  

  public static final class drawable {
	public static final int widget_actionbar_back_indicator=0x7f020056;
    public static final int widget_actionbar_background=0x7f020057;
    public static final int widget_actionbar_btn=0x7f020058;
    public static final int widget_actionbar_btn_normal=0x7f020059;
    public static final int widget_actionbar_btn_pressed=0x7f02005a;

    public static final int widget_gd_quick_action_arrow_up=0x7f02005d;
    public static final int widget_gd_quick_action_bar_arrow_down=0x7f02005e;
    public static final int widget_gd_quick_action_bar_background=0x7f02005f;
    public static final int widget_gd_quick_action_bar_bottom_frame=0x7f020060;
    public static final int widget_gd_quick_action_bar_grip_left=0x7f020061;
    public static final int widget_gd_quick_action_bar_grip_right=0x7f020062;
    public static final int widget_gd_quick_action_bar_item=0x7f020063;
    public static final int widget_gd_quick_action_bar_item_normal=0x7f020064;
    public static final int widget_gd_quick_action_bar_item_pressed=0x7f020065;
    public static final int widget_gd_quick_action_bar_item_selected=0x7f020066;
    public static final int widget_gd_quick_action_grid_arrow_down=0x7f020067;
    public static final int widget_gd_quick_action_grid_bg=0x7f020068;
    public static final int widget_gd_quick_action_grid_bottom_frame=0x7f020069;
    public static final int widget_gd_quick_action_grid_selector=0x7f02006a;
    public static final int widget_gd_quick_action_grid_selector_focused=0x7f02006b;
    public static final int widget_gd_quick_action_grid_selector_pressed=0x7f02006c;
    public static final int widget_gd_quick_action_top_frame=0x7f02006d;

    public static final int widget_page_indicator_dot=0x7f02006f;
    public static final int widget_page_indicator_dot_normal_focused=0x7f020070;
    public static final int widget_page_indicator_dot_normal_pressed=0x7f020072;
    public static final int widget_page_indicator_dot_normal_normal=0x7f020071;

    public static final int widget_page_indicator_dot_selected_focused=0x7f020073;
    public static final int widget_page_indicator_dot_selected_pressed=0x7f020075;
    public static final int widget_page_indicator_dot_selected_normal=0x7f020074;

    public static final int widget_bottom_bar_highlight=0x7f02005b;
    public static final int widget_bottombar=0x7f02005c;
    public static final int widget_grabber=0x7f02006e;
    public static final int widget_scrollbar_horizontal_thumb=0x7f020076;
    public static final int widget_scrollbar_horizontal_track=0x7f020077;
    
    
	public static final int marker=0x7f02002f;
	public static final int login=0x7f020027;
	public static final int login_button=0x7f020028;
	public static final int login_down=0x7f020029;
	public static final int logout=0x7f02002a;	
	public static final int logout_button=0x7f02002b;
	public static final int logout_down=0x7f02002c;
	
	
	public static final int altenfill=0x7f020000;
	public static final int aucinema=0x7f020001;
	public static final int ba=0x7f020002;
	public static final int back=0x7f020003;
	public static final int backgroundgallery=0x7f020004;
	public static final int backgroundgrid=0x7f020005;
	public static final int backmiddle=0x7f020006;
	public static final int bafocus=0x7f020007;
	public static final int base_splashimages=0x7f020008;
	public static final int baselector=0x7f020009;
	public static final int cinema=0x7f02000a;
	public static final int cinemahelp=0x7f02000b;
	public static final int close=0x7f02000c;
	public static final int closefocus=0x7f02000d;
	public static final int closeselector=0x7f02000e;
	public static final int device=0x7f02000f;
	public static final int dialog=0x7f020010;
	public static final int dialog_background=0x7f020011;
	public static final int dialog_title=0x7f020012;
	public static final int droidfill=0x7f020013;
	public static final int facebook_icon=0x7f020014;
	public static final int favoritedirectory=0x7f020015;
	public static final int go=0x7f020016;
	public static final int gofocus=0x7f020017;
	public static final int goselector=0x7f020018;
	public static final int home=0x7f020019;
	public static final int horloge=0x7f02001a;
	public static final int horlogebar=0x7f02001b;
	public static final int icon=0x7f02001c;
	public static final int iconbar=0x7f02001d;
	public static final int imagefilm=0x7f02001e;
	public static final int imagefilmfocus=0x7f02001f;
	public static final int imagefilmselector=0x7f020020;
	public static final int imagetwitter=0x7f020021;
	public static final int launcher_icon=0x7f020022;
	public static final int listcinema=0x7f020023;
	public static final int listcinemafocus=0x7f020024;
	public static final int listcinemaselector=0x7f020025;
	public static final int localisation=0x7f020026;
	public static final int markasfavorite=0x7f02002d;
	public static final int markasfavoritefocus=0x7f02002e;
	public static final int movieempty=0x7f020030;
	public static final int moviehelp=0x7f020031;
	public static final int movieitem=0x7f020032;
	public static final int movieitemfocus=0x7f020033;
	public static final int moviemarker=0x7f020034;
	public static final int movieselector=0x7f020035;
	public static final int newpicturebar=0x7f020036;
	public static final int news=0x7f020037;
	public static final int notyet=0x7f020038;
	public static final int personal=0x7f020039;
	public static final int personalfocus=0x7f02003a;
	public static final int personalselector=0x7f02003b;
	public static final int personitem=0x7f02003c;
	public static final int personitemfocus=0x7f02003d;
	public static final int personselector=0x7f02003e;
	public static final int presse=0x7f02003f;
	public static final int pressefocus=0x7f020040;
	public static final int presseselector=0x7f020041;
	public static final int prochainement=0x7f020042;
	public static final int recent=0x7f020043;
	public static final int seance=0x7f020044;
	public static final int search=0x7f020045;
	public static final int searchfocus=0x7f020046;
	public static final int searchnot=0x7f020047;
	public static final int seriehelp=0x7f020048;
	public static final int serieitem=0x7f020049;
	public static final int serieitemfocus=0x7f02004a;
	public static final int serieselector=0x7f02004b;
	public static final int serietop=0x7f02004c;
	public static final int share_via_barcode=0x7f02004d;
	public static final int shopper_icon=0x7f02004e;
	public static final int spectateurs=0x7f02004f;
	public static final int spectateursfocus=0x7f020050;
	public static final int spectateursselector=0x7f020051;
	public static final int starhelp=0x7f020052;
	public static final int theater=0x7f020053;
	public static final int twittericon=0x7f020054;	
	public static final int video=0x7f020055;

  }

  public static final class layout {
    public static final int widget_actionbar=0x7f030028;
    public static final int widget_actionbar_item=0x7f030029;

    public static final int widget_gd_quick_action_bar=0x7f03002b;
    public static final int widget_gd_quick_action_bar_item=0x7f03002c;
    public static final int widget_gd_quick_action_grid=0x7f03002d;
    public static final int widget_gd_quick_action_grid_item=0x7f03002e;
    
    public static final int widget_customslidingtabhost=0x7f03002a;
    
    public static final int widget_tabbar3d = 0x7f03002f;
    
    public static final int bookmark_picker_list_item=0x7f030002;
    public static final int capture=0x7f030003;
	public static final int detailmovie=0x7f030004;
	public static final int detailserie=0x7f030007;
	public static final int detailperson=0x7f030006;
	public static final int detailnews=0x7f030005;
	public static final int encode=0x7f030008;
    public static final int help=0x7f03000a;
    public static final int gallerymovie=0x7f030009;
    public static final int horairemovie=0x7f03000b;
    public static final int item_commentary=0x7f03000c;
    public static final int item_gallery=0x7f03000d;
    public static final int item_horaire=0x7f03000e;
    public static final int item_list_cinema=0x7f03000f;
    public static final int item_loading=0x7f030010;
    public static final int item_movie=0x7f030011;
    public static final int item_movie_theater=0x7f030012;
    public static final int item_news=0x7f030013;
    public static final int item_person=0x7f030014;
    public static final int item_separator=0x7f030015;
    public static final int item_serie=0x7f030016;
    public static final int item_video=0x7f030017;
    public static final int listcinema=0x7f030018;
    public static final int listcommentary=0x7f030019;
    public static final int listmovie=0x7f03001a;
    public static final int listmovietheater=0x7f03001b;
    public static final int listnews=0x7f03001c;
    public static final int main=0x7f03001e;
    public static final int mygallery=0x7f03001f;
    public static final int network=0x7f030020;
    public static final int search_book_contents=0x7f030023;
    public static final int search_book_contents_header=0x7f030024;
    public static final int search_book_contents_list_item=0x7f030025;
    public static final int share=0x7f030026;
    public static final int twitter_recommend=0x7f030027;
    public static final int localisationlayout=0x7f03001d;
    
    
    //base splashlayout
   	public static final int base_splashlayout = 0x7f030000;
   	public static final int base_splashlayoutfill = 0x7f030001;
   	
   	public static final int paged_view = 0x7f030021;
   	public static final int paged_view_item = 0x7f030022;

  }

  public static final class raw {
    public static final int aucinema=0x7f060000;
    public static final int beep=0x7f060001;
    public static final int favoritedirectory=0x7f060002;
    public static final int homeicon=0x7f060003;
    public static final int localisation=0x7f060004;
    public static final int prochainement=0x7f060005;
    public static final int serietop=0x7f060006;
  }

  public static final class string {
    public static final int app_name=0x7f09007a;
    
    public static final int app_picker_name = 0x7f090000;
    public static final int bookmark_picker_name = 0x7f090001;
    public static final int button_add_calendar = 0x7f090002;
    public static final int button_add_contact = 0x7f090003;
    public static final int button_back = 0x7f090004;
    public static final int button_book_search = 0x7f090005;
    public static final int button_cancel = 0x7f090006;
    public static final int button_clipboard_empty = 0x7f090007;
    public static final int button_custom_product_search = 0x7f090008;
    public static final int button_dial = 0x7f090009;
    public static final int button_done = 0x7f09000a;
    public static final int button_email = 0x7f09000b;
    public static final int button_get_directions = 0x7f09000c;
    public static final int button_google_shopper = 0x7f09000d;
    public static final int button_mms = 0x7f09000e;
    public static final int button_ok = 0x7f09000f;
    public static final int button_open_browser = 0x7f090010;
    public static final int button_product_search = 0x7f090011;
    public static final int button_read_book = 0x7f090012;
    public static final int button_search_book_contents = 0x7f090013;
    public static final int button_share_app = 0x7f090014;
    public static final int button_share_bookmark = 0x7f090015;
    public static final int button_share_by_email = 0x7f090016;
    public static final int button_share_by_sms = 0x7f090017;
    public static final int button_share_clipboard = 0x7f090018;
    public static final int button_share_contact = 0x7f090019;
    public static final int button_show_map = 0x7f09001a;
    public static final int button_sms = 0x7f09001b;
    public static final int button_web_search = 0x7f09001c;
    public static final int button_wifi = 0x7f09001d;
    public static final int contents_contact = 0x7f09001e;
    public static final int contents_email = 0x7f09001f;
    public static final int contents_location = 0x7f090020;
    public static final int contents_phone = 0x7f090021;
    public static final int contents_sms = 0x7f090022;
    public static final int contents_text = 0x7f090023;
    public static final int history_clear_text = 0x7f090024;
    public static final int history_email_title = 0x7f090025;
    public static final int history_send = 0x7f090026;
    
    public static final int history_title=0x7f090027;
    
    public static final int menu_about = 0x7f090028;
    public static final int menu_help = 0x7f090029;
    public static final int menu_history = 0x7f09002a;
    public static final int menu_settings = 0x7f09002b;
    public static final int menu_share = 0x7f09002c;
    public static final int msg_about = 0x7f09002d;
    public static final int msg_buggy = 0x7f09002e;
    public static final int msg_bulk_mode_scanned = 0x7f09002f;
    public static final int msg_camera_framework_bug = 0x7f090030;
    public static final int msg_default_contents = 0x7f090031;
    public static final int msg_default_format = 0x7f090032;
    public static final int msg_default_meta = 0x7f090033;
    public static final int msg_default_mms_subject = 0x7f090034;
    public static final int msg_default_status = 0x7f090035;
    public static final int msg_default_time = 0x7f090036;
    public static final int msg_default_type = 0x7f090037;
    public static final int msg_encode_barcode_failed = 0x7f090038;
    public static final int msg_encode_contents_failed = 0x7f090039;
    public static final int msg_google_shopper_missing = 0x7f09003a;
    public static final int msg_install_google_shopper = 0x7f09003b;
    public static final int msg_intent_failed = 0x7f09003c;
    public static final int msg_loading_apps = 0x7f09003d;
    public static final int msg_not_our_results = 0x7f09003e;
    public static final int msg_sbc_book_not_searchable = 0x7f09003f;
    public static final int msg_sbc_failed = 0x7f090040;
    public static final int msg_sbc_no_page_returned = 0x7f090041;
    public static final int msg_sbc_page = 0x7f090042;
    public static final int msg_sbc_searching_book = 0x7f090043;
    public static final int msg_sbc_snippet_unavailable = 0x7f090044;
    public static final int msg_sbc_unknown_page = 0x7f090045;
    public static final int msg_share_explanation = 0x7f090046;
    public static final int msg_share_subject_line = 0x7f090047;
    public static final int msg_unmount_usb = 0x7f090048;
    public static final int preferences_actions_title = 0x7f090049;
    public static final int preferences_bulk_mode_summary = 0x7f09004a;
    public static final int preferences_bulk_mode_title = 0x7f09004b;
    public static final int preferences_copy_to_clipboard_title = 0x7f09004c;
    public static final int preferences_custom_product_search_summary = 0x7f09004d;
    public static final int preferences_custom_product_search_title = 0x7f09004e;
    public static final int preferences_decode_1D_title = 0x7f09004f;
    public static final int preferences_decode_Data_Matrix_title = 0x7f090050;
    public static final int preferences_decode_QR_title = 0x7f090051;
    public static final int preferences_front_light_summary = 0x7f090052;
    public static final int preferences_front_light_title = 0x7f090053;
    public static final int preferences_general_title = 0x7f090054;
    public static final int preferences_name = 0x7f090055;
    public static final int preferences_play_beep_title = 0x7f090056;
    public static final int preferences_result_title = 0x7f090057;
    public static final int preferences_scanning_title = 0x7f090058;
    public static final int preferences_vibrate_title = 0x7f090059;
    public static final int result_address_book = 0x7f09005a;
    public static final int result_calendar = 0x7f09005b;
    public static final int result_email_address = 0x7f09005c;
    public static final int result_geo = 0x7f09005d;
    public static final int result_isbn = 0x7f09005e;
    public static final int result_product = 0x7f09005f;
    public static final int result_sms = 0x7f090060;
    public static final int result_tel = 0x7f090061;
    public static final int result_text = 0x7f090062;
    public static final int result_uri = 0x7f090063;
    public static final int result_wifi = 0x7f090064;
    public static final int sbc_name = 0x7f090065;
    public static final int share_name = 0x7f090066;
    public static final int title_about = 0x7f090067;
    public static final int wa_name = 0x7f090068;
    public static final int wifi_changing_network = 0x7f090069;
    public static final int wifi_connected = 0x7f09006a;
    public static final int wifi_creating_network = 0x7f09006b;
    public static final int wifi_modifying_network = 0x7f09006c;
    public static final int wifi_ssid_missing = 0x7f09006d;
    public static final int wifi_type_incorrect = 0x7f09006e;
    public static final int wifi_connect_failed = 0x7f09006f;
    public static final int wifi_ssid_label = 0x7f090070;
    public static final int wifi_type_label = 0x7f090071;
    public static final int zxing_url = 0x7f090072;
    public static final int SERVER_HOST = 0x7f090073;
    public static final int SERVER_PORT = 0x7f090074;
    public static final int ROOM_NAME = 0x7f090075;
    public static final int USERNAME = 0x7f090076;
    public static final int PASSWORD = 0x7f090077;
    public static final int NICKNAME = 0x7f090078;
    public static final int hello = 0x7f090079;
    public static final int progress_dialog_aactivity_default = 0x7f09007b;
    
	public static final int dialog_nointernet_find=0x7f09007c;
	public static final int dialog_nointernet_find_ok=0x7f09007d;
	public static final int tweetsend=0x7f09007e;
	public static final int tweetnotsend=0x7f09007f;
	public static final int tweetlabel=0x7f090080;
	public static final int messagefacebook=0x7f09008a;
	public static final int tweetcallback=0x7f090081;
	public static final int tweetconsumerkey=0x7f090082;
	public static final int tweetconsumersecret=0x7f090083;
	public static final int dialog_ok=0x7f090087;
	public static final int dialog_nok=0x7f090088;
	public static final int dialog_error_number=0x7f090084;
	public static final int dialog_error_delete=0x7f090085;
	public static final int dialog_answerdelete=0x7f090086;
	public static final int mapskey=0x7f090089;
	public static final int offlinemod=0x7f09008b;
	public static final int onlinemod=0x7f09008c;
  }

  public static final class style {
    public static final int Theme_SplashScreen=0x7f0b0006;
    public static final int Animations_SplashScreen=0x7f0b0005;
    public static final int Animations=0x7f0b0004;
    public static final int ActionBar=0x7f0b0000;
    public static final int ActionBarItem=0x7f0b0001;
    public static final int ActionBarHomeItem=0x7f0b0002;
    public static final int ActionBarProgressBar=0x7f0b0003;

    public static final int GreenDroid=0x7f0b0007;
    public static final int GreenDroid_Widget=0x7f0b0008;
    public static final int GreenDroid_Widget_QuickAction=0x7f0b0009;
    public static final int GreenDroid_Widget_QuickAction_Bar=0x7f0b000a;
    public static final int GreenDroid_Widget_QuickAction_Grid=0x7f0b000b;
    public static final int GreenDroid_Widget_QuickAction_Item=0x7f0b000c;
    public static final int GreenDroid_Widget_QuickAction_Bar_Item=0x7f0b000d;
    public static final int GreenDroid_Widget_QuickAction_Grid_Item=0x7f0b000e;
    public static final int GreenDroid_Animation=0x7f0b000f;
    public static final int GreenDroid_Animation_PopDown=0x7f0b0010;
    public static final int GreenDroid_Animation_PopDown_Left=0x7f0b0011;
    public static final int GreenDroid_Animation_PopDown_Right=0x7f0b0012;
    public static final int GreenDroid_Animation_PopDown_Center=0x7f0b0013;
    public static final int GreenDroid_Animation_PopUp=0x7f0b0014;
    public static final int GreenDroid_Animation_PopUp_Left=0x7f0b0015;
    public static final int GreenDroid_Animation_PopUp_Right=0x7f0b0016;
    public static final int GreenDroid_Animation_PopUp_Center=0x7f0b0017;
    public static final int GreenDroid_Widget_PageIndicator=0x7f0b0018;
    
    
    public static final int base=0x7f0b0019;
    public static final int title=0x7f0b001a;
    public static final int dialog=0x7f0b001b;
    
  }  

  public static final class styleable {
    public static final int ActionBar_title=0;
    public static final int HelloGallery_android_galleryItemBackground=0;
    public static final int PageIndicator_activeDot=1;
    public static final int PageIndicator_dotCount=0;
    public static final int PageIndicator_dotDrawable=2;
    public static final int PageIndicator_dotSpacing=3;
    public static final int PageIndicator_dotType=5;
    public static final int PageIndicator_gravity=4;
    public static final int TouchListView_dragndrop_background=3;
    public static final int TouchListView_expanded_height=1;
    public static final int TouchListView_grabber=2;
    public static final int TouchListView_normal_height=0;
    public static final int TouchListView_remove_mode=4;
    public static final int[] ActionBar={0x7f010001};
    public static final int[] HelloGallery={0x0101004c};
    public static final int[] PageIndicator={0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
        0x7f010007};
    public static final int[] TouchListView={0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c};
    public static final int[] ViewfinderView={};
  }

  public static final class xml {
    public static final int preferences = 0x7f050000;
  }

  public static final class id {
    public static final int actionbar=0x7f08002e;
    public static final int actionbar_home_logo=0x7f08008f;
    public static final int actionbar_home_bg=0x7f080090;
    public static final int actionbar_home_btn=0x7f080091;
    public static final int actionbar_home_is_back=0x7f080092;
    public static final int actionbar_home=0x7f08008e;
    public static final int actionbar_progress=0x7f080094;
    public static final int actionbar_title=0x7f080095;
    public static final int actionbar_item=0x7f080096;
    public static final int actionbar_actions=0x7f080093;

    public static final int gdi_arrow_up=0x7f08009b;
    public static final int gdi_header=0x7f08009a;
    public static final int gdi_scroll=0x7f08009c;
    public static final int gdi_rack=0x7f08009d;
    public static final int gdi_footer=0x7f08009f;
    public static final int gdi_quick_action_items=0x7f08009e;
    public static final int gdi_arrow_down=0x7f0800a0;
    public static final int gdi_grid=0x7f0800a1;
    
    public static final int contentViewLayout=0x7f080097;
    public static final int bottomBar=0x7f080098;
    public static final int bottomMenu=0x7f080099;
	
    public static final int flaganim=0x7f0800a2;
    
    
    public static final int lmaster=0x7f080073;
	public static final int bclose=0x7f080074;
	public static final int bsearch=0x7f080075;
	public static final int buttonlist=0x7f080079;
	public static final int wait=0x7f08007a;
	public static final int picturegallery=0x7f08007b;
	public static final int networkStatus=0x7f08007c;
	
	
	public static final int localisation_layoutMap=0x7f080077;
	public static final int mapview=0x7f080078;
	public static final int tsearch=0x7f080076;
	
	public static final int lbutton=0x7f080047;
	
	public static final int tacteur=0x7f080033;
	public static final int trealisateur=0x7f080032;
	public static final int ttype=0x7f080034;
	public static final int tgenre=0x7f080035;
	public static final int tduree=0x7f080036;
	public static final int tdate=0x7f080037;
	public static final int lrating=0x7f080038;
	public static final int impressrating1=0x7f08003a;
	public static final int impressrating2=0x7f08003b;
	public static final int impressrating3=0x7f08003c;
	public static final int impressrating4=0x7f08003d;
	public static final int impressrating5=0x7f08003e;
	public static final int ttpresse=0x7f080039;
	public static final int imuserrating1=0x7f080041;
	public static final int imuserrating2=0x7f080042;
	public static final int imuserrating3=0x7f080043;
	public static final int imuserrating4=0x7f080044;
	public static final int imuserrating5=0x7f080045;
	public static final int ttuser=0x7f080040;
	public static final int tpressrating=0x7f08003f;
	public static final int tuserrating=0x7f080046;
	
	public static final int layoutperson=0x7f080051;
	
	public static final int texttitle=0x7f080081;
	public static final int layoutteather=0x7f08006a;
	public static final int tmatin=0x7f080068;
	public static final int taprem=0x7f080069;
	
	public static final int tseparateur=0x7f080067;
	
	public static final int texte=0x7f080066;
	public static final int imrating1=0x7f080064;
	public static final int imrating2=0x7f080063;
	public static final int imrating3=0x7f080062;
	public static final int imrating4=0x7f080061;
	public static final int imrating5=0x7f080060;
	
	public static final int igo=0x7f08006d;
	
	public static final int imposter=0x7f080031;
	public static final int tview=0x7f080072;
	public static final int ltop=0x7f080030;
	public static final int lcurrent=0x7f08002f;
	public static final int shopper_button=0x7f08002c;
	public static final int status_view=0x7f08002d;
	public static final int meta_text_view_label=0x7f080028;
	public static final int meta_text_view=0x7f080029;
	public static final int result_button_view=0x7f08002b;
	public static final int contents_text_view=0x7f08002a;
	public static final int result_view=0x7f080020;
	public static final int format_text_view_label=0x7f080022;
	public static final int format_text_view=0x7f080023;		
	public static final int type_text_view_label=0x7f080024;
	public static final int type_text_view=0x7f080025;
	public static final int time_text_view=0x7f080027;
	public static final int time_text_view_label=0x7f080026;
	public static final int bookmark_title=0x7f08001c;
	public static final int preview_view=0x7f08001e;
	public static final int bookmark_url=0x7f08001d;
	public static final int auto_focus=0x7f080000;
	public static final int restart_preview=0x7f080008;
	public static final int decode=0x7f080001;
	public static final int decode_failed=0x7f080002;
	public static final int decode_succeeded=0x7f080003;
	public static final int quit=0x7f080007;
	public static final int launch_product_query=0x7f080006;
	public static final int search_book_contents_succeeded=0x7f08000b;
	public static final int search_book_contents_failed=0x7f08000a;
	public static final int return_scan_result=0x7f080009;
	public static final int done_button=0x7f08005c;
	public static final int viewfinder_view=0x7f08001f;
	
	
	public static final int help_contents=0x7f08005a;
	
	public static final int ttitle=0x7f08005d;
	public static final int tstitle=0x7f08005e;
	public static final int tcommentary=0x7f08005f;
	
	
	public static final int tville=0x7f08006c;
	public static final int lhoraire=0x7f080070;
	
	public static final int imnew=0x7f08006f;
	
	public static final int tloading=0x7f08006e;
	// generic types
	public static final int single=0x7f080013;
	public static final int multiple=0x7f080014;
	public static final int none=0x7f080015;
	public static final int fling=0x7f080016;
	public static final int slide=0x7f080017;
	public static final int slideRight=0x7f080018;
	public static final int slideLeft=0x7f080019;
	public static final int top=0x7f08000c;
	public static final int bottom=0x7f08000d;
	public static final int left=0x7f08000e;
	public static final int right=0x7f08000f;
	public static final int center_vertical=0x7f080010;
	public static final int center_horizontal=0x7f080011;
	public static final int center=0x7f080012;
	public static final int SplashImageView=0x7f08001b;
	public static final int TheSplashLayout=0x7f08001a;
	
	
	public static final int button=0x7f080048;
	public static final int buttonact=0x7f080049;
	public static final int buttonba=0x7f08004a;
	
	public static final int tsynopsis=0x7f08004b;
	public static final int tbudget=0x7f08004c;
	

	public static final int image=0x7f080065;
	
	
	public static final int imagehelp=0x7f08004d;
	
	
	public static final int progress=0x7f080050;
	public static final int progresstext=0x7f080083;
	public static final int text=0x7f080082;
	public static final int webview=0x7f08004f;
	public static final int title=0x7f08004e;
    public static final int back_button=0x7f08005b;
    public static final int gridview=0x7f080059;
    public static final int encode_view=0x7f080057;
    
    public static final int encode_failed=0x7f080004;
    public static final int encode_succeeded=0x7f080005;
    
    
    public static final int barcode_image_view=0x7f080021;
    
    public static final int tbirthdate=0x7f080053;
    public static final int tname=0x7f080052;
    
    public static final int tactivity=0x7f080054;
    public static final int tnbsaison=0x7f080055;
    public static final int tnbdate=0x7f080056;
    public static final int image_view=0x7f080058;
    public static final int tadress=0x7f08006b;
    
    
    public static final int bookmark_button=0x7f08008a;
    public static final int app_button=0x7f080089;
    public static final int contact_button=0x7f08008b;
    public static final int clipboard_button=0x7f08008c;
    public static final int screen=0x7f08008d;
    
    public static final int query_text_view=0x7f080084;
    public static final int query_button=0x7f080085;
    
    public static final int result_list_view=0x7f080086;
    
    public static final int page_number_view=0x7f080087;
    
    public static final int snippet_view=0x7f080088;
    
	//Paged View
	public static final int paged_view=0x7f08007d;
	public static final int page_indicator_prev=0x7f08007e;
    public static final int page_indicator_next=0x7f08007f;
	public static final int page_indicator_other=0x7f080080;
	
	public static final int tcategory=0x7f080071;
	
  }
}
