/*
 * Holds the server addresses the app calls and the current token pair, all as mutable static
 * strings. API_URL, IMG_URL and VERSION_UPDATE take their value from a JVM system property when
 * one is set and otherwise fall back to a fixed default. Every endpoint field is built once, when
 * the class is initialised, by joining API_URL, API_VERSION and a fixed path. The paths fall into
 * groups under /worker: property, inspection, Patrol, quality, index, site, Jpush, message, Pass
 * and OffLine. Static fields initialise top to bottom, so the base fields must stay above the
 * endpoint fields that read them.
 */
package com.telrelix.huiworker.http;

/**
 * All members are static, so the whole process shares one set of URLs and one token pair.
 * Reassigning API_URL after the class has loaded does not change any endpoint field, because each
 * endpoint string was joined once at load; for example, pointing API_URL at another host later
 * leaves LOGIN on the old one. To switch servers, set the huiworker.* system properties before
 * this class is first used, or reassign each endpoint field.
 */
public class ApiHttpClient {


    // 添加地址
    //云端
    public static String API_URL = System.getProperty("huiworker.api_url", "https://papi.backend.example");
    /**
     * This value is inserted between API_URL and each endpoint path, except in LOGIN, which joins
     * API_URL and its path directly. It is read only while the endpoint fields are initialised, so
     * reassigning it at run time has no effect on them.
     */
    public static String API_VERSION = "";

    //图片后缀
    public static String IMG_URL = System.getProperty("huiworker.img_url", "https://img.media.example/");

    /**
     * Unlike the endpoint fields, the update-check address is a complete URL of its own and is not
     * built from API_URL, so overriding huiworker.api_url does not move it; it has its own
     * property, huiworker.version_update. IMG_URL likewise stands apart, under huiworker.img_url,
     * and its default ends with a slash so that a relative image path such as a.jpg can be
     * appended directly.
     */
    public static String VERSION_UPDATE = System.getProperty("huiworker.version_update",
            "https://commonapi.media.example/AppUpdateInfo/checkUpApp");



    // Manage/Login/login 登录
    public static String LOGIN = ApiHttpClient.API_URL + "/Manage/Login/login";


    // worker/site/logout 退出登录
    public static String LOGIN_OUT = ApiHttpClient.API_URL + API_VERSION + "/worker/site/logout";

    // worker/property/get_community_list 用户小区
    public static String GET_COMMUNITY_BYCITY = ApiHttpClient.API_URL + API_VERSION + "/worker/property/get_community_list";

    // worker/property/get_work_list 获取维修列表
    public static String GET_WORK_LIST = ApiHttpClient.API_URL + API_VERSION + "/worker/property/get_work_list";

    // worker/property/submit_work 提交维修工具
    public static String SBMMIT_WORK = ApiHttpClient.API_URL + API_VERSION + "/worker/property/submit_work";

    //上传签名
    public static String UPLOAD_SIGN = ApiHttpClient.API_URL + API_VERSION + "/worker/property/uploadAutograph";

    // worker/property/work_type
    public static String GET_WORK_TYPE_LIST = ApiHttpClient.API_URL + API_VERSION + "/worker/property/work_type";

    //  /worker/property/work_public_type
    public static String GET_PUBLIC_WORK_TYPE_LIST = ApiHttpClient.API_URL + API_VERSION + "/worker/property/work_public_type";
    // worker/property/equipment_class
    public static String GET_WORK_EQUIPMENT_LIST = ApiHttpClient.API_URL + API_VERSION + "/worker/property/equipment_class";

    // worker/property/work_details 维修工单详情
    public static String GET_WORK_DETAIL = ApiHttpClient.API_URL + API_VERSION + "/worker/property/work_details";

    // worker/property/workerConfirm 维修工单确认指派
    public static String GET_WORK_CONFIRM = ApiHttpClient.API_URL + API_VERSION + "/worker/property/workerConfirm";


