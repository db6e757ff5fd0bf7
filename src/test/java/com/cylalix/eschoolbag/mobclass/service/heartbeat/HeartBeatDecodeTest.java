/*
 * Checks how ClassHeartBeatThread decodes a teacher heartbeat datagram. Each test builds a
 * protobuf body with CodedOutputStream, gzips it once or twice, puts it behind 8 header bytes and
 * hands it to deal with a DatagramPacket from 127.0.0.1. A listener collects the class map that
 * the thread reports, keyed by class id. A body gzipped twice yields a classroom whose fields and
 * sender address can be read back; a body gzipped only once yields an empty map.
 */
package com.cylalix.eschoolbag.mobclass.service.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The PC's multicast heartbeat: 8-byte header, gzip twice, protobuf TeacherHeartBeat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HeartBeatDecodeTest {

    /**
     * Closing the GZIPOutputStream writes the gzip trailer, so toByteArray must come after close.
     */
    private static byte[] gzip(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        gz.write(data);
        gz.close();
        return out.toByteArray();
    }

    /**
     * The 8 header bytes are left zero, and only their length matters here; for example, a 40-byte
     * body becomes a 48-byte packet.
     */
    private static Map<String, ClassSuperBean> receive(byte[] body) throws Exception {
        byte[] packet = new byte[8 + body.length];
        System.arraycopy(body, 0, packet, 8, body.length);
        // The expected getClassIp comes from this sender address, not from any field in the body;
        // the port plays no part in the assertions.
        DatagramPacket dp = new DatagramPacket(packet, packet.length, InetAddress.getByName("127.0.0.1"), 9916);
        final Map<String, ClassSuperBean> classes = new HashMap<>();
        ClassHeartBeatThread thread = new ClassHeartBeatThread(RuntimeEnvironment.getApplication());
        // If the listener is never called, the map stays empty, which is what the single-gzip test
        // expects.
        thread.setListener(new ClassHeartBeatThread.OnClassHeartBeatListener() {
            @Override
            public void onSetClassHeartBeatMap(Map<String, ClassSuperBean> classesdMap) {
                classes.putAll(classesdMap);
            }
        });
        // The map is read right after deal, so the test relies on the listener being called before
        // deal returns.
        thread.deal(packet, dp);
        return classes;
    }

    @Test
    public void aHeartbeatListsItsClassroomUnderTheSendersAddress() throws Exception {
        ByteArrayOutputStream proto = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(proto);
        out.writeString(3, "room-7");
        out.writeString(4, "三年二班");
        out.writeString(6, "王老师");
        out.writeInt32(14, 9920);
        out.writeInt32(17, 9930);
        out.writeBool(18, true);
        // Field 99 is unknown to the decoder, which must skip it and still read field 25 that
        // follows.
        out.writeString(99, "a field the phone does not know");
        out.writeString(25, "4711");
        out.flush();

        // The inner gzip wraps the protobuf, so the decoder has to undo the outer layer first.
        Map<String, ClassSuperBean> classes = receive(gzip(gzip(proto.toByteArray())));

        ClassSuperBean room = classes.get("room-7");
        assertEquals("127.0.0.1", room.getClassIp());
        assertEquals("三年二班", room.getClassName());
        assertEquals(9920, room.getRemoteControlCommandListenPort());
        assertEquals(9930, room.getReservedListenPort1());
        assertTrue(room.isAuthorized());
        assertEquals("4711", room.getAuthorityCode());
    }

    @Test
    public void aPacketGzippedOnlyOnceListsNothing() throws Exception {
        ByteArrayOutputStream proto = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(proto);
        out.writeString(3, "room-8");
        out.flush();
        // A body that is not gzipped twice must give an empty map rather than an exception
        // escaping deal.
        assertTrue(receive(gzip(proto.toByteArray())).isEmpty());
    }
}
