/*
 * Two ways to de-duplicate incoming entries and trim what is stored. MemoryState works on the
 * manager's in-memory lists; LocalState works on id lists saved through SpUtils. Both keep at most
 * 24 non-collected entries, removing the earliest ones first, and delete those entries from the
 * database. Enum constants are single shared objects, so setContext must be called before
 * MemoryState is used, and that manager is shared by every caller.
 */
package com.ralsadex.joylockscreen.wallpaper.dao;

import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;

import java.util.ArrayList;
import java.util.List;

enum IPictorialDataState implements IPictorialDataOperation {
    MemoryState {
        @Override
        public void removeDuplicate(List<PictorialData> datas) {
            List<PictorialData> mList = mPictorialDataManager.getDataList();
            LogUtils.debug("XDJ","MemoryState removeDuplicate()---1 mList.size()=" + mList.size());
            // Entries are compared by id, so any incoming entry whose id is already in memory is
            // removed from the caller's list.
            datas.removeAll(mList);
            LogUtils.debug("XDJ","MemoryState removeDuplicate()---2 mList.size()=" + mList.size());
        }

        @Override
        public void updateData(List<PictorialData> datas) {
            int count = 0;
            List<PictorialData> mList = mPictorialDataManager.getDataList();
            List<PictorialData> mCollectionList = mPictorialDataManager.getCollectionList();
            LogUtils.debug("XDJ","MemoryState removeDuplicate()---1 mList.size()="+mList.size()+",mCollectionList.size()="+mCollectionList.size());
            // drop the oldest non-collected items once the total would exceed 24
            if (mList.size()-mCollectionList.size() + datas.size() > 24) {
                // count uses the non-collected size only. Example: 20 stored, 2
                // collected, 10 new gives 18+10=28>24, so count=18+10-24=4.
                count = mList.size() - mCollectionList.size() + datas.size() - 24;
                List<PictorialData> delete = new ArrayList<>(count);
                // Scans from index 0 and takes the first count entries that are not collected. If
                // fewer are found, fewer are removed.
                for (int i = 0, j = 0; i < mList.size() && j < count; i++) {
                    if(!mCollectionList.contains(mList.get(i))) {
                        delete.add(mList.get(i));
                        j++;
                    }
                }
                // The removal matches by id, so each chosen entry is removed from the list
                // getDataList returned.
                mList.removeAll(delete);
                if (delete.size() > 0) {
                    PictorialSQLiteOpenHelper.getInstance().deleteItems(delete);
                }
            }
        }
    },
    LocalState {
        @Override
        public void removeDuplicate(List<PictorialData> datas) {
            List<PictorialData> mList = new ArrayList<PictorialData>(54);
            List<String> mStringIds = SpUtils.loadList("pictorial_id_list", String.class);
            for(String str:mStringIds){
                LogUtils.debug("XDJ","str="+str);

            }

            if (mStringIds.size() > 0) {
                for (String id : mStringIds) {
                    // Builds entries carrying only an id, which is all that equals() compares, so
                    // removeAll below can match incoming entries by id.
                    mList.add(new PictorialData.Builder().setPicId(id).build());
                }
            }
            datas.removeAll(mList);

            SpUtils.saveList("pictorial_id_list", mStringIds);
            LogUtils.debug("XDJ","LocalState removeDuplicate()---2 datas.size()="+datas.size());
        }

        @Override
        public void updateData(List<PictorialData> datas) {
            int count = 0;
            List<String> mStringIds = SpUtils.loadList("pictorial_id_list", String.class);
            List<String> mStringCollectionIds = SpUtils.loadList("pictorial_collection_id_list", String.class);
            List<String> delete = new ArrayList<>();
            // Same limit as MemoryState, counted with saved id strings. Example: 30 ids, 5
            // collected and 3 new give 25 + 3 = 28 > 24.
            if (mStringIds.size()-mStringCollectionIds.size() + datas.size() > 24) {
                LogUtils.debug("XDJ","LocalState 总量大于LATEST_MAX_NUM，则移除旧图片(保留收藏图片)");
                // For that example, count = 30 - 5 + 3 - 24 = 4, so the first four non-collected
                // ids are dropped.
                count = mStringIds.size() - mStringCollectionIds.size() + datas.size() - 24;
                List<PictorialData> mList = new ArrayList<>(count);
                for (int i = 0, j = 0; i < mStringIds.size() && j < count; i++) {
                    if(!mStringCollectionIds.contains(mStringIds.get(i))) {
                        mList.add(new PictorialData.Builder().setPicId(mStringIds.get(i)).build());
                        delete.add(mStringIds.get(i));
                        j++;
                    }
                }
                // The trimmed id list is saved back, then the same ids are deleted from the
                // database if any were chosen.
                mStringIds.removeAll(delete);
                SpUtils.saveList("pictorial_id_list", mStringIds);

                if (mList.size() > 0) {
                    PictorialSQLiteOpenHelper.getInstance().deleteItemsById(delete);
                }
            }
        }
    };

    /**
     * Manager set by setContext; only MemoryState reads it.
     */
    PictorialDataManager mPictorialDataManager;

    void setContext(PictorialDataManager dataManager) {
        this.mPictorialDataManager = dataManager;
    }
}
