package com.lorbeza.switchview;

public final class R {
    public static final class drawable {
        public static final int switch_bg=0x7f020131;
        public static final int switch_mask=0x7f020132;
    }
    public static final class string {
        public static final int app_name=0x7f0c000d;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0d0084;
        public static final int AppTheme=0x7f0d0085;
    }
}
