/*
 * Classifies devices by matching a device-type string, or fields of a JSON description, against
 * fixed keywords. Most checks are exact matches, often case-insensitive, or substring tests, so
 * one type string can pass several checks at once. Composite checks such as isDoorBell and
 * isBatteryDevice combine the simpler ones. Every JSON check goes through isContains, which parses
 * the text and does a case-insensitive substring test on one field. All methods are static and
 * keep no state, and null or empty input gives false.
 */
package com.tg.data.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brirolin.base.toolkit.StringUtils;

public class DeviceTypeHelper {

    public static final String DEVICE_DRSIM = "drsim";
    public static final String DEVICE_SIM = "sim";
    public static final String DEVICE_WIFI = "wifi";
    public static final String DEVICE_DOORBELL = "doorbellwifi";  //被动门铃
    public static final String DEVICE_LAMP = "LampCamWifi";//协议类型
    public static final String DEVICE_WEB_LAMP = "LampWebCam";//协议类型
    public static final String DEVICE_LPDOORBELL = "lpdoorbellwifi";  //主动门铃
    public static final String DEVICE_LPLOCKBELL = "lplockbell";   //被动智能锁成
    public static final String DEVICE_LOCKBELL = "lockbell";   //智能锁

    private static final String DEVICE_DRWIFI = "drwifi";

    private static final String DEVICE_BIRD_FEEDER = "birdfeeder";
    private static final String DEVICE_BIRD_FEEDER_SIM = "birdfeedersim";
    private static final String DEVICE_BIRD_FEEDER_WIFI = "birdfeederwifi";
    private static final String DEVICE_BIRD_FEEDER_LP_WIFI = "lpbirdfeederwifi";

    private static final String DEVICE_LPSIM = "lpsim";
    private static final String DEVICE_LPWIFI = "lpwifi";
    private static final String DEVICE_LAN = "lan";
    /**
     * Used with contains, so it matches "lp" anywhere in the type string, not only at the start.
     */
    private static final String DEVICE_LP = "lp";
    /**
     * Compared against a lowercased code, so the case of the code does not matter.
     */
    private static final String LOCK_BELL_URL = "c=lockbell";

    /**
     * 带电池的4G电池机
     */
    public static boolean isBattery4GDevice(String deviceType) {
        // Exact, case-sensitive match; the constant is the receiver, so null input returns false
        // instead of throwing.
        return DEVICE_LPSIM.equals(deviceType);
    }

    /**
     * 是4G设备
     */
    public static boolean is4GDevice(String deviceType) {
        // Substring test: "lpsim", "drsim" and "birdfeedersim" all count as 4G.
        return !StringUtils.isEmpty(deviceType) && deviceType.contains(DEVICE_SIM);
    }

    public static boolean isWifiDevice(String deviceType) {
        // Any type containing "wifi" matches, such as "doorbellwifi" or "lpbirdfeederwifi";
        // isOnlyWifiDevice below needs the exact string.
        return !TextUtils.isEmpty(deviceType) && deviceType.contains(DEVICE_WIFI);
    }

    public static boolean isOnlyWifiDevice(String deviceType) {
        return !TextUtils.isEmpty(deviceType) && deviceType.equals(DEVICE_WIFI);
    }

    public static boolean isLanDevice(String deviceType) {
        return DEVICE_LAN.equals(deviceType);
    }

    public static boolean isBatteryWifiDevice(String deviceType) {
        return DEVICE_LPWIFI.equals(deviceType);
    }

    /**
     * 是否车载设备
     */
    public static boolean isCar(String deviceType) {
        // Matches any type containing "dr", so both "drsim" and "drwifi" are car devices.
        return !StringUtils.isEmpty(deviceType) && deviceType.contains("dr");
    }

    public static boolean isCarWifiDevice(String deviceType) {
        return DEVICE_DRWIFI.equals(deviceType);
    }

    public static boolean isRelay(String json) {
        return isContains(json, "protocol", "tgrelay");
    }

    public static boolean isWebrtc(String json) {
        return isContains(json, "protocol", "tgwebrtc");
    }

    public static boolean isPPCS(String json) {
        return isContains(json, "protocol", "ppcs");
    }

    public static boolean isBattery(String json) {
        // A power value of "solar" also makes this true, because solar devices are counted as
        // battery devices.
        return isContains(json, "power", "battery") || isSolar(json);
    }

    public static boolean isSolar(String json) {
        return isContains(json, "power", "solar");
    }

