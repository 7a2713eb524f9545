/*
 * Database link in the request chain. It asks PictorialSQLiteOpenHelper for the stored entries
 * and, when they load, removes entries whose files were deleted from the sd card. It then stores
 * the list in the manager and notifies listeners. If loading fails, it passes the request to the
 * next link. Collection requests are answered straight to the manager's collection result
 * listener.
 */
package com.ralsadex.joylockscreen.wallpaper.dao;

import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;

import java.util.List;

public class DataBaseHandlerRequest extends HandlerRequest {

    /**
     * Set while a query is pending and cleared in both callbacks, so a second request during a
     * pending query reuses this listener.
     */
    private OnDatabaseListener databaseListener;

    @Override
    public void requestData(final PictorialDataManager manager) {
        // The callbacks below use this listener list, taken when the request was made.
        final List<OnDataChangeListener> listeners = manager.getDataChangeListeners();

        if (databaseListener == null) {
            databaseListener = new OnDatabaseListener() {
                @Override
                public void onDatabaseLoaded(List<PictorialData> list) {
                    LogUtils.debug(TAG, "requestData: DataBaseHandlerRequest ---1 list.size()=" + list.size());
                    // Entries whose files were deleted are removed from the loaded list first;
                    // then it becomes the manager's list.
                    storeData(manager, list);
                    LogUtils.debug(TAG, "requestData: DataBaseHandlerRequest ---2 list.size()=" + list.size());
                    manager.setDataList2(list);
                    boolean dispath = true;
                    // If any listener has type 1, only the first one gets the data (a copy, tagged
                    // DATABASE), and the general notification is skipped.
                    for (OnDataChangeListener listener : listeners) {
                        if (listener != null && listener.getListenerType() == 1) {
                            LogUtils.debug(TAG, "DataBaseHandlerRequest onDataUpdate() 只通知请求码为1的观察者");
                            listener.onDataUpdate(manager.getDataCopy(), RequestSource.DATABASE);
                            dispath = false;
                            break;
                        }
                    }

                    // Reached only when no listener has type 1; the manager then notifies its
                    // listeners itself.
                    if (dispath) {
                        LogUtils.debug(TAG, "DataBaseHandlerRequest 通知所有观察者(除去请求码为1的观察者)");
                        manager.notifyDataChangeListeners();
                    }
                    databaseListener = null;
                    // Clearing the manager's requested flag in both callbacks lets a new request
                    // start once this one is done.
                    manager.resetDataRequested();
                }

                @Override
                public void onDatabaseFailed() {
                    LogUtils.debug(TAG, "requestData fail: DataBaseHandlerRequest");
                    // A failed load passes the normal-data request on to the next link, if there
                    // is one.
                    dispatch(manager, RequestType.NORMAL_DATA);
                    databaseListener = null;
                    manager.resetDataRequested();
                }
            };
        }
        // The listener is set before the query starts so the helper can report its result.
        PictorialSQLiteOpenHelper.getInstance().setDatabaseListener(databaseListener);
        PictorialSQLiteOpenHelper.getInstance().queryAllItems(manager.getDataList());
    }

    @Override
    public void requestCollectionData(final PictorialDataManager manager) {

        // A new collection listener is added on every call.
        PictorialSQLiteOpenHelper.getInstance().addCollectionListener(new OnDatabaseCollectionListener() {
            @Override
            public void onDatabaseCollectionLoaded(List<PictorialData> list) {
                LogUtils.debug(TAG, "dataBaseCollectionRequest success: list.size()=" + list.size());
                manager.getCollectionResultListener().onCollectionDataLoaded(list);
            }

            @Override
            public void onDatabaseCollectionFailed() {
                LogUtils.debug(TAG, "dataBaseCollectionRequest fail: DataBaseHandlerRequest");
                manager.getCollectionResultListener().onCollectionDataFailed();
            }
        });
        PictorialSQLiteOpenHelper.getInstance().queryCollectedItems(manager.getCollectionList());
    }
}
