/*
 * Holds the string keys and values shared by the analytics code: event field names, device and
 * common property names, attribution fields, ad show event names, attribution-type values and
 * storage keys. Nested interfaces group them, and every member is an implicitly public static
 * final String. Analytics uses Args.AFId for the af_id user property, Args.attInstallTime for the
 * install_timestamp property set from AppsFlyer's install_time, and Enumeration.AF as the
 * attribution type.
 */
package com.qq.analytics;

/**
 * thinking的常量
 */
public interface ThinkingConstants {

    //action事件定义
    String e_type = "e_type";

    //当前行为事件-------------出现的事件类型，不建议随意定义
    String action = "action";

    //当前行为的响应信息
    String params = "params";

    //行为的状态
    String status = "status";

    //当前行为事件的名称------比如视频广告加载。Video_Loaded_Failed
    String eventName = "event_name";

    //当前事件的参数--------log的详细信息
    String args = "args";

    /**
     * 事件的常量字段： 不建议随便定义
     */
    interface Args {

        /**------------设备----------**/

        //app名称
        String appName = "app_name";

        //app版本
        String appVersion = "app_version";

        //idfa / gaid / oaid
        String caid = "caid";

        //设备id
        String deviceId = "device_id";

        //ip
        String ip = "ip";

        //手机品牌
        String manufacturer = "manufacturer";

        /**
         * 包名
         **/
        String packageName = "package";

        //手机型号
        String model = "model";

        //操作系统版本
        String osVersion = "os_version";

        //操作系统名称
        String os = "os";

        //联网方式
        String networkType = "network_type";

        /**
         * 屏幕高度
         */
        String screenHeight = "screen_height";

        /**
         * 屏幕宽度
         */
        String screenWidth = "screen_width";

        //电池电量
        String battery = "battery";

        //是否省电模式
        String isPowersave = "is_powersave";

        //运营商
        String carrier = "carrier";

        //设备型号
        String deviceModel = "device_model";

        //剩余磁盘空间
        String diskSpace = "disk_space";

        //总磁盘空间
        String tdiskSpace = "tdisk_space";

        //剩余内存
        String memory = "memory";

        //总内存
        String tMemory = "t_memory";

        //cpu类型
        String cpuType = "cpu_type";

        //cpu是否64位
        String cpu64bits = "cpu_64bits";

        //cpu个数
        String cpuCount = "cpu_count";

        //IMEI:
        String imei = "imei";

        /***公共***/
        //数据的产生时间戳，本地记录  参数 ---> time
        String time = "time";

        //数据的产生时间戳，本地记录  属性 ---> event_timestamp
        String eventTimestamp = "event_timestamp";


        //数据的发送时间戳，服务器记录
        String serverTimestamp = "server_timestamp";

        //用户的唯一标识
        String userId = "user_id";

        //用户的唯一标识
        String distinctId = "distinct_id";

        //App id
        String appId = "appid";

        //会话id
        String sessionId = "session_id";

        //会话过程编号
        String sessionStep = "session_step";

        //语言名称
        String languageName = "language_name";

        //语言代码
        String languageCode = "language_code";

        // 国家代码
        String country_code = "country_code";

        //手机屏幕缩放系数
        String screenScale = "screen_scale";

        /**
         * The key is sent as is_adlocaltime; the field name differs from this string.
         */
        String isAdLocalTime = "is_adlocaltime";

        //Adjust adid
        String adId = "adid";

        //gpsAdId
        String gpsAdId = "gps_adid";

        //国内oaid字段
        String oaid = "oaid";

        //ReYun id
        String reYunId = "ry_id";

        //Adjust iid
        String AdjustAdId = "attribution_id";

        //评估系统 af_id
        String AFId = "af_id";

        //SDK版本
        String sdk_version = "tbsdk_version";

        //SDK来源
        String sdkSource = "sdk_source";

        //安装次数
        String installCount = "install_count";

        //安装时间
        String installTime = "tb_install_time";

        /*01 归因类型 */
        String attributionType = "attribution_type";

        /*02    媒体来源*/
        String attrNetwork = "attr_network";

        /*03   广告系列*/
        String attrCampaign = "attr_campaign";

        /*04   广告组*/
        String attrAdgroup = "attr_adgroup";

        /*05   创意*/
        String attrCreative = "attr_creative";

        /*06   渠道*/
        String attrTracker = "attr_tracker";

        /*07 安装时间*/
        String attInstallTime = "install_timestamp";


        /**
         * The key is sent as ab_group. Code that needs the key should reference this constant,
         * since the field name and the string differ in spelling.
         */
        String abGroup = "ab_group";

        //事件代码
        String eventCode = "event_code";

        //时区偏移
        String zoneOffset = "zone_offset";

    }

    /**
     * 聚合广告
     */
    interface SdkAds {
        /*开屏SDK广告展示*/
        String KK_SPLASH_SHOW = "kkad_splash_show";

        /*激励SDK广告展示*/
        String KK_REWARD_SHOW = "kkad_reward_show";

        /*插屏SDK广告展示*/
        String KK_INTERS_SHOW = "kkad_inters_show";

        /*横幅SDK广告展示*/
        String KK_BANNER_SHOW = "kkad_banner_show";

        /*原生SDK广告展示*/
        String KK_NATIVE_SHOW = "kkad_native_show";

        /*插页SDK广告展示*/
        String KK_INTERPAGE_SHOW = "kkad_interpage_show";

    }

    /**
     * 广告归因
     */
    interface Ads {
        /*开屏广告展示*/
        String SPLASH_SHOW_COUNT = "ad_splash_show";
        /*激励广告展示*/
        String REWARD_SHOW_COUNT = "ad_reward_show";
        /*插屏广告展示*/
        String INTER_SHOW_COUNT = "ad_inters_show";
        /*横幅广告展示*/
        String BANNER_SHOW_COUNT = "ad_banner_show";
        /*原生广告展示*/
        String NATIVE_SHOW_COUNT = "ad_native_show";

        /*插页广告展示*/
        String INTERSPAGE_SHOW_COUNT = "ad_interspage_show";
    }

    /**
     * 枚举值常量
     */
    interface Enumeration {
        //参数 -- attribution_type
        String Adjust = "adjust";
        /**
         * Analytics.initAF passes this value to setAttributionType when it starts AppsFlyer.
         */
        String AF = "af";

        /**
         * Another attribution_type value, alongside Adjust and AF.
         */
        String ReYun = "reyun";
    }

    //第一次打开app时间属性
    String FIRST_OPEN_APP_TIME_Property = "FIRST_OPEN_APP_TIME_PROPERTY";

    //首次安装日期
    String THINK_FIRST_INSTALL_DATE = "THINK_FIRST_INSTALL_DATE";

    /**
     * A storage key whose value is spelled the same as its field name, like the other keys in this
     * group.
     */
    String CONVERSIONDATA_SUCCESS = "CONVERSIONDATA_SUCCESS";

    /**
     * A storage key that also matches its field name exactly.
     */
    String THINK_EVENT_INSTALL_APP = "THINK_EVENT_INSTALL_APP";

    //-----------------------------------------动态参数------------------------------
    String isNewSession = "is_newsession";//是否新增会话
    String page = "page";//页面名字、地址……等
    /**
     * Analytics.onDelayAF uses the same string, written as a literal, for the duration in seconds
     * in its afresult and INIT_AF_RESULT payloads.
     */
    String duration = "duration"; //--基础参数
    String reason = "reason"; //--基础参数

    /**
     * Sent as event_type, which is separate from the e_type key declared at the top of this
     * interface.
     */
    String eventType = "event_type";

}
