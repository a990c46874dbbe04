/*
 * Holds one industry's id, name and image URL as public strings.
 */
package com.evvovex.qingwen.view;

/**
 * Widget:查询专家所属行业 实体类
 */
public class InterIndustrylist {
    public String industryid;
    public String industryname;
    public String imgurl;
}
