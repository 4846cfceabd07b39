/*
 * Asset paths for the app's images, built by joining a folder prefix with a file name.
 */
package org;

public class Res {
    /**
     * Each prefix is one image folder under assets/config/img; the Drawable constants append file
     * names to it.
     */
    public static final String N_PATH = "assets/config/img/ndraw/";
    public final static String S_PATH = "assets/config/img/sdraw/";
    public static final String R_PATH = "assets/config/img/rdraw/";
    public static final String P_PATH = "assets/config/img/pdraw/";
    public final static String CONNECT_DATA_PATH = "assets/config/img/cdraw/";

    /**
     * Constants only; for example HOME_VIP is S_PATH + "vip.png", giving
     * "assets/config/img/sdraw/vip.png".
     */
    public class Drawable {
        /**
         * Only the folder itself, so callers must append a file name.
         */
        public final static String COUNTRY_BASE = N_PATH;

        public final static String SERVER_LIST_VIP_SERVER = S_PATH + "super_vip_img.png";

        /**
         * Store price images come in pairs: the _1 file is the plain one and the matching _2 file
         * is its CHOICE variant.
         */
        public final static String STORE_YEAR_PRICE = S_PATH + "s_year_1.png";
        public final static String STORE_MONTH_PRICE = S_PATH + "s_month_1.png";
        public final static String STORE_WEEK_PRICE = S_PATH + "s_week_1.png";

        public final static String STORE_YEAR_PRICE_CHOICE = S_PATH + "s_year_2.png";
        public final static String STORE_MONTH_PRICE_CHOICE = S_PATH + "s_month_2.png";
        public final static String STORE_WEEK_PRICE_CHOICE = S_PATH + "s_week_2.png";

        public final static String STORE_AD_BG = S_PATH + "s_content_bg.png";

        /**
         * Connect button states and the other home images sit in the cdraw folder, while HOME_VIP
         * below comes from sdraw.
         */
        public final static String HOME_CONNECT = CONNECT_DATA_PATH + "icon_connect.png";
        public final static String HOME_CONNECTING = CONNECT_DATA_PATH + "icon_connecting.png";
        public final static String HOME_CONNECTED = CONNECT_DATA_PATH + "icon_connected.png";
        public final static String HOME_VIDEO = CONNECT_DATA_PATH + "home_video_bg.png";
        public final static String HOME_VIP_IMG = CONNECT_DATA_PATH + "home_vip_img.png";

        public final static String HOME_VIP = S_PATH + "vip.png";

        public final static String REVIEW_STAR_RELAX = R_PATH + "r_star_gray.png";
        public final static String REVIEW_STAR_PRESS = R_PATH + "r_star_light.png";

        /**
         * The push logos are .jpg files; every other image here is .png.
         */
        public final static String PUSH_LOGO_1 = P_PATH + "p_ani_logo_1.jpg";
        public final static String PUSH_LOGO_2 = P_PATH + "p_ani_logo_2.jpg";
        public final static String PUSH_LOGO_3 = P_PATH + "p_ani_logo_3.jpg";
        public final static String PUSH_CLOSE = P_PATH + "p_close_icon.png";
        public final static String PUSH_PIC_SHOW = P_PATH + "pic_show_bg.png";
        public final static String PUSH_PIC_HIDDEN = P_PATH + "p_hidden_bg.png";

    }
}
