/*
 * Plain bean for one clarity option: id, stream, url and remarks strings plus the selection flag
 * required by IPlayClarity. Equality and hashing use the four strings only, so toggling select
 * never changes whether two beans match.
 */
package com.welmenia.ijkplayLib.bean;

/**
 * 视频清晰度
 */
public class VideoijkBean implements IPlayClarity {

    protected String id, stream, url, remarks;
    protected boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    @Override
    public boolean isSelect() {
        return select;
    }

    @Override
    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so an instance of a subclass never equals a VideoijkBean.
        if (o == null || getClass() != o.getClass()) return false;

        VideoijkBean that = (VideoijkBean) o;

        // Each field is compared null-safely: null matches only null, and other values match
        // through String.equals.
        if (getId() != null ? !getId().equals(that.getId()) : that.getId() != null) return false;
        if (getStream() != null ? !getStream().equals(that.getStream()) : that.getStream() != null) return false;
        if (getUrl() != null ? !getUrl().equals(that.getUrl()) : that.getUrl() != null) return false;
        return getRemarks() != null ? getRemarks().equals(that.getRemarks()) : that.getRemarks() == null;

    }

    @Override
    public int hashCode() {
        // Folds the same four fields as equals with multiplier 31; a null field contributes 0, so
        // a bean with every field null hashes to 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (stream != null ? stream.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (remarks != null ? remarks.hashCode() : 0);
        return result;
    }
}
