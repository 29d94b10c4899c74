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
 * The older version's server interface. Each method sends one request to APIServer.REST_HOST/name,
 * where name is the method's name: reads as GET with query parameters, changes as POST with body
 * parameters. The answer (a JSON string, read by JsonParser) goes to the caller's callback on the
 * main thread. A logged-in user's token goes with every request; requests about "my" records also
 * carry the user's memberId.
 */
public class Api {
	private static final String BASE_URL = APIServer.REST_HOST + "/";

	private static final HttpUtils http = new HttpUtils();

	/* ---------------- start, home, columns ---------------- */

	// pictures of the start screen
	public static void getTspResourcesListData(RequestCallBack<String> callBack) {
		get("getTspResourcesListData", query(), callBack);
	}

	// home page: carousel and recommendations
	public static void getHomePageInfo(RequestCallBack<String> callBack) {
		get("getHomePageInfo", query(), callBack);
	}

	// follow page: the categories with their columns
	public static void getAttenPageInfo(RequestCallBack<String> callBack) {
		get("getAttenPageInfo", query(), callBack);
	}

	// first-level columns (categories)
	public static void listFirstlevelColumn(RequestCallBack<String> callBack) {
		get("listFirstlevelColumn", query(), callBack);
	}

	// all second-level columns
	public static void listSecondlevelColumn(RequestCallBack<String> callBack) {
		get("listSecondlevelColumn", query(), callBack);
	}

	// the second-level columns of one category
	public static void listColumnByParentid(int parentId, RequestCallBack<String> callBack) {
		get("listColumnByParentid", query("parentId", parentId), callBack);
	}

	// a boutique category's page
	public static void getFirstlevelColumnPage(int columnId, RequestCallBack<String> callBack) {
		get("getFirstlevelColumnPage", query("columnId", columnId), callBack);
	}

	// the contents of a column
	public static void listContentByColumnid(int columnId, Page page, RequestCallBack<String> callBack) {
		get("listContentByColumnid", paged(page, "columnId", columnId), callBack);
	}

	// the most subscribed columns
	public static void columnSubscribeTop(int top, RequestCallBack<String> callBack) {
		get("columnSubscribeTop", query("top", top), callBack);
	}

	/**
	 * Subscribes the user to a column or ends the subscription.
	 * 
	 * @param flag 1 subscribe, 0 unsubscribe
	 * @param callBack null when the caller does not wait for the answer
	 */
	public static void columnSubscribe(int columnId, int flag, RequestCallBack<String> callBack) {
		post("columnSubscribe", body("memberId", memberId(), "columnId", columnId, "flag", flag), callBack);
	}

	// the contents of a subscribed column
	public static void listSubscribedContent(int columnId, Page page, RequestCallBack<String> callBack) {
		get("listSubscribedContent", paged(page, "columnId", columnId), callBack);
	}

	// the contents of several subscribed columns together; columnIds is comma-separated
	public static void compositeContentList(String columnIds, int currentPage, RequestCallBack<String> callBack) {
		get("compositeContentList", query("columnIds", columnIds, "currentPage", currentPage), callBack);
	}

	// events (activities)
	public static void listActivity(RequestCallBack<String> callBack) {
		get("listActivity", query(), callBack);
	}

	/* ---------------- contents ---------------- */

	/**
	 * A content's details.
	 * 
	 * @param isStatic whether the phone on-demand interface answers (a live channel's details)
	 */
	public static void getContent(int contentId, boolean isStatic, RequestCallBack<String> callBack) {
		get("getContent", query("contentId", contentId, "isStatic", isStatic), callBack);
	}

	// a content's extra details
	public static void getContentExt(int contentId, RequestCallBack<String> callBack) {
		get("getContentExt", query("contentId", contentId), callBack);
	}

	// content tags (the filters)
	public static void listContentTag(String type, RequestCallBack<String> callBack) {
		get("listContentTag", query("type", type), callBack);
	}

	// contents matching the filters
	public static void searchContentByCondition(String title, String keyWord, String years, String area,
			String form, String type, String sortType, String detailType, Page page,
			RequestCallBack<String> callBack) {
		get("searchContentByCondition", paged(page, "title", title, "keyWord", keyWord, "years", years,
				"area", area, "form", form, "type", type, "sortType", sortType, "detailType", detailType),
				callBack);
	}

	// search
	public static void searchContent(String keyword, Page page, RequestCallBack<String> callBack) {
		get("searchContent", paged(page, "keyword", keyword), callBack);
	}

	// popular search words
	public static void listHotSearchWord(Page page, RequestCallBack<String> callBack) {
		get("listHotSearchWord", paged(page), callBack);
	}

