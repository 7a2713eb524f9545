package com.ralsadex.joylockscreen.wallpaper.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The SDK's download result ("values" JSON): action and version, with the pictorials nested under
 * data.list.
 */
public class PictorialDataBeans implements Serializable {
    public String action;
    public int version;
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity implements Serializable {
        private List<PictorialData> list;

        public List<PictorialData> getList() {
            return list;
        }
    }
}
