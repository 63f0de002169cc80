/*
 * Plain serializable data holder for one picker entry. Nothing here derives the sort letter from
 * the name; it holds whatever value setSortLetters was given, and id stays 0 until set.
 */
package com.telrelix.huiworker.model;

import java.io.Serializable;

/**
 * A community of the picker (GET_COMMUNITY_BYCITY), with the upper-case first letter of its name's
 * pinyin that the list is sorted by ("@" for the 全部 entry).
 */
public class GroupMemberBean implements Serializable {

    private int id;
    private String name;
    private String sortLetters;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
