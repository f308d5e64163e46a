/*
 * Checks that writes made with the index flag reach the search index, and that reads with the flag
 * answer from it. Each test tags its bills with its own creator. It then waits in indexed() until
 * queryList(..., true) lists the expected names, because the index catches up through a queue
 * after the write returns. getById and count read the table, so they also see rows that are kept
 * out of the index.
 */
package com.lorlalio.busness.jlmiddledb;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.lorlalio.busness.jlmiddledb.TestBills.Bill;
import com.lorlalio.framework.core.response.QueryParam;

import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

class EsSyncTest extends ServiceTestBase {
    /** A creator of this test's own, so that what earlier runs left in the queue is not counted. */
    private final String creator = "es" + System.nanoTime();

    /** The names of this test's bills in the search index, once they are as expected (or after 10 s). */
    private List<String> indexed(List<String> expected) throws InterruptedException {
        // Re-runs the query on each call, limited to this test's creator; sorting makes the check
        // ignore the order the index returns.
        Supplier<List<String>> names = () -> sortedNames(billService.queryList(param("createUserCode", "eq", creator), true));
        // At most 100 polls 100 ms apart, about 10 s, ending at the first read equal to the
        // expected list.
        for (int i = 0; i < 100 && !names.get().equals(expected); i++) {
            Thread.sleep(100);
        }
        // Reads once more so that on timeout the caller's assertEquals fails showing what the
        // index really holds.
        return names.get();
    }

    @Test
    void syncedSaveAndRemoveReachTheIndex() throws InterruptedException {
        Bill bill = bill("saved", creator);
        billService.saveOrUpdate(bill, true);
        assertEquals(List.of("saved"), indexed(List.of("saved")));

        billService.removeById(bill.getId(), true);
        // The row is already gone from the table while the index may still list the bill, hence
        // the wait below.
        assertNull(billService.getById(bill.getId()));
        assertEquals(List.of(), indexed(List.of()));
    }

    @Test
    void queriesWithIsEsReadTheIndex() throws InterruptedException {
        billService.saveOrUpdateBatch(List.of(bill("p1", creator), bill("p2", creator), bill("p3", creator)), 10, true);
        assertEquals(List.of("p1", "p2", "p3"), indexed(List.of("p1", "p2", "p3")));
        QueryParam param = param("createUserCode", "eq", creator);
        param.setPageIndex(2);
        param.setPageSize(2);
        IPage<Bill> page = billService.queryPage(param, true);
        // Three matches, page 2 of size 2: total 3 and 3 - 2 = 1 record on the page.
        assertEquals(List.of(3L, 1), List.of(page.getTotal(), page.getRecords().size()));
    }

    @Test
    void eachWriteSendsItsChange() throws InterruptedException {
        Bill kept = bill("kept", creator);
        Bill byMap = bill("byMap", creator);
        Bill byWrapper = bill("byWrapper", creator);
        Bill byIds = bill("byIds", creator);
        billService.saveOrUpdateBatch(List.of(kept, byMap, byWrapper, byIds), 10, true);
        assertEquals(List.of("byIds", "byMap", "byWrapper", "kept"), indexed(List.of("byIds", "byMap", "byWrapper", "kept")));

        kept.setName("renamed");
        billService.update(kept, new UpdateWrapper<Bill>().eq("id", kept.getId()), true);
        billService.removeByMap(Collections.singletonMap("name", "byMap"), true);
        billService.remove(new QueryWrapper<Bill>().eq("name", "byWrapper"), true);
        billService.removeByIds(List.of(byIds.getId()), true);
        // Only the renamed bill is left: the update and the three removal paths each reached the
        // index.
        assertEquals(List.of("renamed"), indexed(List.of("renamed")));
        assertEquals(1, billService.count(new QueryWrapper<Bill>().eq("createUserCode", creator)));
    }

    @Test
    void unsyncedSaveStaysOutOfTheIndex() throws InterruptedException {
        Bill unsynced = bill("unsynced", creator);
        billService.saveOrUpdateNoES(unsynced);
        billService.saveOrUpdate(bill("synced", creator), false);
        billService.saveOrUpdate(bill("marker", creator), true);
        // the queue keeps order: once the last change is in, an earlier one would be too
        assertEquals(List.of("marker"), indexed(List.of("marker")));
        assertNotNull(billService.getById(unsynced.getId()));
        // All three rows are in the table, though the index holds only the marker.
        assertEquals(3, billService.count(new QueryWrapper<Bill>().eq("createUserCode", creator)));
    }
}
