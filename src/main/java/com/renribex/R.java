package com.renribex;

public final class R {

    public static final class anim {
        public static final int settings_dialog_in = 2130772012;
        public static final int settings_dialog_out = 2130772013;

        private anim() {
        }
    }

    public static final class animator {
        public static final int settings_press_scale = 2130837538;

        private animator() {
        }
    }

    public static final class color {
        public static final int accent = 2131034137;
        public static final int add_button = 2131034140;
        public static final int bg_page = 2131034147;
        public static final int black = 2131034148;
        public static final int bottom_bar_bg = 2131034149;
        public static final int card_bg = 2131034160;
        public static final int card_stroke = 2131034161;
        public static final int divider = 2131034208;
        public static final int glass_active = 2131034213;
        public static final int glass_inactive = 2131034214;
        public static final int gray = 2131034215;
        public static final int gray_dark = 2131034216;
        public static final int gray_light = 2131034217;
        public static final int icon_bg = 2131034220;
        public static final int import_area_bg = 2131034221;
        public static final int miniapp_glass_accent = 2131034818;
        public static final int miniapp_glass_hint = 2131034819;
        public static final int miniapp_glass_text = 2131034820;
        public static final int miniapp_glass_title = 2131034821;
        public static final int native_avatar_ring = 2131034877;
        public static final int native_avatar_stroke = 2131034878;
        public static final int native_card_pinned = 2131034879;
        public static final int native_card_pinned_stroke = 2131034880;
        public static final int native_card_stroke = 2131034881;
        public static final int native_empty_icon = 2131034882;
        public static final int native_empty_icon_bg = 2131034883;
        public static final int native_floor_bg = 2131034884;
        public static final int native_hot_bg = 2131034885;
        public static final int native_hot_text = 2131034886;
        public static final int native_like_bg = 2131034887;
        public static final int native_like_bg_active = 2131034888;
        public static final int native_like_stroke = 2131034889;
        public static final int native_like_stroke_active = 2131034890;
        public static final int native_like_text = 2131034891;
        public static final int native_meta_dot = 2131034892;
        public static final int native_op_bg = 2131034893;
        public static final int native_pin_bg = 2131034894;
        public static final int native_pin_text = 2131034895;
        public static final int native_quote_bar = 2131034896;
        public static final int native_quote_bg = 2131034897;
        public static final int native_quote_stroke = 2131034898;
        public static final int native_reply_pill_bg = 2131034899;
        public static final int native_reply_pill_text = 2131034900;
        public static final int primary = 2131034903;
        public static final int primary_dark = 2131034904;
        public static final int primary_light = 2131034907;
        public static final int settings_accent = 2131034920;
        public static final int settings_accent_dark = 2131034921;
        public static final int settings_button_text = 2131034922;
        public static final int settings_card = 2131034923;
        public static final int settings_card_stroke = 2131034924;
        public static final int settings_hint = 2131034925;
        public static final int settings_log_bg = 2131034926;
        public static final int settings_log_text = 2131034927;
        public static final int settings_section_icon_bg = 2131034928;
        public static final int settings_segment_selected = 2131034929;
        public static final int settings_segment_text = 2131034930;
        public static final int settings_segment_text_active = 2131034931;
        public static final int settings_segment_text_normal = 2131034932;
        public static final int settings_segment_track = 2131034933;
        public static final int settings_switch_thumb = 2131034934;
        public static final int settings_switch_track = 2131034935;
        public static final int settings_switch_track_off = 2131034936;
        public static final int settings_switch_track_on = 2131034937;
        public static final int settings_text = 2131034938;
        public static final int settings_title = 2131034939;
        public static final int success = 2131034940;
        public static final int success_bg = 2131034941;
        public static final int tab_active = 2131034948;
        public static final int tab_inactive = 2131034949;
        public static final int tab_indicator = 2131034950;
        public static final int tag_bg = 2131034951;
        public static final int tag_text = 2131034952;
        public static final int text_hint = 2131034953;
        public static final int text_primary = 2131034954;
        public static final int text_secondary = 2131034955;
        public static final int top_bar_bg = 2131034958;
        public static final int top_bar_bg_light = 2131034959;
        public static final int top_bar_icon = 2131034960;
        public static final int top_bar_title = 2131034961;
        public static final int white = 2131034962;