    /**
     * 是否含有Sim卡
     */
    public static boolean hasSimCard(String deviceType) {
        return !StringUtils.isEmpty(deviceType) && deviceType.contains(DEVICE_SIM);
    }

    /**
     * 是否门铃设备
     */
    public static boolean isDoorBell(String deviceType) {
        return isActiveDoorBellDevice(deviceType) || isPassiveDoorBellDevice(deviceType);
    }

    /**
     * 主动端，门铃设备
     */
    public static boolean isActiveDoorBellDevice(String deviceType) {
        // Case-insensitive exact match; calling it on the constant keeps null input false.
        return DEVICE_LPDOORBELL.equalsIgnoreCase(deviceType);
    }

    public static boolean isLamp(String deviceType) {
        return !StringUtils.isEmpty(deviceType)
                && (deviceType.equalsIgnoreCase(DEVICE_LAMP) || deviceType.equalsIgnoreCase(DEVICE_WEB_LAMP));
    }


    /**
     * 被动端，门铃设备
     */
    public static boolean isPassiveDoorBellDevice(String deviceType) {
        return DEVICE_DOORBELL.equalsIgnoreCase(deviceType);
    }


    /**
     * 被动端，锁成设备
     */
    public static boolean isPassiveLockBell(String deviceType) {
        return StringUtils.equalsIgnoreCase(deviceType, DEVICE_LOCKBELL);
    }


    /**
     * Parses json and tests whether the string value of field contains keyword, ignoring case; for
     * {"protocol":"TGRelay"} with field "protocol" and keyword "tgrelay" the result is true.
     */
    public static boolean isContains(String json, String field, String keyword) {
        if (StringUtils.isEmpty(json)) {
            return false;
        }

        // Any exception, from malformed JSON or from a missing field whose null value is then
        // lowercased, is swallowed and the result is false.
        try {
            JSONObject jsonObject = JSONObject.parseObject(json);
            if (jsonObject != null) {
                return jsonObject.getString(field).toLowerCase().contains(keyword.toLowerCase());
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public static boolean isBatteryDevice(String deviceType) {
        // True for any door bell, or any type containing "lp" other than exactly "lplockbell"
        // (ignoring case): "lpsim" and "lpbirdfeederwifi" give true, "lplockbell" gives false, and
        // "doorbellwifi" gives true through isDoorBell.
        return isDoorBell(deviceType) ||
                (!StringUtils.isEmpty(deviceType) && deviceType.contains(DEVICE_LP) && !deviceType.equalsIgnoreCase(DEVICE_LPLOCKBELL));
    }

    /**
     * 是否智能锁设备
     */
    public static boolean isLockBell(String deviceType) {
        // Substring test, so "lplockbell" also counts as a lock bell here.
        return !StringUtils.isEmpty(deviceType) && (deviceType.contains(DEVICE_LOCKBELL));
    }

    /**
     * 被动端，锁成设备
     */
    public static boolean isLpLockBell(String deviceType) {
        return !StringUtils.isEmpty(deviceType) && deviceType.contains(DEVICE_LPLOCKBELL);
    }

    /**
     * code中是否包含智能锁标识
     */
    public static boolean isLockBellCode(String code) {
        if (!StringUtils.isEmpty(code)) {
            // The code is lowercased first, so "C=LockBell" inside it also matches.
            return code.toLowerCase().contains(LOCK_BELL_URL);
        }
        return false;
    }

    /**
     * 投食机 - wifi
     */
    public static boolean isWIFIBirdFeeder(String deviceType) {
        return !StringUtils.isEmpty(deviceType)
                && deviceType.equalsIgnoreCase(DEVICE_BIRD_FEEDER_WIFI);
    }

    /**
     * 投食机 - 4G
     */
    public static boolean isSimBirdFeeder(String deviceType) {
        return !StringUtils.isEmpty(deviceType)
                && deviceType.equalsIgnoreCase(DEVICE_BIRD_FEEDER_SIM);
    }

    /**
     * lp投食机 - wifi
     */
    public static boolean isLpWIFIBirdFeeder(String deviceType) {
        return !StringUtils.isEmpty(deviceType)
                && deviceType.equalsIgnoreCase(DEVICE_BIRD_FEEDER_LP_WIFI);
    }

    /**
     * 投食机
     */
    public static boolean isBirdFeeder(String deviceType) {
        // Matches all three feeder variants, since "birdfeedersim", "birdfeederwifi" and
        // "lpbirdfeederwifi" each contain "birdfeeder".
        return !StringUtils.isEmpty(deviceType) && deviceType.contains(DEVICE_BIRD_FEEDER);
    }
}
