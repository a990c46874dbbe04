/*
 * Holds one user-related record as eight public strings, filled field by field through the default
 * constructor.
 */
package com.evvovex.qingwen.view;

public class Colllist {
    public String collid;
    public String userid;
    public String headpic;
    public String nickname;
    public String username;
    public String selfintro;
    public String company;
    public String position;
}
