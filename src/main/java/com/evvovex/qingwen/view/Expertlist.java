/*
 * Holds one expert list row as six public strings, all of which the single constructor sets
 * together.
 */
package com.evvovex.qingwen.view;

/**
 * Widget:查询专家列表 实体类
 */
public class Expertlist {
    public String headpic;
    public String nickname;
    public String selfintro;
    public String userid;
    public String latesttitle;
    public String latestworkunit;

    /**
     * All six parameters are strings assigned by position, so swapping two arguments still
     * compiles but fills the wrong fields.
     */
    public Expertlist(String headpic,String nickname,String selfintro,String userid,String latesttitle,String latestworkunit){
        super();
        this.headpic=headpic;
        this.nickname=nickname;
        this.selfintro=selfintro;
        this.userid=userid;
        this.latesttitle=latesttitle;
        this.latestworkunit=latestworkunit;
    }
}
