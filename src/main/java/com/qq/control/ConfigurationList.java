/*
 * Lazily parses the SDK configuration asset with Gson into a JsonRootBean held in a static field.
 * Getters on the bean expose the ad placement ids, the app key, the country and the AF key. Any
 * key absent from the file yields null.
 */
package com.qq.control;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.qq.tools.Loggers;
import com.qq.tools.ToolsUtil;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * assets/qq_sdk_config.json 的配置，读取一次后缓存。读取失败时返回 null。
 */
public class ConfigurationList {

    private static final String CONFIG_FILE = "qq_sdk_config.json";
    private static JsonRootBean sJsonRootBean;

    public static JsonRootBean getJsonRootBean() {
        // Only a successful parse is cached. After a failure the field stays null, so the next
        // call reads the asset again.
        if (sJsonRootBean == null) {
            try (Reader reader = new InputStreamReader(ToolsUtil.getApplication().getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
                sJsonRootBean = new Gson().fromJson(reader, JsonRootBean.class);
            } catch (Exception e) {
                Loggers.LogE("读取 " + CONFIG_FILE + " 失败: " + e.getMessage());
            }
        }
        return sJsonRootBean;
    }

    public static class JsonRootBean {
        /**
         * Has no SerializedName, so Gson matches the JSON key country through the field name.
         */
        private String country;
        /**
         * The file's keys are the upper-case names, so renaming a field does not change its JSON
         * key.
         */
        @SerializedName("ADS_APP_KEY")
        private String adsAppKey;
        @SerializedName("AD_INTERSTITIAL_ID")
        private String adInterstitialId;
        @SerializedName("AD_REWARD_ID")
        private String adRewardId;
        @SerializedName("AD_BANNER_ID")
        private String adBannerId;
        @SerializedName("AD_SPLASH_ID")
        private String adSplashId;
        @SerializedName("AF_KEY")
        private String afKey;

        public String getCountry() {
            return country;
        }

        public String getAdsAppKey() {
            return adsAppKey;
        }

        public String getAdInterstitialId() {
            return adInterstitialId;
        }

        public String getAdRewardId() {
            return adRewardId;
        }

        public String getAdBannerId() {
            return adBannerId;
        }

        public String getAdSplashId() {
            return adSplashId;
        }

        public String getAfKey() {
            return afKey;
        }
    }
}
