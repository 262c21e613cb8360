package com.example.advertisementviewgroup;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0a0011;
        public static final int activity_vertical_margin=0x7f0a0012;
    }
    public static final class drawable {
        public static final int defaultpic=0x7f02008a;
        public static final int gallery_selector=0x7f02009b;
        public static final int helper_binner=0x7f0200b3;
        public static final int ic_launcher=0x7f0200b7;
        public static final int news_gallery_text_bg=0x7f0200f3;
        public static final int point_1=0x7f020101;
        public static final int point_2=0x7f020102;
        public static final int wenwen_binner=0x7f02015b;
    }
    public static final class id {
        public static final int action_settings=0x7f0701cd;
        public static final int adGallery=0x7f070187;
        public static final int ad_container=0x7f070188;
        public static final int gallery_image=0x7f070102;
        public static final int gallerypop=0x7f0700ff;
        public static final int home_pop_gallery_mark=0x7f070100;
        public static final int news_gallery_text=0x7f070101;
    }
    public static final class layout {
        public static final int activity_main=0x7f03002b;
        public static final int adgallery_hellper=0x7f03003f;
        public static final int adgallery_image=0x7f030040;
    }
    public static final class menu {
        public static final int main=0x7f0f0005;
    }
    public static final class string {
        public static final int action_settings=0x7f0c000e;
        public static final int app_name=0x7f0c000d;
        public static final int hello_world=0x7f0c000f;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0d0084;
        public static final int AppTheme=0x7f0d0085;
    }
}