    // worker/property/work_cancel 维修工单拒绝
    public static String GET_WORK_CANCEL = ApiHttpClient.API_URL + API_VERSION + "/worker/property/work_cancel";

    // worker/property/workerIncrease  公共区域维修
    public static String GET_WORK_INCREASE = ApiHttpClient.API_URL + API_VERSION + "/worker/property/workerIncrease";

    // /worker/property/work_start  维修开工
    public static String WORK_START = ApiHttpClient.API_URL + API_VERSION + "/worker/property/work_start";

    // ///worker/property/work_start_public 公共区域开工
    public static String WORK_START_PUBLIC = ApiHttpClient.API_URL + API_VERSION + "/worker/property/work_start_public";

    // /worker/property/work_over  维修完工
    public static String WORK_OVER = ApiHttpClient.API_URL + API_VERSION + "/worker/property/work_over";

    //  worker/property/work_over_public  公共完工
    public static String WORK_OVER_PUBLIC = ApiHttpClient.API_URL + API_VERSION + "/worker/property/work_over_public";



    // worker/property/reportScore  工人举报
    public static String WORK_REPORT = ApiHttpClient.API_URL + API_VERSION + "/worker/property/reportScore";

    //worker/property/getRoomInfo   获取房屋信息
    public static String GET_House_USEINFO = ApiHttpClient.API_URL + API_VERSION + "/Worker/Property/getRoomInfo";

    //worker/property/workSave  保存特约维修工单
    public static String SUBMIR_PERSON_WORK = ApiHttpClient.API_URL + API_VERSION + "/Worker/Property/workSave";


    //worker/site/account 服务站发送验证码
    public static String ACCOUNT = ApiHttpClient.API_URL + API_VERSION + "/worker/site/account";


    //  /worker/inspection/standard 获取检测信息
    public static String GET_INSPECT_INFORMATION = ApiHttpClient.API_URL + API_VERSION + "/worker/inspection/standard";
    //  /worker/inspection/answerAdd 提交检测信息
    public static String COMMIT_INSPECT = ApiHttpClient.API_URL + API_VERSION + "/worker/inspection/answerAdd";
    // /worker/inspection/standardDis  检测完成详情
    public static String GET_INSPECT_DETAIL = ApiHttpClient.API_URL + API_VERSION + "/worker/inspection/standardDis";

    //    /worker/inspection/inspectionList 巡检列表
    public static String GET_INSPECT_XJLIST = ApiHttpClient.API_URL + API_VERSION + "/worker/inspection/inspectionList";
    // /worker/inspection/inspectionDetails 巡检详情
    public static String GET_INSPECT_XJDETAIL = ApiHttpClient.API_URL + API_VERSION + "/worker/inspection/inspectionDetails";
    // /worker/Inspection/deviceDetails 设备巡检详情
    public static String GET_DEVICE_DETAIL = ApiHttpClient.API_URL + API_VERSION + "/worker/Inspection/deviceDetails";
    //  /Worker/Inspection/abnormalEquipment 巡检异常列表
    public static String GET_INSPECT_XJYC_LIST = ApiHttpClient.API_URL + API_VERSION + "/Worker/Inspection/abnormalEquipment";
    // /worker/inspection/inspectionCancel 巡检工单取消
    public static String INSPECT_CANCEL = ApiHttpClient.API_URL + API_VERSION + "/worker/inspection/inspectionCancel";
    //    worker/inspection/contrast   扫一扫查看
    public static String INSPECT_CONTRAST = ApiHttpClient.API_URL + API_VERSION + "/worker/inspection/contrast";

    // worker/index/scanning 首页扫一扫
    public static String INDEX_CONTRAST = ApiHttpClient.API_URL + API_VERSION + "/worker/index/scanning";




