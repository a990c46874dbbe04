/*
 * Holds the server endpoint and page addresses as public static Strings. Each one is built by
 * appending a path to SERVER_URL when the class is initialized. The values are computed once, so
 * assigning SERVER_URL later does not change the fields derived from it; each of those would have
 * to be reassigned on its own. None of the fields is final, so any code can replace an address at
 * runtime. Addresses ending in "?userid=" expect the caller to append the user id, for example
 * Code + id for the recommendation page.
 */
package com.evvovex.qingwen.common.api.http;

/**
 * 链接地址定义类
 */
public class URLdefind {
	/**
	 * This must be declared first: static fields are initialized in textual order, and every other
	 * address reads it. The "qingwen.server" system property replaces the built-in default only if
	 * it is set before this class is first loaded. Each path below starts with "/", so the base
	 * should not end with one. For example, a base of X gives LOGIN_URL "X/uc/userlogin", while
	 * "X/" would give "X//uc/userlogin".
	 */
	public static String SERVER_URL = System.getProperty("qingwen.server", "http://service.example/app_server");

	/**
	 * 推荐码
	 */
	public static String Code = SERVER_URL + "/expertHome.jsp?userid=";

	/**
	 * 关于我们
	 */
	public static String Aboutus = SERVER_URL + "/aboutUs.jsp";
	/**
	 * 反馈意见-提交接口：
	 */
	public static String feedback = SERVER_URL + "/feedback.jsp?userid=";

	/**
	 * 退出登录接口
	 */
	public static String LOGIN_OUT = SERVER_URL + "/uc/logout";

	/**
	 * 第三方登陆就接口
	 */
	public static String Apilogin = SERVER_URL + "/uc/apilogin";

	/**
	 * 用户登陆接口
	 */
	public static String LOGIN_URL = SERVER_URL + "/uc/userlogin";

	/**
	 * 验证第三方账号是否绑定过手机号接口
	 */
	public static String havebindphone = SERVER_URL + "/uc/havebindphone";
	/**
	 * 注册接口
	 */
	public static String REG_URL = SERVER_URL + "/uc/userreg";

	/**
	 * 发送验证码接口
	 */
	public static String Sendmobileverificationcode = SERVER_URL
			+ "/uc/getvericode";

	/**
	 * 设置密码接口
	 */
	public static String SET_PWD = SERVER_URL + "/uc/setpasswd";

	/**
	 * 设置个人信息接口
	 */
	public static String setuserinfo = SERVER_URL + "/uc/setuserinfo";

	/**
	 * 获取个人基本信息
	 */
	public static String getbaseinfo = SERVER_URL + "/uc/getbaseinfo";
	/**
	 * 上传头像接口
	 */
	public static String uploadlogo = SERVER_URL + "/uc/uploadlogo";
	/**
	 * 设置个人简介
	 */
	public static String selfintro = SERVER_URL + "/uc/setselfintro";
	/**
	 * 设置工作经历头
	 */
	public static String workexper = SERVER_URL + "/uc/setworkexperience";
	/**
	 * 删除工作经历头
	 */
	public static String delworkexper = SERVER_URL + "/uc/delworkexperience";
	/**
	 * 获取工作经历列表头
	 */
	public static String workexperiencelist = SERVER_URL
			+ "/uc/getworkexperiencelist";
	/**
	 * 设置代表作品
	 */
	public static String works = SERVER_URL + "/uc/setworks";

	/**
	 * 获取代表作品
	 */
	public static String getworks = SERVER_URL + "/uc/getmyworks";

	/**
	 * 删除代表作品
	 */
	public static String delgetworks = SERVER_URL + "/uc/delworks";
	/**
	 * 获取行业信息
	 */
	public static String industry = SERVER_URL + "/common/getindustry";
	/**
	 * 设置行业信息
	 */
	public static String setindustry = SERVER_URL + "/uc/setindustry";

	/**
	 * 获取属性列表
	 */
	public static String attribute = SERVER_URL + "/common/getattribute";

	/**
	 * 设置属性列表
	 */
	public static String setattribute = SERVER_URL + "/uc/setattribute";

	/**
	 * 获取个人资料
	 */
	public static String userinfo = SERVER_URL + "/uc/getuserinfo";

	/**
	 * 设置专家收藏接口
	 */
	public static String setexpertcoll = SERVER_URL + "/collection/setexpertcoll";
	/**
	 * 收藏列表
	 */
	public static String getmycoll = SERVER_URL + "/collection/getmycoll";
	/**
	 * 面试专家
	 */
	public static String interviewExpert = SERVER_URL + "/order/interviewExpert";

	/**
	 * 判断专家是否填写过案例信息
	 */
	public static String iswritten = SERVER_URL + "/uc/iswritten";

	/**
	 * 个人名片,分享接口
	 */
	public static String businessCode = SERVER_URL + "/uc/getbusinesscard";

	/**
	 * 获取关注的行业
	 */
	public static String getindusattr = SERVER_URL + "/uc/getindusattr";
	/**
	 * 设置关注行业
	 */
	public static String setindusattr = SERVER_URL + "/uc/setindusattr";
	/**
	 * 提交专家的资料
	 */
	public static String submitexpertauth = SERVER_URL + "/uc/submitexpertauth";

	/**
	 * 首页
	 */
	public static String getindex = SERVER_URL + "/index/getindex";
	/**
	 * 解读页-获取推荐文章
	 */
	public static String getnewslist = SERVER_URL + "/recommend/getnewslist";