	/**
	 * Counts a play, like, dislike, download, collection or share of a content.
	 * 
	 * @param op a StatHandler.StatOp value
	 */
	public static void addVodCountData(String op, int contentId, RequestCallBack<String> callBack) {
		post("addVodCountData", body("op", op, "contentId", contentId), callBack);
	}

	// comments
	public static void listCommentByContentid(int contentId, Page page, RequestCallBack<String> callBack) {
		get("listCommentByContentid", paged(page, "contentId", contentId), callBack);
	}

	// posts a comment
	public static void addComment(int memberId, int contentId, String comment, RequestCallBack<String> callBack) {
		post("addComment", body("memberId", memberId, "contentId", contentId, "comment", comment), callBack);
	}

	/* ---------------- collections ---------------- */

	public static void addContentCollection(int contentId, String title, String img,
			RequestCallBack<String> callBack) {
		post("addContentCollection", body("memberId", memberId(), "contentId", contentId, "title", title,
				"img", img), callBack);
	}

	// contentIds is comma-separated
	public static void deleteContentCollection(String contentIds, RequestCallBack<String> callBack) {
		post("deleteContentCollection", body("memberId", memberId(), "contentIds", contentIds), callBack);
	}

	public static void isCollected(int contentId, RequestCallBack<String> callBack) {
		get("isCollected", query("memberId", memberId(), "contentId", contentId), callBack);
	}

	public static void listContentCollectionByMemberId(Page page, RequestCallBack<String> callBack) {
		get("listContentCollectionByMemberId", paged(page, "memberId", memberId()), callBack);
	}

	/* ---------------- live ---------------- */

	public static void listAllLivechannel(RequestCallBack<String> callBack) {
		get("listAllLivechannel", query(), callBack);
	}

	public static void getChannelById(int channelId, RequestCallBack<String> callBack) {
		get("getChannelById", query("channelId", channelId), callBack);
	}

	// today's programmes
	public static void getTodaySchedule(RequestCallBack<String> callBack) {
		get("getTodaySchedule", query(), callBack);
	}

	// a channel's programmes of one day
	public static void getScheduleByChannelIdAndDate(int channelId, String date, RequestCallBack<String> callBack) {
		get("getScheduleByChannelIdAndDate", query("channelId", channelId, "date", date), callBack);
	}

	// the play address of a past programme
	public static void getScheduleVodUrl(String scheduleId, RequestCallBack<String> callBack) {
		get("getScheduleVodUrl", query("scheduleId", scheduleId), callBack);
	}

	// counts a programme reservation
	public static void subscribeSchedule(String scheduleId, RequestCallBack<String> callBack) {
		post("subscribeSchedule", body("scheduleId", scheduleId), callBack);
	}

	/* ---------------- play rights, products, orders ---------------- */

	// whether the user may play a content
	public static HttpHandler<String> contentPlayPower(int contentId, RequestCallBack<String> callBack) {
		return get("contentPlayPower", query("memberId", memberId(), "contentId", contentId), callBack);
	}

	// whether the user may play a channel
	public static HttpHandler<String> channelPlayPower(int channelId, RequestCallBack<String> callBack) {
		return get("channelPlayPower", query("memberId", memberId(), "channelId", channelId), callBack);
	}

	// the packages that hold a content
	public static HttpHandler<String> listVodPackageByContentid(int contentId, RequestCallBack<String> callBack) {
		return get("listVodPackageByContentid", query("contentId", contentId), callBack);
	}

	// the packages that hold a channel
	public static HttpHandler<String> listLivePackageByChannelid(int channelId, RequestCallBack<String> callBack) {
		return get("listLivePackageByChannelid", query("channelId", channelId), callBack);
	}

	/**
	 * The single product of a content or channel.
	 * 
	 * @param nodeType "vod" or "live"
	 */
	public static HttpHandler<String> findSingleProductByNodeId(int nodeId, String nodeType,
			RequestCallBack<String> callBack) {
		return get("findSingleProductByNodeId", query("memberId", memberId(), "nodeId", nodeId,
				"nodeType", nodeType), callBack);
	}

	public static void listAllPruductAndPackage(RequestCallBack<String> callBack) {
		get("listAllPruductAndPackage", query(), callBack);
	}

	// the single products (tickets) the user bought
	public static void listSingleProductByMemberId(RequestCallBack<String> callBack) {
		get("listSingleProductByMemberId", query("memberId", memberId()), callBack);
	}

	public static void deleteSingleProductOrderById(int id, RequestCallBack<String> callBack) {
		post("deleteSingleProductOrderById", body("memberId", memberId(), "id", id), callBack);
	}