        private color() {
        }
    }

    public static final class drawable {
        public static final int bg_avatar_ring = 2131165305;
        public static final int bg_back_native = 2131165306;
        public static final int bg_btn_primary_round = 2131165307;
        public static final int bg_card_stroke = 2131165308;
        public static final int bg_card_white = 2131165309;
        public static final int bg_empty_icon = 2131165310;
        public static final int bg_glass_account_row = 2131165311;
        public static final int bg_glass_dialog_card = 2131165312;
        public static final int bg_glass_dialog_input = 2131165313;
        public static final int bg_heading_dot = 2131165314;
        public static final int bg_icon_circle = 2131165315;
        public static final int bg_import_input = 2131165316;
        public static final int bg_meta_dot = 2131165317;
        public static final int bg_miniapp_content = 2131165318;
        public static final int bg_miniapp_icon_bg = 2131165319;
        public static final int bg_miniapp_import_card = 2131165320;
        public static final int bg_miniapp_input = 2131165321;
        public static final int bg_miniapp_item = 2131165322;
        public static final int bg_miniapp_pill = 2131165323;
        public static final int bg_miniapp_pill_outline = 2131165324;
        public static final int bg_miniapp_primary = 2131165325;
        public static final int bg_miniapp_secondary = 2131165326;
        public static final int bg_miniapp_tab_indicator = 2131165327;
        public static final int bg_miniapp_tag_mine = 2131165328;
        public static final int bg_miniapp_tag_published = 2131165329;
        public static final int bg_native_chip = 2131165330;
        public static final int bg_native_chip_active = 2131165331;
        public static final int bg_op_badge = 2131165332;
        public static final int bg_post_fab = 2131165333;
        public static final int bg_post_glow = 2131165334;
        public static final int bg_quote_bar = 2131165335;
        public static final int bg_reply_floor = 2131165336;
        public static final int bg_reply_like = 2131165337;
        public static final int bg_reply_like_active = 2131165338;
        public static final int bg_reply_quote = 2131165339;
        public static final int bg_settings_card = 2131165340;
        public static final int bg_settings_chip = 2131165341;
        public static final int bg_settings_close = 2131165342;
        public static final int bg_settings_credit = 2131165343;
        public static final int bg_settings_dropdown_item = 2131165344;
        public static final int bg_settings_ghost = 2131165345;
        public static final int bg_settings_icon_ring = 2131165346;
        public static final int bg_settings_input = 2131165347;
        public static final int bg_settings_log = 2131165348;
        public static final int bg_settings_primary = 2131165349;
        public static final int bg_settings_secondary = 2131165350;
        public static final int bg_settings_section_icon = 2131165351;
        public static final int bg_settings_segment_item = 2131165352;
        public static final int bg_settings_segment_track = 2131165353;
        public static final int bg_settings_spinner_popup = 2131165354;
        public static final int bg_tab_glass_active = 2131165355;
        public static final int bg_tab_glass_ripple = 2131165356;
        public static final int bg_tab_indicator = 2131165357;
        public static final int bg_tag = 2131165358;
        public static final int bg_tag_orange = 2131165359;
        public static final int bg_tag_success = 2131165360;
        public static final int bg_thread_card = 2131165361;
        public static final int bg_thread_card_pinned = 2131165362;
        public static final int bg_thread_hot_badge = 2131165363;
        public static final int bg_thread_reply_pill = 2131165364;
        public static final int bg_thread_top_badge = 2131165365;
        public static final int edit_text_bg = 2131165379;
        public static final int edittext_border = 2131165380;
        public static final int ic_about_logo = 2131165381;
        public static final int ic_add_circle = 2131165382;
        public static final int ic_add_glass = 2131165383;
        public static final int ic_arrow_back = 2131165384;
        public static final int ic_forum_empty = 2131165394;
        public static final int ic_home = 2131165395;
        public static final int ic_info = 2131165396;
        public static final int ic_launcher_background = 2131165398;
        public static final int ic_launcher_foreground = 2131165399;
        public static final int ic_miniapp = 2131165403;
        public static final int ic_miniapp_small = 2131165404;
        public static final int ic_notification = 2131165409;
        public static final int ic_notification_small = 2131165410;
        public static final int ic_person = 2131165411;
        public static final int ic_settings_bell = 2131165413;
        public static final int ic_settings_chevron_down = 2131165414;
        public static final int ic_settings_close = 2131165415;
        public static final int ic_settings_display = 2131165416;
        public static final int ic_settings_storage = 2131165417;
        public static final int ic_settings_translate = 2131165418;
        public static final int ic_settings_update = 2131165419;
        public static final int ic_visibility = 2131165420;
        public static final int ic_visibility_off = 2131165421;

