/*
 * Defines two message types and their builders: LocalNetSetting, with a required hostAddress, ssid
 * and encryptKey and an optional isHotspot flag, and ScanCode, with a required serverPort and an
 * ordered list of LocalNetSetting entries. Each type has an immutable message class, a mutable
 * Builder and an OrBuilder interface that both implement, so reading code works on either. Bytes
 * come in through the static parseFrom methods or Builder.mergeFrom, which pass through each
 * type's PARSER and its stream-reading constructor. Bytes go out through writeTo, which first has
 * getSerializedSize compute and cache the size. Field presence is kept as bits in a private
 * bitField0_, and build() refuses a message whose required fields lack their bits. Descriptor and
 * accessor-table lookups read static fields that the outer class's static block assigns when the
 * file descriptor is built.
 */
package com.cylalix.eschoolbag.mobclass.model.protobuf;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds only nested types and static descriptor state; its private constructor keeps it from being
 * instantiated.
 */
public final class RemoteControlNetParams {
    private RemoteControlNetParams() {
    }

    /**
     * The body is empty, so the given registry is left unchanged whatever is passed, null
     * included.
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    /**
     * Read-only view shared by LocalNetSetting and its Builder, so callers can read hostAddress,
     * ssid, encryptKey and isHotspot from a finished message or from one still being built; each
     * has-method reports whether the field was set, not whether its value differs from the
     * default, so a hostAddress explicitly set to 0 still reports true.
     */
    public interface LocalNetSettingOrBuilder extends MessageOrBuilder {

        // required int64 hostAddress = 1;
        /**
         * <code>required int64 hostAddress = 1;</code>
         */
        boolean hasHostAddress();

        /**
         * <code>required int64 hostAddress = 1;</code>
         */
        long getHostAddress();

        // required string ssid = 2;
        /**
         * <code>required string ssid = 2;</code>
         */
        boolean hasSsid();

        /**
         * <code>required string ssid = 2;</code>
         */
        String getSsid();

        /**
         * <code>required string ssid = 2;</code>
         */
        ByteString
        getSsidBytes();

        // required string encryptKey = 3;
        /**
         * <code>required string encryptKey = 3;</code>
         */
        boolean hasEncryptKey();

        /**
         * <code>required string encryptKey = 3;</code>
         */
        String getEncryptKey();

        /**
         * <code>required string encryptKey = 3;</code>
         */
        ByteString
        getEncryptKeyBytes();

        // optional bool isHotspot = 4 [default = false];
        /**
         * <code>optional bool isHotspot = 4 [default = false];</code>
         */
        boolean hasIsHotspot();

        /**
         * <code>optional bool isHotspot = 4 [default = false];</code>
         */
        boolean getIsHotspot();
    }

