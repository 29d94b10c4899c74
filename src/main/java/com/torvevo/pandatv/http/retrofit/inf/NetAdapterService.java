package com.torvevo.pandatv.http.retrofit.inf;

import com.torvevo.pandatv.beans.SearchKeyWords;
import com.torvevo.pandatv.beans.WoAdavertising;
import com.torvevo.pandatv.beans.WoBanner;
import com.torvevo.pandatv.beans.WoChannel;
import com.torvevo.pandatv.beans.WoChannelInfo;
import com.torvevo.pandatv.beans.WoClassify;
import com.torvevo.pandatv.beans.WoCollect;
import com.torvevo.pandatv.beans.WoColumn;
import com.torvevo.pandatv.beans.WoFilter;
import com.torvevo.pandatv.beans.WoHistory;
import com.torvevo.pandatv.beans.WoList;
import com.torvevo.pandatv.beans.WoProgram;
import com.torvevo.pandatv.beans.WoQuestion;
import com.torvevo.pandatv.beans.WoSearchResult;
import com.torvevo.pandatv.beans.WoStation;
import com.torvevo.pandatv.beans.WoTV;
import com.torvevo.pandatv.beans.WoTopic;
import com.torvevo.pandatv.beans.WoUser;
import com.torvevo.pandatv.beans.WoVersionInfo;
import com.torvevo.pandatv.beans.WoVideo;
import com.torvevo.pandatv.beans.WoVideoFilterResult;
import com.torvevo.pandatv.beans.WoVideoShort;
import com.torvevo.pandatv.http.NetResponseObject;
import com.torvevo.pandatv.http.NetResponseObjectArray;
import com.torvevo.pandatv.http.TopBoxResponse;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * NetAdapterService
 */
public interface NetAdapterService {
    /**
     * /GetSearchKeywords.java
     * 获取搜索关键词
     */
    @POST("getSearchKeyWords")
    Call<NetResponseObject<SearchKeyWords>> getSearchKeywords();


    /**
     * /GetVideoFilterConditions.java
     * 获取片库分类组
     */
    @FormUrlEncoded
    @POST("getVideoFilterConditions")
    Call<NetResponseObject<WoFilter>> getVideoFilterConditions(@Field("columnId") int columnId);

    /**
     * 获取视频推荐列表
     */
    @POST("getVideoRecommendList")
    @FormUrlEncoded
    Call<NetResponseObjectArray<WoVideoShort>> getVideoRecommendList(@Field("id") String sid);

    /**
     * 获取视频详情
     */
    @FormUrlEncoded
    @POST("getVideoDetailInfo")
    Call<NetResponseObject<WoVideo>> getVideoDetailInfo(
            @Field("pid") String pid, @Field("token") String token, @Field("sid") String sid);

    /**
     * 解绑机顶盒
     */
    @FormUrlEncoded
    @POST("unBindTopBox")
    Call<NetResponseObject<Object>> unBindTopBox(@Field("token") String token);

    /**
     * 统计分享
     */
    @FormUrlEncoded
    @POST("statisticsShared")
    Call<NetResponseObject<Object>> statisticsShared(@Field("id") String id, @Field("type") String type);

    /**
     * 报告观看记录（批量）
     */
    @FormUrlEncoded
    @POST("setPlayRecordList")
    Call<NetResponseObject<Object>> setPlayRecordList(
            @Field("token") String token,
            @Field("list") String list);

    /**
     * /SetUserPlayRecord.java
     * 报告观看记录（单个）
     */
    @FormUrlEncoded
    @POST("setUserPlayRecord")
    Call<NetResponseObject<Object>> setUserPlayRecord(@FieldMap Map<String, Object> map);

    /**
     * 发送意见反馈
     */
    @FormUrlEncoded
    @POST("sendFeedback")
    Call<NetResponseObject<Object>> sendFeedback(
            @Field("token") String token,
            @Field("content") String content);

    /**
     * 搜索
     */
    @FormUrlEncoded
    @POST("search")
    Call<NetResponseObject<com.torvevo.pandatv.beans.WoSearchResult>> search(@Field("keyword") String keyword);

    /**
     * 移除播放记录
     */
    @FormUrlEncoded
    @POST("removeRecordList")
    Call<NetResponseObject<Object>> removeRecordList(
            @Field("token") String token, @Field("list") String list);

    /**
     * 批量移除收藏
     */
    @FormUrlEncoded
    @POST("removeCollects")
    Call<NetResponseObject<Object>> removeCollects(
            @Field("token") String token, @Field("list") String list);

    /**
     * 修改用户信息
     */
    @Multipart
    @POST("reviseUserInfo")
    Call<NetResponseObject<String>> reviseUserInfo(
            @Part("token") String token,
            @Part("name") String name,
            @Part("file\"; filename=\"avatar.jpg\"") RequestBody file);

    /**
     * 获取系统时间
     */
    @POST("ServerTime")
    Call<NetResponseObject<String>> serverTime();

    /**
     * 用户退出
     */
    @FormUrlEncoded
    @POST("logout")
    Call<NetResponseObject<String>> logout(@Field("token") String token);

    /**
     * 用户登录
     */
    @FormUrlEncoded
    @POST("login")
    Call<NetResponseObject<WoUser>> login(@Field("phone") String phone, @Field("code") String code);

    /**
     * 点赞视频
     */
    @FormUrlEncoded
    @POST("likeVideo")
    Call<NetResponseObject<Object>> likeVideo(@Field("token") String token, @Field("id") String id);

