/*
 * Exercises both directions of the JSON command channel. GsonUtils.getByte serializes an outgoing
 * CommandProtocol code with its params object. SocketClientHandler.handlerResult parses an
 * incoming packet and writes the result into the AppData singleton, which the tests then read
 * back. Because AppData is process-wide, state one test sets can still be seen in the next.
 */
package com.cylalix.eschoolbag.mobclass.service.socketclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardIndex;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The command packets: the phone sends {"command":code,"params":...}; the PC's packets
 * {"commandHeader":n,"commandContent":...} change the phone's class state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommandPacketTest {

    @Before
    public void setUp() {
        // Runs before each test so AppContext holds the Robolectric application before any packet
        // is built or handled.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aCommandGoesOutWithItsCodeAndParams() throws Exception {
        // getByte returns UTF-8 bytes, which are decoded here so that JSONObject can inspect the
        // code and params.
        JSONObject packet = new JSONObject(new String(GsonUtils.getByte(CommandProtocol.SwitchBoardIndex, new MarkBoardIndex("b-2")), "UTF-8"));
        // SwitchBoardIndex is expected to go out as 410, with the bean's boardId under params.
        assertEquals(410, packet.getInt("command"));
        assertEquals("b-2", packet.getJSONObject("params").getString("boardId"));
    }

    @Test
    public void theClassListGivesEachGroupItsSectionInOrderOfAppearance() {
        // Header 5 carries the class list. Sections follow the order in which groups first appear,
        // not their ids: g7 comes first and gets 1, g3 gets 2, and the third student, back in g7,
        // reuses 1.
        SocketClientHandler.handlerResult("{\"commandHeader\":5,\"commandContent\":{\"ClassDetailedInfo\":{\"StudentInfoList\":["
                + "{\"sId\":\"1\",\"sName\":\"李雷\",\"gId\":\"g7\",\"gName\":\"一组\"},"
                + "{\"sId\":\"2\",\"sName\":\"韩梅梅\",\"gId\":\"g3\",\"gName\":\"二组\"},"
                + "{\"sId\":\"3\",\"sName\":\"张三\",\"gId\":\"g7\",\"gName\":\"一组\"}]}}}");
        List<ClassHeartBeatStudentBean> students = AppData.getData().getCurrentClassStudents();
        assertEquals(3, students.size());
        assertEquals(1, students.get(0).getSection());
        assertEquals(2, students.get(1).getSection());
        assertEquals(1, students.get(2).getSection());
        // The same packet also fills the lookup from student id to name.
        assertEquals("韩梅梅", AppData.getData().getSNameById("2"));
    }

    @Test
    public void screencastStateFollowsThePc() {
        // Header 42 sets screencast from type: 2 turns it on and 0 turns it off.
        SocketClientHandler.handlerResult("{\"commandHeader\":42,\"commandContent\":{\"type\":2}}");
        assertTrue(AppData.getData().isScreencast());
        SocketClientHandler.handlerResult("{\"commandHeader\":42,\"commandContent\":{\"type\":0}}");
        assertFalse(AppData.getData().isScreencast());
    }
}
