package com.evvovex.qingwen.tools.address.wheel.widgets;

/**
 * 滚轮adapter
 */
public interface WheelAdapter {

	/**
	 * 返回集合项目的数目
	 * @return 集合里面的项目数目
	 */
	public int getItemsCount();
	
	/**
	 * 根据下标返回项目
	 * @param index 项目下标
	 * @return 项目信息或者null
	 */
	public String getItem(int index); 
	
	/**
	 * 返回项目的maximum长度
	 * @return 大的项目的长度或者0
	 */
	public int getMaximumLength();
}
