/*
 * Serializable model of one pictorial entry: ids, text, source, flags and the static, dynamic and
 * thumbnail image entries. Two entries are equal when their ids match, which lets lists of them be
 * searched and de-duplicated by id alone. A private constructor means new instances come from the
 * Builder, which always creates the source, static and thumbnail objects before filling them.
 * clone gives a shallow copy.
 */
package com.ralsadex.joylockscreen.wallpaper.bean;

import com.google.gson.annotations.SerializedName;
import com.ralsadex.joylockscreen.utils.LogUtils;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class PictorialData implements Serializable, Cloneable {

    public String id;
    public String title;
    public String content;
    public Source source;
    public String collect_enable;
    public String delete_enable;
    public String type;
    /**
     * Java reserves the word static, so the JSON key "static" is mapped to this field through
     * Gson's SerializedName.
     */
    @SerializedName("static")
    public PicEntity staticX;

    public PicEntity dynamic;
    public PicEntity thumbnail;
    public String ad;
    public boolean isCollected;
    public String downloadTime; // 下载时间

    public boolean isCollected() {
        return isCollected;
    }

    /**
     * These getters dereference nested objects (staticX, thumbnail, source). Builder-made
     * instances always have them, but deserialized ones have them only if the data did.
     */
    public String getOriginPicPath() {
        return staticX.path;
    }

    public String getThumbnailPath() {
        return thumbnail.path; //预览图
    }

    public String getPicID() {
        return id; //图片id
    }

    public String getPicTitle() {
        return title;
    }

    public String getSourceName() {
        return source.name;
    }

    public String getDownloadTime() {
        return downloadTime;
    }

    /**
     * Equality ignores every field but id: two entries with id "7" are equal even if their paths
     * differ, and an entry with a null id equals nothing, not even itself.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEquals = false;
        if (obj != null && obj.getClass() == this.getClass()) {
            PictorialData pic = (PictorialData) obj;
            if (this.getPicID() != null && this.getPicID().equals(pic.getPicID())) {
                isEquals = true;
            }
        }
        return isEquals;
    }

    /**
     * The hash is built from the trimmed id, so " 7" and "7" hash alike; equals still compares the
     * ids untrimmed.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(this.getPicID().trim()).toHashCode();
    }

    /**
     * The no-argument constructor is private, so other code cannot create an empty entry and must
     * go through the Builder.
     */
    private PictorialData() {

    }

    /**
     * An inner (non-static) class, so each Source is tied to an enclosing PictorialData, which is
     * why it is created inside the constructor.
     */
    public class Source implements Serializable {
        public String id;
        public String name;
    }


    /**
     * Object.clone copies fields, so the copy shares the same Source and PicEntity objects as the
     * original. If the copy fails, it logs and returns null.
     */
    @Override
    public PictorialData clone() throws CloneNotSupportedException {
        PictorialData pictorialData = null;
        try {
            pictorialData = (PictorialData) super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtils.error("XDJ", "CloneNotSupportedException e=" + e);
        }
        return pictorialData;
    }


    /**
     * Collects plain values that build() spreads across the nested objects. Fields left unset stay
     * null, except isCollected, which defaults to false.
     */
    public static class Builder {
        String content;
        String title;
        String picId;
        String source_name;
        String collect_enable;
        String delete_enable;
        String type;
        String path;
        String length;
        String thumbnail_path;
        String thumbnail_length;
        boolean isCollected = false;
        String downloadTime;

        public Builder setPicId(String picId) {
            this.picId = picId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setSource_name(String source_name) {
            this.source_name = source_name;
            return this;
        }

        public Builder setCollect_enable(String collect_enable) {
            this.collect_enable = collect_enable;
            return this;
        }

        public Builder setDelete_enable(String delete_enable) {
            this.delete_enable = delete_enable;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setLength(String length) {
            this.length = length;
            return this;
        }

        public Builder setThumbnail_path(String thumbnail_path) {
            this.thumbnail_path = thumbnail_path;
            return this;
        }

        public Builder setThumbnail_length(String thumbnail_length) {
            this.thumbnail_length = thumbnail_length;
            return this;
        }
        public Builder setIsCollected(boolean isCollected){
            this.isCollected = isCollected;
            return this;
        }

        public Builder setDownloadTime(String downloadTime) {
            this.downloadTime = downloadTime;
            return this;
        }

        public PictorialData build() {
            return new PictorialData(this);
        }
    }


    /**
     * The fields start null, so each null check passes and every build gets new Source, staticX
     * and thumbnail objects. The dynamic, ad and source.id fields are left null.
     */
    private PictorialData(Builder builder) {
        this.id = builder.picId;
        this.title = builder.title;
        this.content = builder.content;

        if (this.source == null) {
            source = new PictorialData.Source();
        }
        this.source.name = builder.source_name;

        this.collect_enable = builder.collect_enable;
        this.delete_enable = builder.delete_enable;
        this.type = builder.type;

        if (this.staticX == null) {
            staticX = new PicEntity();
        }
        this.staticX.path = builder.path;
        this.staticX.length = builder.length;

        if (this.thumbnail == null) {
            this.thumbnail = new PicEntity();
        }
        this.thumbnail.path = builder.thumbnail_path;
        this.thumbnail.length = builder.thumbnail_length;

        this.isCollected = builder.isCollected;

        this.downloadTime = builder.downloadTime;
    }


}
