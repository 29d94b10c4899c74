/*
 * Builds a flat export record for one video-playback test from a VideoInfoNew, then turns it into
 * a JSON envelope for the vmos_hebei_export table using reflection. The constructor copies a
 * subset of the source's scores, radio, location, speed and rebuffering values into fields that
 * keep the same name or are renamed. toJSON then walks every field the class declares and emits
 * the name, type and string value of each non-null one. The export list comes straight from the
 * field declarations, so adding, renaming or retyping a field changes the uploaded columns. A
 * field the constructor leaves unset is exported as its primitive default, or left out if it is a
 * String.
 */
package mlab.android.speedvideo.sdk.upload;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;

/**
 * Instances are fixed snapshots: the class has no setters or other mutators, so every exported
 * value is decided when the constructor runs.
 */
public class VideoInfoHeBei {

    /**
     * 视频卡顿VMOS4s
     */
    private double VMOS4Seconds;

    /**
     * 4s视频画质分
     */
    private double SQuality4Seconds;

    /**
     * 4s视频加载分
     */
    private double SLoading4Seconds;

    /**
     * 4s视频卡顿分
     */
    private double SStalling4Seconds;

    /*
    文件执行码率
    Bitrate
     */
    private double BitRate;

    /**
     * 视频清晰度，标清、高清、超清
     */
    private String quality;

    /**
     * 卡顿率 StallingRatio = TotalRebufLatency ／ 视频时长
     * 单位 时间倍率
     */
    private double StallingRatio;

    /*
    播放总时长 包括初缓和所有二次缓冲
    单位 秒
     */
    private long TotalPlayDuration;

    /*
    视频编码
     */
    private String VideoEncoding;

    /*
    视频时长
    单位 秒
     */
    private long VideoDuration;

    /*
    视频大小
     */
    private long VideoSize;

    /*
    视频高
     */
    private int Height;

    /*
    视频宽
     */
    private int Width;

    /*
    首次缓冲时长（4秒定义）
     */
    private int  InitialBufferingDurationUserPercept4Seconds;

    /**
     * APP名称+版本号
     * videoComp
     */
    private String APPVersionName;

    /*手机号码
     */
    private String  AccessID;

    /*
    IMSI
     */
    private String IMSI;

    /*
    位置区
     */
    private String LAC;

    /*
    IMEI
     */
    private String IMEI;

    /*手机型号
     */
    private String UEModel;

    /*
    无线类型
     */
    private String NetworkType;

    /*
    PLMN
     */
    private String PLMN;

    /*运营商，还是无线名字
     */
    private String NetworkOperatorName;

    /*
    SignalStrength，dbm，各种格式的数据
     */
    private int CellSignalStrength;

    /*SINR，dbm
     */
    private int SINR;

    /*
    LocalCellID
     */
    private int LocalCellID;

    /*
    ENodeBID
     */
    private int ENodeBID;

    /*
    Dl Speed For Play ，接收缓冲完成的平均速度 ，kbps
     */
    private int DlSpeedForPlay;

    /*
    DlSpeedForPlayUserPercept，初缓下载速率，kbps
     */
    private int DlSpeedForPlayUserPercept;

    /*
    DLSpeedForTotalProcessFromCreate，播放完成平均速率，kbps
     */
    private int DLSpeedForTotalProcessFromCreate;

    /*
    DLSpeedForTotalProcessFromCreateUserPercept，整个播放过程平均速率，kbps
     */
    private int DLSpeedForTotalProcessFromCreateUserPercept;

    /*
    Peek DL Speed ，峰值速率，kbps
     */
    private double PeekDlSpeed;

    /*
    PingNumBytesVideoServerAvgRTT ，用ping的方式，认为是视频流服务器，获取平均延迟时间，ms
     */
    private int PingNumBytesVideoServerAvgRTT;

    /*
    FirstReachableHopAvgRtt ，视频流开始前，Traceroutes,Inner First Hop，平均延迟时间，ms
     */
    private int FirstReachableHopAvgRttAfterVideo;

    /*
    InitialBufferingDownlinkRateUserperceived4Seconds ，初缓下载速率，kbps
     */
    private int  InitialBufferingDownlinkRateUserperceived4Seconds;

    /*
    InitPeekDLSpeed4Seconds,初缓峰速
     */
    private double InitPeekDLSpeed4Seconds;

    /*
    当前城市
     */
    private String City;

    /*
    当前国家
     */
    private String Country;

    /*
    当前省份
     */
    private String Province;

    /*
    街道信息
     */
    private String Street;

    /*
    设备使用GPS 定位时，记录的维度
     */
    private double GpsLatitude;

    /*
    Longitude 经度
     */
    private double GpsLongitude;

