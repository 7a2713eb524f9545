/*
 * Holds one image file's path and length as strings.
 */
package com.ralsadex.joylockscreen.wallpaper.bean;

import java.io.Serializable;

public class PicEntity implements Serializable {
    public String length;
    public String path ;

}
