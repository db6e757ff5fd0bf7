/*
 * Decodes a protobuf-encoded teacher heartbeat into an object whose fields can only be read from
 * outside. parseFrom is the only way to get an instance: it reads tags from a CodedInputStream
 * until the data ends, stores each known field by its number and steps over the rest. The getters
 * then return the stored values and do no work of their own.
 */
package com.cylalix.eschoolbag.mobclass.model.protobuf;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * The teacher heartbeat the classroom PC multicasts (after an 8-byte header and two gzips), as
 * protobuf. Field numbers follow the order of the heartbeat fields (ClassHeartBeatBean): 1
 * studentJoinClassType ... 25 authorityCode; the numbers of the fields the phone does not read
 * (11, 12, 15, 16, 19) and any unknown field are skipped. Hand-written on protobuf-java's
 * CodedInputStream; only parsing and the fields the code reads.
 */
public final class TeacherHeartBeatProtos {

    /**
     * Private, so the holder itself is never instantiated; it only scopes TeacherHeartBeat.
     */
    private TeacherHeartBeatProtos() {
    }

    public static final class TeacherHeartBeat {
        /**
         * Each field starts at protobuf's default, so a field absent from the data reads as "", 0
         * or false, never null.
         */
        private int studentJoinClassType = 0;
        private String classId = "";
        private String interactiveId = "";
        private String className = "";
        private String teacherId = "";
        private String teacherName = "";
        private String subjectId = "";
        private String subjectFullName = "";
        private String commandGroupIp = "";
        private int comandGroupPort = 0;
        private int ternimalHeartBeatListenPort = 0;
        private int remoteControlCommandListenPort = 0;
        private int reservedListenPort1 = 0;
        private boolean isAuthorized = false;
        private String teacherSoftwareVersion = "";
        private int teacherLoginType = 0;
        private int remoteControlType = 0;
        private String courseNum = "";
        private String remoteControlPinCode = "";
        private String authorityCode = "";

        /**
         * Private: instances come only from parseFrom.
         */
        private TeacherHeartBeat() {
        }

        public static TeacherHeartBeat parseFrom(byte[] data) throws InvalidProtocolBufferException {
            CodedInputStream input = CodedInputStream.newInstance(data);
            TeacherHeartBeat m = new TeacherHeartBeat();
            try {
                int tag;
                // readTag returns 0 once the data ends, which stops the loop. Each tag packs the
                // field number above the wire type, which sits in the low three bits.
                while ((tag = input.readTag()) != 0) {
                    // Shifting off the wire type leaves the field number. Tag 0x12 is field 2 with
                    // wire type 2, a length-delimited string, so it lands in classId.
                    switch (tag >>> 3) {
                    // When a field appears twice, its last value wins, because each case simply
                    // overwrites.
                    case 1:
                        m.studentJoinClassType = input.readInt32();
                        break;
                    case 2:
                        m.classId = input.readString();
                        break;
                    case 3:
                        m.interactiveId = input.readString();
                        break;
                    case 4:
                        m.className = input.readString();
                        break;
                    case 5:
                        m.teacherId = input.readString();
                        break;
                    case 6:
                        m.teacherName = input.readString();
                        break;
                    case 7:
                        m.subjectId = input.readString();
                        break;
                    case 8:
                        m.subjectFullName = input.readString();
                        break;
                    case 9:
                        m.commandGroupIp = input.readString();
                        break;
                    case 10:
                        m.comandGroupPort = input.readInt32();
                        break;
                    case 13:
                        m.ternimalHeartBeatListenPort = input.readInt32();
                        break;
                    case 14:
                        m.remoteControlCommandListenPort = input.readInt32();
                        break;
                    case 17:
                        m.reservedListenPort1 = input.readInt32();
                        break;
                    case 18:
                        // readBool reads a varint, and any non-zero value is true.
                        m.isAuthorized = input.readBool();
                        break;
                    case 20:
                        m.teacherSoftwareVersion = input.readString();
                        break;
                    case 21:
                        m.teacherLoginType = input.readInt32();
                        break;
                    case 22:
                        m.remoteControlType = input.readInt32();
                        break;
                    case 23:
                        m.courseNum = input.readString();
                        break;
                    case 24:
                        m.remoteControlPinCode = input.readString();
                        break;
                    case 25:
                        m.authorityCode = input.readString();
                        break;
                    default:
                        // skipField uses the tag's wire type to step over a varint, a fixed-width
                        // value or a length-prefixed body, so the reader stays aligned on the next
                        // tag.
                        input.skipField(tag);
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // This handler comes first because the type is itself an IOException; it passes
                // through unchanged.
                throw e;
            } catch (IOException e) {
                // Other read errors are rewrapped, so callers handle a single exception type.
                throw new InvalidProtocolBufferException(e.getMessage());
            }
            return m;
        }

        /**
         * Field 1; 0 when it was not sent.
         */
        public int getStudentJoinClassType() {
            return studentJoinClassType;
        }

        public String getClassId() {
            return classId;
        }

        public String getInteractiveId() {
            return interactiveId;
        }

        public String getClassName() {
            return className;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public String getSubjectFullName() {
            return subjectFullName;
        }

        public String getCommandGroupIp() {
            return commandGroupIp;
        }

        public int getComandGroupPort() {
            // Field 10; 0 when it was absent, as are the other port getters for their fields.
            return comandGroupPort;
        }

        public int getTernimalHeartBeatListenPort() {
            return ternimalHeartBeatListenPort;
        }

        public int getRemoteControlCommandListenPort() {
            return remoteControlCommandListenPort;
        }

        public int getReservedListenPort1() {
            return reservedListenPort1;
        }

        /**
         * False when field 18 was not sent.
         */
        public boolean getIsAuthorized() {
            return isAuthorized;
        }

        public String getTeacherSoftwareVersion() {
            return teacherSoftwareVersion;
        }

        public int getTeacherLoginType() {
            return teacherLoginType;
        }

        public int getRemoteControlType() {
            return remoteControlType;
        }

        public String getCourseNum() {
            return courseNum;
        }

        public String getRemoteControlPinCode() {
            return remoteControlPinCode;
        }

        public String getAuthorityCode() {
            return authorityCode;
        }
    }
}
