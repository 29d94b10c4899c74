package com.torvevo.pandatv.api;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.torvevo.pandatv.bean.Page;
import com.torvevo.pandatv.bean.User;
import com.torvevo.pandatv.http.APIServer;

import java.io.File;

/**
 * The older version's server interface. Each method sends one request to REST_HOST/name, where
 * name is the method's name: reads as GET with query parameters, changes as POST with body
 * parameters. The answer (a JSON string, read by JsonParser) goes to the caller's callback on the
 * main thread. A logged-in user's token goes with every request; requests about "my" records also
 * carry the user's memberId.
 */
public class Api {
	private static final String BASE_URL = APIServer.REST_HOST + "/";

	private static final HttpUtils http = new HttpUtils();

	/* ---------------- 开机、首页、栏目 ---------------- */

	// 开机图片
	public static void getTspResourcesListData(RequestCallBack<String> callBack) {
		get("getTspResourcesListData", query(), callBack);
	}

	// 首页轮播和推荐
	public static void getHomePageInfo(RequestCallBack<String> callBack) {
		get("getHomePageInfo", query(), callBack);
	}

	// 关注页（分类及其栏目）
	public static void getAttenPageInfo(RequestCallBack<String> callBack) {
		get("getAttenPageInfo", query(), callBack);
	}

	// 一级栏目
	public static void listFirstlevelColumn(RequestCallBack<String> callBack) {
		get("listFirstlevelColumn", query(), callBack);
	}

	// 全部二级栏目
	public static void listSecondlevelColumn(RequestCallBack<String> callBack) {
		get("listSecondlevelColumn", query(), callBack);
	}

	// 一级栏目下的二级栏目
	public static void listColumnByParentid(int parentId, RequestCallBack<String> callBack) {
		get("listColumnByParentid", query("parentId", parentId), callBack);
	}

	// 精品一级栏目页
	public static void getFirstlevelColumnPage(int columnId, RequestCallBack<String> callBack) {
		get("getFirstlevelColumnPage", query("columnId", columnId), callBack);
	}

	// 栏目下的内容
	public static void listContentByColumnid(int columnId, Page page, RequestCallBack<String> callBack) {
		get("listContentByColumnid", paged(page, "columnId", columnId), callBack);
	}

	// 订阅最多的栏目
	public static void columnSubscribeTop(int top, RequestCallBack<String> callBack) {
		get("columnSubscribeTop", query("top", top), callBack);
	}

	/**
	 * 订阅或取消订阅栏目
	 * 
	 * @param flag 1订阅，0取消
	 * @param callBack null when the caller does not wait for the answer
	 */
	public static void columnSubscribe(int columnId, int flag, RequestCallBack<String> callBack) {
		post("columnSubscribe", body("memberId", memberId(), "columnId", columnId, "flag", flag), callBack);
	}

	// 订阅栏目的内容
	public static void listSubscribedContent(int columnId, Page page, RequestCallBack<String> callBack) {
		get("listSubscribedContent", paged(page, "columnId", columnId), callBack);
	}

	// 多个订阅栏目的综合内容，columnIds以逗号分隔
	public static void compositeContentList(String columnIds, int currentPage, RequestCallBack<String> callBack) {
		get("compositeContentList", query("columnIds", columnIds, "currentPage", currentPage), callBack);
	}

	// 活动
	public static void listActivity(RequestCallBack<String> callBack) {
		get("listActivity", query(), callBack);
	}

	/* ---------------- 内容 ---------------- */

	/**
	 * 内容详情
	 * 
	 * @param isStatic 是否用手机端点播接口获取（直播频道的详情）
	 */
	public static void getContent(int contentId, boolean isStatic, RequestCallBack<String> callBack) {
		get("getContent", query("contentId", contentId, "isStatic", isStatic), callBack);
	}

	// 内容的扩展信息
	public static void getContentExt(int contentId, RequestCallBack<String> callBack) {
		get("getContentExt", query("contentId", contentId), callBack);
	}

	// 内容标签（筛选条件）
	public static void listContentTag(String type, RequestCallBack<String> callBack) {
		get("listContentTag", query("type", type), callBack);
	}

	// 按条件筛选内容
	public static void searchContentByCondition(String title, String keyWord, String years, String area,
			String form, String type, String sortType, String detailType, Page page,
			RequestCallBack<String> callBack) {
		get("searchContentByCondition", paged(page, "title", title, "keyWord", keyWord, "years", years,
				"area", area, "form", form, "type", type, "sortType", sortType, "detailType", detailType),
				callBack);
	}

