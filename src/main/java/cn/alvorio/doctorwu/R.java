package cn.alvorio.doctorwu;

public final class R {
  private R() {}

  public static final class array {
    public static final int permissions = 0x7f030000;

    private array() {}
  }

  public static final class color {
    public static final int app_icon_background = 0x7f06001d;

    public static final int black = 0x7f060022;

    public static final int defaultTextColor = 0x7f060031;

    public static final int errorColor = 0x7f06005c;

    public static final int grey_cd = 0x7f060061;

    public static final int half_transparent = 0x7f060062;

    public static final int infoColor = 0x7f060065;

    public static final int normalColor = 0x7f06039f;

    public static final int primary = 0x7f0603a2;

    public static final int successColor = 0x7f0603b9;

    public static final int transparent = 0x7f0603c2;

    public static final int warningColor = 0x7f0603c5;

    public static final int white = 0x7f0603c6;

    public static final int white_web = 0x7f0603c7;

    private color() {}
  }

  public static final class drawable {
    public static final int bg_result_item_abnormal = 0x7f08007a;

    public static final int bg_result_item_normal = 0x7f08007b;

    public static final int blue_btn = 0x7f08007c;

    public static final int btn_add = 0x7f08007d;

    public static final int btn_arrowdropdown = 0x7f08007e;

    public static final int btn_back = 0x7f08007f;

    public static final int btn_change_org_checked = 0x7f080080;

    public static final int btn_change_org_unchecked = 0x7f080081;

    public static final int btn_change_personal_checked = 0x7f080082;

    public static final int btn_change_personal_unchecked = 0x7f080083;

    public static final int btn_collect_checked = 0x7f080088;

    public static final int btn_collect_normal = 0x7f080089;

    public static final int btn_contact_search = 0x7f08008a;

    public static final int btn_contact_setting = 0x7f08008b;

    public static final int btn_mine_share = 0x7f08008c;

    public static final int btn_scan = 0x7f080091;

    public static final int btn_share_black = 0x7f080092;

    public static final int btn_yangxingzhikong = 0x7f080093;

    public static final int btn_yinxingzhikong = 0x7f080094;

    public static final int camera = 0x7f080095;

    public static final int check_permission = 0x7f080096;

    public static final int circle_no = 0x7f080097;

    public static final int circle_yes = 0x7f080098;

    public static final int circle_yes_big = 0x7f080099;

    public static final int cloors = 0x7f08009a;

    public static final int common_btn = 0x7f08009b;

    public static final int common_btn_normal = 0x7f08009c;

    public static final int common_btn_pressed = 0x7f08009d;

    public static final int delete_text = 0x7f08009e;

    public static final int empty_collect = 0x7f0800a4;

    public static final int empty_members = 0x7f0800a5;

    public static final int fenxiang = 0x7f0800a6;

    public static final int flashlight_off = 0x7f0800a7;

    public static final int flashlight_on = 0x7f0800a8;

    public static final int home_checked = 0x7f0800a9;

    public static final int home_unchecked = 0x7f0800aa;

    public static final int hook_select = 0x7f0800ab;

    public static final int horizontal_progressbar = 0x7f0800ac;

    public static final int ic_aboutus = 0x7f0800ad;

    public static final int ic_account_safe = 0x7f0800ae;

    public static final int ic_action_share_qq_grey = 0x7f0800af;

    public static final int ic_action_share_wechat_grey = 0x7f0800b0;

    public static final int ic_action_share_weibo_grey = 0x7f0800b1;

    public static final int ic_arrow_left_white = 0x7f0800b3;

    public static final int ic_author = 0x7f0800b4;

    public static final int ic_camera = 0x7f0800bb;

    public static final int ic_circle_checked = 0x7f0800bc;

    public static final int ic_circle_outline = 0x7f0800bd;

    public static final int ic_clean_cache = 0x7f0800be;

    public static final int ic_close = 0x7f0800c1;

    public static final int ic_collect = 0x7f0800c2;

    public static final int ic_delete = 0x7f0800c3;

    public static final int ic_delete_content = 0x7f0800c4;

    public static final int ic_familymember = 0x7f0800c7;

    public static final int ic_launcher_background = 0x7f0800c9;

    public static final int ic_launcher_foreground = 0x7f0800ca;

    public static final int ic_printer_setting = 0x7f0800d3;

    public static final int ic_push_setting = 0x7f0800d4;

    public static final int ic_quality_negative = 0x7f0800d5;