	/**
	 * 搜索页-获取热门关键词
	 */
	public static String gethotkeys = SERVER_URL + "/search/gethotkeys";
	/**
	 * 快速搜索
	 */
	public static String getresult = SERVER_URL + "/search/getresult";
	/**
	 * 高级搜索
	 */
	public static String getseniorresult = SERVER_URL + "/search/getseniorresult";
	/**
	 * 提交订单-定制型
	 */
	public static String setcustomorder = SERVER_URL + "/order/setcustomorder";

	/**
	 * 提交订单-普通型
	 */
	public static String setorder = SERVER_URL + "/order/setorder";
	/**
	 * 获取订单列表-首页我的服务
	 */
	public static String getorderlist = SERVER_URL + "/order/getorderlist";

	/**
	 * 获取订单详情
	 */
	public static String getorderdetail = SERVER_URL + "/order/getorderdetail";

	/**
	 * 用户确认订单
	 */
	public static String confirmorder = SERVER_URL + "/order/confirmorder";

	/**
	 * 拉起订单支付
	 */
	public static String setorderpay = SERVER_URL + "/pay/setorderpay";

	/**
	 * 获取支付情况
	 */
	public static String getorderresult = SERVER_URL + "/pay/getorderresult";
	/**
	 * 微信支付
	 */
	public static String wx = "https://api.mch.weixin.qq.com/pay/unifiedorder\n\n";
	/**
	 * 专家个人办公-首页——获取提醒事件
	 */
	public static String gethandled = SERVER_URL + "/index/gethandled";
	/**
	 * 已读消息
	 */
	public static String readmsg = SERVER_URL + "/msg/readmsg";
	/**
	 * 获取消息列表接口 全部 订单 待办
	 */
	public static String getmsglist = SERVER_URL + "/msg/getmsglist";

	/**
	 * 获取待办详情
	 */
	public static String gettododetail = SERVER_URL + "/index/gettododetail";

	/**
	 * 用户服务条款
	 */
	public static String ServiceAgreement = SERVER_URL
			+ "/QWUserServiceAgreement.html";
	/**
	 * 专家服务协议
	 */
	public static String expertClause = SERVER_URL + "/expertProtocol.jsp";
	/**
	 * 专家认证
	 */
	public static String expertAuth = SERVER_URL + "/expertAuth.jsp";
	/**
	 * 专家认证的审核状态
	 */
	public static String expertAuthStatus = SERVER_URL
			+ "/expertAuthStatus.jsp";

	/**
	 * 拉取沟通交流列表
	 */
	public static String getchatlist = SERVER_URL + "/chat/getchatlist";

	/**
	 * 获取情聊剩余时间
	 */
	public static String getlefttime = SERVER_URL + "/chat/getlefttime";
	/**
	 * 发起情聊状态
	 */
	public static String launchchat = SERVER_URL + "/chat/launchchat";

	/**
	 * 专家同意情聊
	 */
	public static String acceptchat = SERVER_URL + "/chat/acceptchat";

	/**
	 * 续聊接口
	 */
	public static String havecontinue = SERVER_URL + "/chat/havecontinue";

	/**
	 * 响应情聊
	 */
	public static String dochat = SERVER_URL + "/chat/dochat";
	/**
	 * 停止情聊
	 */
	public static String stopchat = SERVER_URL + "/chat/stopchat";

	/**
	 * 获取推介过的专家
	 */
	public static String getmeetperson = SERVER_URL + "/chat/getmeetperson";

	/**
	 * 找不到专家时
	 */
	public static String getresultagain = SERVER_URL + "/search/getresultagain";

	/**
	 * 找不到专家后获取定制专家
	 */
	public static String getcustomexperts = SERVER_URL
			+ "/order/getcustomexperts";

	/**
	 * 订单评价
	 */
	public static String setordereva = SERVER_URL + "/evaluate/setordereva";

	/**
	 * 情聊评价
	 */
	public static String getneedevaluation = SERVER_URL
			+ "/chat/getneedevaluation";

	/**
	 * 获取钱包余额
	 */
	public static String getbalance = SERVER_URL + "/wallet/getbalance";
	/**
	 * 交易明细
	 */
	public static String getbalanceinfo = SERVER_URL + "/wallet/getbalanceinfo";

	/**
	 * 设置充值
	 */
	public static String setrecharge = SERVER_URL + "/wallet/setrecharge";

	/**
	 * 提现
	 */
	public static String extractapply = SERVER_URL + "/wallet/extractapply";

	/**
	 * 获取绑定支付宝件微信账号
	 */
	public static String getpayaccount = SERVER_URL + "/wallet/getpayaccount";

	/**
	 * 设置支付密码
	 */
	public static String setpaypassword = SERVER_URL + "/uc/setpaypassword";

	/**
	 * 验证支付密码
	 */
	public static String validpasswd = SERVER_URL + "/uc/validpasswd";

	/**
	 * 修改手机号
	 */
	public static String modphonenum = SERVER_URL + "/uc/modphonenum";

	/**
	 * 添加支付宝账号
	 */
	public static String submitalipay = SERVER_URL + "/uc/submitalipay";

	/**
	 * 添加微信账号
	 */
	public static String submitweixin = SERVER_URL + "/uc/submitweixin";

	/**
	 * 兴趣行业接口
	 */
	public static String getinterestindustry = SERVER_URL + "/recommend/getinterestindustry";

	/**
	 * 获取未读消息数量
	 */
	public static String getnotviewcount = SERVER_URL + "/msg/getnotviewcount";

	/**
	 * 选择兴趣行业
	 */
	public static String setuserinterestindustry = SERVER_URL + "/uc/setuserinterestindustry";

	/**
	 * 申请全额退款
	 */
	public static String refundapply = SERVER_URL + "/wallet/refundapply";
}
