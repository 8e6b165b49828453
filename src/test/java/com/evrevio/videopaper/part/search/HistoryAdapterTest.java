package com.evrevio.videopaper.part.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.DataSetObserver;

import com.evrevio.videopaper.part.search.adapter.HistoryAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search history's rules: newest first, a repeat moves to the front, ten at most, kept, cleared. */
@RunWith(RobolectricTestRunner.class)
public class HistoryAdapterTest {

    private static List<Object> items(HistoryAdapter adapter) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            list.add(adapter.getItem(i));
        }
        return list;
    }

    @Test
    public void newestFirstRepeatMovesToFrontTenKept() {
        Application app = RuntimeEnvironment.getApplication();
        HistoryAdapter adapter = new HistoryAdapter(app);
        adapter.initDataList();
        for (int i = 1; i <= 11; i++) {
            adapter.addItem("k" + i);
        }
        adapter.addItem("k5");
        assertEquals(Arrays.<Object>asList("k5", "k11", "k10", "k9", "k8", "k7", "k6", "k4", "k3", "k2"), items(adapter));

        HistoryAdapter reopened = new HistoryAdapter(app);
        reopened.initDataList();
        assertEquals(items(adapter), items(reopened));
    }

    @Test
    public void clearAllEmptiesTheShownListAndTheStore() {
        Application app = RuntimeEnvironment.getApplication();
        HistoryAdapter adapter = new HistoryAdapter(app);
        adapter.initDataList();
        adapter.addItem("海洋");
        final boolean[] changed = {false};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        adapter.clearAll();
        assertTrue("the shown list is refreshed", changed[0]);
        assertEquals(0, adapter.getCount());

        HistoryAdapter reopened = new HistoryAdapter(app);
        reopened.initDataList();
        assertEquals(0, reopened.getCount());
    }
}