	// 搜索
	public static void searchContent(String keyword, Page page, RequestCallBack<String> callBack) {
		get("searchContent", paged(page, "keyword", keyword), callBack);
	}

	// 热门搜索词
	public static void listHotSearchWord(Page page, RequestCallBack<String> callBack) {
		get("listHotSearchWord", paged(page), callBack);
	}

	/**
	 * 统计内容的播放、顶、踩、下载、收藏、分享
	 * 
	 * @param op StatHandler.StatOp的值
	 */
	public static void addVodCountData(String op, int contentId, RequestCallBack<String> callBack) {
		post("addVodCountData", body("op", op, "contentId", contentId), callBack);
	}

	// 评论列表
	public static void listCommentByContentid(int contentId, Page page, RequestCallBack<String> callBack) {
		get("listCommentByContentid", paged(page, "contentId", contentId), callBack);
	}

	// 发表评论
	public static void addComment(int memberId, int contentId, String comment, RequestCallBack<String> callBack) {
		post("addComment", body("memberId", memberId, "contentId", contentId, "comment", comment), callBack);
	}

	/* ---------------- 收藏 ---------------- */

	public static void addContentCollection(int contentId, String title, String img,
			RequestCallBack<String> callBack) {
		post("addContentCollection", body("memberId", memberId(), "contentId", contentId, "title", title,
				"img", img), callBack);
	}

	// contentIds以逗号分隔
	public static void deleteContentCollection(String contentIds, RequestCallBack<String> callBack) {
		post("deleteContentCollection", body("memberId", memberId(), "contentIds", contentIds), callBack);
	}

	public static void isCollected(int contentId, RequestCallBack<String> callBack) {
		get("isCollected", query("memberId", memberId(), "contentId", contentId), callBack);
	}

	public static void listContentCollectionByMemberId(Page page, RequestCallBack<String> callBack) {
		get("listContentCollectionByMemberId", paged(page, "memberId", memberId()), callBack);
	}

	/* ---------------- 直播 ---------------- */

	public static void listAllLivechannel(RequestCallBack<String> callBack) {
		get("listAllLivechannel", query(), callBack);
	}

	public static void getChannelById(int channelId, RequestCallBack<String> callBack) {
		get("getChannelById", query("channelId", channelId), callBack);
	}

	// 今日节目单
	public static void getTodaySchedule(RequestCallBack<String> callBack) {
		get("getTodaySchedule", query(), callBack);
	}

	// 频道某天的节目单
	public static void getScheduleByChannelIdAndDate(int channelId, String date, RequestCallBack<String> callBack) {
		get("getScheduleByChannelIdAndDate", query("channelId", channelId, "date", date), callBack);
	}

	// 回看节目的播放地址
	public static void getScheduleVodUrl(String scheduleId, RequestCallBack<String> callBack) {
		get("getScheduleVodUrl", query("scheduleId", scheduleId), callBack);
	}

	// 预约节目统计
	public static void subscribeSchedule(String scheduleId, RequestCallBack<String> callBack) {
		post("subscribeSchedule", body("scheduleId", scheduleId), callBack);
	}

	/* ---------------- 权限、产品、订单 ---------------- */

	// 用户对内容的播放权限
	public static HttpHandler<String> contentPlayPower(int contentId, RequestCallBack<String> callBack) {
		return get("contentPlayPower", query("memberId", memberId(), "contentId", contentId), callBack);
	}

	// 用户对频道的播放权限
	public static HttpHandler<String> channelPlayPower(int channelId, RequestCallBack<String> callBack) {
		return get("channelPlayPower", query("memberId", memberId(), "channelId", channelId), callBack);
	}

	// 含此内容的产品包
	public static HttpHandler<String> listVodPackageByContentid(int contentId, RequestCallBack<String> callBack) {
		return get("listVodPackageByContentid", query("contentId", contentId), callBack);
	}

	// 含此频道的产品包
	public static HttpHandler<String> listLivePackageByChannelid(int channelId, RequestCallBack<String> callBack) {
		return get("listLivePackageByChannelid", query("channelId", channelId), callBack);
	}

