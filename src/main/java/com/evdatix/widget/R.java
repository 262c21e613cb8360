package com.evdatix.widget;

public final class R {
    public static final class color {
        public static final int listview_hover_background=0x7f090003;
        public static final int red=0x7f090004;
        public static final int text_summary_gray=0x7f090005;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0a0011;
        public static final int activity_vertical_margin=0x7f0a0012;
    }
    public static final class drawable {
        public static final int corner_shape=0x7f020086;
        public static final int ic_launcher=0x7f0200b7;
        public static final int listview_background=0x7f0200cc;
        public static final int listview_divider=0x7f0200cd;
        public static final int switch_bg=0x7f020131;
        public static final int switch_mask=0x7f020132;
    }
    public static final class id {
        public static final int RightImage=0x7f07018e;
        public static final int action_settings=0x7f0701cd;
        public static final int avator=0x7f07012c;
        public static final int customSwitch_preference=0x7f07018c;
        public static final int datePicker_preference=0x7f07018d;
        public static final int extTitle=0x7f070165;
        public static final int icon=0x7f07003c;
        public static final int msg=0x7f07012e;
        public static final int setAvator=0x7f070166;
        public static final int subTitle=0x7f07012d;
        public static final int timePicker_preference=0x7f07018f;
        public static final int tip=0x7f0701ce;
        public static final int msg_new=0x7f0701cf;
        public static final int title=0x7f07003d;
        public static final int value=0x7f07014a;
    }
    public static final class layout {
        public static final int activity_main=0x7f03002b;
        public static final int layout_for_edit_preference=0x7f03005f;
        public static final int listview_setting_item=0x7f030065;
        public static final int preference_child=0x7f03007c;
        public static final int preference_child_value=0x7f03007d;
        public static final int preference_custom_switch=0x7f03007e;
        public static final int preference_datepicker=0x7f03007f;
        public static final int preference_image=0x7f030080;
        public static final int preference_timepicker=0x7f030082;
    }
    public static final class menu {
        public static final int main=0x7f0f0005;
    }
    public static final class string {  
    	public static final int app_name=0x7f0c000d;
        public static final int action_settings=0x7f0c000e;
        public static final int hello_world=0x7f0c000f;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0d0084;
        public static final int AppTheme=0x7f0d0085;
    }
    public static final class xml {
        public static final int app_setting=0x7f050000;
    }
}
