package bingo.touch.core;

public final class R {

    public static final class anim {
        public static final int push_down_in = 2130968586;
        public static final int push_down_out = 2130968587;
        public static final int push_left_in = 2130968588;
        public static final int push_left_out = 2130968589;
        public static final int push_right_in = 2130968590;
        public static final int push_right_out = 2130968591;
        public static final int push_up_in = 2130968592;
        public static final int push_up_out = 2130968593;
        public static final int view_in = 2130968598;
    }

    public static final class color {
        public static final int actionbar_background_end = 2131558406;
        public static final int actionbar_background_start = 2131558407;
        public static final int par_background_end = 2131558449;
        public static final int par_background_start = 2131558450;
        public static final int possible_result_points = 2131558451;
        public static final int result_view = 2131558461;
        public static final int viewfinder_frame = 2131558478;
        public static final int viewfinder_mask = 2131558480;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230734;
        public static final int activity_vertical_margin = 2131230785;
    }

    public static final class drawable {
        public static final int actionbar_background = 2130837566;
        public static final int blue_btn = 2130837589;
        public static final int btn_back_nor = 2130837591;
        public static final int btn_back_sel = 2130837592;
        public static final int btn_back_selector = 2130837593;
        public static final int dark_blue_bg = 2130837634;
        public static final int flashlight = 2130837658;
        public static final int icon = 2130837673;
        public static final int icon_arrow_left = 2130837674;
        public static final int icon_close = 2130837675;
        public static final int icon_more = 2130837677;
        public static final int light_blue_bg = 2130837684;
        public static final int logo = 2130837698;
        public static final int qr_code_content = 2130837742;
        public static final int show_left = 2130837762;
        public static final int wheel_bg = 2130837814;
        public static final int wheel_val = 2130837815;
    }

    public static final class id {
        public static final int action_settings = 2131624297;
        public static final int appView = 2131624069;
        public static final int auto_focus = 2131623940;
        public static final int back_view = 2131624292;
        public static final int btnLaunch = 2131624131;
        public static final int btn_flashlight = 2131624062;
        public static final int btn_left = 2131624061;
        public static final int decode = 2131623941;
        public static final int decode_failed = 2131623942;
        public static final int decode_succeeded = 2131623943;
        public static final int encode_failed = 2131623944;
        public static final int encode_succeeded = 2131623945;
        public static final int head_bar_layout = 2131624291;
        public static final int headerLayout = 2131624063;
        public static final int header_left_btn = 2131624064;
        public static final int header_right_btn = 2131624067;
        public static final int header_text = 2131624066;
        public static final int header_text_close = 2131624065;
        public static final int innerImg = 2131624264;
        public static final int launch_product_query = 2131623948;
        public static final int logo = 2131624049;
        public static final int oneWheelText = 2131624143;
        public static final int preview_view = 2131624059;
        public static final int qrcode_img = 2131624048;
        public static final int quit = 2131623951;
        public static final int restart_preview = 2131623952;
        public static final int return_scan_result = 2131623953;
        public static final int scan_text = 2131624050;
        public static final int search_book_contents_failed = 2131623955;
        public static final int search_book_contents_succeeded = 2131623956;
        public static final int selected_view = 2131623957;
        public static final int viewfinder_view = 2131624060;
        public static final int webViewContainer = 2131624068;
        public static final int wx_des = 2131624294;
        public static final int wx_pay = 2131624296;
        public static final int wx_product_price = 2131624295;
        public static final int wx_product_subject = 2131624293;
    }

    public static final class layout {
        public static final int activity_main = 2130903067;
        public static final int bt_scan_capture_activity = 2130903070;
        public static final int btcontent = 2130903071;
        public static final int main = 2130903102;
        public static final int onewheel = 2130903111;
        public static final int picturedialog = 2130903153;
        public static final int qr_code_scan = 2130903158;
        public static final int wx_pay = 2130903174;
    }

    public static final class menu {
        public static final int main = 2131689473;
    }

    public static final class raw {
        public static final int beep = 2131099648;
    }

    public static final class string {
        public static final int action_settings = 2131165208;
        public static final int app_name = 2131165211;
        public static final int header_left_txt_close = 2131165242;
        public static final int hello_world = 2131165243;
        public static final int number_translate_duration = 2131165256;
        public static final int qr_code_tip = 2131165282;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296259;
        public static final int AppTheme = 2131296383;
    }

    public static final class xml {
        public static final int config = 2131034112;
    }
}
