/*
 * Holds one news list entry as public string fields plus a tag array, with only the default
 * constructor.
 */
package com.evvovex.qingwen.view;

/**
 * Widget:资讯列表 实体类
 */
public class Newslist {
    public String newsid;
    public String title;
    public String[] taglist;
    public String publisher;
    public String publisheruserid;
    public String thumbnail;
    public String time;
    public String intro;
    public String msglocalpos;
    public String industryname;
}
