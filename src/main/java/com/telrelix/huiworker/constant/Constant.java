/*
 * Static lookup tables, filled once when the class loads, that map status and type codes to
 * display labels or to other codes.
 */
package com.telrelix.huiworker.constant;

import java.util.HashMap;
import java.util.Map;

public class Constant {

    public static Map<String, String> SelectDeviceStatus = null;
    public static Map<Integer, String> xjxgType = null;
    public static Map<Integer, String> xjxgTypeInfo = null;
    public static Map<String, String> KJStatus=null;
    public static Map<String, String> XGStatus=null;
    static {
        // Keys here, in KJStatus and in XGStatus are strings, so get(1) with an int returns null;
        // only get("1") finds the entry.
        SelectDeviceStatus = new HashMap<>();
        SelectDeviceStatus.put("0", "全部");
        SelectDeviceStatus.put("1", "未运行");
        SelectDeviceStatus.put("2", "测试运行");
        SelectDeviceStatus.put("3", "良好运行");
        SelectDeviceStatus.put("4", "故障停用");
        SelectDeviceStatus.put("5", "已报废");

        // Integer positions 0 to 5 map to string codes out of order: 0 gives "6", 4 gives "5" and
        // 5 gives "4".
        xjxgType = new HashMap<>();
        xjxgType.put(0, "6");
        xjxgType.put(1, "1");
        xjxgType.put(2, "2");
        xjxgType.put(3, "3");
        xjxgType.put(4, "5");
        xjxgType.put(5, "4");

        // Keyed by the same integers 0 to 5 as xjxgType.
        xjxgTypeInfo = new HashMap<>();
        xjxgTypeInfo.put(0, "申请取消");
        xjxgTypeInfo.put(1, "待开始");
        xjxgTypeInfo.put(2, "进行中");
        xjxgTypeInfo.put(3, "已完成");
        xjxgTypeInfo.put(4, "旷检");
        xjxgTypeInfo.put(5, "已取消");

        KJStatus = new HashMap<>();
        KJStatus.put("1", "未申请");
        KJStatus.put("2", "未审核");
        KJStatus.put("3", "已同意");
        KJStatus.put("4", "已拒绝");

        XGStatus = new HashMap<>();
        XGStatus.put("1", "待开始");
        XGStatus.put("2", "待巡");
        XGStatus.put("3", "已巡");
        XGStatus.put("4", "已取消");
        XGStatus.put("5", "旷巡");
        XGStatus.put("6", "旷巡已申请取消");
    }
}
