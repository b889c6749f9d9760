/*
 * Keeps the user's saved bus lines and their reminder flags in step between two local databases
 * and the view, and fetches live arrival data for those lines from the network service. Each write
 * (collect, remove, add a reminder, remove a reminder) runs off the caller's thread and then calls
 * reloadCollectedLines. That reload reads both tables together, flags each saved line that has a
 * matching reminder, and hands the list to the view on the main thread. The remind insert, both
 * deletes and both reads pass the same app key string. Failures reach the view as a null list.
 */
package com.fenvolin.bustrip.presenter;

import com.fenvolin.bustrip.contract.CollectedLineContract;
import com.fenvolin.bustrip.contract.CollectedLineView;
import com.fenvolin.bustrip.database.CollectedLineDatabase;
import com.fenvolin.bustrip.database.RemindLineDatabase;
import com.fenvolin.bustrip.database.entity.CollectedLine;
import com.fenvolin.bustrip.database.entity.RemindLine;
import com.fenvolin.bustrip.net.BusTripServiceImpl;
import com.fenvolin.bustrip.net.request.FavoriteLine;
import com.fenvolin.bustrip.net.response.FavoriteLinesRealTimeDataResponse;
import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.app.WeakViewHolder;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.net.XiaomaResponseBody;
import com.fenvolin.common.utils.RxTransformers;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class CollectedLinePresenter extends WeakViewHolder<CollectedLineView> implements CollectedLineContract {

    public CollectedLinePresenter(CollectedLineView collectedLineView) {
        super(collectedLineView);
    }

    /**
     * 标记已提醒的线路
     */
    private void markRemindedLines(List<CollectedLine> collectedLines, List<RemindLine> remindLines) {
        // Nested scan over both lists, so the cost is reminds times collected lines. A collected
        // line is flagged only when both the line id and the station id match a remind entry.
        // Lines with no match are set to 2, whatever remind value they were loaded with.
        for (CollectedLine collectedLine : collectedLines) {
            collectedLine.remind = 2;
        }
        for (RemindLine remindLine : remindLines) {
            for (CollectedLine collectedLine : collectedLines) {
                // Both ids on each collected line must be non-null, since equals is called on
                // them.
                if (collectedLine.lineId.equals(remindLine.lineId)
                        && collectedLine.collectionStationId.equals(remindLine.remindStationId)) {
                    //已在提醒的线路
                    collectedLine.remind = 1;
                }
            }
        }
    }

    @Override
    public void loadFavoriteRealTimeData(List<CollectedLine> lines) {
        //填充已收藏的线路
        List<FavoriteLine> favoriteLines = new ArrayList<>(lines.size());
        // One request entry is built per saved line, in the same order as the input list; an empty
        // input still calls favoriteRealTimeData with an empty list.
        for (CollectedLine line : lines) {
            FavoriteLine favoriteLine = new FavoriteLine();
            favoriteLine.setStationId(line.collectionStationId);
            favoriteLine.setLineId(line.lineId);
            favoriteLines.add(favoriteLine);
        }

        Observable<XiaomaResponseBody<List<FavoriteLinesRealTimeDataResponse>>> lineListObservable = BusTripServiceImpl.getInstance()
                .favoriteRealTimeData(favoriteLines);

        // The request is run through the view's lifecycle-bound schedulers, and on success the
        // server's list is handed to the view unchanged.
        RxTransformers.applySchedulersWithLifecycle(getView(), lineListObservable)
                .subscribe(new RxNetObservable<List<FavoriteLinesRealTimeDataResponse>>(getView(), false) {

                    @Override
                    public void handleData(List<FavoriteLinesRealTimeDataResponse> datas) {
                        getView().showRealTimeData(datas);
                    }

                    @Override
                    public void handleErr(String errCode, String msg) {
                        // Null is the view's signal that live data could not be loaded.
                        getView().showRealTimeData(null);
                    }
                });

    }

    @Override
    public void addRemindLine(final String lineId, final String remindStationId) {
        // The remind row carries the same app key that reloadCollectedLines filters by, so the
        // next reload picks up the new reminder.
        RemindLine remindLine = new RemindLine();
        remindLine.appKey = "YOUR_APP_KEY";
        remindLine.lineId = lineId;
        remindLine.remindStationId = remindStationId;
        // Each call creates its own single-thread executor, so two quick calls run on separate
        // threads with no fixed order between their writes and reloads.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<RemindLine> remindLines = new ArrayList<>();
                remindLines.add(remindLine);
                // The insert finishes before the reload starts, so the reload's remind query
                // already includes the new row.
                RemindLineDatabase.getDatabase(BaseApp.getAppContext()).remindLineDao().insert(remindLines);
                reloadCollectedLines();
            }
        });
    }

    @Override
    public void removeCollectedLine(CollectedLine collectedLine) {
        // Same write-then-reload sequence as the other mutators, but on a plain new thread instead
        // of an executor.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CollectedLineDatabase db = CollectedLineDatabase.getDatabase(BaseApp.getAppContext());
                //删除已收藏的线路
                db.collectedLineDao().deleteLine(collectedLine.lineId, collectedLine.collectionStationId, "YOUR_APP_KEY");

                reloadCollectedLines();
            }
        }).start();
    }

    @Override
    public void collectLine(CollectedLine collectedLine, boolean selected) {
        // Stored values are 1 when selected and 2 otherwise. markRemindedLines later overwrites
        // this with 1 if a matching remind entry exists, and with 2 if none does.
        collectedLine.remind = (selected ? 1 : 2);
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<CollectedLine> collectedLines = new ArrayList<>();
                collectedLines.add(collectedLine);
                CollectedLineDatabase.getDatabase(BaseApp.getAppContext()).collectedLineDao().insert(collectedLines);

                // The reload is started from this worker thread; reloadCollectedLines only builds
                // and subscribes the chain, and its queries move to the io scheduler.
                reloadCollectedLines();
            }
        });
    }

    @Override
    public void removeRemindLine(final String lineId, final String remindStationId) {
        // Once the remind row is deleted, reload rebuilds the flags from the database. A collected
        // line with no remind row left is shown with 2, whatever remind value was stored with it.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                RemindLineDatabase db = RemindLineDatabase.getDatabase(BaseApp.getAppContext());
                //删除提醒的线路
                db.remindLineDao().deleteLine(lineId, remindStationId, "YOUR_APP_KEY");

                reloadCollectedLines();
            }
        });
    }

    /**
     * 重新加载线路信息，
     */
    @Override
    public void reloadCollectedLines() {
        // Called both directly and from the mutators' background threads; it returns as soon as
        // the subscription is made, and the result arrives later on the main thread.
        CollectedLineDatabase collectedLineDb = CollectedLineDatabase.getDatabase(BaseApp.getAppContext());

        RemindLineDatabase remindLineDb = RemindLineDatabase.getDatabase(BaseApp.getAppContext());

        // zip waits for both queries and emits once; if either fails, onError runs instead of
        // onSuccess. Example: three saved lines and one reminder whose line and station ids match
        // the second line give remind values 2, 1, 2.
        Single.zip(collectedLineDb.collectedLineDao().getCollectedLines("YOUR_APP_KEY"),
                remindLineDb.remindLineDao().getRemindLines("YOUR_APP_KEY"),
                new BiFunction<List<CollectedLine>, List<RemindLine>, List<CollectedLine>>() {
                    @Override
                    public List<CollectedLine> apply(List<CollectedLine> collectedLines, List<RemindLine> remindLines) throws Exception {
                        // The list is marked in place and the same list object is returned, so the
                        // view receives the database objects with remind rewritten.
                        markRemindedLines(collectedLines, remindLines);
                        return collectedLines;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getView().lifecycleProvider())
                .subscribe(new SingleObserver<List<CollectedLine>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<CollectedLine> collectedLines) {
                        getView().showCollectedLines(collectedLines);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any query or marking error is shown as a null list, the same signal
                        // loadFavoriteRealTimeData uses on failure.
                        getView().showCollectedLines(null);
                    }
                });
    }
}