    public static final int ic_quality_positive = 0x7f0800d6;

    public static final int ic_reset_pwd = 0x7f0800d7;

    public static final int ic_scan = 0x7f0800d8;

    public static final int ic_scan_line = 0x7f0800d9;

    public static final int ic_search = 0x7f0800da;

    public static final int ic_setting = 0x7f0800dc;

    public static final int ic_share = 0x7f0800dd;

    public static final int ic_shop = 0x7f0800de;

    public static final int ic_switch_account = 0x7f0800df;

    public static final int ic_toast_error = 0x7f0800e0;

    public static final int ic_toast_info = 0x7f0800e1;

    public static final int ic_toast_ok = 0x7f0800e2;

    public static final int ic_update = 0x7f0800e3;

    public static final int icon_hide_password_48 = 0x7f0800e4;

    public static final int icon_show_password_48 = 0x7f0800e5;

    public static final int jg = 0x7f0800e6;

    public static final int logo = 0x7f0800e7;

    public static final int main_check_result = 0x7f0800f4;

    public static final int main_color_card = 0x7f0800f5;

    public static final int main_kefu = 0x7f0800f6;

    public static final int main_project_desc = 0x7f0800f7;

    public static final int main_question = 0x7f0800f8;

    public static final int main_teach = 0x7f0800f9;

    public static final int mine_checked = 0x7f080104;

    public static final int mine_unchecked = 0x7f080105;

    public static final int moodimg_1 = 0x7f080106;

    public static final int moodimg_2 = 0x7f080107;

    public static final int moodimg_3 = 0x7f080108;

    public static final int moodimg_4 = 0x7f080109;

    public static final int moodimg_5 = 0x7f08010a;

    public static final int no_banner = 0x7f080131;

    public static final int permission_bg2 = 0x7f08013f;

    public static final int permission_camera = 0x7f080140;

    public static final int permission_save = 0x7f080141;

    public static final int permission_selected = 0x7f080142;

    public static final int permission_unselect = 0x7f080143;

    public static final int profilebackgrund = 0x7f080144;

    public static final int result_print = 0x7f080145;

    public static final int result_tips = 0x7f080146;

    public static final int scan = 0x7f080147;

    public static final int scan_animation = 0x7f080148;

    public static final int school_book = 0x7f08015c;

    public static final int school_healthy = 0x7f08015d;

    public static final int school_learn = 0x7f08015e;

    public static final int school_questionnaire = 0x7f08015f;

    public static final int shape_toast = 0x7f080160;

    public static final int splash_logo = 0x7f080161;

    public static final int swicch_resdata_round = 0x7f080162;

    public static final int swicth_resdata_list = 0x7f080163;

    public static final int toast_frame = 0x7f080165;

    public static final int urinecolorimg_1 = 0x7f080168;

    public static final int urinecolorimg_10 = 0x7f080169;

    public static final int urinecolorimg_2 = 0x7f08016a;

    public static final int urinecolorimg_3 = 0x7f08016b;

    public static final int urinecolorimg_4 = 0x7f08016c;

    public static final int urinecolorimg_5 = 0x7f08016d;

    public static final int urinecolorimg_6 = 0x7f08016e;

    public static final int urinecolorimg_7 = 0x7f08016f;

    public static final int urinecolorimg_8 = 0x7f080170;

    public static final int urinecolorimg_9 = 0x7f080171;

    public static final int white_halfround = 0x7f080172;

    private drawable() {}
  }

  public static final class id {
    public static final int back_btn = 0x7f090061;

    public static final int back_img = 0x7f090062;

    public static final int flush_btn = 0x7f0900e2;

    public static final int fragmrnt_headlayout = 0x7f0900e5;

    public static final int head_title = 0x7f0900f4;

    public static final int iv_back = 0x7f090115;

    public static final int ll_shadow_bottom = 0x7f090123;

    public static final int mTencentWebView = 0x7f090126;

    public static final int mainlayout = 0x7f090127;

    public static final int nonVideoLayout = 0x7f090172;

    public static final int permission_camera_img = 0x7f09019c;

    public static final int permission_camera_ischeck = 0x7f09019d;

    public static final int permission_certain = 0x7f09019e;

    public static final int permission_layout = 0x7f09019f;

    public static final int permission_save_img = 0x7f0901a0;

    public static final int permission_storage_ischeck = 0x7f0901a1;

    public static final int progress_webview = 0x7f0901a9;

