package com.evvovex.qingwen.modules.my.adapter;

/**
 * Named by Select_industryActivity, which only declares a field of this type and never creates or
 * calls it; the industry list itself is shown by IndustryAdapter.
 */
public class MyAdspter {
}
