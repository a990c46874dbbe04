package com.evvovex.qingwen.tools.address.wheel.widgets;

/**
 * 当滚轮发生滚动，就会有事件的出发
 */
public interface OnWheelScrollListener {

	/**
	 * 滚动开始的时候触发
	 * 
	 * @param wheel
	 *            被滚动的滚轮
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 在滚动停止之后触发
	 * 
	 * @param wheel
	 *            被滚动的滚轮
	 */
	void onScrollingFinished(WheelView wheel);
}
