package com.telrelix.huiworker.ui.common;

import com.telrelix.huiworker.model.GroupMemberBean;

import java.util.Comparator;

public class PinyinComparator implements Comparator<GroupMemberBean> {
    @Override
    public int compare(GroupMemberBean o1, GroupMemberBean o2) {
        // "@" always sorts first and "#" always last; other letters compare as plain strings, so
        // "A" before "B". Two entries of the same group compare as equal.
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