    /**
     * 获取节目喜欢的视频列表
     */
    @FormUrlEncoded
    @POST("getWoKanVideoList")
    Call<NetResponseObjectArray<WoVideo>> getWoKanVideoList(
            @Field("token") String token,
            @Field("id") String id,
            @Field("index") int index,
            @Field("size") int size);

    /**
     * 获取我看类型及节目
     */
    @POST("getWoKanCatagoryList")
    Call<NetResponseObjectArray<WoProgram>> getWoKanCatagoryList();

    /**
     * 获取视频播放详情
     */
    @FormUrlEncoded
    @POST("getVideoPlayList")
    Call<NetResponseObject<WoList>> getVideoPlayList(@Field("sid") String sid);

    /**
     * 获取观看记录
     */
    @FormUrlEncoded
    @POST("getUserPlayRecord")
    Call<NetResponseObjectArray<WoHistory>> getUserPlayRecord(
            @Field("token") String token,
            @Field("recordType") int recordType,
            @Field("index") int index,
            @Field("size") int size);

    /**
     * 获取反馈问题
     */
    @POST("getFeedbackQuestionList")
    Call<NetResponseObjectArray<WoQuestion>> getFeedbackQuestionList();

    /**
     * /GetColumnList.java
     * 获取栏目列表
     */
    @POST("getColumnList")
    Call<NetResponseObjectArray<WoColumn>> getColumnList();

    /**
     * /GetColumnLoopImages.java
     * 轮播接口
     */
    @POST("getColumnLoopImages")
    @FormUrlEncoded
    Call<NetResponseObjectArray<WoBanner>> getColumnLoopImages(@Field("columnId") String columnId);

    /**
     * /GetColumnContentList.java
     * 获取栏目内容
     */
    @POST("getColumnContentList")
    @FormUrlEncoded
    Call<NetResponseObjectArray<WoClassify>> getColumnContentList(@Field("columnId") String columnId);

    /**
     * /GetColumnActiveInfo.java
     * 获取视频分类的栏目信息
     */
    @FormUrlEncoded
    @POST("getColumnActivityInfo")
    Call<NetResponseObjectArray<WoBanner>> getColumnActiveInfo(@Field("columnId") String columnId);

    /**
     * /GetTopicList.java
     * 获取专题列表
     */
    @FormUrlEncoded
    @POST("getTopicList")
    Call<NetResponseObjectArray<WoChannel>> getTopicList(@Field("index") int pageIndex,
                                                         @Field("size") int pageSize);

    /**
     * 回播接口
     */
    @FormUrlEncoded
    @POST("getTVReplayInfo")
    Call<NetResponseObject<WoTV>> getTVReplayInfo(@Field("id") String date, @Field("type") int type, @Field("token") String token);

    /**
     * 获取直播频道列表
     */
    @POST("getLiveInfo")
    Call<NetResponseObjectArray<WoStation>> getLiveInfo();

    /**
     * 获取直播节目列表
     */
    @FormUrlEncoded
    @POST("getLiveProgramList")
    Call<NetResponseObject<WoChannelInfo>> getLiveProgramList(@Field("id") String channels, @Field("token") String token);

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("getAuthCode")
    Call<NetResponseObject<Object>> getVerificationCode(@Field("phone") String moblie);

    /**
     * 获取收藏列表
     */
    @FormUrlEncoded
    @POST("getCollectionList")
    Call<NetResponseObjectArray<WoCollect>> getCollectionList(
            @Field("token") String token,
            @Field("type") int type,
            @Field("index") int pageIndex,
            @Field("size") int pageSize);

    /**
     * 获取所有视频列表
     */
    @POST("getAllVideos")
    @FormUrlEncoded
    Call<NetResponseObjectArray<WoVideoFilterResult>> getAllVideos(@FieldMap Map<String, Object> map);

    /**
     * /SwitchVideosInCatagory.java
     * 根据分类获取视频列表
     */
    @POST("switchVideosInCatagory")
    @FormUrlEncoded
    Call<NetResponseObjectArray<WoVideo>> switchVideosInCatagory(@FieldMap Map<String, Object> map);

    /**
     * 获取专题详情
     */
    @POST("getTopicDetail")
    @FormUrlEncoded
    Call<NetResponseObject<WoTopic>> getTopicDetail(@Field("topicId") String topicId);

    /**
     * 获取广告信息
     */
    @POST("getAdInfo")
    Call<NetResponseObject<WoAdavertising>> getAdInfo();

    /**
     * 绑定机顶盒
     */
    @FormUrlEncoded
    @POST("bindTopBox")
    Call<NetResponseObject<Object>> bindTopBox(@Field("token") String token,@Field("qrcode") String qrcode);

    /**
     * 收藏操作
     */
    @FormUrlEncoded
    @POST("collectProgram")
    Call<NetResponseObject<Object>> collectProgram(@Field("token") String token, @Field("programId") String pid,@Field("action") int action);

    /**
     * 应用版本更新
     */
    @FormUrlEncoded
    @POST("getVersionInfo")
    Call<NetResponseObject<WoVersionInfo>> getgetVersionInfo(@Field("type") int type);

    /**
     * 下载文件
     */
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

    /**
     * 机顶盒绑定
     */
    @GET
    Call<TopBoxResponse> bindTopboxOTT(@Url String url, @Query("ticket") String ticket);
}
