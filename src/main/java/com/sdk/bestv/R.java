package com.sdk.bestv;

public final class R {
    public static final class drawable {
        public static final int bestv_bg_input = 0x7f020004;
        public static final int bestv_bg_input_long = 0x7f020005;
        public static final int bestv_btn_close = 0x7f020006;
        public static final int bestv_btn_get = 0x7f020007;
        public static final int bestv_btn_ok = 0x7f020008;
        public static final int bestv_close = 0x7f020009;
        public static final int bestv_close_normal = 0x7f02000a;
        public static final int bestv_get = 0x7f02000b;
        public static final int bestv_get_normal = 0x7f02000c;
        public static final int bestv_ok = 0x7f02000d;
        public static final int bestv_ok_normal = 0x7f02000e;
    }
    public static final class id {
        public static final int btnClose = 0x7f09000e;
        public static final int btnGetSmsCode = 0x7f09000d;
        public static final int btnOk = 0x7f09000f;
        public static final int dialog_title = 0x7f09000a;
        public static final int etPhone = 0x7f09000b;
        public static final int etSmsCode = 0x7f09000c;
    }
    public static final class layout {
        public static final int bestv_dialog_alert = 0x7f030005;
    }
    public static final class string {
        public static final int bestv_cancel = 0x7f040002;
        public static final int bestv_confirm_title = 0x7f040000;
        public static final int bestv_ensure = 0x7f040001;
        public static final int bestv_phone_num = 0x7f040003;
        public static final int bestv_sms_code = 0x7f040004;
    }
    public static final class style {
        public static final int AlertDialog = 0x7f050000;
        public static final int AppBaseTheme = 0x7f050001;
    }
}
