/*
 * Unread-message counters split into backlog, system and interior categories plus a total, all
 * held as Strings, with an extra int type.
 */
package com.telrelix.huiworker.model;

public class ModelMessageNum {

    /**
     * count : 12
     * backlog : 10
     * system : 0
     * interior : 2
     */

    private String count;//未读总数
    /**
     * In the sample, count 12 equals backlog 10 plus system 0 plus interior 2, but nothing here
     * computes or checks that sum.
     */
    private String backlog;//待办
    private String system;//系统
    private String interior;//内部
    /**
     * Not among the sample keys; being a primitive it reads 0 until set, never null.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBacklog() {
        return backlog;
    }

    public void setBacklog(String backlog) {
        this.backlog = backlog;
    }

    public String getInterior() {
        return interior;
    }

    public void setInterior(String interior) {
        this.interior = interior;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }


}
