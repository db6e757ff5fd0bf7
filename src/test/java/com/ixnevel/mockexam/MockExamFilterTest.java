/*
 * Tests FilterConditionCache, the singleton that holds the chosen filter conditions and turns them
 * into request parameters. saveConditionDetail stores a choice under a category index; the
 * assertions show 0 as area, 1 as grade and 3 as status. getFilterParams gives each category its
 * chosen id, or "0" when nothing is set. saveDiskCondition and loadDiskCondition persist the
 * choices and bring them back after a reset.
 */
package com.ixnevel.mockexam;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ixnevel.mockexam.ui.mockexam.filter.ConditionDetailEntity;
import com.ixnevel.mockexam.ui.mockexam.filter.FilterConditionCache;
import com.singsound.mrouter.core.BuildConfigs;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Filtering the mock-exam papers: the chosen area, grade, type and state go to the paper list request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MockExamFilterTest {
    /**
     * A singleton shared by every test, so setUp clears it before each one.
     */
    private final FilterConditionCache cache = FilterConditionCache.getSingleInstance();

    @Before
    public void setUp() {
        BuildConfigs.init(RuntimeEnvironment.getApplication());
        // Clears whatever an earlier test chose, so unset conditions really read "0".
        FilterConditionCache.resetCache();
    }

    private static ConditionDetailEntity choice(int id, String txt) {
        ConditionDetailEntity entity = new ConditionDetailEntity();
        entity.id = id;
        entity.txt = txt;
        return entity;
    }

    @Test
    public void unsetConditionsAreSentAsAllAndChosenOnesByTheirValue() {
        // Index 1 becomes grade and index 3 becomes status; type and area stay unset.
        cache.saveConditionDetail(1, choice(7, "九年级"));
        cache.saveConditionDetail(3, choice(2, "已完成"));

        Map<String, String> params = cache.getFilterParams();

        assertEquals("0", params.get("area"));
        assertEquals("7", params.get("grade"));
        assertEquals("0", params.get("type"));
        assertEquals("2", params.get("status"));
    }

    @Test
    public void theSavedChoiceComesBackFromDiskAfterAReset() {
        cache.saveConditionDetail(0, choice(31, "北京"));
        cache.saveDiskCondition();
        // reset clears only the in-memory choice; the disk copy saved above survives, as the load
        // below shows.
        cache.reset();
        assertEquals("0", cache.getFilterParams().get("area"));

        cache.loadDiskCondition();

        assertEquals("31", cache.getFilterParams().get("area"));
        // The display text comes back as well as the id.
        assertEquals("北京", cache.getFilterAreaText());
    }
}
