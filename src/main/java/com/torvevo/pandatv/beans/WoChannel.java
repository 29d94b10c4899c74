/*
 * Represents a channel that is both a data object and a row of the xUtils table WoChannel. Only
 * fields marked @Column are stored, so the clarity list lives in the database as the
 * definitionsJson string and is converted through the IPropertyJson methods. Identity is the
 * string id: equals, hashCode, isSame and the collect and key ids all derive from it, and
 * getIntegerId caches its numeric form. collectDate is a cache derived from collectDateL, and
 * temProgramTime is dropped whenever currentProgramTime changes.
 */
package com.torvevo.pandatv.beans;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.torvevo.pandatv.db.ILocalDB;
import com.torvevo.pandatv.ui.util.DatasUtils;
import com.torvevo.pandatv.ui.util.IId;
import com.torvevo.pandatv.ui.util.IListShowData;
import com.torvevo.pandatv.ui.util.IPropertyJson;
import com.torvevo.pandatv.utils.ICollect;
import com.torvevo.pandatv.utils.IDataDate;
import com.torvevo.pandatv.utils.IDataMultiDate;
import com.torvevo.pandatv.utils.ISameCheck;
import com.torvevo.pandatv.utils.IShares;
import com.torvevo.pandatv.utils.TypeUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.sql.Date;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "WoChannel")
public class WoChannel implements Serializable, IShares, ICollect, IId, IDataDate, ISameCheck, IListShowData, IPropertyJson, ILocalDB<String, java.sql.Date>, IDataMultiDate {
    public final static int MODE_DATE_NORMAL = 0;
    public final static int MODE_DATE_COLLECT = 1;
    private static final long serialVersionUID = -3027585994205393732L;
    /**
     * The key is not generated by the database, so id has to be set before the row is saved.
     */
    @Column(autoGen = false, isId = true, name = "id")
    private String id;
    /**
     * 标题
     */
    @Column(name = "title")
    private String title;
    /**
     * 分享地址
     */
    @Column(name = "shareUrl")
    private String shareUrl;
    /**
     * 清晰度
     */
    private List<WoClarity> definitions;
    /**
     * JSON form of definitions; isShouldJsonFormat and isShouldJsonParse decide which of the two
     * is derived from the other.
     */
    @Column(name = "definitionsJson")
    private String definitionsJson;
    @Column(name = "image")
    private String image;
    private String liveUrlLow;
    private String liveUrlHigh;
    private List<WoProgramDates> programList;
    private WoProgram recentProgram;
    private WoProgramDates currentProgramDates;
    private String currentProgramId;
    private String currentProgram;
    private String currentProgramTime;
    @Column(name = "icon")
    private String icon;
    /**
     * Collect time in milliseconds; a positive value means collected, and 0 means not collected.
     */
    @Column(name = "collectDate")
    private long collectDateL;
    private Date collectDate;
    @Column(name = "selectStationPosition")
    private int selectStationPosition;
    @Column(name = "selectChannelsPosition")
    private int selectChannelsPosition;
    @Column(name = "userId")
    private String userId;
    /**
     * Cache for getIntegerId; -1 means not yet computed or not numeric.
     */
    private int integerId = -1;
    protected boolean fav = false;
    /**
     * Date stored through setDataDate for the current currentProgramTime string; it is cleared
     * when that string changes.
     */
    private Date temProgramTime;