        private drawable() {
        }
    }

    public static final class id {
        public static final int bottomBar = 2131230814;
        public static final int btnAuthConfirmToggle = 2131230819;
        public static final int btnAuthPasswordToggle = 2131230820;
        public static final int btnBack = 2131230821;
        public static final int btnCheckUpdate = 2131230822;
        public static final int btnClearCache = 2131230823;
        public static final int btnClearLog = 2131230824;
        public static final int btnCreate = 2131230825;
        public static final int btnExitWeb = 2131230826;
        public static final int btnImportSubmit = 2131230827;
        public static final int btnLogin = 2131230828;
        public static final int btnMiniApp = 2131230829;
        public static final int btnMyApps = 2131230830;
        public static final int btnNewAccount = 2131230831;
        public static final int btnNotification = 2131230832;
        public static final int btnOpenOrigin = 2131230833;
        public static final int btnProfileAbout = 2131230834;
        public static final int btnProfileAccount = 2131230835;
        public static final int btnProfileLogin = 2131230836;
        public static final int btnProfileMode = 2131230837;
        public static final int btnRefresh = 2131230838;
        public static final int btnRegister = 2131230839;
        public static final int btnRepliesNext = 2131230840;
        public static final int btnReply = 2131230841;
        public static final int btnSaveAccount = 2131230842;
        public static final int btnSendCmd = 2131230843;
        public static final int btnSettingsClose = 2131230844;
        public static final int btnSquare = 2131230845;
        public static final int btnThreadOpenWeb = 2131230846;
        public static final int btnThreadRetry = 2131230847;
        public static final int btnTranslate = 2131230848;
        public static final int dialog_glass_holder = 2131230901;
        public static final int dividerEditInfo = 2131230909;
        public static final int dividerForums = 2131230910;
        public static final int dividerReplies = 2131230911;
        public static final int etAccountName = 2131230934;
        public static final int etAuthConfirm = 2131230935;
        public static final int etAuthPassword = 2131230936;
        public static final int etAuthUsername = 2131230937;
        public static final int etCommand = 2131230938;
        public static final int etPublishCode = 2131230939;
        public static final int flAuthConfirm = 2131230954;
        public static final int flAuthPassword = 2131230955;
        public static final int flAuthUsername = 2131230956;
        public static final int gcBtnNegative = 2131230963;
        public static final int gcBtnPositive = 2131230964;
        public static final int gcContentHost = 2131230965;
        public static final int gcTitle = 2131230966;
        public static final int gdBtnNegative = 2131230967;
        public static final int gdBtnPositive = 2131230968;
        public static final int gdInput = 2131230969;
        public static final int gdMessage = 2131230970;
        public static final int gdTitle = 2131230971;
        public static final int glBtnNegative = 2131230974;
        public static final int glBtnPositive = 2131230975;
        public static final int glContent = 2131230976;
        public static final int glTitle = 2131230977;
        public static final int glrLabel = 2131230978;
        public static final int glrTag = 2131230979;
        public static final int importCard = 2131231000;
        public static final int indicatorMyApps = 2131231003;
        public static final int indicatorSquare = 2131231004;
        public static final int ivAboutIcon = 2131231011;
        public static final int ivHome = 2131231012;
        public static final int ivMiniAppIcon = 2131231013;
        public static final int ivMy = 2131231014;
        public static final int ivPost = 2131231015;
        public static final int ivProfileAvatar = 2131231016;
        public static final int ivQuoteAvatar = 2131231017;
        public static final int ivReplyAvatar = 2131231018;
        public static final int ivThreadAuthorAvatar = 2131231019;
        public static final int ivThreadAvatar = 2131231020;
        public static final int llAccountList = 2131231033;
        public static final int llEditInfo = 2131231034;
        public static final int llForums = 2131231035;
        public static final int llListHeading = 2131231036;
        public static final int llListStatus = 2131231037;
        public static final int llProfileLinks = 2131231038;
        public static final int llReplies = 2131231039;
        public static final int llReplyQuote = 2131231040;
        public static final int llThreadEmpty = 2131231041;
        public static final int nativeContainer = 2131231102;
        public static final int pbListStatus = 2131231150;
        public static final int pbThreads = 2131231151;
        public static final int progressBar = 2131231159;
        public static final int progressBarLsty = 2131231160;
        public static final int rbUiModeNative = 2131231165;
        public static final int rbUiModeWeb = 2131231166;
        public static final int rgUiMode = 2131231170;
        public static final int rvMiniAppList = 2131231177;
        public static final int rvThreads = 2131231178;
        public static final int scrollForums = 2131231185;
        public static final int scrollNotifyLog = 2131231188;
        public static final int scrollThread = 2131231189;
        public static final int settingsGlassRoot = 2131231205;
        public static final int settingsScroll = 2131231206;
        public static final int spinnerTargetLang = 2131231224;
        public static final int svAccountList = 2131231246;
        public static final int swipeThreads = 2131231247;
        public static final int switchSegmented = 2131231248;
        public static final int switchThreadNotify = 2131231249;
        public static final int tabBar = 2131231250;
        public static final int tabHome = 2131231251;
        public static final int tabMy = 2131231253;
        public static final int tabMyApps = 2131231254;
        public static final int tabPost = 2131231255;
        public static final int tabSquare = 2131231256;
        public static final int topBar = 2131231292;
        public static final int tvAccountCurrent = 2131231303;
        public static final int tvAccountEmpty = 2131231304;
        public static final int tvAccountInitial = 2131231305;
        public static final int tvAccountMeta = 2131231306;
        public static final int tvAccountName = 2131231307;
        public static final int tvApiCredit = 2131231308;
        public static final int tvAuthConfirmLabel = 2131231309;
        public static final int tvAuthHint = 2131231310;
        public static final int tvAuthPasswordLabel = 2131231311;
        public static final int tvAuthSubtitle = 2131231312;
        public static final int tvAuthSwitch = 2131231313;
        public static final int tvAuthUsernameLabel = 2131231314;
        public static final int tvEditMeta = 2131231315;
        public static final int tvEditReason = 2131231316;
        public static final int tvForumChip = 2131231317;
        public static final int tvHome = 2131231318;
        public static final int tvListCount = 2131231319;
        public static final int tvListHeading = 2131231320;
        public static final int tvListStatus = 2131231321;
        public static final int tvLoginStatus = 2131231322;
        public static final int tvMiniAppAuthor = 2131231323;
        public static final int tvMiniAppDownloads = 2131231324;
        public static final int tvMiniAppMyProject = 2131231325;
        public static final int tvMiniAppName = 2131231326;
        public static final int tvMiniAppPublished = 2131231327;
        public static final int tvMy = 2131231328;
        public static final int tvNotifyLog = 2131231329;
        public static final int tvPost = 2131231330;
        public static final int tvProfileFooter = 2131231331;
        public static final int tvProfileLinkText = 2131231332;
        public static final int tvProfileName = 2131231333;
        public static final int tvProfileUid = 2131231334;
        public static final int tvQuoteAuthor = 2131231335;
        public static final int tvQuoteContent = 2131231336;
        public static final int tvReplyAuthor = 2131231337;
        public static final int tvReplyContent = 2131231338;
        public static final int tvReplyDate = 2131231339;
        public static final int tvReplyFloor = 2131231340;
        public static final int tvReplyHeader = 2131231341;
        public static final int tvReplyLike = 2131231342;
        public static final int tvReplyOp = 2131231343;
        public static final int tvThreadAuthor = 2131231344;
        public static final int tvThreadContent = 2131231345;
        public static final int tvThreadDate = 2131231346;
        public static final int tvThreadEmpty = 2131231347;
        public static final int tvThreadHot = 2131231348;
        public static final int tvThreadMeta = 2131231349;
        public static final int tvThreadReplies = 2131231350;
        public static final int tvThreadTitle = 2131231351;
        public static final int tvThreadTop = 2131231352;
        public static final int tvTitle = 2131231353;
        public static final int tvVersion = 2131231354;
        public static final int webView = 2131231369;
        public static final int webViewContainer = 2131231370;
        public static final int webViewLsty = 2131231371;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_easter_egg = 2131427356;
        public static final int activity_main = 2131427357;
        public static final int activity_miniapp = 2131427358;
        public static final int activity_miniapp_webview = 2131427359;
        public static final int dialog_about = 2131427376;
        public static final int dialog_account_name = 2131427377;
        public static final int dialog_account_switch = 2131427378;
        public static final int dialog_glass_custom = 2131427379;
        public static final int dialog_glass_list = 2131427380;
        public static final int dialog_glass_simple = 2131427381;
        public static final int item_account = 2131427384;
        public static final int item_forum_chip = 2131427385;
        public static final int item_glass_dialog_row = 2131427386;
        public static final int item_miniapp = 2131427387;
        public static final int item_profile_link = 2131427388;
        public static final int item_reply = 2131427389;
        public static final int item_settings_spinner = 2131427390;
        public static final int item_settings_spinner_dropdown = 2131427391;
        public static final int item_thread = 2131427392;
        public static final int view_miniapp_auth_form = 2131427454;
        public static final int view_native_home = 2131427455;
        public static final int view_native_profile = 2131427456;
        public static final int view_native_thread = 2131427457;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int about_by = 2131689499;
        public static final int about_check_update = 2131689500;
        public static final int about_clear_cache = 2131689501;
        public static final int about_thread_notify = 2131689502;
        public static final int about_thread_notify_desc = 2131689503;
        public static final int about_title = 2131689504;
        public static final int account_already_current = 2131689505;
        public static final int account_cancel = 2131689506;
        public static final int account_close = 2131689507;
        public static final int account_confirm = 2131689508;
        public static final int account_current_tag = 2131689509;
        public static final int account_delete = 2131689510;
        public static final int account_delete_confirm_msg = 2131689511;
        public static final int account_deleted = 2131689512;
        public static final int account_detecting = 2131689513;
        public static final int account_empty = 2131689514;
        public static final int account_go_login = 2131689515;
        public static final int account_logged_in = 2131689516;
        public static final int account_login_tip = 2131689517;
        public static final int account_meta_unused = 2131689518;
        public static final int account_meta_used = 2131689519;
        public static final int account_name_hint = 2131689520;
        public static final int account_name_tip = 2131689521;
        public static final int account_new_login = 2131689522;
        public static final int account_new_login_msg = 2131689523;
        public static final int account_new_login_title = 2131689524;
        public static final int account_no_cookie = 2131689525;
        public static final int account_not_logged_in_hint = 2131689526;
        public static final int account_not_logged_in_msg = 2131689527;
        public static final int account_not_logged_in_title = 2131689528;
        public static final int account_rename = 2131689529;
        public static final int account_renamed = 2131689530;
        public static final int account_save = 2131689531;
        public static final int account_save_current = 2131689532;
        public static final int account_save_title = 2131689533;
        public static final int account_saved = 2131689534;
        public static final int account_switch_confirm = 2131689535;
        public static final int account_switch_confirm_msg = 2131689536;
        public static final int account_switch_confirm_title = 2131689537;
        public static final int account_switch_title = 2131689538;
        public static final int account_switched = 2131689539;
        public static final int app_name = 2131689541;
        public static final int back = 2131689543;
        public static final int background_setup_done = 2131689544;
        public static final int background_setup_go = 2131689545;
        public static final int background_setup_msg = 2131689546;
        public static final int background_setup_title = 2131689547;
        public static final int battery_optimize_go = 2131689548;
        public static final int battery_optimize_msg = 2131689549;
        public static final int battery_optimize_skip = 2131689550;
        public static final int battery_optimize_title = 2131689551;
        public static final int btn_back = 2131689558;
        public static final int btn_notification = 2131689559;
        public static final int cache_cleared = 2131689560;
        public static final int domain_switched_backup = 2131689572;
        public static final int domain_switched_primary = 2131689573;
        public static final int miniapp_confirm_password_hint = 2131689620;
        public static final int miniapp_confirm_password_label = 2131689621;
        public static final int miniapp_disclaimer_agree = 2131689622;
        public static final int miniapp_disclaimer_cancel = 2131689623;
        public static final int miniapp_disclaimer_msg = 2131689624;
        public static final int miniapp_disclaimer_title = 2131689625;
        public static final int miniapp_go_login = 2131689626;
        public static final int miniapp_go_register = 2131689627;
        public static final int miniapp_hide_password = 2131689628;
        public static final int miniapp_import = 2131689629;
        public static final int miniapp_import_hint = 2131689630;
        public static final int miniapp_import_title = 2131689631;
        public static final int miniapp_login = 2131689632;
        public static final int miniapp_login_hint = 2131689633;
        public static final int miniapp_login_subtitle = 2131689634;
        public static final int miniapp_my_projects = 2131689635;
        public static final int miniapp_not_logged_in = 2131689636;
        public static final int miniapp_password_hint = 2131689637;
        public static final int miniapp_password_label = 2131689638;
        public static final int miniapp_publish_confirm = 2131689639;
        public static final int miniapp_publish_warning = 2131689640;
        public static final int miniapp_refresh = 2131689641;
        public static final int miniapp_register = 2131689642;
        public static final int miniapp_register_hint = 2131689643;
        public static final int miniapp_register_subtitle = 2131689644;
        public static final int miniapp_show_password = 2131689645;
        public static final int miniapp_square = 2131689646;
        public static final int miniapp_title = 2131689647;
        public static final int miniapp_trust_cancel = 2131689648;
        public static final int miniapp_trust_continue = 2131689649;
        public static final int miniapp_trust_warning = 2131689650;
        public static final int miniapp_username_hint = 2131689651;
        public static final int miniapp_username_label = 2131689652;
        public static final int native_account_switch = 2131689715;
        public static final int native_all_forums = 2131689716;
        public static final int native_avatar = 2131689717;
        public static final int native_back_to_native = 2131689718;
        public static final int native_cache_failed = 2131689719;
        public static final int native_cache_loading = 2131689720;
        public static final int native_empty_threads = 2131689721;
        public static final int native_floor = 2131689722;
        public static final int native_hot = 2131689723;
        public static final int native_last_reply = 2131689724;
        public static final int native_like_count = 2131689725;
        public static final int native_like_failed = 2131689726;
        public static final int native_like_login = 2131689727;
        public static final int native_like_session_failed = 2131689728;
        public static final int native_liked_count = 2131689729;
        public static final int native_list_count = 2131689730;
        public static final int native_list_count_empty = 2131689731;
        public static final int native_list_count_loading = 2131689732;
        public static final int native_list_heading = 2131689733;
        public static final int native_load_failed = 2131689734;
        public static final int native_load_more_replies = 2131689735;
        public static final int native_load_timeout = 2131689736;
        public static final int native_loading = 2131689737;
        public static final int native_login = 2131689738;
        public static final int native_login_hint = 2131689739;
        public static final int native_mode_native = 2131689740;
        public static final int native_mode_switch = 2131689741;
        public static final int native_mode_switched = 2131689742;
        public static final int native_mode_web = 2131689743;
        public static final int native_no_replies = 2131689744;
        public static final int native_not_logged_in = 2131689745;
        public static final int native_op = 2131689746;
        public static final int native_open_origin = 2131689747;
        public static final int native_open_web = 2131689748;
        public static final int native_open_web_hint = 2131689749;
        public static final int native_pinned = 2131689750;
        public static final int native_posted = 2131689751;
        public static final int native_profile_footer = 2131689752;
        public static final int native_quote_empty = 2131689753;
        public static final int native_quote_reply = 2131689754;
        public static final int native_replies_count = 2131689755;
        public static final int native_reply = 2131689756;
        public static final int native_reply_count = 2131689757;
        public static final int native_reply_need_login = 2131689758;
        public static final int native_retry = 2131689759;
        public static final int native_settings_about = 2131689760;
        public static final int native_switch_confirm = 2131689761;
        public static final int native_switch_web_confirm = 2131689762;
        public static final int native_thread_empty = 2131689763;
        public static final int native_uid = 2131689764;
        public static final int notify_channel_desc = 2131689765;
        public static final int notify_channel_name = 2131689766;
        public static final int notify_confirm_msg = 2131689767;
        public static final int notify_confirm_no = 2131689768;
        public static final int notify_confirm_title = 2131689769;
        public static final int notify_confirm_yes = 2131689770;
        public static final int notify_new_thread_text = 2131689771;
        public static final int notify_new_thread_title = 2131689772;
        public static final int notify_service_text = 2131689773;
        public static final int notify_service_title = 2131689774;
        public static final int settings_about_by = 2131689784;
        public static final int settings_api_credit = 2131689785;
        public static final int settings_check_update = 2131689786;
        public static final int settings_close = 2131689787;
        public static final int settings_command_hint = 2131689788;
        public static final int settings_command_send = 2131689789;
        public static final int settings_liquid_glass = 2131689790;
        public static final int settings_log_clear = 2131689791;
        public static final int settings_log_title = 2131689792;
        public static final int settings_section_display = 2131689793;
        public static final int settings_section_maintenance = 2131689794;
        public static final int settings_section_notify = 2131689795;
        public static final int settings_section_translate = 2131689796;
        public static final int settings_sheet_title = 2131689797;
        public static final int settings_translate_action = 2131689798;
        public static final int settings_translate_card_title = 2131689799;
        public static final int settings_translate_desc = 2131689800;
        public static final int settings_translate_segmented = 2131689801;
        public static final int settings_translate_segmented_desc = 2131689802;
        public static final int settings_translate_spinner_desc = 2131689803;
        public static final int settings_translate_target_cn = 2131689804;
        public static final int settings_translate_target_en = 2131689805;
        public static final int settings_ui_mode = 2131689806;
        public static final int settings_ui_mode_desc = 2131689807;
        public static final int settings_ui_mode_hint = 2131689808;
        public static final int settings_ui_mode_native = 2131689809;
        public static final int settings_ui_mode_web = 2131689810;
        public static final int settings_version = 2131689811;
        public static final int tab_home = 2131689815;
        public static final int tab_my = 2131689816;
        public static final int tab_post = 2131689817;
        public static final int title_bar_text = 2131689818;
        public static final int update_available = 2131689819;
        public static final int update_check_failed = 2131689820;
        public static final int update_download = 2131689821;
        public static final int update_later = 2131689822;
        public static final int update_latest = 2131689823;

        private string() {
        }
    }

    public static final class style {
        public static final int MiniAppPillButton = 2131755318;
        public static final int MiniAppPillOutlineButton = 2131755319;
        public static final int MiniAppPrimaryButton = 2131755320;
        public static final int MiniAppSecondaryButton = 2131755321;
        public static final int NativeGlassActionButton = 2131755322;
        public static final int NativeProfileRow = 2131755323;
        public static final int SettingsChipButton = 2131755355;
        public static final int SettingsDialogWindowAnimation = 2131755356;
        public static final int SettingsPrimaryButton = 2131755357;
        public static final int SettingsSecondaryButton = 2131755358;
        public static final int SettingsSendButton = 2131755359;
        public static final int SettingsSmallButton = 2131755360;
        public static final int Theme_Hanyor = 2131755571;
        public static final int Theme_Hanyor_SettingsDialog = 2131755572;

        private style() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2131886080;

        private xml() {
        }
    }

    private R() {
    }
}