    public static final int right_btn = 0x7f0901b2;

    public static final int right_btn_img = 0x7f0901b3;

    public static final int right_btn_text = 0x7f0901b4;

    public static final int rim = 0x7f0901b7;

    public static final int rl_camera = 0x7f0901b8;

    public static final int rl_storage = 0x7f0901b9;

    public static final int scan_area = 0x7f0901c1;

    public static final int scan_line = 0x7f0901c2;

    public static final int status_bar_layout = 0x7f090208;

    public static final int store_reload = 0x7f09020a;

    public static final int toast_icon = 0x7f090237;

    public static final int toast_root = 0x7f090238;

    public static final int toast_text = 0x7f090239;

    public static final int tv_input = 0x7f09024a;

    public static final int videoLayout = 0x7f090252;

    public static final int webView = 0x7f09025d;

    private id() {}
  }

  public static final class layout {
    public static final int activity_goods_detail = 0x7f0c001d;

    public static final int activity_huawei_capture = 0x7f0c001e;

    public static final int activity_permission = 0x7f0c001f;

    public static final int activity_store = 0x7f0c0020;

    public static final int activity_test = 0x7f0c0021;

    public static final int activity_web = 0x7f0c0022;

    public static final int activity_wxpay = 0x7f0c0023;

    public static final int include_head = 0x7f0c0036;

    public static final int toast_layout = 0x7f0c007c;

    private layout() {}
  }

  public static final class mipmap {
    public static final int app_icon = 0x7f0e0000;

    public static final int app_icon_foreground = 0x7f0e0001;

    public static final int app_icon_round = 0x7f0e0002;

    public static final int ic_launcher = 0x7f0e0003;

    public static final int ic_launcher_round = 0x7f0e0004;

    public static final int icon_display = 0x7f0e0005;

    private mipmap() {}
  }

  public static final class string {
    public static final int AgencyAccount = 0x7f100000;

    public static final int CurrentAccountType = 0x7f100001;

    public static final int HasNewMustVersion = 0x7f100002;

    public static final int HasNewVersion = 0x7f100003;

    public static final int IAgreeLogin = 0x7f100004;

    public static final int IDisagree = 0x7f100005;

    public static final int IKnowIt = 0x7f100006;

    public static final int NO = 0x7f100007;

    public static final int PersonalAccount = 0x7f100008;

    public static final int PrivacyRule = 0x7f100009;

    public static final int QRCode = 0x7f10000a;

    public static final int QRcodeInfo1 = 0x7f10000b;

    public static final int QRcodeInfo2 = 0x7f10000c;

    public static final int SampleCode = 0x7f10000d;

    public static final int SampleCodeWrong = 0x7f10000e;

    public static final int ScanOrClick = 0x7f10000f;

    public static final int TipsSwitchAccount = 0x7f100010;

    public static final int UpdateNow = 0x7f100011;

    public static final int VersionUpt = 0x7f100012;

    public static final int aboutUs = 0x7f10002e;

    public static final int account = 0x7f10002f;

    public static final int accountAdmin = 0x7f100030;

    public static final int addContact = 0x7f100031;

    public static final int advertise = 0x7f100032;

    public static final int again = 0x7f100033;

    public static final int age = 0x7f100034;

    public static final int ageUnit = 0x7f100035;

    public static final int age_too_large = 0x7f100036;

    public static final int agencyMember = 0x7f100037;

    public static final int agencyScan = 0x7f100038;

    public static final int agree = 0x7f100039;

    public static final int agree_privacy = 0x7f10003a;

    public static final int album = 0x7f10003b;

    public static final int and = 0x7f10003c;

    public static final int app_name = 0x7f10003e;

    public static final int back = 0x7f100041;

    public static final int barcodeInvalid = 0x7f100042;

    public static final int barcodeValid = 0x7f100043;

    public static final int bind = 0x7f100044;

    public static final int bindContact = 0x7f100045;

    public static final int bindingTime = 0x7f100046;

    public static final int bulb = 0x7f10004c;

    public static final int cache = 0x7f10004d;

    public static final int camera_permission = 0x7f100055;

    public static final int camera_permission_tips = 0x7f100056;

    public static final int camera_setting = 0x7f100057;

    public static final int camera_unavailable = 0x7f100058;

    public static final int camera_unavailable2 = 0x7f100059;

    public static final int cancel = 0x7f10005a;

    public static final int card = 0x7f10005b;