    /*
    视频服务器IPs
     */
    private String NumBytesVideoServerIPs;

    /*
    视频原始链接
     */
    private String OriginalUrl;

    /*
    经度lon，算法计算
     */
    private double BaiduLon;

    /*
    维度lat ，算法计算
     */
    private double BaiduLat;

    /*
    是否获取到播放时间戳，也就是播放是否成功
     */
    private boolean PlaySuccessFlag;

    /**
     * 最大一次卡顿时长
     */
    private long MaxSingleRebufLatency;

    /**
     * 卡顿次数
     */
    private int CountRebufTimes;

    /**
     * 卡顿总时长
     */
    private long TotalRebufLatency;

    /**
     * startCreate格式化后的
     */
    private String tmpStartCreateTime;

    /**
     * 开始创建MediaPlayer开始计时
     */
    private long StartCreateTime;

    /*
    终端用户分配IP
     */
    private String UEIP;

    /*
     Traceroutes,outer First Hop(first reachable Hop)，视频流开始前，
     存在*号，取有效值，最靠近用户的有效公网。
     */
    private String FirstReachableHopIp;

    /*
    Traceroutes,outer First Hop(first reachable Hop)，视频流开始前，
    存在*号，取平均延迟，剔重。
    */
    private int FirstReachableHopAvgRtt;

    /*
    以下字段不由构造函数赋值，仍随toJSON反射输出
     */
    private String BeginTime;

    /**
     * Like BeginTime, this and every String field from here down to tmpStartPlayTime is never
     * assigned anywhere in this class. Each one therefore stays null, and toJSON leaves it out of
     * the data array altogether; exporting one needs an assignment in the constructor.
     */
    private String DownloadGoodDurationWholeStage;

    private String GaodeLat;

    private String GaodeLon;

    private String InitBufSize;

    private String InitBufSucc;

    /**
     * MCC and MNC are Strings here, unlike the int fields of the same names in VideoInfoNew, and
     * the constructor does not copy those int values into them.
     */
    private String MCC;

    private String MNC;

    private String PauseDurationWholeStage;

    private String PingNumBytesVideoServerSecondTryAvgRTT;

    private String PlayDataSizeWholeStage;

    private String RealInitBufferTime;

    private String StallingDurationWholeStage;

    private String TmpStopPlayTimeWholeStage;

    private String VideoAccessDelay;

    private String VideoFormat;

    private String VideoPlayDurationWholeStage;

    private String VideoServerISPName;

    private String testType;

    private String tmpStartPlayTime;


