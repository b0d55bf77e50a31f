/*
 * Scans device media page by page on an IO thread and delivers folder maps to the presenter on the
 * main thread. The load task is picked from config.showMode, and paging starts at globalOffset
 * with 500 rows per query. Each page goes through MediaUnity into a running folder map, which is
 * emitted after every page. Every emitted map is stored and then forwarded with the refresh flag.
 * getMediaFolders turns a map into a sorted list, and onRelease stops any running scan and drops
 * the stored map.
 */
package com.common.mediapicker.business.model;

import android.app.Activity;
import android.util.Log;

import com.common.mediapicker.bean.MediaFolder;
import com.common.mediapicker.business.impl.IMediaChooseListener;
import com.common.mediapicker.listener.MediaLoadCallback;
import com.common.mediapicker.loads.MediaUnity;
import com.common.mediapicker.manage.core.MediaConfig;
import com.common.mediapicker.task.AbsLoadTask;
import com.common.mediapicker.task.ImageLoadTask;
import com.common.mediapicker.task.MediaLoadTask;
import com.common.mediapicker.task.VideoLoadTask;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class MediaChooseModel implements MediaLoadCallback {

    private static final String TAG = "MediaChooseModel";
    protected IMediaChooseListener.Presenter mPresenter;
    private Disposable mDisposable;
    private ConcurrentHashMap<String, MediaFolder> mFolderListMap;

    public MediaChooseModel(IMediaChooseListener.Presenter presenter) {
        mPresenter = presenter;
        mFolderListMap = new ConcurrentHashMap<>();
    }

    /**
     * The presenter gets a map once per page, not only at the end. Example: offset 0 and 1200
     * items gives pages of 500, 500 and 200, so three maps are delivered, and the loop stops after
     * the third because 200 < 500.
     */
    public void startScanTaskDueMediaConfig(final Activity context, final MediaConfig config,
                                            final boolean isRefresh, final int globalOffset) {
        final int pageLimit = 500;  // 每次最多加载500个条目

        AbsLoadTask loadTask;

        // showMode 0 loads images only and 2 videos only; any other value loads both kinds.
        if (config.showMode == 0) {          // 仅图片
            loadTask = new ImageLoadTask();
        } else if (config.showMode == 2) {   // 仅视频
            loadTask = new VideoLoadTask();
        } else {                             // 图片与视频混合
            loadTask = new MediaLoadTask();
        }

        // A scan still delivering is stopped first, so only the new scan reaches the presenter.
        releaseDisposable();
        mDisposable = Observable
                .create(new io.reactivex.ObservableOnSubscribe<ConcurrentHashMap<String, MediaFolder>>() {
                    @Override
                    public void subscribe(ObservableEmitter<ConcurrentHashMap<String, MediaFolder>> e) throws Exception {
                        int currentOffset = globalOffset;  // 当前的偏移量（累计值）
                        ConcurrentHashMap<String, MediaFolder> currentMap = new ConcurrentHashMap<>();
                        int pageIndex = 0;  // 页索引
                        long totalStartTime = System.currentTimeMillis();  // 总开始时间

                        Log.i(TAG, "startScanTaskDueMediaConfig: 开始加载, pageLimit=" + pageLimit);

                        // 循环加载，直到 fetchSize < pageLimit 为止
                        while (true) {
                            long pageStartTime = System.currentTimeMillis();  // 单页开始时间

                            // Each call reads at most pageLimit rows starting at currentOffset. If
                            // the last full page holds exactly 500 rows, one more query runs,
                            // returns 0 rows and ends the loop because 0 < pageLimit.
                            List mediaFiles = loadTask.executeTask(context, config, pageLimit, currentOffset);

                            int fetchSize = mediaFiles.size();  // 本次获取的数量
                            long pageEndTime = System.currentTimeMillis();  // 单页结束时间

                            // 累加偏移量
                            currentOffset += fetchSize;

                            Log.i(TAG, "第 " + pageIndex + " 页加载完成: fetchSize=" + fetchSize +
                                    ", 耗时=" + (pageEndTime - pageStartTime) + "ms");

                            // 将获取到的数据合并到 FolderMap
                            currentMap = MediaUnity.wrapFolderMap(
                                    context, currentMap, MediaUnity.getNewValidMediaFiles(mediaFiles, config), config.showMode);

                            // 发送当前批次的数据
                            e.onNext(currentMap);

                            // pageIndex only feeds the logs; after this increment it equals the
                            // number of pages read so far.
                            pageIndex++;

                            // 如果 fetchSize < pageLimit，说明已经是最后一页，跳出循环
                            if (fetchSize < pageLimit) {
                                long totalEndTime = System.currentTimeMillis();
                                Log.i(TAG, "全部加载完成: 共 " + pageIndex + " 页, 总耗时=" +
                                        (totalEndTime - totalStartTime) + "ms");
                                break;
                            }
                        }
                        // 所有数据加载完成
                        e.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())                   // 在异步线程中执行任务
                .delay(0, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())      // 在主线程中返回缩略图数据


                .subscribe(new Consumer<ConcurrentHashMap<String, MediaFolder>>() {
                    @Override
                    public void accept(ConcurrentHashMap<String, MediaFolder> mapData) throws Exception {
                        loadMediaSuccess(mapData, isRefresh);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An exception thrown by a load task ends the stream here and is only
                        // logged. mDisposable stays set until the next scan or onRelease.
                        Log.e(TAG, "startScanTaskDueMediaConfig: 加载失败", throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs on the main thread after the last page was delivered.
                        releaseDisposable();  // 任务加载完毕了, 那么可以释放Dispose了
                    }
                });
    }

    @Override
    public void loadMediaSuccess(ConcurrentHashMap<String, MediaFolder> map, boolean isRefresh) {
        // Each delivery replaces the stored map, so the instance getMediaFolders() reads the
        // latest merge result.
        mFolderListMap = map;
        if (mPresenter != null) {
            mPresenter.onLoadMediaSuccess(map, isRefresh);
        }
    }

    /**
     * The field is nulled after disposing, so calling this again does nothing.
     */
    private void releaseDisposable() {
        if (mDisposable != null) {
            if (!mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
            mDisposable = null;
        }
    }

    public void onRelease() {
        releaseDisposable();

        // Once this runs, the instance getMediaFolders() returns an empty list until another scan
        // delivers a map.
        if (mFolderListMap != null) {
            mFolderListMap.clear();
            mFolderListMap = null;
        }
    }

    /**
     * A null or empty map gives an empty list. Sorting uses MediaFolder's natural ordering, which
     * Collections.sort requires to be Comparable.
     */
    public static List<MediaFolder> getMediaFolders(ConcurrentHashMap<String, MediaFolder> map) {
        List<MediaFolder> folders = new ArrayList<>();

        if (map != null && map.size() > 0) {
            for (String k : map.keySet()) {
                folders.add(map.get(k));
            }
        }

        if (!isCollectionEmpty(folders)) {
            Collections.sort(folders);
        }

        return folders;
    }

    /**
     * Does the same conversion as the static overload, applied to the map stored by
     * loadMediaSuccess.
     */
    public List<MediaFolder> getMediaFolders() {
        List<MediaFolder> folders = new ArrayList<>();

        if (mFolderListMap != null && mFolderListMap.size() > 0) {
            for (String k : mFolderListMap.keySet()) {
                folders.add(mFolderListMap.get(k));
            }
        }

        if (!isCollectionEmpty(folders)) {
            Collections.sort(folders);
        }

        return folders;
    }

    /**
     * Treats null the same as an empty collection.
     */
    public static boolean isCollectionEmpty(Collection list) {
        return list == null || list.size() <= 0;
    }
}