    public static final int checkStatus = 0x7f10005f;

    public static final int checked = 0x7f100060;

    public static final int clear = 0x7f100061;

    public static final int clear_cache_succ = 0x7f100062;

    public static final int click = 0x7f100064;

    public static final int close = 0x7f100065;

    public static final int cloudVersion = 0x7f100068;

    public static final int code = 0x7f100069;

    public static final int collect = 0x7f10006a;

    public static final int compress = 0x7f10006b;

    public static final int consult = 0x7f10006c;

    public static final int contact = 0x7f10006d;

    public static final int contactDetail = 0x7f10006e;

    public static final int continue_scan = 0x7f10006f;

    public static final int course_info = 0x7f100070;

    public static final int current_result = 0x7f100071;

    public static final int current_user_tips = 0x7f100072;

    public static final int delete = 0x7f100075;

    public static final int delete_user_agreement = 0x7f100076;

    public static final int delete_user_tips = 0x7f100077;

    public static final int delete_user_tips_again = 0x7f100078;

    public static final int disagree = 0x7f100079;

    public static final int do_not_show_again = 0x7f10007a;

    public static final int edit = 0x7f10007c;

    public static final int editContact = 0x7f10007d;

    public static final int email = 0x7f10007e;

    public static final int emotion = 0x7f10007f;

    public static final int emotion_angry = 0x7f100080;

    public static final int emotion_happy = 0x7f100081;

    public static final int emotion_soso = 0x7f100082;

    public static final int emotion_title = 0x7f100083;

    public static final int emotion_unhappy = 0x7f100084;

    public static final int emotion_unstable = 0x7f100085;

    public static final int end = 0x7f100086;

    public static final int endTime = 0x7f100087;

    public static final int erase = 0x7f100088;

    public static final int expand = 0x7f10008b;

    public static final int failure = 0x7f10008f;

    public static final int female = 0x7f100090;

    public static final int filter = 0x7f100091;

    public static final int food_desc = 0x7f100092;

    public static final int forget = 0x7f100093;

    public static final int get = 0x7f100094;

    public static final int has_read_agree = 0x7f100095;

    public static final int have_bulb = 0x7f100096;

    public static final int have_medicine = 0x7f100097;

    public static final int healthyIndex = 0x7f100098;

    public static final int hearthyBaodian = 0x7f100099;

    public static final int hearthyQA = 0x7f10009a;

    public static final int hearthySheets = 0x7f10009b;

    public static final int height = 0x7f10009c;

    public static final int heightUnit = 0x7f10009d;

    public static final int height_too_large = 0x7f10009e;

    public static final int history = 0x7f1000a0;

    public static final int home = 0x7f1000a1;

    public static final int hotline = 0x7f1000a2;

    public static final int hw_scan_tips = 0x7f1000a3;

    public static final int hw_scan_warning = 0x7f1000a4;

    public static final int info = 0x7f1000a8;

    public static final int input = 0x7f1000a9;

    public static final int input_food_desc = 0x7f1000aa;

    public static final int input_keyboard = 0x7f1000ab;

    public static final int interpret = 0x7f1000ac;

    public static final int latest30days = 0x7f1000ae;

    public static final int latest7days = 0x7f1000af;

    public static final int latest90days = 0x7f1000b0;

    public static final int light = 0x7f1000b1;

    public static final int live = 0x7f1000b2;

    public static final int loading = 0x7f1000b3;

    public static final int localVersion = 0x7f1000b4;

    public static final int login = 0x7f1000b5;

    public static final int login_agree_privacy1 = 0x7f1000b6;

    public static final int login_agree_privacy2 = 0x7f1000b7;

    public static final int lookback = 0x7f1000b8;

    public static final int male = 0x7f1000ca;

    public static final int manual = 0x7f1000cb;

    public static final int masterAccount = 0x7f1000cc;

    public static final int medicine = 0x7f1000e3;

    public static final int memo = 0x7f1000e4;

    public static final int message = 0x7f1000e5;

    public static final int mine = 0x7f1000e6;

    public static final int mobile = 0x7f1000e7;

    public static final int modify = 0x7f1000e8;

    public static final int more_actions = 0x7f1000e9;

    public static final int myFamily = 0x7f10012c;

    public static final int name = 0x7f10012d;

    public static final int name_empty = 0x7f10012e;

    public static final int name_too_long = 0x7f10012f;

    public static final int negative = 0x7f100133;

