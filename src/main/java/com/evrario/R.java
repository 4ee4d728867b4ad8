package com.evrario;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int about_text=0x7f040015;
        public static final int button_green_dark=0x7f040006;
        public static final int button_green_dark_disabled=0x7f040008;
        public static final int button_green_light=0x7f040005;
        public static final int button_green_light_disabled=0x7f040007;
        public static final int button_label_disabled=0x7f040004;
        public static final int button_label_enabled=0x7f040003;
        public static final int button_orange_dark=0x7f04000e;
        public static final int button_orange_light=0x7f04000d;
        public static final int button_red_dark=0x7f04000a;
        public static final int button_red_dark_disabled=0x7f04000c;
        public static final int button_red_light=0x7f040009;
        public static final int button_red_light_disabled=0x7f04000b;
        public static final int divider_off=0x7f040011;
        public static final int divider_on=0x7f040012;
        public static final int links=0x7f040014;
        public static final int text_error=0x7f04000f;
        public static final int text_secondary=0x7f040010;
        public static final int theme_dark=0x7f040002;
        public static final int theme_light=0x7f040001;
        public static final int transparent=0x7f040000;
        public static final int white=0x7f040013;
    }
    public static final class dimen {
        public static final int padding_large=0x7f050002;
        public static final int padding_medium=0x7f050001;
        public static final int padding_small=0x7f050000;
    }
    public static final class drawable {
        public static final int button_about=0x7f020000;
        public static final int button_green=0x7f020001;
        public static final int button_label=0x7f020002;
        public static final int button_like=0x7f020003;
        public static final int button_orange=0x7f020004;
        public static final int button_play=0x7f020005;
        public static final int button_podcasts=0x7f020006;
        public static final int button_red=0x7f020007;
        public static final int button_stop=0x7f020008;
        public static final int custom_button=0x7f020009;
        public static final int download_icon=0x7f02000a;
        public static final int eman=0x7f02000b;
        public static final int fb=0x7f02000c;
        public static final int ic_contact=0x7f02000d;
        public static final int ic_launcher=0x7f02000e;
        public static final int ic_stat_notify=0x7f02000f;
        public static final int list_item_background=0x7f020010;
        public static final int loading1=0x7f020011;
        public static final int loading2=0x7f020012;
        public static final int loading3=0x7f020013;
        public static final int loading_animation_moving_left=0x7f020014;
        public static final int loading_animation_moving_right=0x7f020015;
        public static final int logo_banner=0x7f020016;
        public static final int mbg=0x7f020017;
        public static final int more=0x7f020018;
        public static final int xmbg=0x7f020019;
    }
    public static final class id {
        public static final int about_button=0x7f08001a;
        public static final int about_content=0x7f080000;
        public static final int apprate_button=0x7f080019;
        public static final int apprate_download=0x7f080018;
        public static final int banner=0x7f080005;
        public static final int btn49=0x7f080024;
        public static final int btn99=0x7f080025;
        public static final int btnDislike=0x7f080022;
        public static final int btnLater=0x7f080023;
        public static final int btnLike=0x7f080021;
        public static final int containerView=0x7f08001e;
        public static final int date=0x7f08001d;
        public static final int eman_button=0x7f080014;
        public static final int episodes_button=0x7f080017;
        public static final int fb_button=0x7f080012;
        public static final int loading_image_left=0x7f08000e;
        public static final int loading_image_right=0x7f080010;
        public static final int mapViewface=0x7f080004;
        public static final int more_button=0x7f080013;
        public static final int play_pause_button=0x7f080016;
        public static final int podcast_subtitle=0x7f080009;
        public static final int podcast_summary=0x7f08000b;
        public static final int podcast_summary_scroll_view=0x7f08000a;
        public static final int podcast_title=0x7f080008;
        public static final int progress_bar=0x7f08000c;
        public static final int scroll_layout=0x7f080002;
        public static final int sub_layout1=0x7f080006;
        public static final int sub_layout2=0x7f080007;
        public static final int sub_layout3=0x7f08000d;
        public static final int sub_layout4=0x7f080011;
        public static final int sub_layout5=0x7f080015;
        public static final int subtitle=0x7f08001c;
        public static final int textView1=0x7f080003;
        public static final int time_remaining_text=0x7f08000f;
        public static final int title=0x7f08001b;
        public static final int txtInfo=0x7f080020;
        public static final int txtTitle=0x7f08001f;
        public static final int webView1=0x7f080001;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int activity_about=0x7f030001;
        public static final int activity_mmpodcaster=0x7f030002;
        public static final int episodes=0x7f030003;
        public static final int facebookview=0x7f030004;
        public static final int main=0x7f030005;
        public static final int podcast_listview_row=0x7f030006;
        public static final int rate_app=0x7f030007;
    }
    public static final class string {
        public static final int about_text=0x7f06000c;
        public static final int app_name=0x7f060000;
        public static final int btn49=0x7f060007;
        public static final int btn99=0x7f060008;
        public static final int btnDislike=0x7f060005;
        public static final int btnLater=0x7f060006;
        public static final int btnLike=0x7f060002;
        public static final int episode_activity_label=0x7f060001;
        public static final int linksTitle=0x7f060003;
        public static final int ok=0x7f06000b;
        public static final int title_activity_mmpodcaster=0x7f060004;
        public static final int whatsNewText=0x7f060009;
        public static final int whatsNewTitle=0x7f06000a;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
        public static final int about_text=0x7f070002;
        public static final int fill_all=0x7f070001;
    }
}
