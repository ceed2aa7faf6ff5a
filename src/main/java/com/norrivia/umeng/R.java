package com.norrivia.umeng;

public final class R {
    public static final class color {
        /**  分享面板主题颜色 
         */
        public static final int umeng_socialize_color_group = 2131624107;
        /**  内容区背景颜色 
         */
        public static final int umeng_socialize_comments_bg = 2131624108;
        /**  分割线颜色 
         */
        public static final int umeng_socialize_divider = 2131624109;
        /**  评论框背景颜色 
         */
        public static final int umeng_socialize_edit_bg = 2131624110;
        /**  灰色线条 
         */
        public static final int umeng_socialize_grid_divider_line = 2131624111;
        /**  alertdialog背景颜色 
         */
        public static final int umeng_socialize_list_item_bgcolor = 2131624112;
        /**  alertdialog字体颜色 
         */
        public static final int umeng_socialize_list_item_textcolor = 2131624113;
        /**  分享面板背景颜色 
         */
        public static final int umeng_socialize_shareactivity = 2131624114;
        /**  授权界面跟图文混合界面的背景颜色 
         */
        public static final int umeng_socialize_shareactivitydefault = 2131624115;
        /**  好友列表颜色 
         */
        public static final int umeng_socialize_text_friends_list = 2131624116;
        /**  用户非可点标题栏颜色 
         */
        public static final int umeng_socialize_text_share_content = 2131624117;
        /**  标题为非用户昵称字体颜色 
         */
        public static final int umeng_socialize_text_time = 2131624118;
        /**  用户正文标题颜色 
         */
        public static final int umeng_socialize_text_title = 2131624119;
        /**  alertdialog字体颜色 
         */
        public static final int umeng_socialize_text_ucenter = 2131624120;
        /**  用户评论内容背景颜色 
         */
        public static final int umeng_socialize_ucenter_bg = 2131624121;
        /**  加载网页背景颜色 
         */
        public static final int umeng_socialize_web_bg = 2131624122;
    }
    public static final class dimen {
        public static final int alphabet_size = 2131361883;
        /**  弹框高度 
         */
        public static final int umeng_socialize_pad_window_height = 2131362029;
        /**  居中弹出窗口宽度 
         */
        public static final int umeng_socialize_pad_window_width = 2131362030;
    }
    public static final class drawable {
        public static final int umeng_socialize_back_icon = 2130837937;
        public static final int umeng_socialize_btn_bg = 2130837938;
        public static final int umeng_socialize_delete = 2130837939;
        public static final int umeng_socialize_edit_bg = 2130837940;
        public static final int umeng_socialize_fav = 2130837941;
        public static final int umeng_socialize_file_copy = 2130837942;
        public static final int umeng_socialize_menu_default = 2130837943;
        public static final int umeng_socialize_more = 2130837944;
        public static final int umeng_socialize_qq = 2130837945;
        public static final int umeng_socialize_qzone = 2130837946;
        public static final int umeng_socialize_share_music = 2130837947;
        public static final int umeng_socialize_share_video = 2130837948;
        public static final int umeng_socialize_share_web = 2130837949;
        public static final int umeng_socialize_sina = 2130837950;
        public static final int umeng_socialize_wechat = 2130837951;
        public static final int umeng_socialize_wxcircle = 2130837952;
    }
    public static final class id {
        public static final int progress_bar_parent = 2131755904;
        public static final int socialize_image_view = 2131755859;
        public static final int socialize_text_view = 2131755860;
        public static final int umeng_back = 2131755900;
        public static final int umeng_share_btn = 2131755901;
        public static final int umeng_socialize_follow = 2131755902;
        public static final int umeng_socialize_follow_check = 2131755903;
        public static final int umeng_socialize_titlebar = 2131755898;
        public static final int umeng_title = 2131755899;
        public static final int webView = 2131755441;
    }
    public static final class layout {
        public static final int socialize_share_menu_item = 2130968809;
        public static final int umeng_socialize_oauth_dialog = 2130968824;
    }
    public static final class string {
        /**  应用程序名称 
         */
        public static final int app_name = 2131296329;
        public static final int umeng_example_home_btn_plus = 2131296418;
        public static final int umeng_socialize_cancel_btn_str = 2131296419;
        public static final int umeng_socialize_content_hint = 2131296420;
        /**  友盟各分享渠道分享内容 
         */
        public static final int umeng_socialize_mail = 2131296421;
        public static final int umeng_socialize_send_btn_str = 2131296422;
        public static final int umeng_socialize_share = 2131296423;
        public static final int umeng_socialize_sina = 2131296424;
        public static final int umeng_socialize_sms = 2131296425;
        public static final int umeng_socialize_text_add_custom_platform = 2131296426;
        public static final int umeng_socialize_text_alipay_key = 2131296427;
        public static final int umeng_socialize_text_dingding_key = 2131296428;
        public static final int umeng_socialize_text_douban_key = 2131296429;
        public static final int umeng_socialize_text_evernote_key = 2131296430;
        public static final int umeng_socialize_text_facebook_key = 2131296431;
        public static final int umeng_socialize_text_facebookmessager_key = 2131296432;
        public static final int umeng_socialize_text_flickr_key = 2131296433;
        public static final int umeng_socialize_text_foursquare_key = 2131296434;
        public static final int umeng_socialize_text_googleplus_key = 2131296435;
        public static final int umeng_socialize_text_instagram_key = 2131296436;
        public static final int umeng_socialize_text_kakao_key = 2131296437;
        public static final int umeng_socialize_text_laiwangdynamic_key = 2131296438;
        public static final int umeng_socialize_text_line_key = 2131296439;
        public static final int umeng_socialize_text_linkedin_key = 2131296440;
        public static final int umeng_socialize_text_more_key = 2131296441;
        public static final int umeng_socialize_text_pinterest_key = 2131296442;
        public static final int umeng_socialize_text_pocket_key = 2131296443;
        public static final int umeng_socialize_text_qq_key = 2131296444;
        public static final int umeng_socialize_text_qq_zone_key = 2131296445;
        public static final int umeng_socialize_text_renren_key = 2131296446;
        public static final int umeng_socialize_text_sina_key = 2131296447;
        public static final int umeng_socialize_text_tencent_key = 2131296448;
        public static final int umeng_socialize_text_tumblr_key = 2131296449;
        public static final int umeng_socialize_text_twitter_key = 2131296450;
        public static final int umeng_socialize_text_waitting_share = 2131296451;
        public static final int umeng_socialize_text_weixin_circle_key = 2131296452;
        public static final int umeng_socialize_text_weixin_fav_key = 2131296453;
        public static final int umeng_socialize_text_weixin_key = 2131296454;
        public static final int umeng_socialize_text_wenxin_fav = 2131296455;
        public static final int umeng_socialize_text_whatsapp_key = 2131296456;
        public static final int umeng_socialize_text_ydnote_key = 2131296457;
        public static final int umeng_socialize_text_yixin_key = 2131296458;
        public static final int umeng_socialize_text_yixincircle_key = 2131296459;
    }
    public static final class style {
        public static final int ACPLDialog = 2131427492;
        public static final int Theme_UMDefault = 2131427638;
        public static final int Theme_UMDialog = 2131427639;
        public static final int umeng_socialize_action_bar_item_im = 2131427743;
        public static final int umeng_socialize_action_bar_item_tv = 2131427744;
        public static final int umeng_socialize_action_bar_itemlayout = 2131427745;
        public static final int umeng_socialize_divider = 2131427746;
        public static final int umeng_socialize_edit_padding = 2131427747;
        public static final int umeng_socialize_list_item = 2131427748;
        public static final int umeng_socialize_popup_dialog = 2131427749;
    }
}