    public static final int network_unavailable = 0x7f100134;

    public static final int new2 = 0x7f100135;

    public static final int newUser = 0x7f100136;

    public static final int news = 0x7f100137;

    public static final int news_content = 0x7f100138;

    public static final int nickname = 0x7f100139;

    public static final int no = 0x7f10013a;

    public static final int none_bulb = 0x7f10013b;

    public static final int none_medicine = 0x7f10013c;

    public static final int notStart = 0x7f10013d;

    public static final int ok = 0x7f10013f;

    public static final int old = 0x7f100140;

    public static final int ongoing = 0x7f100141;

    public static final int onlineService = 0x7f100142;

    public static final int open_permissions = 0x7f100143;

    public static final int or = 0x7f100144;

    public static final int overview = 0x7f100145;

    public static final int paperNoRight = 0x7f100146;

    public static final int pass = 0x7f100147;

    public static final int password = 0x7f100148;

    public static final int payCancel = 0x7f10014e;

    public static final int payFail = 0x7f10014f;

    public static final int paySucc = 0x7f100150;

    public static final int pay_result_callback_msg = 0x7f100151;

    public static final int permission_access_coarse_location_hint = 0x7f100152;

    public static final int permission_access_fine_location_hint = 0x7f100153;

    public static final int permission_call_phone_hint = 0x7f100154;

    public static final int permission_camera_hint = 0x7f100155;

    public static final int permission_get_accounts_hint = 0x7f100156;

    public static final int permission_read_external_hint = 0x7f100157;

    public static final int permission_read_phone_hint = 0x7f100158;

    public static final int permission_recode_audio_hint = 0x7f100159;

    public static final int permission_required = 0x7f10015a;

    public static final int permission_white_external_hint = 0x7f10015b;

    public static final int permit_new = 0x7f10015c;

    public static final int personalInfo = 0x7f10015d;

    public static final int phone_len_incorrect = 0x7f10015e;

    public static final int phone_num_incorrect = 0x7f10015f;

    public static final int please_open_camera_right = 0x7f100160;

    public static final int positive = 0x7f100161;

    public static final int preview = 0x7f100162;

    public static final int privacy_content1 = 0x7f100163;

    public static final int privacy_content2 = 0x7f100164;

    public static final int privacy_content3 = 0x7f100165;

    public static final int privacy_content4 = 0x7f100166;

    public static final int privacy_content5 = 0x7f100167;

    public static final int privacy_content6 = 0x7f100168;

    public static final int privacy_guide = 0x7f100169;

    public static final int product_certificate = 0x7f10016a;

    public static final int product_info = 0x7f10016b;

    public static final int product_name = 0x7f10016c;

    public static final int product_version = 0x7f10016d;

    public static final int projectDesc = 0x7f10016e;

    public static final int protocol = 0x7f10016f;

    public static final int push = 0x7f100170;

    public static final int pwd_different = 0x7f100171;

    public static final int pwd_incorrect = 0x7f100172;

    public static final int quality = 0x7f100173;

    public static final int qualityRecord = 0x7f100174;

    public static final int quit = 0x7f100175;

    public static final int quitApp = 0x7f100176;

    public static final int quit_scan = 0x7f100177;

    public static final int quit_tips = 0x7f100178;

    public static final int recommend = 0x7f10017b;

    public static final int recommended_advice = 0x7f10017c;

    public static final int reference = 0x7f10017d;

    public static final int register = 0x7f10017e;

    public static final int repeat = 0x7f10017f;

    public static final int reset = 0x7f100180;

    public static final int restore = 0x7f100181;

    public static final int result = 0x7f100182;

    public static final int resultDetail = 0x7f100183;

    public static final int resultList = 0x7f100184;

    public static final int resultMemo = 0x7f100185;

    public static final int resultName = 0x7f100186;

    public static final int resultNormal = 0x7f100187;

    public static final int resultRange = 0x7f100188;

    public static final int resultUnit = 0x7f100189;

    public static final int result_desc = 0x7f10018a;

    public static final int sample = 0x7f10018b;

    public static final int sample_color_cs = 0x7f10018c;

    public static final int sample_color_fh = 0x7f10018d;

    public static final int sample_color_hb = 0x7f10018e;

    public static final int sample_color_ht = 0x7f10018f;

    public static final int sample_color_ls = 0x7f100190;

    public static final int sample_color_qd = 0x7f100191;

    public static final int sample_color_sh = 0x7f100192;