    //worker/Patrol/get_patrol_task_list  巡更列表(设备巡更)
    public static String GET_INSPECT_XGLIST = ApiHttpClient.API_URL + API_VERSION + "/worker/Patrol/get_patrol_task_list";
    //worker/Patrol/get_patrol_task_info_list  巡更详情(设备巡更)
    public static String GET_INSPECT_XGDETAIL = ApiHttpClient.API_URL + API_VERSION + "/worker/Patrol/get_patrol_task_info_list";
    //worker/inspection/maintainList 保养列表
    public static String GET_INSPECT_BYLIST = ApiHttpClient.API_URL + API_VERSION + "/worker/inspection/maintainList";
    //worker/inspection/maintainDetails  保养详情
    public static String GET_INSPECT_BYDETAIL = ApiHttpClient.API_URL + API_VERSION + "/worker/inspection/maintainDetails";
    // worker/Patrol/contrast  巡更查询
    public static String PATROL_CONTRAST = ApiHttpClient.API_URL + API_VERSION + "/worker/Patrol/contrast";
    // Worker/Patrol/patrol_info_add  巡更提交
    public static String PATROL_INFO_ADD = ApiHttpClient.API_URL + API_VERSION + "/Worker/Patrol/patrol_info_add";
    // worker/Patrol/get_cancel  巡更取消
    public static String PATROL_CANCEL = ApiHttpClient.API_URL + API_VERSION + "/worker/Patrol/get_cancel";
    //worker/Patrol/get_patrol_info 巡更巡更开始时需要的具体的内容
    public static String GET_PATROL_INFO = ApiHttpClient.API_URL + API_VERSION + "/worker/Patrol/get_patrol_info";


    //worker/quality/get_task_list  评分列表
    public static String GET_TASK_LIST = ApiHttpClient.API_URL + API_VERSION + "/worker/quality/get_task_list";
    //worker/quality/task_details  评分详情
    public static String TASK_DETAILS = ApiHttpClient.API_URL + API_VERSION + "/worker/quality/task_details";
    //worker/quality/set_task_score  评分阅评
    public static String SET_TASK_SCORE = ApiHttpClient.API_URL + API_VERSION + "/worker/quality/set_task_score";


    // worker/index/index 首页
    public static String INDEX = ApiHttpClient.API_URL + API_VERSION + "/worker/index/index";


    // worker/site/index 服务站首页
    public static String SITE_INDEX = ApiHttpClient.API_URL + API_VERSION + "/worker/site/index";


    // worker/Jpush/worker_manage_jieshou 工人接受派单返回数据
    public static String JPUSH_JIESHOU = ApiHttpClient.API_URL + API_VERSION + "/worker/Jpush/worker_manage_jieshou";


    //worker/Jpush/worker_manage_zengpai 工人拒绝派单返回数据
    public static String JPUSH_ZENGPAI = ApiHttpClient.API_URL + API_VERSION + "/worker/Jpush/worker_manage_zengpai";

    //worker/Jpush/worker_manage_wangong 工人提交完工返回数据
    public static String JPUSH_WANGONG = ApiHttpClient.API_URL + API_VERSION + "/worker/Jpush/worker_manage_wangong";

    // 业主接口
    // worker/Jpush/manage_hui_paidan  工人后台指派返回数据
    public static String JPUSH_HUI_PAIDAN = ApiHttpClient.API_URL + API_VERSION + "/worker/Jpush/manage_hui_paidan";

    //  worker/Jpush/manage_hui_kaigong  业主确认接受返回数据
    public static String JPUSH_HUI_KAIGONG = ApiHttpClient.API_URL + API_VERSION + "/worker/Jpush/manage_hui_kaigong";

    //  /Worker/Jpush/worker_manage_kaigong  工人业主开工
    public static String JPUSH_WORk_KAIGONG = ApiHttpClient.API_URL + API_VERSION + "/Worker/Jpush/worker_manage_kaigong";


    // worker/Jpush/manage_hui_wangong   业主完工改变状态返回数据.
    public static String JPUSH_HUI_WANGONG = ApiHttpClient.API_URL + API_VERSION + "/worker/Jpush/manage_hui_wangong";