    /**
     * Copies values one field at a time from the source. Primitives are copied by value, and
     * Strings share the source's immutable references, so later setter calls on videoInfoNew do
     * not change this snapshot. Some source values are not carried over, for example APN, MCC,
     * MNC, OSNum, the Rx byte counts and the play timestamps. AccessID and this class's
     * FirstReachableHopAvgRtt are never filled.
     */
    public VideoInfoHeBei(VideoInfoNew videoInfoNew) {

        // A null videoInfoNew throws a NullPointerException here, before any field is set.
        VMOS4Seconds = videoInfoNew.getVMOS4Seconds();
        SQuality4Seconds = videoInfoNew.getSQuality4Seconds();
        SLoading4Seconds = videoInfoNew.getSLoading4Seconds();
        SStalling4Seconds = videoInfoNew.getSStalling4Seconds();
        BitRate = videoInfoNew.getBitRate();
        quality = videoInfoNew.getQuality();
        StallingRatio = videoInfoNew.getStallingRatio();
        TotalPlayDuration = videoInfoNew.getTotalPlayDuration();
        VideoEncoding = videoInfoNew.getVideoEncoding();
        VideoDuration = videoInfoNew.getVideoDuration();
        VideoSize = videoInfoNew.getVideoSize();
        Height = videoInfoNew.getHeight();
        Width = videoInfoNew.getWidth();
        InitialBufferingDurationUserPercept4Seconds = videoInfoNew.getInitialBufferingDurationUserPercept4Seconds();
        APPVersionName = videoInfoNew.getAPPVersionName();
        IMSI = videoInfoNew.getIMSI();
        LAC = videoInfoNew.getLAC();
        IMEI = videoInfoNew.getIMEI();
        UEModel = videoInfoNew.getUEModel();
        NetworkType = videoInfoNew.getNetworkType();
        PLMN = videoInfoNew.getPLMN();
        NetworkOperatorName = videoInfoNew.getNetworkOperatorName();
        CellSignalStrength = videoInfoNew.getCellSignalStrength();
        SINR = videoInfoNew.getSINR();
        LocalCellID = videoInfoNew.getLocalCellID();
        ENodeBID = videoInfoNew.getENodeBID();
        DlSpeedForPlay = videoInfoNew.getDlSpeedForPlay();
        DlSpeedForPlayUserPercept = videoInfoNew.getDlSpeedForPlayUserPercept();
        DLSpeedForTotalProcessFromCreate = videoInfoNew.getDLSpeedForTotalProcessFromCreate();
        DLSpeedForTotalProcessFromCreateUserPercept = videoInfoNew.getDLSpeedForTotalProcessFromCreateUserPercept();
        PeekDlSpeed = videoInfoNew.getPeekDlSpeed();
        PingNumBytesVideoServerAvgRTT = videoInfoNew.getPingNumBytesVideoServerAvgRTT();
        // The source's FirstReachableHopAvgRtt goes into FirstReachableHopAvgRttAfterVideo. The
        // FirstReachableHopAvgRtt field declared in this class keeps its default of 0, so toJSON
        // exports it with value "0".
        FirstReachableHopAvgRttAfterVideo = videoInfoNew.getFirstReachableHopAvgRtt();
        InitialBufferingDownlinkRateUserperceived4Seconds = videoInfoNew.getInitialBufferingDownlinkRateUserperceived4Seconds();
        InitPeekDLSpeed4Seconds = videoInfoNew.getInitPeekDLSpeed4Seconds();
        City = videoInfoNew.getCity();
        Country = videoInfoNew.getCountry();
        Province = videoInfoNew.getProvince();
        Street = videoInfoNew.getStreet();
        // The source getters spell these GPS, but toJSON uses the field names as they are, so the
        // exported names are GpsLatitude and GpsLongitude.
        GpsLatitude = videoInfoNew.getGPSLatitude();
        GpsLongitude = videoInfoNew.getGPSLongitude();
        NumBytesVideoServerIPs = videoInfoNew.getNumBytesVideoServerIPs();
        // OriginalUrl is filled from the source's VideoURL, not from its separate OriginalURL
        // field.
        OriginalUrl = videoInfoNew.getVideoURL();
        BaiduLon = videoInfoNew.getBaiduLon();
        BaiduLat = videoInfoNew.getBaiduLat();
        // Exported as "true" or "false"; it is false when the source never set the flag.
        PlaySuccessFlag = videoInfoNew.getPlaySuccessFlag();
        MaxSingleRebufLatency = videoInfoNew.getMaxSingleRebufLatency();
        CountRebufTimes = videoInfoNew.getCountRebufTimes();
        TotalRebufLatency = videoInfoNew.getTotalRebufLatency();
        // Both the formatted string and the raw long are kept. If the string is null it is dropped
        // from the export, while StartCreateTime, being a long, always appears.
        tmpStartCreateTime = videoInfoNew.getTmpStartCreateTime();
        StartCreateTime = videoInfoNew.getStartCreateTime();
        UEIP = videoInfoNew.getUEIP();
        FirstReachableHopIp = videoInfoNew.getFirstReachableHopIp();

    }


    /**
     * Produces {"data":[...],"table":"vmos_hebei_export","database":"remoteqoe"}, where each data
     * entry describes one field. For example, Height 720 becomes
     * {"name":"Height","type":"int","value":"720"}. Field.get reads the private fields without
     * setAccessible, which works because the caller is the declaring class itself.
     */
    public String  toJSON() throws IllegalAccessException {
        Class clazz = this.getClass();
        // getDeclaredFields on getClass() lists the fields the runtime class declares itself,
        // private ones included, but not inherited ones. Java does not guarantee their order, so
        // consumers should match entries by name rather than by position.
        Field[] fields = clazz.getDeclaredFields();
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i<fields.length;i++) {
            Field f = fields[i];
            JsonObject childObject = new JsonObject();
            childObject.addProperty("name", f.getName());
            // getSimpleName gives "double", "int", "long", "boolean" or "String" for the field
            // types declared here.
            childObject.addProperty("type", f.getType().getSimpleName());
            // Primitive fields come back boxed and are never null, so each of them is always
            // exported, even at its default of 0. Only a null String field ends up with no entry
            // in the data array.
            if (f.get(this) == null) {
                childObject.add("value", null);
            } else {
                // String.valueOf formats the boxed value. A double such as BitRate 0 becomes
                // "0.0", a long 1500 becomes "1500", and a boolean becomes "true" or "false".
                childObject.addProperty("value", String.valueOf(f.get(this)));
                jsonArray.add(childObject);
            }
        }
        jsonObject.add("data", jsonArray);
        // The table and database properties tell the receiver where the rows belong; VideoInfoNew
        // sends the same database but a different table name.
        jsonObject.addProperty("table", "vmos_hebei_export");
        jsonObject.addProperty("database", "remoteqoe");
        return jsonObject.toString();
    }

}
