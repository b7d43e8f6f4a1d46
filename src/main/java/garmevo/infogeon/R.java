package garmevo.infogeon;

public final class R {

  private R() {
  }

  /**
   * Wrapper class for string resources in the android project.
   */
  public static final class string {
    private string() {
    }

    public static int app_name = 2131886154;
    public static int default_web_client_id = 2131886313;
    public static int filename_launcher = 2131886483;
    public static int firebase_database_url = 2131886488;
    public static int gcm_defaultSenderId = 2131886495;
    public static int google_api_key = 2131886502;
    public static int google_app_id = 2131886503;
    public static int google_crash_reporting_api_key = 2131886504;
    public static int google_storage_bucket = 2131886505;
    public static int isGarmevoApp = 2131886546;
    public static int isFitbit = 2131886547;
    public static int login_url = 2131886585;
    public static int project_id = 2131886789;
  }

  /**
   * Wrapper class for anim resources in the android project.
   */
  public static final class anim {
    private anim() {
    }

    public static int animation_push_up = 2130771980;
    public static int ed_flip_from_middle = 2130771997;
    public static int ed_flip_to_middle = 2130771998;
    public static int error_x_in = 2130772000;
    public static int fade_in = 2130772001;
    public static int fade_out = 2130772002;
    public static int fadein = 2130772003;
    public static int fadeout = 2130772004;
    public static int modal_in = 2130772005;
    public static int modal_out = 2130772006;
    public static int my_animation = 2130772010;
    public static int push_up_in = 2130772011;
    public static int push_up_out = 2130772012;
    public static int right_in_details = 2130772013;
    public static int right_out_left_in_details = 2130772014;
    public static int shake_on_click = 2130772015;
    public static int success_bow_roate = 2130772016;
    public static int success_mask_layout = 2130772017;
    public static int zoom_in = 2130772020;
  }

  /**
   * Wrapper class for color resources in the android project.
   */
  public static final class color {
    private color() {
    }

    public static int colorAccent = 2131099734;
    public static int colorPrimary = 2131099745;
    public static int colorPrimaryDark = 2131099746;
  }

  /**
   * Wrapper class for drawable resources in the android project.
   */
  public static final class drawable {
    private drawable() {
    }

    public static int ic_launcher = 2131231526;
    public static int ic_launcher_background = 2131231527;
    public static int notification_icon = 2131231730;
  }

  /**
   * Wrapper class for xml resources in the android project.
   */
  public static final class xml {
    private xml() {
    }

    public static int network_security_config = 2132082692;
    public static int provider_paths = 2132082693;
  }

  /**
   * Wrapper class for style resources in the android project.
   */
  public static final class style {
    private style() {
    }

    public static int AppTheme = 2131951627;
  }

  public static final class layout {
    private layout() {
    }

    public static int activity_navigation = 2131558491;
  }

  public static final class mipmap {
    private mipmap() {
    }

    public static int ic_launcher = 2131689472;
    public static int ic_launcher_foreground = 2131689473;
    public static int ic_launcher_round = 2131689474;
  }
}
