package com.torvevo.pandatv.http;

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

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Callback;

/**
 * 数据请求接口
 */
public interface INetAdapter {
    // 首页轮播图
    void getColumnLoopImages(String columnId, INetCallback<List<WoBanner>> netCallback);
    // 照片详情的活动信息
    void getColumnActiveInfo(String paikeId, INetCallback<List<WoBanner>> netCallback);
    // 获取栏目列表
    void getColumnList(INetCallback<List<WoColumn>> netCallback);
    // 点击栏目列表进入的分类数据
    void getColumnContentList(String columnId, INetCallback<List<WoClassify>> netCallback);
    // 判断版本更新
    void getVersionInfo(INetCallback<WoVersionInfo> netCallback);
    // 获取服务器时间
    void serverTime(INetCallback<String> netCallback);
    // 发送验证码
    void getVerificationCode(String phone, INetCallback<Object> netCallback);
    // 登录
    void login(String phone, String code, INetCallback<WoUser> netCallback);
    // 退出账号
    void logout(String userId, INetCallback<String> netCallback);
    // 修改个人信息头像和姓名
    void reviseUserInfo(String userId, String nickName, RequestBody imgFile, INetCallback<String> netCallback);
    // 清空组装数据的历史集合
    void removeRecordList(String userId, String recordCode, INetCallback<Object> netCallback);
    // 播放多次组装的历史数据
    void setPlayRecordList(String userId, String recordCode, INetCallback<Object> netCallback);
    // 获取播放历史
    void getTvPlayHistories(String userId, INetCallback<NetResponseObjectArray<WoHistory>> netCallback);
    // 意见反馈
    void sendFeedback(String userId, String content, INetCallback<Object> netCallback);
    // 分享统计
    void statisticsShared(String userId, String id, INetCallback<Object> netCallback);
    // 视频类型
    void getVideoFilterConditions(int type, INetCallback<WoFilter> netCallback);
    // 点击类型进入的视频列表
    void getAllVideos(Map<String, Object> paras, INetCallback<NetResponseObjectArray<WoVideoFilterResult>> netCallback);
    // 直播
    void getLiveInfo(INetCallback<List<WoStation>> netCallback);
    // 查看直播频道的节目列表
    void getLiveProgramList(String stationId, String dateTime, INetCallback<WoChannelInfo> netCallback);
    // 查看重播频道信息
    void getTVReplayInfo(String token, int channelId, String currentTime, INetCallback<WoTV> netCallback);
    // 获取默认搜索的关键字
    void getSearchKeyWords(INetCallback<SearchKeyWords> netCallback);
    // 展示搜索结果
    void search(String keyword, INetCallback<WoSearchResult> netCallback);
    // 展示所有专题
    void getTopicList(int page, int pageSize, INetCallback<NetResponseObjectArray<WoChannel>> netCallback);
    // 点击进入专题，界面展示已定制好的视频数据
    void getTopicDetail(String keyword, INetCallback<WoTopic> netCallback);
    // 获取收藏列表
    void getCollectionList(String userId, int pageNo, int pageSize, int Type, INetCallback<NetResponseObjectArray<WoCollect>> netCallback);
    // 删除视频收藏
    void removeCollects(String userId, String ids, INetCallback<Object> netCallback);
    // 收藏视频
    void collectProgram(String userId, String channelId, int programId, int type, INetCallback<Object> netCallback);
    // 获取历史记录列表
    void getUserPlayRecord(String userId, int pageNo, int pageSize, int Type, INetCallback<NetResponseObjectArray<WoHistory>> netCallback);
    // 点击历史记录进入的视频写入播放历史
    void setUserPlayRecord(Map<String, Object> paras, INetCallback<Object> netCallback);
    // 获取视频详情
    void getVideoDetailInfo(String channelId, String userId, String type, INetCallback<WoVideo> netCallback);
    // 绑定机顶盒
    void bindTopBox(String userId, String boxId, INetCallback<Object> netCallback);
    // 取消绑定机顶盒
    void unBindTopBox(String userId, INetCallback<Object> netCallback);
    // 视频点赞
    void likeVideo(String videoId, String vid, INetCallback<Object> netCallback);
    // 获取所有沃看资讯栏目
    void getWoKanCatagoryList(INetCallback<List<WoProgram>> netCallback);
    // 获取关联视频
    void getVideoRecommendList(String videoId, INetCallback<List<WoVideoShort>> netCallback);
    // 获取直播问题反馈列表
    void getFeedbackQuestionList(INetCallback<List<WoQuestion>> netCallback);
    // 获取播放列表播放
    void getVideoPlayList(String classifyId, INetCallback<WoList> netCallback);
    // 获取列表切换列表
    void switchVideosInCatagory(int filterType, int relationID, INetCallback<NetResponseObjectArray<WoVideo>> netCallback);
    // 获取所有wokan子栏目视频
    void getWokanVideoList(String id, String filter, int currentPage, int pageSize, INetCallback<NetResponseObjectArray<WoVideo>> netCallback);
    // 获取广告资源
    void getAdInfo(INetCallback<WoAdavertising> netCallback);
    //动态URL请求下载接口
    void downloadFileWithDynamicUrlSync(String url, Callback<ResponseBody> callback);
}
