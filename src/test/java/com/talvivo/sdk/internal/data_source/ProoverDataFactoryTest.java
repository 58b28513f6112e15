/*
 * Tests ProoverDataFactory's paging and search over a report opened in the core with a "provers"
 * list. load() builds a PagedList on a source from the factory, with direct executors so every
 * load runs on the test thread, and pages until the list stops growing. The factory's state
 * LiveData is recorded, and setSearch is checked to post LOADING at once but to invalidate the
 * current source only after a debounce. A new source then gives only the matching names, and the
 * error event stays empty throughout.
 */
package com.talvivo.sdk.internal.data_source;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.paging.DataSource;
import androidx.paging.PagedList;

import com.talvivo.sdk.internal.ReportProvider;
import com.talvivo.sdk.internal.SingleLiveEvent;
import com.talvivo.sdk.internal.data_source.factory.ProoverDataFactory;
import com.talvivo.sdk.internal.data_source.factory.SearchableDataFactory.State;
import com.talvivo.sdk.internal.models.IProover;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import report.Report;

@RunWith(RobolectricTestRunner.class)
public class ProoverDataFactoryTest {
    /**
     * Runs each task inline, so loading and notifying happen synchronously inside load().
     */
    private final Executor direct = Runnable::run;
    /**
     * Pages of 2 with a prefetch of 1 and no placeholders, so the five names take three loads: 2,
     * then 4, then 5.
     */
    private final PagedList.Config config = new PagedList.Config.Builder()
            .setPageSize(2).setInitialLoadSizeHint(2).setPrefetchDistance(1).setEnablePlaceholders(false).build();

    @After
    public void tearDown() {
        ReportProvider.INSTANCE.closeReport();
    }

    /** Builds a list on a new source of the factory and pages to its end; returns the names. */
    private List<String> load(DataSource<Integer, IProover> source) {
        PagedList<IProover> list = new PagedList.Builder<>(source, config)
                .setNotifyExecutor(direct).setFetchExecutor(direct).build();
        // Each pass asks for the item at the last index, which triggers the next page, and the
        // loop ends once a pass adds nothing. Trace: -1→2, 2→4, 4→5, 5→5 stops.
        for (int size = -1; size != list.size(); ) {
            size = list.size();
            list.loadAround(size - 1);
        }
        List<String> names = new ArrayList<>();
        for (IProover proover : list) names.add(proover.getName());
        return names;
    }

    @Test
    public void pagesProoversAndFiltersBySearchAfterDebounce() throws Exception {
        Report.open("{\"provers\":[\"Alice Martin\",\"Bob Durand\",\"Chloe Petit\",\"David Martin\",\"Emma Leroy\"]}");
        SingleLiveEvent<Throwable> errors = new SingleLiveEvent<>();
        ProoverDataFactory factory = new ProoverDataFactory(errors);
        List<State> states = new ArrayList<>();
        // observeForever records every state change, with no lifecycle owner needed.
        factory.state.observeForever(states::add);

        DataSource<Integer, IProover> first = factory.create();
        assertEquals(Arrays.asList("Alice Martin", "Bob Durand", "Chloe Petit", "David Martin", "Emma Leroy"), load(first));
        // States are posted to the main thread, so it is idled before the last one is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(State.LOADED, states.get(states.size() - 1));

        CountDownLatch invalidated = new CountDownLatch(1);
        first.addInvalidatedCallback(invalidated::countDown);
        states.clear();
        factory.setSearch("mart");
        // Right after setSearch, the old source is still valid; only LOADING has been posted.
        assertFalse(first.isInvalid());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(State.LOADING), states);
        // The debounce runs on a Timer thread: the current source is invalidated half a second later.
        assertTrue(invalidated.await(5, TimeUnit.SECONDS));

        // Only the two names containing "Mart" remain, so the search "mart" ignores case.
        assertEquals(Arrays.asList("Alice Martin", "David Martin"), load(factory.create()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(State.LOADED, states.get(states.size() - 1));
        // No error may have been sent during either load.
        assertNull(errors.getValue());
    }
}