	/**
	 * 内容或频道的单片产品
	 * 
	 * @param nodeType "vod"或"live"
	 */
	public static HttpHandler<String> findSingleProductByNodeId(int nodeId, String nodeType,
			RequestCallBack<String> callBack) {
		return get("findSingleProductByNodeId", query("memberId", memberId(), "nodeId", nodeId,
				"nodeType", nodeType), callBack);
	}

	public static void listAllPruductAndPackage(RequestCallBack<String> callBack) {
		get("listAllPruductAndPackage", query(), callBack);
	}

	// 用户购买的单片（观影券）
	public static void listSingleProductByMemberId(RequestCallBack<String> callBack) {
		get("listSingleProductByMemberId", query("memberId", memberId()), callBack);
	}

	public static void deleteSingleProductOrderById(int id, RequestCallBack<String> callBack) {
		post("deleteSingleProductOrderById", body("memberId", memberId(), "id", id), callBack);
	}

	/**
	 * 下单
	 * 
	 * @param orderType PayDialog.ORDER_TYPE_*
	 * @param nodeType "vod"或"live"
	 * @param payType PayType的值
	 */
	public static void addOrder(int orderType, int packageId, int nodeId, String nodeType, int payType,
			RequestCallBack<String> callBack) {
		post("addOrder", body("memberId", memberId(), "orderType", orderType, "packageId", packageId,
				"nodeId", nodeId, "nodeType", nodeType, "payType", payType), callBack);
	}

	public static void getpayStatusByOrderId(String orderId, RequestCallBack<String> callBack) {
		get("getpayStatusByOrderId", query("memberId", memberId(), "orderId", orderId), callBack);
	}

	public static void getOrderById(String orderId, RequestCallBack<String> callBack) {
		get("getOrderById", query("memberId", memberId(), "orderId", orderId), callBack);
	}

	public static void listOrderByMemberId(RequestCallBack<String> callBack) {
		get("listOrderByMemberId", query("memberId", memberId()), callBack);
	}

	/* ---------------- 用户 ---------------- */

	// 验证码的有效时长
	public static void getVerificationCodeAvailableTime(RequestCallBack<String> callBack) {
		get("getVerificationCodeAvailableTime", query(), callBack);
	}

	/**
	 * 发送短信验证码
	 * 
	 * @param type "reg"注册、绑定手机，"changepwd"找回密码
	 */
	public static void getAuthCode(String phone, String type, RequestCallBack<String> callBack) {
		post("getAuthCode", body("phone", phone, "type", type), callBack);
	}

	public static void validateAuthCode(String phone, String type, String authCode,
			RequestCallBack<String> callBack) {
		post("validateAuthCode", body("phone", phone, "type", type, "authCode", authCode), callBack);
	}

	public static void mobilePhoneExist(String phone, RequestCallBack<String> callBack) {
		get("mobilePhoneExist", query("phone", phone), callBack);
	}

	/**
	 * 登录
	 * 
	 * @param lastNoticeTime 本机最后收到通知的时间，用于统计新通知
	 */
	public static void memberLogin(String phone, String password, String lastNoticeTime,
			RequestCallBack<String> callBack) {
		post("memberLogin", body("phone", phone, "password", password, "lastNoticeTime", lastNoticeTime),
				callBack);
	}

	// 用保存的token自动登录
	public static void memberLoginByToken(String token, RequestCallBack<String> callBack) {
		post("memberLoginByToken", body("token", token), callBack);
	}

	// 用网页登录返回的会话ID取用户
	public static void getUserByUsessionIdServlet(String usessionid, String lastNoticeTime,
			RequestCallBack<String> callBack) {
		post("getUserByUsessionIdServlet", body("usessionid", usessionid, "lastNoticeTime", lastNoticeTime),
				callBack);
	}

	/**
	 * 注册
	 * 
	 * @param gender 1男，2女
	 * @param resourceId 头像的资源ID（uploadResource的结果）
	 */
	public static void memberRegister(String phone, String password, String username, String nickname,
			String email, int gender, String birthday, String province, String city, int resourceId,
			int registerType, String authCode, RequestCallBack<String> callBack) {
		post("memberRegister", body("phone", phone, "password", password, "username", username,
				"nickname", nickname, "email", email, "gender", gender, "birthday", birthday,
				"province", province, "city", city, "resourceId", resourceId, "registerType", registerType,
				"authCode", authCode), callBack);
	}