    /**
     * Protobuf type {@code tutorial.LocalNetSetting}
     */
    public static final class LocalNetSetting extends
            GeneratedMessage
            implements LocalNetSettingOrBuilder {
        // Use LocalNetSetting.newBuilder() to construct.
        private LocalNetSetting(GeneratedMessage.Builder<?> builder) {
            // Builds a message from a Builder's state; only the builder's unknown fields are taken
            // here, and Builder.buildPartial copies the field values and presence bits into the
            // new object afterwards.
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Called only from the static block, for the default instance: it skips field setup, which
         * initFields does next, and starts with an empty unknown-field set.
         */
        private LocalNetSetting(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        /**
         * Shared instance with every field at its default and no presence bit set; mergeFrom
         * compares against it by identity to skip work, and clearSsid and clearEncryptKey take
         * their reset value from it.
         */
        private static final LocalNetSetting defaultInstance;

        static {
            // The noInit constructor leaves the string fields null, so initFields must run before
            // the instance is published; otherwise getSsid would try to decode a null and throw a
            // NullPointerException.
            defaultInstance = new LocalNetSetting(true);
            defaultInstance.initFields();
        }

        public static LocalNetSetting getDefaultInstance() {
            return defaultInstance;
        }
        /**
         * Fields read from the wire whose tags this type does not recognise; they are kept so
         * getSerializedSize and writeTo reproduce them unchanged.
         */
        private final UnknownFieldSet unknownFields;

        @Override
        public LocalNetSetting getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Reads tags until the input ends, storing each known field and setting its presence bit
         * as it arrives; a repeated occurrence of the same tag overwrites the earlier value. The
         * finally block runs on failure too, so a half-parsed message still gets its unknown
         * fields and can be attached to the exception.
         */
        private LocalNetSetting(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Sets the string fields to "" first, so fields absent from the input read as their
            // defaults rather than null.
            initFields();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    // A tag packs the field number and wire type as (number << 3) | type; readTag
                    // returns 0 at the end of input, which ends the loop.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Unrecognised tags are copied into unknownFields; parseUnknownField
                        // returns false on an end-group tag, which also stops parsing this
                        // message.
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Tag 8 is field 1 with varint wire type 0: (1 << 3) | 0 = 8.
                        case 8: {
                            bitField0_ |= 0x00000001;
                            hostAddress_ = input.readInt64();
                            break;
                        }
                        // Tag 18 is field 2, length-delimited: (2 << 3) | 2 = 18. The raw bytes
                        // are stored, and they are decoded only when getSsid is first called, so
                        // bytes that are not valid UTF-8 do not fail the parse.
                        case 18: {
                            bitField0_ |= 0x00000002;
                            ssid_ = input.readBytes();
                            break;
                        }
                        // Tag 26 = (3 << 3) | 2, field 3 as length-delimited bytes, kept undecoded
                        // like ssid.
                        case 26: {
                            bitField0_ |= 0x00000004;
                            encryptKey_ = input.readBytes();
                            break;
                        }
                        // Tag 32 = (4 << 3) | 0, field 4 read as a varint boolean.
                        case 32: {
                            bitField0_ |= 0x00000008;
                            isHotspot_ = input.readBool();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches this half-filled instance so Builder.mergeFrom can still merge the
                // fields read before the error.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Other I/O failures are rewrapped, so callers see only
                // InvalidProtocolBufferException, still carrying the partial message.
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        /**
         * Reading the outer class's static field triggers that class's static block, which assigns
         * the descriptor before it is returned.
         */
        public static final Descriptors.Descriptor
        getDescriptor() {
            return RemoteControlNetParams.internal_static_tutorial_LocalNetSetting_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            // Binds the reflective accessor table to this class and its Builder on first use;
            // reflection-based calls such as getField and setField go through this table.
            return RemoteControlNetParams.internal_static_tutorial_LocalNetSetting_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            LocalNetSetting.class, LocalNetSetting.Builder.class);
        }

        /**
         * Backs every static parseFrom overload: parsePartialFrom builds the message without
         * checking required fields, while the inherited parseFrom variants run that check
         * afterwards and throw InvalidProtocolBufferException when it fails.
         */
        public static Parser<LocalNetSetting> PARSER =
                new AbstractParser<LocalNetSetting>() {
                    @Override
                    public LocalNetSetting parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new LocalNetSetting(input, extensionRegistry);
                    }
                };

        @Override
        public Parser<LocalNetSetting> getParserForType() {
            return PARSER;
        }

        /**
         * Presence bits: 0x1 hostAddress, 0x2 ssid, 0x4 encryptKey, 0x8 isHotspot. They are set by
         * the parsing constructor or copied from the Builder in buildPartial, and
         * getSerializedSize and writeTo include only fields whose bit is set.
         */
        private int bitField0_;
        // required int64 hostAddress = 1;
        public static final int HOSTADDRESS_FIELD_NUMBER = 1;
        private long hostAddress_;

        /**
         * <code>required int64 hostAddress = 1;</code>
         */
        @Override
        public boolean hasHostAddress() {
            // Tests presence, not value: a message that carried hostAddress 0 on the wire reports
            // true and one without it reports false, though getHostAddress returns 0 for both.
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * <code>required int64 hostAddress = 1;</code>
         */
        @Override
        public long getHostAddress() {
            return hostAddress_;
        }

        // required string ssid = 2;
        public static final int SSID_FIELD_NUMBER = 2;
        /**
         * Holds either a String or a ByteString; the two getters below convert between the forms
         * on demand and store the result back, so later calls skip the conversion.
         */
        private Object ssid_;

        /**
         * <code>required string ssid = 2;</code>
         */
        @Override
        public boolean hasSsid() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        /**
         * <code>required string ssid = 2;</code>
         */
        @Override
        public String getSsid() {
            // Returns a cached String directly; otherwise it decodes the bytes as UTF-8. The
            // decoded String replaces the bytes only when they are valid UTF-8, so invalid input
            // keeps its original bytes for getSsidBytes and writeTo.
            Object ref = ssid_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    ssid_ = s;
                }
                return s;
            }
        }

        /**
         * <code>required string ssid = 2;</code>
         */
        @Override
        public ByteString
        getSsidBytes() {
            // Encodes a String value to UTF-8 once and caches the ByteString, so getSerializedSize
            // and writeTo, which both call this, share one encoding; for example "ab" becomes a
            // 2-byte ByteString stored back in ssid_.
            Object ref = ssid_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                ssid_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        // required string encryptKey = 3;
        public static final int ENCRYPTKEY_FIELD_NUMBER = 3;
        private Object encryptKey_;

        /**
         * <code>required string encryptKey = 3;</code>
         */
        @Override
        public boolean hasEncryptKey() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        /**
         * <code>required string encryptKey = 3;</code>
         */
        @Override
        public String getEncryptKey() {
            // Same lazy decode as getSsid: the String is cached only when the stored bytes are
            // valid UTF-8.
            Object ref = encryptKey_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    encryptKey_ = s;
                }
                return s;
            }
        }

        /**
         * <code>required string encryptKey = 3;</code>
         */
        @Override
        public ByteString
        getEncryptKeyBytes() {
            // Same encode-and-cache as getSsidBytes, used by both sizing and writing.
            Object ref = encryptKey_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                encryptKey_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        // optional bool isHotspot = 4 [default = false];
        public static final int ISHOTSPOT_FIELD_NUMBER = 4;
        private boolean isHotspot_;

        /**
         * <code>optional bool isHotspot = 4 [default = false];</code>
         */
        @Override
        public boolean hasIsHotspot() {
            // An absent isHotspot reads false from getIsHotspot, the same as an explicit false;
            // only this bit tells the two apart.
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        /**
         * <code>optional bool isHotspot = 4 [default = false];</code>
         */
        @Override
        public boolean getIsHotspot() {
            return isHotspot_;
        }

        /**
         * Defaults for absent fields: 0, empty strings and false. Presence bits are left alone, so
         * the has-methods still report false for these values.
         */
        private void initFields() {
            hostAddress_ = 0L;
            ssid_ = "";
            encryptKey_ = "";
            isHotspot_ = false;
        }

        /**
         * Cached result of isInitialized: -1 means not yet computed, 0 false and 1 true. Caching
         * holds because the field values of a built message do not change after construction.
         */
        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            // Only the three required fields are checked; isHotspot is optional, so a message
            // without it still counts as initialized.
            if (!hasHostAddress()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasSsid()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasEncryptKey()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Computes and caches the total size before writing; this also converts ssid_ and
            // encryptKey_ to cached bytes, which the writes below reuse.
            getSerializedSize();
            // Fields are written in field-number order and only when their presence bit is set, so
            // an unset hostAddress is left out rather than written as 0.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeInt64(1, hostAddress_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeBytes(2, getSsidBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeBytes(3, getEncryptKeyBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeBool(4, isHotspot_);
            }
            // Unknown fields go last, so fields not recognised during parsing survive a
            // parse-then-write round trip.
            getUnknownFields().writeTo(output);
        }

        /**
         * Cached byte count, -1 until first computed.
         */
        private int memoizedSerializedSize = -1;

        /**
         * Adds the tag and payload size of each present field. Example: hostAddress 0 (1 tag byte
         * + 1 varint byte = 2), ssid "abc" (1 tag + 1 length + 3 = 5) and encryptKey "" (1 + 1 + 0
         * = 2), with isHotspot unset, give 9 bytes. A negative hostAddress costs 11, because a
         * negative int64 needs a 10-byte varint.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                        .computeInt64Size(1, hostAddress_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                        .computeBytesSize(2, getSsidBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream
                        .computeBytesSize(3, getEncryptKeyBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream
                        .computeBoolSize(4, isHotspot_);
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;

        /**
         * Java serialization writes whatever the superclass writeReplace returns in place of this
         * object's own fields.
         */
        @Override
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Each parseFrom overload below hands the data to PARSER, which parses and then checks the
         * required fields, throwing InvalidProtocolBufferException when hostAddress, ssid or
         * encryptKey is missing.
         */
        public static LocalNetSetting parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LocalNetSetting parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LocalNetSetting parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LocalNetSetting parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LocalNetSetting parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static LocalNetSetting parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes, so several messages can
         * be read one after another from one stream; it returns null when the stream is already at
         * its end.
         */
        public static LocalNetSetting parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static LocalNetSetting parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static LocalNetSetting parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static LocalNetSetting parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Starts an empty builder with no presence bits set.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copies the prototype's set fields and unknown fields into a fresh builder; fields unset
         * in the prototype stay unset.
         */
        public static Builder newBuilder(LocalNetSetting prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Creates a builder tied to a parent builder, so its changes are reported upward, as
         * happens when a ScanCode builder edits entries in place.
         */
        @Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Protobuf type {@code tutorial.LocalNetSetting}
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements LocalNetSettingOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return RemoteControlNetParams.internal_static_tutorial_LocalNetSetting_descriptor;
            }

            @Override
            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return RemoteControlNetParams.internal_static_tutorial_LocalNetSetting_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                LocalNetSetting.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            /**
             * The parent form links this builder to an enclosing builder, so onChanged
             * notifications reach it.
             */
            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets every field to its default and clears each presence bit, after the superclass
             * has reset the unknown fields.
             */
            @Override
            public Builder clear() {
                super.clear();
                hostAddress_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000001);
                ssid_ = "";
                bitField0_ = (bitField0_ & ~0x00000002);
                encryptKey_ = "";
                bitField0_ = (bitField0_ & ~0x00000004);
                isHotspot_ = false;
                bitField0_ = (bitField0_ & ~0x00000008);
                return this;
            }

            @Override
            public Builder clone() {
                // Copies through buildPartial, so a builder that still lacks required fields can
                // be cloned; the string fields are shared as immutable objects.
                return create().mergeFrom(buildPartial());
            }

            @Override
            public Descriptors.Descriptor
            getDescriptorForType() {
                return RemoteControlNetParams.internal_static_tutorial_LocalNetSetting_descriptor;
            }

            @Override
            public LocalNetSetting getDefaultInstanceForType() {
                return LocalNetSetting.getDefaultInstance();
            }

            /**
             * Copies the state and then checks the required fields; an unset hostAddress, ssid or
             * encryptKey makes it throw UninitializedMessageException instead of returning.
             */
            @Override
            public LocalNetSetting build() {
                LocalNetSetting result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public LocalNetSetting buildPartial() {
                // Copies every value whether set or not, but gives the result presence bits only
                // for fields set here, so a default value is carried over without being marked
                // present. The string fields are passed on in whichever form they hold, String or
                // ByteString.
                LocalNetSetting result = new LocalNetSetting(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.hostAddress_ = hostAddress_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.ssid_ = ssid_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.encryptKey_ = encryptKey_;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.isHotspot_ = isHotspot_;
                result.bitField0_ = to_bitField0_;
                // Marks this builder clean, so the next change made to it is reported to its
                // parent, if it has one.
                onBuilt();
                return result;
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof LocalNetSetting) {
                    return mergeFrom((LocalNetSetting) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Overwrites only the fields set in other and leaves the rest of this builder as it
             * was; unknown fields are appended. Merging the default instance returns at once,
             * found by identity, since it has nothing set.
             */
            public Builder mergeFrom(LocalNetSetting other) {
                if (other == LocalNetSetting.getDefaultInstance())
                    return this;
                if (other.hasHostAddress()) {
                    setHostAddress(other.getHostAddress());
                }
                if (other.hasSsid()) {
                    bitField0_ |= 0x00000002;
                    // Copies the stored String or ByteString as it is, so a merge does no UTF-8
                    // conversion.
                    ssid_ = other.ssid_;
                    onChanged();
                }
                if (other.hasEncryptKey()) {
                    bitField0_ |= 0x00000004;
                    encryptKey_ = other.encryptKey_;
                    onChanged();
                }
                if (other.hasIsHotspot()) {
                    setIsHotspot(other.getIsHotspot());
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Same required-field check as the message, but recomputed on every call because a
             * builder can change.
             */
            @Override
            public final boolean isInitialized() {
                if (!hasHostAddress()) {

                    return false;
                }
                if (!hasSsid()) {

                    return false;
                }
                if (!hasEncryptKey()) {

                    return false;
                }
                return true;
            }

            /**
             * Parses a whole message and merges it in; if parsing fails, the finally block still
             * merges the fields read before the error, and then the exception is rethrown.
             * Required fields are not checked here.
             */
            @Override
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                LocalNetSetting parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (LocalNetSetting) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Presence bits for the builder, in the same layout as the message: 0x1 hostAddress,
             * 0x2 ssid, 0x4 encryptKey, 0x8 isHotspot. Each setter sets its bit and each clear
             * method removes it, and build() checks these bits.
             */
            private int bitField0_;

            // required int64 hostAddress = 1;
            private long hostAddress_;

            /**
             * <code>required int64 hostAddress = 1;</code>
             */
            @Override
            public boolean hasHostAddress() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * <code>required int64 hostAddress = 1;</code>
             */
            @Override
            public long getHostAddress() {
                return hostAddress_;
            }

            /**
             * <code>required int64 hostAddress = 1;</code>
             */
            public Builder setHostAddress(long value) {
                // Accepts any long, 0 included, and marks the field present.
                bitField0_ |= 0x00000001;
                hostAddress_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>required int64 hostAddress = 1;</code>
             */
            public Builder clearHostAddress() {
                // Clears the bit, so the field is left out of the output and build() rejects the
                // message until it is set again.
                bitField0_ = (bitField0_ & ~0x00000001);
                hostAddress_ = 0L;
                onChanged();
                return this;
            }

            // required string ssid = 2;
            private Object ssid_ = "";

            /**
             * <code>required string ssid = 2;</code>
             */
            @Override
            public boolean hasSsid() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            /**
             * <code>required string ssid = 2;</code>
             */
            @Override
            public String getSsid() {
                // Unlike the message getter, this caches the decoded String whatever the bytes
                // contain, replacing the stored ByteString.
                Object ref = ssid_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    ssid_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>required string ssid = 2;</code>
             */
            @Override
            public ByteString
            getSsidBytes() {
                // Encodes once and keeps the ByteString, so later calls and buildPartial reuse it.
                Object ref = ssid_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8((String) ref);
                    ssid_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>required string ssid = 2;</code>
             */
            public Builder setSsid(
                    String value) {
                // Null is rejected before any state changes; an empty string is accepted and
                // counts as set.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                ssid_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>required string ssid = 2;</code>
             */
            public Builder clearSsid() {
                bitField0_ = (bitField0_ & ~0x00000002);
                // Resets to the default instance's value, the empty string its initFields
                // assigned, and clears presence so build() fails until ssid is set again.
                ssid_ = getDefaultInstance().getSsid();
                onChanged();
                return this;
            }

            /**
             * <code>required string ssid = 2;</code>
             */
            public Builder setSsidBytes(
                    ByteString value) {
                // Stores the bytes without checking that they are UTF-8; they are decoded only
                // when getSsid is called.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                ssid_ = value;
                onChanged();
                return this;
            }

            // required string encryptKey = 3;
            private Object encryptKey_ = "";

            /**
             * <code>required string encryptKey = 3;</code>
             */
            @Override
            public boolean hasEncryptKey() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }

            /**
             * <code>required string encryptKey = 3;</code>
             */
            @Override
            public String getEncryptKey() {
                // Same as getSsid: the decoded String replaces the stored bytes unconditionally.
                Object ref = encryptKey_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    encryptKey_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>required string encryptKey = 3;</code>
             */
            @Override
            public ByteString
            getEncryptKeyBytes() {
                // Encodes once and stores the ByteString for reuse by later calls and
                // buildPartial.
                Object ref = encryptKey_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8((String) ref);
                    encryptKey_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>required string encryptKey = 3;</code>
             */
            public Builder setEncryptKey(
                    String value) {
                // Null is rejected; an empty key is accepted and counts as set.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                encryptKey_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>required string encryptKey = 3;</code>
             */
            public Builder clearEncryptKey() {
                bitField0_ = (bitField0_ & ~0x00000004);
                // Resets to the default instance's empty string and clears presence, so build()
                // fails until encryptKey is set again.
                encryptKey_ = getDefaultInstance().getEncryptKey();
                onChanged();
                return this;
            }

            /**
             * <code>required string encryptKey = 3;</code>
             */
            public Builder setEncryptKeyBytes(
                    ByteString value) {
                // Stores the bytes without a UTF-8 check; getEncryptKey decodes them later.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                encryptKey_ = value;
                onChanged();
                return this;
            }

            // optional bool isHotspot = 4 [default = false];
            private boolean isHotspot_;

            /**
             * <code>optional bool isHotspot = 4 [default = false];</code>
             */
            @Override
            public boolean hasIsHotspot() {
                return ((bitField0_ & 0x00000008) == 0x00000008);
            }

            /**
             * <code>optional bool isHotspot = 4 [default = false];</code>
             */
            @Override
            public boolean getIsHotspot() {
                return isHotspot_;
            }

            /**
             * <code>optional bool isHotspot = 4 [default = false];</code>
             */
            public Builder setIsHotspot(boolean value) {
                // Both true and false mark the field present, so an explicit false is written out,
                // while an unset field is left out.
                bitField0_ |= 0x00000008;
                isHotspot_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional bool isHotspot = 4 [default = false];</code>
             */
            public Builder clearIsHotspot() {
                // Clears presence and restores false, so the field is again left out of the
                // output.
                bitField0_ = (bitField0_ & ~0x00000008);
                isHotspot_ = false;
                onChanged();
                return this;
            }

            // @@protoc_insertion_point(builder_scope:tutorial.LocalNetSetting)
        }

        // @@protoc_insertion_point(class_scope:tutorial.LocalNetSetting)
    }

    /**
     * Read-only view over a ScanCode or its Builder: a serverPort with presence tracking and an
     * ordered list of LocalNetSetting entries, which has no presence bit and is simply empty when
     * absent. The OrBuilder accessors can return live entry builders when a Builder is editing
     * entries through its field builder.
     */
    public interface ScanCodeOrBuilder extends MessageOrBuilder {

        // required int32 serverPort = 1;
        /**
         * <code>required int32 serverPort = 1;</code>
         */
        boolean hasServerPort();

        /**
         * <code>required int32 serverPort = 1;</code>
         */
        int getServerPort();

        // repeated .tutorial.LocalNetSetting localNetSettings = 2;
        /**
         * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
         */
        List<LocalNetSetting> getLocalNetSettingsList();

        /**
         * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
         */
        LocalNetSetting getLocalNetSettings(int index);

        /**
         * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
         */
        int getLocalNetSettingsCount();

        /**
         * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
         */
        List<? extends LocalNetSettingOrBuilder>
        getLocalNetSettingsOrBuilderList();

        /**
         * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
         */
        LocalNetSettingOrBuilder getLocalNetSettingsOrBuilder(
                int index);
    }

    /**
     * Protobuf type {@code tutorial.ScanCode}
     */
    public static final class ScanCode extends
            GeneratedMessage
            implements ScanCodeOrBuilder {
        // Use ScanCode.newBuilder() to construct.
        private ScanCode(GeneratedMessage.Builder<?> builder) {
            // Takes only the builder's unknown fields here; Builder.buildPartial fills in
            // serverPort, the list and the presence bits.
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Called only from the static block, for the default instance, leaving field setup to
         * initFields.
         */
        private ScanCode(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        private static final ScanCode defaultInstance;

        static {
            defaultInstance = new ScanCode(true);
            // initFields gives the default instance an empty list, so its list getters never
            // return null.
            defaultInstance.initFields();
        }

        public static ScanCode getDefaultInstance() {
            return defaultInstance;
        }
        private final UnknownFieldSet unknownFields;

        @Override
        public ScanCode getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Reads serverPort and appends each LocalNetSetting entry in wire order; repeated
         * occurrences of tag 18 add to the list instead of replacing it. Each entry is parsed
         * without checking its own required fields, so an incomplete entry shows up only when the
         * outer initialization check runs.
         */
        private ScanCode(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            // Records whether localNetSettings_ has been replaced by a private ArrayList during
            // this parse; its bit 0x2 is separate from the message's bitField0_.
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 8: {
                            bitField0_ |= 0x00000001;
                            serverPort_ = input.readInt32();
                            break;
                        }
                        case 18: {
                            // The first entry replaces the shared empty list from initFields with
                            // a new ArrayList, because adding to the empty list would throw.
                            if (!((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                                localNetSettings_ = new ArrayList<LocalNetSetting>();
                                mutable_bitField0_ |= 0x00000002;
                            }
                            // readMessage reads a length prefix and then parses exactly that many
                            // bytes as one LocalNetSetting.
                            localNetSettings_.add(input.readMessage(LocalNetSetting.PARSER, extensionRegistry));
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Wraps the list read-only even when parsing failed, so a partial message attached
                // to an exception does not expose a modifiable list either.
                if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                    localNetSettings_ = Collections.unmodifiableList(localNetSettings_);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return RemoteControlNetParams.internal_static_tutorial_ScanCode_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return RemoteControlNetParams.internal_static_tutorial_ScanCode_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            ScanCode.class, ScanCode.Builder.class);
        }

        /**
         * Backs every static parseFrom overload of ScanCode; parsePartialFrom skips the
         * required-field check, which the inherited parseFrom variants run afterwards.
         */
        public static Parser<ScanCode> PARSER =
                new AbstractParser<ScanCode>() {
                    @Override
                    public ScanCode parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new ScanCode(input, extensionRegistry);
                    }
                };

        @Override
        public Parser<ScanCode> getParserForType() {
            return PARSER;
        }

        /**
         * Only bit 0x1 is used in the message, for serverPort; the repeated field has no presence
         * bit.
         */
        private int bitField0_;
        // required int32 serverPort = 1;
        public static final int SERVERPORT_FIELD_NUMBER = 1;
        private int serverPort_;

        /**
         * <code>required int32 serverPort = 1;</code>
         */
        @Override
        public boolean hasServerPort() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * <code>required int32 serverPort = 1;</code>
         */
        @Override
        public int getServerPort() {
            return serverPort_;
        }

        // repeated .tutorial.LocalNetSetting localNetSettings = 2;
        public static final int LOCALNETSETTINGS_FIELD_NUMBER = 2;
        /**
         * Holds the empty list from initFields, a list that parsing or buildPartial wrapped
         * unmodifiable, or the list built by the field builder; the getters return it without
         * copying.
         */
        private List<LocalNetSetting> localNetSettings_;

        /**
         * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
         */
        @Override
        public List<LocalNetSetting> getLocalNetSettingsList() {
            return localNetSettings_;
        }

        /**
         * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
         */
        @Override
        public List<? extends LocalNetSettingOrBuilder>
        getLocalNetSettingsOrBuilderList() {
            // Returns the same list as getLocalNetSettingsList, since each LocalNetSetting already
            // implements the OrBuilder view.
            return localNetSettings_;
        }

        /**
         * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
         */
        @Override
        public int getLocalNetSettingsCount() {
            return localNetSettings_.size();
        }

        /**
         * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
         */
        @Override
        public LocalNetSetting getLocalNetSettings(int index) {
            // Throws IndexOutOfBoundsException for an index outside 0 to count - 1, including any
            // index on an empty list.
            return localNetSettings_.get(index);
        }

        /**
         * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
         */
        @Override
        public LocalNetSettingOrBuilder getLocalNetSettingsOrBuilder(
                int index) {
            return localNetSettings_.get(index);
        }

        private void initFields() {
            serverPort_ = 0;
            localNetSettings_ = Collections.emptyList();
        }

        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            // serverPort is the only required field of ScanCode itself, but each entry must also
            // have its own required fields, so one incomplete LocalNetSetting makes the whole
            // ScanCode uninitialized; an empty list passes.
            if (!hasServerPort()) {
                memoizedIsInitialized = 0;
                return false;
            }
            for (int i = 0; i < getLocalNetSettingsCount(); i++) {
                if (!getLocalNetSettings(i).isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Sizing first also computes and caches each entry's size, which writeMessage needs
            // for the length prefix it writes before each entry.
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeInt32(1, serverPort_);
            }
            // Entries are written in list order, each as tag 18, a length and its bytes, and the
            // parsing constructor reads them back in the same order.
            for (int i = 0; i < localNetSettings_.size(); i++) {
                output.writeMessage(2, localNetSettings_.get(i));
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        /**
         * Example: serverPort 8080 needs a 2-byte varint plus 1 tag byte, so 3; two entries of 9
         * bytes each cost 1 tag + 1 length + 9 = 11 apiece, 22 together; the total is 25. A
         * negative serverPort is sign-extended to a 10-byte varint and costs 11.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                        .computeInt32Size(1, serverPort_);
            }
            for (int i = 0; i < localNetSettings_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(2, localNetSettings_.get(i));
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;

        /**
         * Java serialization writes whatever the superclass writeReplace returns in place of this
         * object's own fields.
         */
        @Override
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Each parseFrom overload below delegates to PARSER and throws
         * InvalidProtocolBufferException when serverPort or any entry's required field is missing.
         */
        public static ScanCode parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ScanCode parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ScanCode parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ScanCode parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ScanCode parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ScanCode parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then that many bytes, so consecutive ScanCode messages
         * can share one stream; it returns null at end of stream.
         */
        public static ScanCode parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ScanCode parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static ScanCode parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ScanCode parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copies the prototype's serverPort, if set, and its entries into a fresh builder,
         * adopting the prototype's read-only list without copying it.
         */
        public static Builder newBuilder(ScanCode prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Creates a builder tied to a parent builder, so its changes are reported upward.
         */
        @Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Protobuf type {@code tutorial.ScanCode}
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements ScanCodeOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return RemoteControlNetParams.internal_static_tutorial_ScanCode_descriptor;
            }

            @Override
            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return RemoteControlNetParams.internal_static_tutorial_ScanCode_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                ScanCode.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            /**
             * When the runtime forces field builders, the list is moved into a
             * RepeatedFieldBuilder at construction instead of on first need.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    getLocalNetSettingsFieldBuilder();
                }
            }

            private static Builder create() {
                return new Builder();
            }

            @Override
            public Builder clear() {
                super.clear();
                serverPort_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                if (localNetSettingsBuilder_ == null) {
                    localNetSettings_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000002);
                } else {
                    localNetSettingsBuilder_.clear();
                }
                return this;
            }

            @Override
            public Builder clone() {
                // Clones through buildPartial, so incomplete builders can be cloned; the clone
                // starts by adopting the built message's list.
                return create().mergeFrom(buildPartial());
            }

            @Override
            public Descriptors.Descriptor
            getDescriptorForType() {
                return RemoteControlNetParams.internal_static_tutorial_ScanCode_descriptor;
            }

            @Override
            public ScanCode getDefaultInstanceForType() {
                return ScanCode.getDefaultInstance();
            }

            @Override
            public ScanCode build() {
                ScanCode result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public ScanCode buildPartial() {
                // Copies serverPort and its presence bit, then hands the entries to the result
                // from whichever store is active; onBuilt comes last, after the result is
                // complete.
                ScanCode result = new ScanCode(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.serverPort_ = serverPort_;
                // In list mode the list is frozen and handed to the message, and the mutable bit
                // is cleared, so the builder and the message share one list until this builder's
                // next edit copies it.
                if (localNetSettingsBuilder_ == null) {
                    if (((bitField0_ & 0x00000002) == 0x00000002)) {
                        localNetSettings_ = Collections.unmodifiableList(localNetSettings_);
                        bitField0_ = (bitField0_ & ~0x00000002);
                    }
                    result.localNetSettings_ = localNetSettings_;
                } else {
                    // In field-builder mode the field builder produces the message's list from its
                    // current entries.
                    result.localNetSettings_ = localNetSettingsBuilder_.build();
                }
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof ScanCode) {
                    return mergeFrom((ScanCode) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Overwrites serverPort only if it is set in other; entries from other are appended
             * after the existing ones, never merged by position. Example: a builder holding [A]
             * merged with a message holding [B, C] ends with [A, B, C].
             */
            public Builder mergeFrom(ScanCode other) {
                if (other == ScanCode.getDefaultInstance())
                    return this;
                if (other.hasServerPort()) {
                    setServerPort(other.getServerPort());
                }
                if (localNetSettingsBuilder_ == null) {
                    if (!other.localNetSettings_.isEmpty()) {
                        // When nothing is held yet, other's read-only list is adopted as it is and
                        // the mutable bit is cleared, which puts off any copy until this builder
                        // is next changed.
                        if (localNetSettings_.isEmpty()) {
                            localNetSettings_ = other.localNetSettings_;
                            bitField0_ = (bitField0_ & ~0x00000002);
                        } else {
                            ensureLocalNetSettingsIsMutable();
                            localNetSettings_.addAll(other.localNetSettings_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.localNetSettings_.isEmpty()) {
                        // An empty field builder is dropped and other's list adopted, the same
                        // shortcut as in list mode; a new field builder is created again only when
                        // the runtime forces field builders.
                        if (localNetSettingsBuilder_.isEmpty()) {
                            localNetSettingsBuilder_.dispose();
                            localNetSettingsBuilder_ = null;
                            localNetSettings_ = other.localNetSettings_;
                            bitField0_ = (bitField0_ & ~0x00000002);
                            localNetSettingsBuilder_ =
                                    GeneratedMessage.alwaysUseFieldBuilders ?
                                            getLocalNetSettingsFieldBuilder() : null;
                        } else {
                            // Otherwise other's entries are appended to those the field builder
                            // already holds.
                            localNetSettingsBuilder_.addAllMessages(other.localNetSettings_);
                        }
                    }
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Same checks as the message, recomputed on every call since the builder can change:
             * serverPort must be set and every entry complete.
             */
            @Override
            public final boolean isInitialized() {
                if (!hasServerPort()) {

                    return false;
                }
                for (int i = 0; i < getLocalNetSettingsCount(); i++) {
                    if (!getLocalNetSettings(i).isInitialized()) {

                        return false;
                    }
                }
                return true;
            }

            /**
             * Parses a whole ScanCode and merges it in; on a parse error the entries read so far
             * are still merged in the finally block before the exception is rethrown.
             */
            @Override
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                ScanCode parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ScanCode) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * In the builder, 0x1 marks serverPort as set, while 0x2 means localNetSettings_ is a
             * private ArrayList this builder may modify; when it is clear, the list may be shared
             * with a message or another builder and must be copied before any change.
             */
            private int bitField0_;

            // required int32 serverPort = 1;
            private int serverPort_;

            /**
             * <code>required int32 serverPort = 1;</code>
             */
            @Override
            public boolean hasServerPort() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * <code>required int32 serverPort = 1;</code>
             */
            @Override
            public int getServerPort() {
                return serverPort_;
            }

            /**
             * <code>required int32 serverPort = 1;</code>
             */
            public Builder setServerPort(int value) {
                // Any int is accepted, negatives included; no port range is enforced here.
                bitField0_ |= 0x00000001;
                serverPort_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>required int32 serverPort = 1;</code>
             */
            public Builder clearServerPort() {
                bitField0_ = (bitField0_ & ~0x00000001);
                serverPort_ = 0;
                onChanged();
                return this;
            }

            // repeated .tutorial.LocalNetSetting localNetSettings = 2;
            private List<LocalNetSetting> localNetSettings_ =
                    Collections.emptyList();

            /**
             * Copy-on-write step run before each in-place edit in list mode: the list is copied
             * once into a new ArrayList and bit 0x2 is set, so later edits change the copy
             * directly. Example: after the builder adopts a message's list, the first
             * addLocalNetSettings copies it and the message's list stays as it was.
             */
            private void ensureLocalNetSettingsIsMutable() {
                if (!((bitField0_ & 0x00000002) == 0x00000002)) {
                    localNetSettings_ = new ArrayList<LocalNetSetting>(localNetSettings_);
                    bitField0_ |= 0x00000002;
                }
            }

            /**
             * Null while the builder works on the plain list; once getLocalNetSettingsFieldBuilder
             * creates it, it holds the entries and localNetSettings_ is null, so every list method
             * branches on this field to pick the active store.
             */
            private RepeatedFieldBuilder<LocalNetSetting, LocalNetSetting.Builder, LocalNetSettingOrBuilder> localNetSettingsBuilder_;

            /**
             * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
             */
            @Override
            public List<LocalNetSetting> getLocalNetSettingsList() {
                // Wrapped read-only, so callers cannot change the list without going through
                // ensureLocalNetSettingsIsMutable.
                if (localNetSettingsBuilder_ == null) {
                    return Collections.unmodifiableList(localNetSettings_);
                } else {
                    return localNetSettingsBuilder_.getMessageList();
                }
            }

            /**
             * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
             */
            @Override
            public int getLocalNetSettingsCount() {
                if (localNetSettingsBuilder_ == null) {
                    return localNetSettings_.size();
                } else {
                    return localNetSettingsBuilder_.getCount();
                }
            }

            /**
             * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
             */
            @Override
            public LocalNetSetting getLocalNetSettings(int index) {
                if (localNetSettingsBuilder_ == null) {
                    return localNetSettings_.get(index);
                } else {
                    return localNetSettingsBuilder_.getMessage(index);
                }
            }

            /**
             * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
             */
            public Builder setLocalNetSettings(
                    int index, LocalNetSetting value) {
                // In list mode a null value is rejected before the list is copied or changed.
                if (localNetSettingsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureLocalNetSettingsIsMutable();
                    localNetSettings_.set(index, value);
                    onChanged();
                } else {
                    localNetSettingsBuilder_.setMessage(index, value);
                }
                return this;
            }

            /**
             * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
             */
            public Builder setLocalNetSettings(
                    int index, LocalNetSetting.Builder builderForValue) {
                if (localNetSettingsBuilder_ == null) {
                    ensureLocalNetSettingsIsMutable();
                    // builderForValue.build() runs before the entry is replaced, so a value
                    // missing a required field throws and leaves the entries as they were.
                    localNetSettings_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    localNetSettingsBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
             */
            public Builder addLocalNetSettings(LocalNetSetting value) {
                if (localNetSettingsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureLocalNetSettingsIsMutable();
                    // Appends after the last entry; the same LocalNetSetting may be added more
                    // than once.
                    localNetSettings_.add(value);
                    onChanged();
                } else {
                    localNetSettingsBuilder_.addMessage(value);
                }
                return this;
            }

            /**
             * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
             */
            public Builder addLocalNetSettings(
                    int index, LocalNetSetting value) {
                if (localNetSettingsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureLocalNetSettingsIsMutable();
                    // Inserts at index and shifts later entries up; an index equal to the count
                    // appends.
                    localNetSettings_.add(index, value);
                    onChanged();
                } else {
                    localNetSettingsBuilder_.addMessage(index, value);
                }
                return this;
            }

            /**
             * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
             */
            public Builder addLocalNetSettings(
                    LocalNetSetting.Builder builderForValue) {
                if (localNetSettingsBuilder_ == null) {
                    ensureLocalNetSettingsIsMutable();
                    localNetSettings_.add(builderForValue.build());
                    onChanged();
                } else {
                    localNetSettingsBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
             */
            public Builder addLocalNetSettings(
                    int index, LocalNetSetting.Builder builderForValue) {
                if (localNetSettingsBuilder_ == null) {
                    ensureLocalNetSettingsIsMutable();
                    localNetSettings_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    localNetSettingsBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
             */
            public Builder addAllLocalNetSettings(
                    Iterable<? extends LocalNetSetting> values) {
                if (localNetSettingsBuilder_ == null) {
                    ensureLocalNetSettingsIsMutable();
                    // Appends every value, in iteration order, to the list, which was made mutable
                    // just before.
                    GeneratedMessage.Builder.addAll(
                            values, localNetSettings_);
                    onChanged();
                } else {
                    localNetSettingsBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
             */
            public Builder clearLocalNetSettings() {
                // Returns to the shared empty list and clears the mutable bit, so the next add
                // makes a fresh copy.
                if (localNetSettingsBuilder_ == null) {
                    localNetSettings_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000002);
                    onChanged();
                } else {
                    localNetSettingsBuilder_.clear();
                }
                return this;
            }

            /**
             * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
             */
            public Builder removeLocalNetSettings(int index) {
                if (localNetSettingsBuilder_ == null) {
                    // Copies first if needed, then removes the entry and shifts later ones down by
                    // one.
                    ensureLocalNetSettingsIsMutable();
                    localNetSettings_.remove(index);
                    onChanged();
                } else {
                    localNetSettingsBuilder_.remove(index);
                }
                return this;
            }

            /**
             * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
             */
            public LocalNetSetting.Builder getLocalNetSettingsBuilder(
                    int index) {
                // Moves the builder into field-builder mode if it is not there yet, then returns a
                // live builder for the entry; edits to it appear in this builder's list and in
                // later builds.
                return getLocalNetSettingsFieldBuilder().getBuilder(index);
            }

            /**
             * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
             */
            @Override
            public LocalNetSettingOrBuilder getLocalNetSettingsOrBuilder(
                    int index) {
                // Returns the stored message in list mode, or in field-builder mode whichever of
                // message or builder the field builder holds for that index.
                if (localNetSettingsBuilder_ == null) {
                    return localNetSettings_.get(index);
                } else {
                    return localNetSettingsBuilder_.getMessageOrBuilder(index);
                }
            }

            /**
             * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
             */
            @Override
            public List<? extends LocalNetSettingOrBuilder>
            getLocalNetSettingsOrBuilderList() {
                if (localNetSettingsBuilder_ != null) {
                    return localNetSettingsBuilder_.getMessageOrBuilderList();
                } else {
                    return Collections.unmodifiableList(localNetSettings_);
                }
            }

            /**
             * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
             */
            public LocalNetSetting.Builder addLocalNetSettingsBuilder() {
                // Appends an entry started from the default instance and returns its builder; none
                // of its required fields are set, so build() fails until they are filled in.
                return getLocalNetSettingsFieldBuilder().addBuilder(
                        LocalNetSetting.getDefaultInstance());
            }

            /**
             * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
             */
            public LocalNetSetting.Builder addLocalNetSettingsBuilder(
                    int index) {
                return getLocalNetSettingsFieldBuilder().addBuilder(
                        index, LocalNetSetting.getDefaultInstance());
            }

            /**
             * <code>repeated .tutorial.LocalNetSetting localNetSettings = 2;</code>
             */
            public List<LocalNetSetting.Builder>
            getLocalNetSettingsBuilderList() {
                // Returns live builders for all entries, moving the builder into field-builder
                // mode if it is not there yet.
                return getLocalNetSettingsFieldBuilder().getBuilderList();
            }

            /**
             * Hands the current list to a new RepeatedFieldBuilder, passing bit 0x2 to say whether
             * this builder owns the list and may edit it in place, and passing the parent and
             * clean state for change reporting.
             */
            private RepeatedFieldBuilder<LocalNetSetting, LocalNetSetting.Builder, LocalNetSettingOrBuilder>
            getLocalNetSettingsFieldBuilder() {
                if (localNetSettingsBuilder_ == null) {
                    localNetSettingsBuilder_ = new RepeatedFieldBuilder<LocalNetSetting, LocalNetSetting.Builder, LocalNetSettingOrBuilder>(
                            localNetSettings_,
                            ((bitField0_ & 0x00000002) == 0x00000002),
                            getParentForChildren(),
                            isClean());
                    // The plain list is dropped, so from here on only the field builder holds the
                    // entries.
                    localNetSettings_ = null;
                }
                return localNetSettingsBuilder_;
            }

            // @@protoc_insertion_point(builder_scope:tutorial.ScanCode)
        }

        // @@protoc_insertion_point(class_scope:tutorial.ScanCode)
    }

    /**
     * Descriptor and reflective accessor table for each message type; the static block below
     * assigns all four.
     */
    private static Descriptors.Descriptor
            internal_static_tutorial_LocalNetSetting_descriptor;
    private static
    GeneratedMessage.FieldAccessorTable
            internal_static_tutorial_LocalNetSetting_fieldAccessorTable;
    private static Descriptors.Descriptor
            internal_static_tutorial_ScanCode_descriptor;
    private static
    GeneratedMessage.FieldAccessorTable
            internal_static_tutorial_ScanCode_fieldAccessorTable;

    /**
     * Returns the file descriptor that the static block builds.
     */
    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }
    private static Descriptors.FileDescriptor
            descriptor;
    static {
        // Serialized schema description from which the runtime builds the file descriptor; the
        // message types in it are picked out by position below.
        String[] descriptorData = {
                "\n\024proto/scancode.proto\022\010tutorial\"b\n\017Lo" +
                        "calNetSetting\022\023\n\013hostAddress\030\001 \002(\003\022\f\n\004ss" +
                        "id\030\002 \002(\t\022\022\n\nencryptKey\030\003 \002(\t\022\030\n\tisHotsp" +
                        "ot\030\004 \001(\b:\005false\"S\n\010ScanCode\022\022\n\nserverPo" +
                        "rt\030\001 \002(\005\0223\n\020localNetSettings\030\002 \003(\0132\031.tu" +
                        "torial.LocalNetSettingBQ\n7com.whty.escho" +
                        "olbag.interactiveclassroom.protobuf.mode" +
                        "lB\026RemoteControlNetParams"};
        // Runs once the file descriptor is built: it stores the root and picks the message types
        // by index, 0 for LocalNetSetting and 1 for ScanCode. Each name array lists the fields in
        // field-number order, and the accessor table pairs each name with the field at the same
        // position to find its get, set and has methods.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    @Override
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        descriptor = root;
                        internal_static_tutorial_LocalNetSetting_descriptor =
                                getDescriptor().getMessageTypes().get(0);
                        internal_static_tutorial_LocalNetSetting_fieldAccessorTable = new
                                GeneratedMessage.FieldAccessorTable(
                                internal_static_tutorial_LocalNetSetting_descriptor,
                                new String[]{"HostAddress", "Ssid", "EncryptKey", "IsHotspot",});
                        internal_static_tutorial_ScanCode_descriptor =
                                getDescriptor().getMessageTypes().get(1);
                        internal_static_tutorial_ScanCode_fieldAccessorTable = new
                                GeneratedMessage.FieldAccessorTable(
                                internal_static_tutorial_ScanCode_descriptor,
                                new String[]{"ServerPort", "LocalNetSettings",});
                        // Returning null means no extension registry is needed to finish building
                        // the descriptors.
                        return null;
                    }
                };
        // Builds the file descriptor with no dependencies on other files, then calls the assigner
        // to fill the static fields above.
        Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[]{
                        }, assigner);
    }

    // @@protoc_insertion_point(outer_class_scope)
}