	/**
	 * Places an order.
	 * 
	 * @param orderType PayDialog.ORDER_TYPE_*
	 * @param nodeType "vod" or "live"
	 * @param payType a PayType value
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

	/* ---------------- users ---------------- */

	// how long a verification code stays valid
	public static void getVerificationCodeAvailableTime(RequestCallBack<String> callBack) {
		get("getVerificationCodeAvailableTime", query(), callBack);
	}

	/**
	 * Sends a verification code by SMS.
	 * 
	 * @param type "reg" to register or bind a phone, "changepwd" to reset the password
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
	 * Logs in.
	 * 
	 * @param lastNoticeTime when this device last got a notice, to count the new ones
	 */
	public static void memberLogin(String phone, String password, String lastNoticeTime,
			RequestCallBack<String> callBack) {
		post("memberLogin", body("phone", phone, "password", password, "lastNoticeTime", lastNoticeTime),
				callBack);
	}

	// logs in again with a saved token
	public static void memberLoginByToken(String token, RequestCallBack<String> callBack) {
		post("memberLoginByToken", body("token", token), callBack);
	}

	// the user of the session id a web login returned
	public static void getUserByUsessionIdServlet(String usessionid, String lastNoticeTime,
			RequestCallBack<String> callBack) {
		post("getUserByUsessionIdServlet", body("usessionid", usessionid, "lastNoticeTime", lastNoticeTime),
				callBack);
	}

	/**
	 * Registers a user.
	 * 
	 * @param gender 1 male, 2 female
	 * @param resourceId the avatar's resource id (from uploadResource)
	 */
	public static void memberRegister(String phone, String password, String username, String nickname,
			String email, int gender, String birthday, String province, String city, int resourceId,
			int registerType, String authCode, RequestCallBack<String> callBack) {
		post("memberRegister", body("phone", phone, "password", password, "username", username,
				"nickname", nickname, "email", email, "gender", gender, "birthday", birthday,
				"province", province, "city", city, "resourceId", resourceId, "registerType", registerType,
				"authCode", authCode), callBack);
	}

	// changes the user's profile
	public static void updateMember(int memberId, String password, String nickname, String username,
			String email, int gender, String birthday, String province, String city, int resourceId,
			RequestCallBack<String> callBack) {
		post("updateMember", body("memberId", memberId, "password", password, "nickname", nickname,
				"username", username, "email", email, "gender", gender, "birthday", birthday,
				"province", province, "city", city, "resourceId", resourceId), callBack);
	}

	// binds a phone and sets the password
	public static void updateMobileAndPassword(int memberId, String phone, String password, String authCode,
			RequestCallBack<String> callBack) {
		post("updateMobileAndPassword", body("memberId", memberId, "phone", phone, "password", password,
				"authCode", authCode), callBack);
	}

	// resets a forgotten password
	public static void updatePassword(String phone, String password, String authCode,
			RequestCallBack<String> callBack) {
		post("updatePassword", body("phone", phone, "password", password, "authCode", authCode), callBack);
	}

	// uploads an avatar; file is the picture
	public static void uploadResource(File file, String filePath, RequestCallBack<String> callBack) {
		RequestParams params = body("filePath", filePath);
		params.addBodyParameter("file", file);
		post("uploadResource", params, callBack);
	}

	// provinces and cities
	public static void getAreaData(RequestCallBack<String> callBack) {
		get("getAreaData", query(), callBack);
	}

	/**
	 * Notices.
	 * 
	 * @param lastQueryTime when notices were last asked for
	 * @param noticeIds the ids of the notices already here, comma-separated
	 */
	public static void listNotice(int memberId, String lastQueryTime, String noticeIds,
			RequestCallBack<String> callBack) {
		get("listNotice", query("memberId", memberId, "lastQueryTime", lastQueryTime, "noticeIds", noticeIds),
				callBack);
	}

	/* ---------------- feedback ---------------- */

	public static void getAllFeedbackTypes(RequestCallBack<String> callBack) {
		get("getAllFeedbackTypes", query(), callBack);
	}

	// frequent questions
	public static void listQa(RequestCallBack<String> callBack) {
		get("listQa", query(), callBack);
	}

	/**
	 * @param contact how to reach the user
	 */
	public static void addFeedback(int typeId, String content, int memberId, String username, String contact,
			RequestCallBack<String> callBack) {
		post("addFeedback", body("typeId", typeId, "content", content, "memberId", memberId,
				"username", username, "contact", contact), callBack);
	}

	/* ---------------- sending ---------------- */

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