    /**
     * Parses id only while the cache is -1. For example, id "12345" gives 12345, which is kept.
     * "1234567890" or "ab12" fail the pattern, so -1 is returned and the check runs again on every
     * call.
     */
    public int getIntegerId() {
        if (integerId == -1) {
            // only ids of up to 9 digits fit into an int
            if (id != null && id.matches("\\d{1,9}")) {
                integerId = Integer.parseInt(id);
            }
        }
        return integerId;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Clears the integer cache unless the new id is non-null and equal to the current one. A null
     * id always clears it, so getIntegerId parses again after any real change.
     */
    public void setId(String id) {
        boolean reset = true;
        if (id != null) {
            if (TextUtils.equals(this.id, id)) {
                reset = false;
            }
        }
        this.id = id;
        if (reset) {
            integerId = -1;
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public boolean isPrevue() {
        return false;
    }

    @Override
    public String getDigest() {
        return title;
    }

    @Override
    public String getShareURL() {
        return shareUrl;
    }

    @Override
    public String getShareTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLiveUrlLow() {
        return liveUrlLow;
    }

    public void setLiveUrlLow(String liveUrlLow) {
        this.liveUrlLow = liveUrlLow;
    }

    public String getLiveUrlHigh() {
        return liveUrlHigh;
    }

    public void setLiveUrlHigh(String liveUrlHigh) {
        this.liveUrlHigh = liveUrlHigh;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public List<WoProgramDates> getProgramList() {
        return programList;
    }

    public void setProgramList(List<WoProgramDates> programList) {
        this.programList = programList;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public WoProgram getRecentProgram() {
        return recentProgram;
    }

    public void setRecentProgram(WoProgram recentProgram) {
        this.recentProgram = recentProgram;
    }

    public WoProgramDates getCurrentProgramDates() {
        return currentProgramDates;
    }

    public void setCurrentProgramDates(WoProgramDates currentProgramDates) {
        this.currentProgramDates = currentProgramDates;
    }

    public List<WoClarity> getDefinitions() {
        return definitions;
    }

    public void setDefinitions(List<WoClarity> definitions) {
        this.definitions = definitions;
    }

    public String getCurrentProgramId() {
        return currentProgramId;
    }

    public void setCurrentProgramId(String currentProgramId) {
        this.currentProgramId = currentProgramId;
    }

    public boolean isProgramDateListEmpty() {
        if (programList == null || programList.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    public String getCurrentProgram() {
        return currentProgram;
    }

    public void setCurrentProgram(String currentProgram) {
        this.currentProgram = currentProgram;
    }

    public String getCurrentProgramTime() {
        return currentProgramTime;
    }

    /**
     * Compares before storing. A different string, including a change to or from null, drops
     * temProgramTime, while setting the same string keeps it.
     */
    public void setCurrentProgramTime(String currentProgramTime) {
        if (!TextUtils.equals(this.currentProgramTime, currentProgramTime)) {
            temProgramTime = null;
        }
        this.currentProgramTime = currentProgramTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Date getCollectDate() {
        return collectDate;
    }

    public void setCollectDate(Date collectDate) {
        this.collectDate = collectDate;
    }

    public String getDefinitionsJson() {
        return definitionsJson;
    }

    public void setDefinitionsJson(String definitionsJson) {
        this.definitionsJson = definitionsJson;
    }

    public long getCollectDateL() {
        return collectDateL;
    }

    /**
     * Drops the cached collectDate only when the value actually changes, so getCollectData
     * rebuilds it from the new milliseconds.
     */
    public WoChannel setCollectDateL(long collectDateL) {
        boolean reset = this.collectDateL != collectDateL;
        this.collectDateL = collectDateL;
        if (reset) {
            this.collectDate = null;
        }
        return this;
    }

    @Override
    public String getShareImage() {
        return image;
    }

    @Override
    public String getCollectId() {
        // Concatenation turns a null id into the text "null" rather than null.
        return "" + id;
    }

    @Override
    public int getCollectType() {
        return 1;
    }

    @Override
    public boolean haseCollected() {
        // A collected channel needs a positive collectDateL; a collectDate alone counts only after
        // setCollectData has copied it into collectDateL.
        if (collectDateL > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void setCollectData(java.sql.Date d) {
        collectDate = d;
        if (collectDateL == 0 && collectDate != null) {
            collectDateL = collectDate.getTime();
        }
    }

    @Override
    public java.sql.Date getCollectData() {
        if (collectDate == null && collectDateL > 0) {
            collectDate = new java.sql.Date(collectDateL);
        }
        return collectDate;
    }

    @Override
    public void setHistory(Date d) {

    }

    @Override
    public Date getHistoryTime() {
        return null;
    }

    @Override
    public Date getDataDate() {
        return temProgramTime;
    }

    @Override
    public void setDataDate(Date d) {
        temProgramTime = d;
    }

    @NonNull
    @Override
    public String getDatePattern() {
        String pattern = "HH:mm:ss";
        return pattern;
    }

    @Override
    public String getDateString() {
        return currentProgramTime;
    }

    @Override
    public IDataDate getDataDateInterface(int mode) {
        if (mode == MODE_DATE_NORMAL) {
            return this;
        }
        return null;
    }

    @Override
    public String getKey() {
        return "" + id;
    }

    /**
     * Runs only when this channel has no clarity entries and para is a WoChannel; its
     * definitionsJson is then copied over even if that is null. Otherwise nothing changes.
     */
    @Override
    public void initLocal(Object para) {
        if (DatasUtils.isListValued(definitions)) {
            return;
        }
        if (para instanceof WoChannel) {
            WoChannel channel = (WoChannel) para;
            definitionsJson = channel.getDefinitionsJson();
        }
    }

    public int getSelectStationPosition() {
        return selectStationPosition;
    }

    public WoChannel setSelectStationPosition(int selectStationPosition) {
        this.selectStationPosition = selectStationPosition;
        return this;
    }

    public int getSelectChannelsPosition() {
        return selectChannelsPosition;
    }

    public WoChannel setSelectChannelsPosition(int selectChannelsPosition) {
        this.selectChannelsPosition = selectChannelsPosition;
        return this;
    }

    @Override
    public String toString() {
        return "WoChannel{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", definitions=" + definitions +
                ", image='" + image + '\'' +
                ", currentProgram='" + currentProgram + '\'' +
                ", currentProgramTime='" + currentProgramTime + '\'' +
                ", collectDateL=" + collectDateL +
                ", collectDate=" + collectDate +
                ", selectStationPosition=" + selectStationPosition +
                ", selectChannelsPosition=" + selectChannelsPosition +
                ", fav=" + fav +
                ", temProgramTime=" + temProgramTime +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Only id decides equality, matching hashCode, so channels with the same id are equal
        // whatever their other fields; a null id equals only another null id. Other types fall
        // through to Object identity, which is false for them.
        boolean isEquals = false;
        if (obj instanceof WoChannel) {
            WoChannel tmp = (WoChannel) obj;
            isEquals = TextUtils.equals(id, tmp.getId());
        } else {
            isEquals = super.equals(obj);
        }
        return isEquals;
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public boolean isSame(Object obj) {
        // Uses the same id rule as equals, but returns false for any other type without a
        // fallback.
        boolean isSame = false;
        if (obj instanceof WoChannel) {
            WoChannel other = (WoChannel) obj;
            isSame = TextUtils.equals(id, other.id);
        }
        return isSame;
    }

    @Override
    public boolean isSimilar(Object obj) {
        return false;
    }

    /**
     * The IPropertyJson methods handle a single property, so num is ignored and every index maps
     * to definitions and definitionsJson.
     */
    @Override
    public int getFormatCount() {
        return 1;
    }

    @Override
    public boolean isShouldJsonFormat(int num) {
        // Serializes only when the list has entries and no JSON exists yet, so a non-empty
        // definitionsJson is not replaced even if the list changed.
        return TextUtils.isEmpty(definitionsJson) && DatasUtils.isListValued(definitions);
    }

    @Override
    public Object getObjValue(int num) {
        return definitions;
    }

    @Override
    public void setStringValue(int num, String data) {
        this.definitionsJson = data;
    }

    @Override
    public int getParseCount() {
        return 1;
    }

    @Override
    public boolean isUseType(int num) {
        return true;
    }

    @Override
    public boolean isShouldJsonParse(int num) {
        // The mirror case: parse only when the list is empty and JSON is present, so each
        // direction runs only when its target is missing.
        return !DatasUtils.isListValued(definitions) && !TextUtils.isEmpty(definitionsJson);
    }

    @Override
    public String getStringValue(int num) {
        return definitionsJson;
    }

    @Override
    public void setObjValue(int num, Object data) {
        if (data != null) {
            try {
                definitions = (List<WoClarity>) data;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Type getFormatType(int num) {
        return TypeUtils.getWoClarityListType();
    }

    @Override
    public Class<?> getFormatClass(int num) {
        return null;
    }
}
