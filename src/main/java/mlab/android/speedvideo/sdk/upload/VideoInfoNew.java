/*
 * Holds the measurements of one video-playback test as a mutable, serializable bean filled through
 * setters. These cover scores, bitrate, timing, rebuffering, radio, location and server data.
 * toJSON exports them with reflection as a JSON envelope addressed to the
 * clean_videoinfocollection_export table. Setters store what they are given: none checks ranges,
 * and none keeps derived fields such as StallingRatio in step with the values they depend on.
 * VideoInfoHeBei reads a subset through the getters to build its own export, while toJSON and
 * toJSONQuietly serialize every field this class declares.
 */
package mlab.android.speedvideo.sdk.upload;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.lang.reflect.Field;

public class VideoInfoNew implements Serializable{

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

    /*
    视频清晰度，标清、高清、超清
     */
    private String quality;

    /*
    卡顿率 StallingRatio = TotalRebufLatency ／ 视频时长
    单位 时间倍率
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

    /*
    APN
     */
    private String APN;

    /*
    SIM IMSI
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
    终端无线类型
     */
    private String NetworkType;

    /*
    网络详细信息
     */
    private String NetworkInfoDetail;

    /*
    PLMN
     */
    private String PLMN;

    /*
    MCC
     */
    private int MCC;

    /*
    MNC
     */
    private int MNC;

    /*
    运营商，还是无线名字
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
    private int FirstReachableHopAvgRtt;

    /*
    InitialBufferingDownlinkRateUserperceived4Seconds ，初缓下载速率，kbps
     */
    private int  InitialBufferingDownlinkRateUserperceived4Seconds;

    /*
    InitPeekDLSpeed4Seconds,初缓峰速
     */
    private double InitPeekDLSpeed4Seconds;

    /*
    初缓结束时的下载速率
     */
    private double InitEndDLSpeed;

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
    设备使用GPS 定位时，记录的latitude
     */
    private double GPSLatitude;

    /*
    Longitude 经度
     */
    private double GPSLongitude;

    /*
    视频服务器IPs
     */
    private String NumBytesVideoServerIPs;

    /*
    视频服务器运营商名称
     */
    private String VideoServerISPName;

    /*
    视频原始链接
     */
    private String OriginalURL;

    /*
    视频URL
     */
    private String VideoURL;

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

    /*
    初缓时长
     */
    private int CreateToPlayLatency;

     /**
      * 开始创建MediaPlayer开始计时
      */
    private long StartCreateTime;

    /**
     * 开始播放时间
     */
    private long StartPlayTime;

    /**
     * 播放结束时间
     */
    private long StopPlayTime;

    /*
    创建时生成字符串 供开发使用
     */
    private String tmpStartCreateTime;

    /*
    终端用户分配IP
     */
    private String UEIP;

    /*
     Traceroutes,outer First Hop(first reachable Hop)，视频流开始前，
     存在*号，取有效值，最靠近用户的有效公网。
     */
    private String FirstReachableHopIp;

    /**
     * 最大一次卡顿时长
     */
    private long MaxSingleRebufLatency;

    /**
     * 卡顿次数
     */
    private int CountRebufTimes = 0;

    /**
     * 卡顿总时长
     */
    private long TotalRebufLatency = 0;

    /*
    TotalRxBytes，源头到手机收包总大小，备用
     */
    private long TotalRxBytes;

    /*
    PlayRxBytes，源头到开始播放收包总大小
     */
    private long PlayRxBytes;

    /*
    OSNum — 安卓版本号
     */
    private String OSNum;

    /*
    UEResolution
     */
    private int UEResolution;

    /*
    基础项
    第一次收包大小，外网的，从源头开始创建开始，单位为Bytes
     */
    private int FirstBufRxBytesFromCreate;

    /*
    OTT方式下，创建到开始播放时间
     */
    private int create_to_play_timeOTT;

    /*
    第一次收包大小OTT，初缓外网接收流量，单位Bytes
     */
    private int FirstBufRxBytesFromCreateOTT;

    /*
    初缓下载完成时间，ms
     */
    private long BufferEndTime4Seconds;


    /**
     * The four 4-second score getters and setters are plain field access with no range check. The
     * VideoInfoHeBei constructor reads all four getters, so a value set here reaches both exports.
     */
    public double getVMOS4Seconds() {
        return VMOS4Seconds;
    }

    public void setVMOS4Seconds(double VMOS4Seconds) {
        this.VMOS4Seconds = VMOS4Seconds;
    }

    public double getSQuality4Seconds() {
        return SQuality4Seconds;
    }

