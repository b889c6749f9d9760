/*
 * Runs SearchViewModel against the test server for a keyword search and for the saved line
 * history. history() sets the history LiveData to null before each reload, so a wait can end only
 * on fresh data. save() uses it to confirm that each saved line heads the list before the next
 * save begins.
 */
package com.fenvolin.bustrip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvolin.TestSupport;
import com.fenvolin.bustrip.database.entity.SearchHistory;
import com.fenvolin.bustrip.model.SearchData;
import com.fenvolin.bustrip.net.response.SearchedLine;
import com.fenvolin.bustrip.viewmodel.SearchViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.*;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SearchDataTest {
    private StandInServer server;
    /**
     * Created anew in setUp for each test, with the Robolectric application.
     */
    private SearchViewModel vm;

    @Before
    public void setUp() {
        server = BusTripServiceTest.start();
        vm = new SearchViewModel(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        BusTripServiceTest.reset();
    }

    /** Saves a line as a tap on a search result does, waits for it on top, then lets a second pass; gives the history's line ids. */
    private List<String> save(String id) {
        SearchedLine line = new SearchedLine();
        line.setLineId(id);
        line.setLineNum(id + "路");
        line.setStartStation("A");
        line.setEndStation("B");
        vm.saveLineHistory(line);
        // The save completes asynchronously, so the list is reloaded until the saved id is at
        // index 0.
        assertTrue(TestSupport.await(() -> history().indexOf(id) == 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return history();
    }

    private List<String> history() {
        // Without resetting the value to null, the wait below would end at once on the previous
        // list.
        vm.getSearchHistoryList().setValue(null);
        vm.loadSearchHistory();
        TestSupport.await(() -> vm.getSearchHistoryList().getValue() != null);
        List<String> ids = new ArrayList<>();
        for (SearchHistory h : vm.getSearchHistoryList().getValue()) {
            ids.add(h.id);
        }
        return ids;
    }

    @Test
    public void searchGivesTheMatchingLinesAndStations() {
        vm.search2("中央大街");
        assertTrue(TestSupport.await(() -> vm.getSearchResult().getValue() != null));
        SearchData data = vm.getSearchResult().getValue();
        // 中央大街 matches station S013 and no line. The line list is empty, not null, or isEmpty
        // would throw.
        assertEquals("S013", data.getSearchedStations().get(0).getStationId());
        assertTrue(data.getSearchedLines().isEmpty());
    }

    @Test
    public void savingALineAgainMovesItToTheTopInsteadOfAddingIt() {
        save("L001");
        save("L003");
        // Saving L001, then L003, then L001 again gives the list L001, L003. The repeat moves L001
        // to the top, and the list stays at two entries.
        assertEquals(Arrays.asList("L001", "L003"), save("L001"));
        SearchHistory top = vm.getSearchHistoryList().getValue().get(0);
        // The title is the line number L001路, and the description joins start A and end B with " -
        // ".
        assertEquals("L001路", top.title);
        assertEquals("A - B", top.desc);
    }
}
