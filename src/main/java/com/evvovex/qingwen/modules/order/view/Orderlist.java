/*
 * Holds one row of an order list: the order number and status, the question it concerns, and the
 * asking user's id, nickname and avatar, all kept as strings.
 */
package com.evvovex.qingwen.modules.order.view;

/**
 * 订单列表类
 */
public class Orderlist {

    public String orderid;  //订单编号
    public String qaid;     //问题编号
    public String askcontent;  //问题描述
    public String userid;  //用户编号
    public String nickname; //用户昵称
    public String headpic;  //用户头像
    public String orderstatus;  //订单状态

    /**
     * Copies each argument into the field of the same name, in parameter order.
     */
    public Orderlist(String orderid, String qaid, String askcontent, String userid, String nickname, String headpic, String orderstatus) {
        this.orderid = orderid;
        this.qaid = qaid;
        this.askcontent = askcontent;
        this.userid = userid;
        this.nickname = nickname;
        this.headpic = headpic;
        this.orderstatus = orderstatus;
    }

}
