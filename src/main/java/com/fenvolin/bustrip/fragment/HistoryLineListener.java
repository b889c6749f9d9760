/*
 * Runs the history delete off the main thread with RxJava and returns to the fragment on the main
 * thread once the delete completes.
 */
package com.fenvolin.bustrip.fragment;

import com.fenvolin.bustrip.database.HistoryLineDatabase;
import com.fenvolin.bustrip.interfaces.HistoryClearListener;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

// The footer's "clear": deletes the viewed lines, then the fragment shows its empty view.
class HistoryLineListener implements HistoryClearListener {
    private final HistoryLineFragment fragment;

    HistoryLineListener(HistoryLineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClearHistory() {
        // On success the fragment gets null rather than an empty list; on failure only the stack
        // trace is printed and handleHistoryLines is not called.
        Completable.fromAction(() -> HistoryLineDatabase.getDatabase(fragment.requireContext()).historyLineDao().deleteAll("YOUR_APP_KEY"))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> fragment.handleHistoryLines(null), Throwable::printStackTrace);
    }
}