    public void setSQuality4Seconds(double SQuality4Seconds) {
        this.SQuality4Seconds = SQuality4Seconds;
    }

    public double getSLoading4Seconds() {
        return SLoading4Seconds;
    }

    public void setSLoading4Seconds(double SLoading4Seconds) {
        this.SLoading4Seconds = SLoading4Seconds;
    }

    public double getSStalling4Seconds() {
        return SStalling4Seconds;
    }

    public void setSStalling4Seconds(double SStalling4Seconds) {
        this.SStalling4Seconds = SStalling4Seconds;
    }

    public double getBitRate() {
        return BitRate;
    }

    public void setBitRate(double BitRate) {
        this.BitRate = BitRate;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    /**
     * Returns the stored ratio as it was set. Nothing here recomputes it when setTotalRebufLatency
     * or setVideoDuration changes.
     */
    public double getStallingRatio() {
        return StallingRatio;
    }

    /**
     * Must be called after the rebuffering total and the video duration are final; otherwise the
     * exported ratio disagrees with those two fields.
     */
    public void setStallingRatio(double StallingRatio) {
        this.StallingRatio = StallingRatio;
    }

    public long getTotalPlayDuration() {
        return TotalPlayDuration;
    }

    /**
     * Stored as given; it is not derived from StartCreateTime, StartPlayTime or StopPlayTime,
     * which are separate fields.
     */
    public void setTotalPlayDuration(long TotalPlayDuration) {
        this.TotalPlayDuration = TotalPlayDuration;
    }

    public String getVideoEncoding() {
        return VideoEncoding;
    }

    public void setVideoEncoding(String VideoEncoding) {
        this.VideoEncoding = VideoEncoding;
    }

    public long getVideoDuration() {
        return VideoDuration;
    }

    public void setVideoDuration(long VideoDuration) {
        this.VideoDuration = VideoDuration;
    }

    public long getVideoSize() {
        return VideoSize;
    }

    public void setVideoSize(long VideoSize) {
        this.VideoSize = VideoSize;
    }

    /**
     * Height and Width are copied to VideoInfoHeBei, while UEResolution is a separate int that
     * only this class exports.
     */
    public int getHeight() {
        return Height;
    }

    public void setHeight(int Height) {
        this.Height = Height;
    }

    public int getWidth() {
        return Width;
    }

    public void setWidth(int Width) {
        this.Width = Width;
    }

    public int getInitialBufferingDurationUserPercept4Seconds() {
        return InitialBufferingDurationUserPercept4Seconds;
    }

    public void setInitialBufferingDurationUserPercept4Seconds(int InitialBufferingDurationUserPercept4Seconds) {
        this.InitialBufferingDurationUserPercept4Seconds = InitialBufferingDurationUserPercept4Seconds;
    }

    public String getAPPVersionName() {
        return APPVersionName;
    }

    public void setAPPVersionName(String APPVersionName) {
        this.APPVersionName = APPVersionName;
    }

    /**
     * VideoInfoHeBei does not copy APN, so it appears only in this class's export, and only when
     * it is non-null.
     */
    public String getAPN() {
        return APN;
    }

    public void setAPN(String APN) {
        this.APN = APN;
    }

    public String getIMSI() {
        return IMSI;
    }

    public void setIMSI(String IMSI) {
        this.IMSI = IMSI;
    }

    public String getLAC() {
        return LAC;
    }

    public void setLAC(String LAC) {
        this.LAC = LAC;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getUEModel() {
        return UEModel;
    }

    public void setUEModel(String UEModel) {
        this.UEModel = UEModel;
    }

    public String getNetworkType() {
        return NetworkType;
    }

    public void setNetworkType(String NetworkType) {
        this.NetworkType = NetworkType;
    }

    /**
     * NetworkInfoDetail is another value exported only by this class; if it is null it is left out
     * of the data array.
     */
    public String getNetworkInfoDetail() {
        return NetworkInfoDetail;
    }

    public void setNetworkInfoDetail(String NetworkInfoDetail) {
        this.NetworkInfoDetail = NetworkInfoDetail;
    }

    public String getPLMN() {
        return PLMN;
    }

    public void setPLMN(String PLMN) {
        this.PLMN = PLMN;
    }

    /**
     * MCC and MNC are ints, so an unset value is exported as "0" instead of being omitted.
     * VideoInfoHeBei declares String MCC and MNC fields but does not read these getters.
     */
    public int getMCC() {
        return MCC;
    }

    public void setMCC(int MCC) {
        this.MCC = MCC;
    }

    public int getMNC() {
        return MNC;
    }

    public void setMNC(int MNC) {
        this.MNC = MNC;
    }

    public String getNetworkOperatorName() {
        return NetworkOperatorName;
    }

    public void setNetworkOperatorName(String NetworkOperatorName) {
        this.NetworkOperatorName = NetworkOperatorName;
    }

    public int getCellSignalStrength() {
        return CellSignalStrength;
    }

    public void setCellSignalStrength(int CellSignalStrength) {
        this.CellSignalStrength = CellSignalStrength;
    }

    public int getSINR() {
        return SINR;
    }

    public void setSINR(int SINR) {
        this.SINR = SINR;
    }

    public int getLocalCellID() {
        return LocalCellID;
    }

    /**
     * The parameter differs from the field only in case, so the plain assignment reaches the field
     * without needing this.
     */
    public void setLocalCellID(int localCellID) {
        LocalCellID = localCellID;
    }

    public int getENodeBID() {
        return ENodeBID;
    }

    public void setENodeBID(int ENodeBID) {
        this.ENodeBID = ENodeBID;
    }

    public int getDlSpeedForPlay() {
        return DlSpeedForPlay;
    }

    public void setDlSpeedForPlay(int DlSpeedForPlay) {
        this.DlSpeedForPlay = DlSpeedForPlay;
    }

    public int getDlSpeedForPlayUserPercept() {
        return DlSpeedForPlayUserPercept;
    }

    public void setDlSpeedForPlayUserPercept(int DlSpeedForPlayUserPercept) {
        this.DlSpeedForPlayUserPercept = DlSpeedForPlayUserPercept;
    }

    public int getDLSpeedForTotalProcessFromCreate() {
        return DLSpeedForTotalProcessFromCreate;
    }

    public void setDLSpeedForTotalProcessFromCreate(int DLSpeedForTotalProcessFromCreate) {
        this.DLSpeedForTotalProcessFromCreate = DLSpeedForTotalProcessFromCreate;
    }

    public int getDLSpeedForTotalProcessFromCreateUserPercept() {
        return DLSpeedForTotalProcessFromCreateUserPercept;
    }

    public void setDLSpeedForTotalProcessFromCreateUserPercept(int DLSpeedForTotalProcessFromCreateUserPercept) {
        this.DLSpeedForTotalProcessFromCreateUserPercept = DLSpeedForTotalProcessFromCreateUserPercept;
    }

    public double getPeekDlSpeed() {
        return PeekDlSpeed;
    }

    public void setPeekDlSpeed(double PeekDlSpeed) {
        this.PeekDlSpeed = PeekDlSpeed;
    }

    public int getPingNumBytesVideoServerAvgRTT() {
        return PingNumBytesVideoServerAvgRTT;
    }

    public void setPingNumBytesVideoServerAvgRTT(int PingNumBytesVideoServerAvgRTT) {
        this.PingNumBytesVideoServerAvgRTT = PingNumBytesVideoServerAvgRTT;
    }

    /**
     * VideoInfoHeBei stores this value in its FirstReachableHopAvgRttAfterVideo field, not in its
     * own FirstReachableHopAvgRtt.
     */
    public int getFirstReachableHopAvgRtt() {
        return FirstReachableHopAvgRtt;
    }

    public void setFirstReachableHopAvgRtt(int FirstReachableHopAvgRtt) {
        this.FirstReachableHopAvgRtt = FirstReachableHopAvgRtt;
    }

    public int getInitialBufferingDownlinkRateUserperceived4Seconds() {
        return InitialBufferingDownlinkRateUserperceived4Seconds;
    }

    public void setInitialBufferingDownlinkRateUserperceived4Seconds(int InitialBufferingDownlinkRateUserperceived4Seconds) {
        this.InitialBufferingDownlinkRateUserperceived4Seconds = InitialBufferingDownlinkRateUserperceived4Seconds;
    }

    public double getInitPeekDLSpeed4Seconds() {
        return InitPeekDLSpeed4Seconds;
    }

    public void setInitPeekDLSpeed4Seconds(double InitPeekDLSpeed4Seconds) {
        this.InitPeekDLSpeed4Seconds = InitPeekDLSpeed4Seconds;
    }

    /**
     * InitEndDLSpeed is not read by VideoInfoHeBei; a value set here reaches only this class's
     * export.
     */
    public double getInitEndDLSpeed() {
        return InitEndDLSpeed;
    }

    public void setInitEndDLSpeed(double InitEndDLSpeed) {
        this.InitEndDLSpeed = InitEndDLSpeed;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        Street = street;
    }

    /**
     * VideoInfoHeBei reads these GPS getters into fields spelled GpsLatitude and GpsLongitude, so
     * the two exports use different names for the same value.
     */
    public double getGPSLatitude() {
        return GPSLatitude;
    }

    public void setGPSLatitude(double GPSLatitude) {
        this.GPSLatitude = GPSLatitude;
    }

    public double getGPSLongitude() {
        return GPSLongitude;
    }

    public void setGPSLongitude(double GPSLongitude) {
        this.GPSLongitude = GPSLongitude;
    }

    public String getNumBytesVideoServerIPs() {
        return NumBytesVideoServerIPs;
    }

    public void setNumBytesVideoServerIPs(String NumBytesVideoServerIPs) {
        this.NumBytesVideoServerIPs = NumBytesVideoServerIPs;
    }

    /**
     * VideoInfoHeBei exports this value under the name OriginalUrl. The OriginalURL field here is
     * independent, and setting one does not change the other.
     */
    public String getVideoURL() {
        return VideoURL;
    }

    public void setVideoURL(String videoURL) {
        VideoURL = videoURL;
    }

    public double getBaiduLon() {
        return BaiduLon;
    }

    public void setBaiduLon(double BaiduLon) {
        this.BaiduLon = BaiduLon;
    }

    public double getBaiduLat() {
        return BaiduLat;
    }

    public void setBaiduLat(double BaiduLat) {
        this.BaiduLat = BaiduLat;
    }

    /**
     * Named get rather than is, and read by VideoInfoHeBei under that name. It defaults to false,
     * so a test that never sets it is exported as "false".
     */
    public boolean getPlaySuccessFlag() {
        return PlaySuccessFlag;
    }

    public void setPlaySuccessFlag(boolean PlaySuccessFlag) {
        this.PlaySuccessFlag = PlaySuccessFlag;
    }

    /**
     * The three timestamps are stored as given. None of them is used here to derive
     * CreateToPlayLatency or TotalPlayDuration, and only StartCreateTime is copied to
     * VideoInfoHeBei.
     */
    public long getStartCreateTime() {
        return StartCreateTime;
    }

    public void setStartCreateTime(long StartCreateTime) {
        this.StartCreateTime = StartCreateTime;
    }

    public long getStartPlayTime() {
        return StartPlayTime;
    }

    public void setStartPlayTime(long StartPlayTime) {
        this.StartPlayTime = StartPlayTime;
    }

    public long getStopPlayTime() {
        return StopPlayTime;
    }

    public void setStopPlayTime(long StopPlayTime) {
        this.StopPlayTime = StopPlayTime;
    }

    public String getTmpStartCreateTime() {
        return tmpStartCreateTime;
    }

    /**
     * Independent of StartCreateTime: setting either one leaves the other unchanged, so callers
     * must keep them consistent.
     */
    public void setTmpStartCreateTime(String tmpStartCreateTime) {
        this.tmpStartCreateTime = tmpStartCreateTime;
    }

    public String getUEIP() {
        return UEIP;
    }

    public void setUEIP(String UEIP) {
        this.UEIP = UEIP;
    }

    public String getFirstReachableHopIp() {
        return FirstReachableHopIp;
    }

    public void setFirstReachableHopIp(String firstReachableHopIp) {
        FirstReachableHopIp = firstReachableHopIp;
    }

    public long getMaxSingleRebufLatency() {
        return MaxSingleRebufLatency;
    }

    /**
     * Replaces the stored value without comparing it to the previous one. The caller must track
     * the maximum itself and pass in the largest single stall.
     */
    public void setMaxSingleRebufLatency(long MaxSingleRebufLatency) {
        this.MaxSingleRebufLatency = MaxSingleRebufLatency;
    }

    public int getCountRebufTimes() {
        return CountRebufTimes;
    }

    /**
     * Overwrites the count instead of incrementing it. The explicit initializer of 0 is the same
     * as Java's default, so a test with no stalls exports "0".
     */
    public void setCountRebufTimes(int CountRebufTimes) {
        this.CountRebufTimes = CountRebufTimes;
    }

    public long getTotalRebufLatency() {
        return TotalRebufLatency;
    }

    /**
     * Overwrites the total rather than adding to it; a caller reporting stalls of 300 and 500 must
     * pass 800.
     */
    public void setTotalRebufLatency(long TotalRebufLatency) {
        this.TotalRebufLatency = TotalRebufLatency;
    }

    /**
     * Not read by VideoInfoHeBei, whose OriginalUrl comes from getVideoURL.
     */
    public String getOriginalURL() {
        return OriginalURL;
    }

    public void setOriginalURL(String originalURL) {
        OriginalURL = originalURL;
    }

    public String getVideoServerISPName() {
        return VideoServerISPName;
    }

    public void setVideoServerISPName(String videoServerISPName) {
        VideoServerISPName = videoServerISPName;
    }

    public int getCreateToPlayLatency() {
        return CreateToPlayLatency;
    }

    public void setCreateToPlayLatency(int CreateToPlayLatency) {
        this.CreateToPlayLatency = CreateToPlayLatency;
    }

    public long getTotalRxBytes() {
        return TotalRxBytes;
    }

    /**
     * TotalRxBytes and PlayRxBytes are long counters, while the first-buffer byte counts below are
     * int. A byte count above 2147483647 has to be narrowed by the caller before it can be passed
     * to those int setters.
     */
    public void setTotalRxBytes(long totalRxBytes) {


        TotalRxBytes = totalRxBytes;
    }

    public long getPlayRxBytes() {
        return PlayRxBytes;
    }

    public void setPlayRxBytes(long playRxBytes) {
        PlayRxBytes = playRxBytes;
    }

    public String getOSNum() {
        return OSNum;
    }

    public void setOSNum(String OSNum) {
        this.OSNum = OSNum;
    }

    public int getUEResolution() {
        return UEResolution;
    }

    public void setUEResolution(int UEResolution) {
        this.UEResolution = UEResolution;
    }

    public int getFirstBufRxBytesFromCreate() {
        return FirstBufRxBytesFromCreate;
    }

    public void setFirstBufRxBytesFromCreate(int firstBufRxBytesFromCreate) {
        FirstBufRxBytesFromCreate = firstBufRxBytesFromCreate;
    }

    /**
     * The getter and setter keep the underscore form of the field, which is also the name that
     * appears in the export.
     */
    public int getCreate_to_play_timeOTT() {
        return create_to_play_timeOTT;
    }

    public void setCreate_to_play_timeOTT(int create_to_play_timeOTT) {
        this.create_to_play_timeOTT = create_to_play_timeOTT;
    }

    public int getFirstBufRxBytesFromCreateOTT() {
        return FirstBufRxBytesFromCreateOTT;
    }

    public void setFirstBufRxBytesFromCreateOTT(int firstBufRxBytesFromCreateOTT) {
        FirstBufRxBytesFromCreateOTT = firstBufRxBytesFromCreateOTT;
    }

    public long getBufferEndTime4Seconds() {
        return BufferEndTime4Seconds;
    }

    public void setBufferEndTime4Seconds(long bufferEndTime4Seconds) {
        BufferEndTime4Seconds = bufferEndTime4Seconds;
    }

    /**
     * Uses the same envelope format as VideoInfoHeBei.toJSON but a different table. Each data
     * entry describes one declared field. For example, CountRebufTimes 2 gives
     * {"name":"CountRebufTimes","type":"int","value":"2"}, while a null City gives no entry.
     * Implementing Serializable adds no field here, so only the fields listed in this class are
     * exported.
     */
    public String toJSON() throws IllegalAccessException {

        Class clazz = this.getClass();
        // Java does not guarantee the order of getDeclaredFields, so consumers should match data
        // entries by name rather than by position.
        Field[] fields = clazz.getDeclaredFields();
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i<fields.length;i++) {
            Field f = fields[i];
            JsonObject childObject = new JsonObject();
            childObject.addProperty("name", f.getName());
            childObject.addProperty("type", f.getType().getSimpleName());
            // Boxed primitives are never null, so each numeric and boolean field is always
            // exported. Only a null String field is left out.
            if (f.get(this) == null) {
                childObject.add("value", null);
            } else {
                // String.valueOf gives, for example, "0.0" for an unset GPSLatitude and "1500" for
                // a long value of 1500.
                childObject.addProperty("value", String.valueOf(f.get(this)));
                jsonArray.add(childObject);
            }
        }
        jsonObject.add("data", jsonArray);
        jsonObject.addProperty("table", "clean_videoinfocollection_export");
        jsonObject.addProperty("database", "remoteqoe");
        return jsonObject.toString();
    }

    // returns null if the fields cannot be read
    public String toJSONQuietly() {
        // Stays null when toJSON throws, which is how callers tell a failed export apart from a
        // real JSON string.
        String json = null;
        try {
            json = toJSON();
        } catch (IllegalAccessException e) {
            // The trace goes to standard error and the exception is not rethrown, so callers must
            // check the result for null.
            e.printStackTrace();
        }
        return json;
    }

}
