package com.torvevo.pandatv.http;

/**
 * API配置
 */
public class APIServer {
    //获取版本号
    public static final String GET_VERSION_INFO = "http://api.example:28080/app/getversioninfo";

    /**
     * 资源入口 json地址
     */
    public static final String URL_ENTRANCE = "http://files.example:2225/app/data.json";

    /**
     * 外网REST接口域名
     */
    public static final String REST_HOST = "http://api.example:28080/app";

    /**
     * 评论列表
     */
    public static final String COMMENT_LIST = REST_HOST + "/commentList?";

    /**
     * 添加评论
     */
    public static final String ADD_COMMENT = REST_HOST + "/addcomment?";

    /**
     * 点赞
     */
    public static final String COMMENT_LIKE = REST_HOST + "/addcommentlikes?";

    /**
     * 取消点赞
     */
    public static final String CANCEL_LIKE = REST_HOST + "/cancelcommentlikes?";

    /**
     * 增加阅读数
     */
    public static final String ADD_READ_COUNT = REST_HOST + "/addnewsread?";

    /**
     * 提交设备信息
     */
    public static final String ADD_DEVICE_INFO = REST_HOST + "/adddeviceinfo?";

    /**
     * 搜索新闻
     */
    public static final String SEARCH_NEWS = REST_HOST + "/seachnewslist?";

    /**
     * 搜索关键字
     */
    public static final String SEARCH_KEYWORD = REST_HOST + "/Keyword";
}
