package com.ralsadex.joylockscreen.wallpaper;

/**
 * <p/>
 * 此类的对外的配置暂时没有提供
 */

public class PictorialUpdateSetting {
}