    //worker/Jpush/worker_manage_quxiao    工人取消订单业主的返回
    public static String JPUSH_WODER_CANCEL = ApiHttpClient.API_URL + API_VERSION + "/Worker/Jpush/worker_manage_quxiao";


    //worker/Jpush/worker_hui_quxiao      业主取消订单工人返回的数据
    public static String JPUSH_HUI_CANCEL = ApiHttpClient.API_URL + API_VERSION + "/Worker/Jpush/worker_hui_quxiao";

    //worker/Jpush/patrol_manage_quxiao   取消巡更任务回调
    public static String JPUSH_XGCANCEL = ApiHttpClient.API_URL + API_VERSION + "/Worker/Jpush/patrol_manage_quxiao";

    //worker/Jpush/xunjian_manage_quxiao  取消巡检任务回调
    public static String JPUSH_XJCANCEL = ApiHttpClient.API_URL + API_VERSION + "/Worker/Jpush/xunjian_manage_quxiao";

    //  /worker/message/messageList  消息中心
    public static String MESSAGE_LIST = ApiHttpClient.API_URL + API_VERSION + "/worker/message/messageList";

    //worker/message/messageSee   消息查看
    public static String MESSAGE_SEE = ApiHttpClient.API_URL + API_VERSION + "/worker/message/messageSee";


    //  /worker/message/socialSee   消息中心的点击查看 , 是典型的小区类型的, 然后是工人的各种消息查看逻辑
    public static String SOCIAL_SEE = ApiHttpClient.API_URL + API_VERSION + "/worker/message/socialSee";

    //  worker/index/index_msg 首页消息
    public static String INDEX_MSG = ApiHttpClient.API_URL + API_VERSION + "/worker/index/index_msg";


    //  /worker/message/get_unread_message_quantity 未读的消息的条数
    public static String MESSAGE_NUMBER = ApiHttpClient.API_URL + API_VERSION + "/worker/message/get_unread_message_quantity";


    /**
     * 放行证详情
     **/
    public static String PASS_DETAIL = ApiHttpClient.API_URL + API_VERSION + "/worker/Pass/pass_check_details";
    /**
     * 放行证发布
     **/
    public static String PASS_RELEASE = ApiHttpClient.API_URL + API_VERSION + "/worker/Pass/pass_check_release";


    /**
     * 巡更离线获取列表接口
     **/
    public static String GET_OFFLINE_PATROL_INFO = ApiHttpClient.API_URL + API_VERSION + "/worker/OffLine/get_patrol_line_info";

    /**
     * 巡更离线提交列表接口
     **/
    public static String SET_OFFLINE_PATROL_INFO = ApiHttpClient.API_URL + API_VERSION + "/worker/OffLine/set_patrol_line_info";

    /**
     * 设备巡检离线获取列表接口
     **/
    public static String GET_OFFLINE_EQUIPMENT_LINE_INFO = ApiHttpClient.API_URL + API_VERSION + "/worker/OffLine/get_equipment_line_info";
    /**
     * 设备巡检离线提交列表接口
     **/
    public static String SET_OFFLINE_EQUIPMENT_LINE_INFO = ApiHttpClient.API_URL + API_VERSION + "/worker/OffLine/set_equipment_line_info";

    /**
     * 设备保养离线列表获取接口
     **/
    public static String GET_OFFLINE_MAINTAIN_INFO = ApiHttpClient.API_URL + API_VERSION + "/worker/OffLine/get_maintain_list_info";


    /**
     * Null until setTokenInfo is first called; after that it holds whatever token string was last
     * passed in.
     */
    public static String TOKEN;
    /**
     * Paired with TOKEN: setTokenInfo replaces both together, and otherwise they keep their last
     * values for the life of the process.
     */
    public static String TOKEN_SECRET;


    /**
     * Overwrites both fields in one call, so the token cannot be set without also setting the
     * secret; passing nulls sets both back to null.
     */
    public static void setTokenInfo(String token, String token_secret) {
        ApiHttpClient.TOKEN = token;
        ApiHttpClient.TOKEN_SECRET = token_secret;
    }

}
