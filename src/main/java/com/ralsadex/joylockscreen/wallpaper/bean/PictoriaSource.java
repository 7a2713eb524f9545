/*
 * Describes a pictorial source with its preview image, flags and identity text.
 */
package com.ralsadex.joylockscreen.wallpaper.bean;

import java.io.Serializable;

public class PictoriaSource implements Serializable {
    public String enable;
    public PicEntity priview;
    public String subscribe;
    public String id;
    public String name;
    public String description;
}
