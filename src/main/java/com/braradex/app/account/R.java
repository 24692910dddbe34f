package com.braradex.app.account;

public final class R {
  private R() {}

  public static final class color {
    public static final int color_auth_color=0x7f060062;

    private color() {}
  }
  public static final class id {
    public static final int account=0x7f09003b;
    public static final int agree_box=0x7f090059;
    public static final int agree_text=0x7f09005a;
    public static final int app_name=0x7f09006e;
    public static final int app_version=0x7f09006f;
    public static final int btn_check=0x7f0900ab;
    public static final int btn_finish=0x7f0900c4;
    public static final int btn_forgot=0x7f0900c5;
    public static final int btn_login=0x7f0900d5;
    public static final int btn_login_facebook=0x7f0900d6;
    public static final int btn_login_google=0x7f0900d7;
    public static final int btn_login_wechat=0x7f0900d8;
    public static final int btn_next=0x7f0900dd;
    public static final int btn_register=0x7f0900ea;
    public static final int btn_send_code=0x7f0900f3;
    public static final int buttons=0x7f09010d;
    public static final int edit_account=0x7f090191;
    public static final int edit_code=0x7f090193;
    public static final int h_line=0x7f0901de;
    public static final int icon_logo=0x7f0901f6;
    public static final int input_box=0x7f090214;
    public static final int login_title=0x7f090289;
    public static final int next_layout=0x7f0902e4;
    public static final int other_login=0x7f0902f8;
    public static final int password=0x7f090307;
    public static final int password_again=0x7f090308;
    public static final int third_login_box=0x7f090408;
    public static final int tv_error_tip=0x7f090440;
    public static final int tv_title=0x7f090457;
    public static final int verify_tip=0x7f090475;

    private id() {}
  }
  public static final class layout {
    public static final int activity_about=0x7f0c002d;
    public static final int activity_account_verify=0x7f0c0030;
    public static final int activity_login=0x7f0c0054;
    public static final int activity_password=0x7f0c005d;
    public static final int activity_register=0x7f0c0062;
    public static final int activity_update_password=0x7f0c006e;
    public static final int layout_agree_dialog=0x7f0c0098;
    public static final int layout_third_login=0x7f0c00df;

    private layout() {}
  }
  public static final class mipmap {
    public static final int bg_login_top=0x7f0e0003;
    public static final int ic_facebook=0x7f0e0052;
    public static final int ic_google=0x7f0e0058;
    public static final int ic_wechat=0x7f0e00b3;

    private mipmap() {}
  }
  public static final class string {
    public static final int account_verify=0x7f11001e;
    public static final int account_verify_tip=0x7f11001f;
    public static final int action_agree=0x7f110023;
    public static final int agreement=0x7f11005c;
    public static final int agreement_u=0x7f11005d;
    public static final int btn_exit_text=0x7f110082;
    public static final int change_password_success=0x7f110099;
    public static final int contact_us=0x7f1100b9;
    public static final int forgot_password=0x7f11014e;
    public static final int forgot_password_normal=0x7f11014f;
    public static final int hard_now_version=0x7f11015d;
    public static final int hint_auth_code=0x7f110163;
    public static final int login=0x7f110189;
    public static final int login_account_hint=0x7f11018a;
    public static final int login_agrees_text=0x7f11018b;
    public static final int login_agrees_tip=0x7f11018c;
    public static final int login_password_hint=0x7f11018d;
    public static final int login_third_tips=0x7f11018e;
    public static final int login_tips=0x7f11018f;
    public static final int login_wechat=0x7f110190;
    public static final int modify_password_faild=0x7f1101d3;
    public static final int modify_password_success=0x7f1101d4;
    public static final int now_version=0x7f110224;
    public static final int password_error_tips=0x7f110230;
    public static final int password_not_equals=0x7f110231;
    public static final int password_not_equals_repassword=0x7f110232;
    public static final int password_tips=0x7f110233;
    public static final int privacy_policy=0x7f110259;
    public static final int privacy_policy_u=0x7f11025a;
    public static final int protocol_disagree=0x7f11025b;
    public static final int register_agrees_text=0x7f110273;
    public static final int register_auth_code_hint=0x7f110274;
    public static final int register_btn_span=0x7f110275;
    public static final int register_btn_text=0x7f110276;
    public static final int register_email=0x7f110277;
    public static final int register_phone_code=0x7f110278;
    public static final int register_phone_code_no_count=0x7f110279;
    public static final int register_success=0x7f11027a;
    public static final int register_title=0x7f11027b;
    public static final int send_code=0x7f11029e;
    public static final int set_password=0x7f1102ad;
    public static final int set_password_hint=0x7f1102ae;
    public static final int set_password_new_repassword=0x7f1102af;
    public static final int text_input_current_pwd=0x7f11031a;
    public static final int tips_password_input_error=0x7f110329;
    public static final int tips_send_code_success=0x7f11032a;
    public static final int title_account=0x7f11032b;
    public static final int title_password=0x7f110330;
    public static final int update_password=0x7f110354;
    public static final int wechat_uninstalled=0x7f11035e;
    public static final int welcome_content=0x7f11035f;
    public static final int welcome_title=0x7f110360;

    private string() {}
  }
}
