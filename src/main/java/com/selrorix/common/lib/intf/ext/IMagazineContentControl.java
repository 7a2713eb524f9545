/*
 * Declares storage operations for magazine sources and content: subscribing, favorites, inserting
 * and querying content records, and replacing source or content lists. It extends IProguard, and
 * its list methods use raw List types, so element types are not checked at compile time.
 */
package com.selrorix.common.lib.intf.ext;

import com.selrorix.framework.provider.intf.IProguard;

import app.protocol.MagazineContentData;

import java.util.List;

public interface IMagazineContentControl extends IProguard {

    public boolean subscribeSource(String sourceId);

    public boolean unsubscribeSource(String sourceId);

    public boolean isCustom(String sourceId);

    public boolean isSubscribe(String sourceId);

    public boolean insertMagazineContent(MagazineContentData param);

    public boolean updateExists(String contentId);

    /**
     * This overload also passes an int flag, while the one-argument form takes only the content
     * id.
     */
    public boolean updateExists(String contentId, int flag);

    public boolean updateMagazineSubscribeContent(List records, String sourceId);

    public boolean updateMagazineContents(List records, boolean isCurrent);

    public boolean updateMagazineSource(List records);

    public void stopRecordTime();

    public List getSubscribedSourceList();

    public List getMagazineSourceList();

    public List getAllMagazineContents();

    public List queryShowMagazineSubscribe(String md, String td, int magazineType);

    public boolean clearMagazineSubscribeContent(String sourceId);

    public List getMagazineSourceIds();

    public void updateFavorite(String mid, int ZFlag);

    public boolean isFavorite(String mid);

    public int getAlreadyFavoritedCount();

    public MagazineContentData queryOneMagazineContent(String cid);
}
