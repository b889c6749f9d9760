/*
 * Shows the search dialog fragment over a host activity, types a keyword and waits for results.
 * Tapping a row is then checked through the intent it starts, either the line detail screen with a
 * line id or the plan screen with a PoiItem.
 */
package com.fenvolin.bustrip;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.fenvolin.bustrip.activity.LinePlanActivity;
import com.fenvolin.bustrip.activity.RebuildLineDetailActivity;
import com.fenvolin.bustrip.fragment.SearchFragment;

import org.junit.Test;

/** The search dialog as the home screen shows it: typing finds lines, stations and places; a row opens its screen. */
public class SearchScreenTest extends BustripScreenTest {

    /**
     * Shows the fragment and idles, so its view exists before the keyword is typed. The wait
     * requires SearchResultAdapter to be set and to hold rows, so it ends only once results are
     * shown.
     */
    private RecyclerView search(String keyword) {
        FragmentActivity host = host();
        SearchFragment fragment = new SearchFragment();
        fragment.show(host.getSupportFragmentManager(), "searchFragment");
        idle();
        View root = fragment.requireView();
        ((EditText) root.findViewById(R.id.et_search)).setText(keyword);
        RecyclerView list = root.findViewById(R.id.rv_list);
        await(() -> list.getAdapter() instanceof com.fenvolin.bustrip.adapter.SearchResultAdapter && count(list) > 0);
        return list;
    }

    @Test
    public void lineRowOpensTheLineDetail() {
        RecyclerView list = search("1路");
        // 1路 gives three rows. The tapped row 1 is the line L001.
        assertEquals(3, count(list));
        tapRow(list, 1);
        Intent intent = next();
        assertEquals(RebuildLineDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("L001", intent.getStringExtra("line_id"));
    }

    @Test
    public void placeRowPlansATripToIt() {
        // agree() is called before a place search. Row 1 then carries a PoiItem titled 市图书馆 to
        // LinePlanActivity.
        agree();
        RecyclerView list = search("市图书馆");
        tapRow(list, 1);
        Intent intent = next();
        assertEquals(LinePlanActivity.class.getName(), intent.getComponent().getClassName());
        PoiItem place = intent.getParcelableExtra("pick_location");
        assertEquals("市图书馆", place.getTitle());
    }
}
