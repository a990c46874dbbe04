/*
 * Holds one expert's row as five strings readable only through getters; nothing here sets them, so
 * each stays null until filled from outside this class.
 */
package com.evvovex.qingwen.activity;

/**
 * 专家信息：tbl_expertinfo_list 的一行
 */
public class Expert {
    private String userid;
    private String headpic;
    private String name;
    private String selfintro;
    private String expert_userid;

    public String getUserid() {
        return userid;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getName() {
        return name;
    }

    public String getSelfintro() {
        return selfintro;
    }

    public String getExpert_userid() {
        return expert_userid;
    }
}