    public static final int sample_color_tj = 0x7f100193;

    public static final int sample_color_tm = 0x7f100194;

    public static final int sample_color_zs = 0x7f100195;

    public static final int save = 0x7f100196;

    public static final int scan = 0x7f100198;

    public static final int scanBar = 0x7f100199;

    public static final int scanOrInput = 0x7f10019a;

    public static final int scanVerb = 0x7f10019b;

    public static final int scan_bar_tips = 0x7f10019c;

    public static final int scan_it = 0x7f10019d;

    public static final int scan_paper_tips = 0x7f10019e;

    public static final int scan_timeout = 0x7f10019f;

    public static final int scan_tips_1 = 0x7f1001a0;

    public static final int scan_tips_2 = 0x7f1001a1;

    public static final int scan_tips_4 = 0x7f1001a2;

    public static final int school = 0x7f1001af;

    public static final int search = 0x7f1001b0;

    public static final int selectPicture = 0x7f1001b5;

    public static final int self_check = 0x7f1001b7;

    public static final int send = 0x7f1001b8;

    public static final int set_camera_permission = 0x7f1001b9;

    public static final int set_default = 0x7f1001ba;

    public static final int setting = 0x7f1001bb;

    public static final int sex = 0x7f1001bc;

    public static final int sexUnknown = 0x7f1001bd;

    public static final int share = 0x7f1001be;

    public static final int shop = 0x7f1001bf;

    public static final int skip = 0x7f1001c2;

    public static final int sms_incorrect = 0x7f1001c3;

    public static final int source = 0x7f1001c5;

    public static final int startTime = 0x7f1001c6;

    public static final int storage_permission = 0x7f1001cb;

    public static final int storage_permission_tips = 0x7f1001cc;

    public static final int storage_unavailable = 0x7f1001cd;

    public static final int success = 0x7f1001ce;

    public static final int sure = 0x7f1001cf;

    public static final int swap = 0x7f1001d0;

    public static final int switch2 = 0x7f1001d1;

    public static final int takePhoto = 0x7f1001d4;

    public static final int tipsResult = 0x7f1001d7;

    public static final int toast_message = 0x7f1001d8;

    public static final int today = 0x7f1001d9;

    public static final int tutorial = 0x7f1001dc;

    public static final int tutorial2 = 0x7f1001dd;

    public static final int unLogin = 0x7f1001de;

    public static final int unRegNumAutoCrt = 0x7f1001df;

    public static final int unchecked = 0x7f1001e0;

    public static final int unknown = 0x7f1001e1;

    public static final int unpass = 0x7f1001e2;

    public static final int upgrade = 0x7f1001e3;

    public static final int urinColor = 0x7f1001e4;

    public static final int urin_info = 0x7f1001e5;

    public static final int useRegNumLogin = 0x7f1001e6;

    public static final int userContract = 0x7f1001e7;

    public static final int userQRCode = 0x7f1001e8;

    public static final int versionIsLatest = 0x7f1001e9;

    public static final int video = 0x7f1001ea;

    public static final int view_course = 0x7f1001eb;

    public static final int waterAmount = 0x7f1001ec;

    public static final int water_amount = 0x7f1001ed;

    public static final int water_amount_high = 0x7f1001ee;

    public static final int water_amount_low = 0x7f1001ef;

    public static final int water_amount_middle = 0x7f1001f0;

    public static final int weight = 0x7f1001f1;

    public static final int weightUnit = 0x7f1001f2;

    public static final int weight_too_large = 0x7f1001f3;

    public static final int welcomeLogin = 0x7f1001f4;

    public static final int yes = 0x7f1001f5;

    public static final int register_person = 0x7f1001f6;

    public static final int register_agency = 0x7f1001f7;

    public static final int notify_wrong_sample_code = 0x7f1001f8;

    private string() {}
  }

  public static final class style {
    public static final int AppTheme = 0x7f11000b;

    public static final int JPushTheme = 0x7f110128;

    public static final int MyDialogStyle = 0x7f110143;

    public static final int Theme_DoctorWu = 0x7f110271;

    public static final int the_divider = 0x7f1104d4;

    private style() {}
  }

  public static final class xml {
    public static final int backup_rules = 0x7f130000;

    public static final int data_extraction_rules = 0x7f130001;

    public static final int filepaths = 0x7f130002;

    public static final int network_security_config = 0x7f130007;

    private xml() {}
  }
}
