/*
 * Callbacks an HTTP request reports to: either the error or the response text.
 */
package com.evvovex.qingwen.util;

public interface GetData {
	// 如果http请求错误将调用该方法
	void handlerErrorData(Exception e);

	// http请求正常则调用该方法
	void handlerSuccessData(String data);

}
