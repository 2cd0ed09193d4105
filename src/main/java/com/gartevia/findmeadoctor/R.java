package com.gartevia.findmeadoctor;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int button_shape=0x7f020000;
        public static final int gradiant_blue_btn=0x7f020001;
        public static final int hdr=0x7f020002;
        public static final int hs_billpayment=0x7f020003;
        public static final int hs_coupons=0x7f020004;
        public static final int hs_fanwallicon=0x7f020005;
        public static final int hs_firstscreenhd_hdr=0x7f020006;
        public static final int hs_galleryicon=0x7f020007;
        public static final int hs_menuicon=0x7f020008;
        public static final int hs_musicicon=0x7f020009;
        public static final int hs_ordernow=0x7f02000a;
        public static final int hs_powerd_by=0x7f02000b;
        public static final int hs_profileicon=0x7f02000c;
        public static final int hs_rechargeicon=0x7f02000d;
        public static final int hs_reservationsicon=0x7f02000e;
        public static final int hs_restauranticon=0x7f02000f;
        public static final int hs_rewardicon=0x7f020010;
        public static final int hs_scrachnwin=0x7f020011;
        public static final int hs_shareicon=0x7f020012;
        public static final int hs_taxiservices=0x7f020013;
        public static final int ic_launcher=0x7f020014;
        public static final int icon_512x512=0x7f020015;
        public static final int loader_1=0x7f020016;
        public static final int loader_2=0x7f020017;
        public static final int page1=0x7f020018;
        public static final int preloader=0x7f020019;
        public static final int progress_1=0x7f02001a;
        public static final int progress_2=0x7f02001b;
        public static final int progress_3=0x7f02001c;
        public static final int progress_4=0x7f02001d;
        public static final int progress_5=0x7f02001e;
        public static final int round_button=0x7f02001f;
        public static final int round_button_focus=0x7f020020;
        public static final int round_button_press=0x7f020021;
        public static final int round_button_unfocus=0x7f020022;
    }
    public static final class id {
        public static final int action_settings=0x7f08000b;
        public static final int actvCity=0x7f080001;
        public static final int actvLocation=0x7f080002;
        public static final int actvSpclty=0x7f080003;
        public static final int hdr=0x7f080007;
        public static final int imageView1=0x7f08000a;
        public static final int lblLocation=0x7f080009;
        public static final int lblcity=0x7f080008;
        public static final int powerd_by1=0x7f080006;
        public static final int rewardicon=0x7f080005;
        public static final int scrollView1=0x7f080000;
        public static final int textView1=0x7f080004;
    }
    public static final class layout {
        public static final int ar_simple_list_item_1=0x7f030000;
        public static final int find_doctor=0x7f030001;
        public static final int home_screen=0x7f030002;
        public static final int page2=0x7f030003;
        public static final int splash=0x7f030004;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int Address_1=0x7f050007;
        public static final int Address_2=0x7f050008;
        public static final int DOB=0x7f050005;
        public static final int Enter_City=0x7f050009;
        public static final int Enter_Email=0x7f05000b;
        public static final int Enter_Mobile_Number=0x7f050003;
        public static final int Enter_Name=0x7f050006;
        public static final int Enter_PIN=0x7f05000a;
        public static final int Enter_Redeeen_PIN_one=0x7f050012;
        public static final int Enter_Redeeen_PIN_two=0x7f050013;
        public static final int MerchantID=0x7f050015;
        public static final int MobileNo=0x7f050010;
        public static final int Submit=0x7f050014;
        public static final int Telephone=0x7f05000c;
        public static final int TelephoneNO=0x7f05000d;
        public static final int TelephoneNO1=0x7f05000e;
        public static final int TelephoneNo2=0x7f05000f;
        public static final int Values=0x7f050016;
        public static final int action_settings=0x7f050001;
        public static final int app_name=0x7f050000;
        public static final int btn_Submit=0x7f050004;
        public static final int hello_world=0x7f050002;
        public static final int marriage_anniversary=0x7f050011;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060003;
        public static final int ButtonStyle=0x7f060002;
        public static final int MyTextViewStyle=0x7f060001;
    }
}
