package com.telrelix.huiworker.model.offline;

/**
 * 离线数据上传
 */

public class ModelOfflineEvent {
}
