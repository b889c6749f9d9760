/*
 * Loads the viewed-line history stored under the fixed app key and passes it to the view. The read
 * runs on the io scheduler, the result comes back on the main thread, and the subscription is
 * bound to the view's lifecycle.
 */
package com.fenvolin.bustrip.presenter;

import com.fenvolin.bustrip.contract.HistoryLinePresenter;
import com.fenvolin.bustrip.contract.HistoryLineView;
import com.fenvolin.bustrip.database.HistoryLineDatabase;
import com.fenvolin.bustrip.database.entity.HistoryLine;
import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.app.WeakViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HistoryLinePresenterImpl extends WeakViewHolder<HistoryLineView> implements HistoryLinePresenter {
    public HistoryLinePresenterImpl(HistoryLineView view) {
        super(view);
    }

    @Override
    public void loadHistoryLines() {
        HistoryLineDatabase.getDatabase(BaseApp.getAppContext()).historyLineDao().getHistoryLines("YOUR_APP_KEY")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getView().lifecycleProvider())
                .subscribe(new DisposableSingleObserver<List<HistoryLine>>() {
                    @Override
                    public void onSuccess(List<HistoryLine> historyLines) {
                        getView().handleHistoryLines(historyLines);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed read the view receives null rather than an empty list, so
                        // handleHistoryLines has to accept both.
                        getView().handleHistoryLines(null);
                    }
                });
    }
}