	// 修改个人资料
	public static void updateMember(int memberId, String password, String nickname, String username,
			String email, int gender, String birthday, String province, String city, int resourceId,
			RequestCallBack<String> callBack) {
		post("updateMember", body("memberId", memberId, "password", password, "nickname", nickname,
				"username", username, "email", email, "gender", gender, "birthday", birthday,
				"province", province, "city", city, "resourceId", resourceId), callBack);
	}

	// 绑定手机并设置密码
	public static void updateMobileAndPassword(int memberId, String phone, String password, String authCode,
			RequestCallBack<String> callBack) {
		post("updateMobileAndPassword", body("memberId", memberId, "phone", phone, "password", password,
				"authCode", authCode), callBack);
	}

	// 找回密码
	public static void updatePassword(String phone, String password, String authCode,
			RequestCallBack<String> callBack) {
		post("updatePassword", body("phone", phone, "password", password, "authCode", authCode), callBack);
	}

	// 上传头像，file为图片文件
	public static void uploadResource(File file, String filePath, RequestCallBack<String> callBack) {
		RequestParams params = body("filePath", filePath);
		params.addBodyParameter("file", file);
		post("uploadResource", params, callBack);
	}

	// 省市
	public static void getAreaData(RequestCallBack<String> callBack) {
		get("getAreaData", query(), callBack);
	}

	/**
	 * 通知
	 * 
	 * @param lastQueryTime 上次查询的时间
	 * @param noticeIds 本机已有的通知ID，以逗号分隔
	 */
	public static void listNotice(int memberId, String lastQueryTime, String noticeIds,
			RequestCallBack<String> callBack) {
		get("listNotice", query("memberId", memberId, "lastQueryTime", lastQueryTime, "noticeIds", noticeIds),
				callBack);
	}

	/* ---------------- 意见反馈 ---------------- */

	public static void getAllFeedbackTypes(RequestCallBack<String> callBack) {
		get("getAllFeedbackTypes", query(), callBack);
	}

	// 常见问题
	public static void listQa(RequestCallBack<String> callBack) {
		get("listQa", query(), callBack);
	}

	/**
	 * @param contact 联系方式
	 */
	public static void addFeedback(int typeId, String content, int memberId, String username, String contact,
			RequestCallBack<String> callBack) {
		post("addFeedback", body("typeId", typeId, "content", content, "memberId", memberId,
				"username", username, "contact", contact), callBack);
	}

	/* ---------------- 请求 ---------------- */

	private static HttpHandler<String> get(String name, RequestParams params, RequestCallBack<String> callBack) {
		return send(HttpMethod.GET, name, params, callBack);
	}

	private static HttpHandler<String> post(String name, RequestParams params, RequestCallBack<String> callBack) {
		return send(HttpMethod.POST, name, params, callBack);
	}

	private static HttpHandler<String> send(HttpMethod method, String name, RequestParams params,
			RequestCallBack<String> callBack) {
		User user = User.getInstance();
		if (user.isLogined()) {
			params.addQueryStringParameter("token", string(user.getToken()));
		}
		return http.send(method, BASE_URL + name, params, callBack);
	}

	/**
	 * The logged-in user's id, 0 when nobody is logged in.
	 */
	private static int memberId() {
		User user = User.getInstance();
		return user.isLogined() ? user.getUserId() : 0;
	}

	/**
	 * Query parameters from name, value pairs.
	 */
	private static RequestParams query(Object... namesAndValues) {
		RequestParams params = new RequestParams();
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			params.addQueryStringParameter((String) namesAndValues[i], string(namesAndValues[i + 1]));
		}
		return params;
	}

	/**
	 * Body parameters from name, value pairs.
	 */
	private static RequestParams body(Object... namesAndValues) {
		RequestParams params = new RequestParams();
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			params.addBodyParameter((String) namesAndValues[i], string(namesAndValues[i + 1]));
		}
		return params;
	}

	/**
	 * Query parameters with the page's number and size added.
	 */
	private static RequestParams paged(Page page, Object... namesAndValues) {
		RequestParams params = query(namesAndValues);
		params.addQueryStringParameter("currentPage", string(page.getCurrentPage()));
		params.addQueryStringParameter("pageSize", string(page.getPageSize()));
		return params;
	}

	/**
	 * A parameter's text; null is sent as empty.
	 */
	private static String string(Object value) {
		return value == null ? "" : String.valueOf(value);
	}
}
