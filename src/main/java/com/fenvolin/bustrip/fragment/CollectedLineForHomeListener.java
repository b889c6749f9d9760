/*
 * Turns each toggle on a collected line row into one database write and passes it to run. run
 * performs the write on the IO scheduler and then, on the main thread, sends the fragment a
 * home_data_refresh event. Collected lines and reminders are kept in two separate databases, and
 * on both sides a row is matched by line id, station id and APP_KEY.
 */
package com.fenvolin.bustrip.fragment;

import com.fenvolin.bustrip.callback.CollectedLineListener;
import com.fenvolin.bustrip.database.CollectedLineDatabase;
import com.fenvolin.bustrip.database.RemindLineDatabase;
import com.fenvolin.bustrip.database.entity.CollectedLine;
import com.fenvolin.bustrip.database.entity.RemindLine;
import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.app.NamedValue;

import java.util.Collections;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

// Collect and remind toggles of CollectedLineForHomeFragment's rows, stored in Room; the list reloads after each.
class CollectedLineForHomeListener implements CollectedLineListener {
    /**
     * Passed to each delete and written into each new reminder, so rows added here are the ones
     * these deletes match.
     */
    private static final String APP_KEY = "YOUR_APP_KEY";
    private final CollectedLineForHomeFragment fragment;

    CollectedLineForHomeListener(CollectedLineForHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onToggleCollect(CollectedLine line, int position, boolean isCollected) {
        run(() -> {
            // True deletes the row by line id and station; false inserts the whole CollectedLine
            // as a one-element list.
            if (isCollected) {
                CollectedLineDatabase.getDatabase(BaseApp.getAppContext()).collectedLineDao().deleteLine(line.lineId, line.collectionStationId, APP_KEY);
            } else {
                CollectedLineDatabase.getDatabase(BaseApp.getAppContext()).collectedLineDao().insert(Collections.singletonList(line));
            }
        });
    }

    @Override
    public void onToggleRemind(CollectedLine line, int position) {
        run(() -> {
            // Only 1 counts as on: a row with remind 1 loses its reminder, and any other value,
            // such as 0, gets a new one.
            if (line.remind == 1) {
                RemindLineDatabase.getDatabase(BaseApp.getAppContext()).remindLineDao().deleteLine(line.lineId, line.collectionStationId, APP_KEY);
            } else {
                RemindLine remindLine = new RemindLine();
                remindLine.appKey = APP_KEY;
                remindLine.lineId = line.lineId;
                // The reminder uses the station the line was collected at, which is the same line
                // id and station pair the delete branch matches.
                remindLine.remindStationId = line.collectionStationId;
                RemindLineDatabase.getDatabase(BaseApp.getAppContext()).remindLineDao().insert(Collections.singletonList(remindLine));
            }
        });
    }

    private void run(Action action) {
        // The database call runs on IO and the callback into the fragment on the main thread; if
        // the write fails, the error is printed and no refresh is sent.
        Completable.fromAction(action).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> fragment.handleNofityEvent(new NamedValue("home_data_refresh")), Throwable::printStackTrace);
    }
}
