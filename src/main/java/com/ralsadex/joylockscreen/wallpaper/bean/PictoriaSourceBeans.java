/*
 * Wraps a serialized response that holds an action, a version and a data entity with a list of
 * pictorial sources.
 */
package com.ralsadex.joylockscreen.wallpaper.bean;

import java.io.Serializable;
import java.util.List;

public class PictoriaSourceBeans implements Serializable {
    public String action;
    public int version;
    private SourceEntity data;


    public SourceEntity getData() {
        return data;
    }

    public void setData(SourceEntity data) {
        this.data = data;
    }

    /**
     * Holds the source list; the list is null until setList is called.
     */
    public static class SourceEntity implements Serializable {
        private  List<PictoriaSource> list;



        public List<PictoriaSource> getList() {
            return list;
        }

        public void setList(List<PictoriaSource> list) {
            this.list = list;
        }

    }
}
