/*
 * Pins down small rules that the homework screens rely on, each checked on its own with no shared
 * state. The cases are date text read back, server replies, question-type codes and
 * guidance-answer parsing. Only the date test changes the JVM's default time zone.
 */
package net.cylalix.app.eyu.ui.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceAnswerBean;
import net.cylalix.app.eyu.ui.work.bean.WorkQualityQuestionBean;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/** The rules the homework screens rest on: dates, replies, question types, guidance answers. */
@RunWith(RobolectricTestRunner.class)
public class WorkRulesTest {

    @Test
    public void workDatesReadBackAndBadTextGivesZero() {
        // Fixing the default zone makes the parse and the two formats below use the same zone, so
        // 08:30 reads back as 08:30 on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        long time = WorkDateUtil.formatDateToLong("2026-12-01 08:30:00", "yyyy-MM-dd HH:mm:ss");
        assertEquals("2026-12-01", WorkDateUtil.formatDate(time, WorkDateUtil.format));
        assertEquals("08:30", WorkDateUtil.formatDate(time, WorkDateUtil.format5));
        // Text that doesn't fit the pattern, and null text, are both expected to give 0 rather
        // than throw.
        assertEquals(0, WorkDateUtil.formatDateToLong("昨天", "yyyy-MM-dd HH:mm:ss"));
        assertEquals(0, WorkDateUtil.formatDateToLong(null, "yyyy-MM-dd"));
    }

    @Test
    public void aReplyKeepsItsDataAsTextAndANonJsonReplyIsNull() {
        // The data object is kept as raw text, so it is checked with contains rather than
        // equality, leaving its spacing and key order open.
        WorkResponse response = WorkResponse.paser("{\"result\":\"000001\",\"desc\":\"作业不存在\",\"data\":{\"hwId\":\"h1\"}}");
        assertEquals("000001", response.getResult());
        assertEquals("作业不存在", response.getDesc());
        assertTrue(response.getData().contains("\"hwId\":\"h1\""));
        // A body that isn't JSON, such as an HTML gateway page, gives null, so callers of paser
        // must check for null.
        assertNull(WorkResponse.paser("<html>502</html>"));
    }

    @Test
    public void bankQuestionTypesOutsideChoicesAndGapsAreOther() {
        // Code "2" maps straight to 2, while "7" and null both fall to 4.
        assertEquals(2, WorkQualityQuestionBean.transformQuestionTypeForJS("2"));
        assertEquals(4, WorkQualityQuestionBean.transformQuestionTypeForJS("7"));
        assertEquals(4, WorkQualityQuestionBean.transformQuestionTypeForJS(null));
    }

    @Test
    public void aGuidanceAnswerWithoutCommentsHasNoFirstCommentAndIsNotPraised() throws Exception {
        NewWorkGuidanceAnswerBean answer = NewWorkGuidanceAnswerBean.parserList(new JSONArray(
                "[{\"id\":\"a1\",\"userId\":\"s1001\",\"answerContent\":\"读完了\",\"praiseList\":[{\"userName\":\"王老师\"}]}]")).get(0);
        // The input has no comment list, so the first comment is null. isPraise is "0" even though
        // praiseList has an entry, so the two are not derived from each other.
        assertNull(answer.getFirstCommentBean());
        assertEquals("0", answer.getIsPraise());
        assertEquals("王老师", answer.getPraiseList().get(0).getUserName());
        // fileList is absent from the input yet comes back non-null.
        assertFalse(answer.getFileList() == null);
    }
}
