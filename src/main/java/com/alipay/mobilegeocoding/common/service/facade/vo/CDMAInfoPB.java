/*
 * Holds one CDMA cell reading as a Wire protobuf message: three integer identifiers (bsid, nid,
 * sid), a signal strength and a connected flag on tags 1 to 5. Fields are public and can be set
 * directly or by tag through fillTagValue. equals and hashCode both cover every field in tag
 * order. hashCode stores its result in the inherited hashCode field, so fields are expected to be
 * final before the first hash.
 */
package com.alipay.mobilegeocoding.common.service.facade.vo;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CDMAInfoPB extends Message {

    /**
     * The constructors never assign these defaults; a field that was never set reads as null, not
     * as 0 or false.
     */
    public static final Integer DEFAULT_BSID = Integer.valueOf(0);
    public static final Integer DEFAULT_NID = Integer.valueOf(0);
    public static final Integer DEFAULT_SID = Integer.valueOf(0);
    public static final Integer DEFAULT_RSSI = Integer.valueOf(0);
    public static final Boolean DEFAULT_CONNECTED = false;
    public static final int TAG_BSID = 1;
    public static final int TAG_NID = 2;
    public static final int TAG_SID = 3;
    public static final int TAG_RSSI = 4;
    public static final int TAG_CONNECTED = 5;

    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public Integer bsid;
    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public Integer nid;
    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public Integer sid;
    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public Integer rssi;
    @ProtoField(tag = 5, type = Message.Datatype.BOOL)
    public Boolean connected;

    public CDMAInfoPB() {
    }

    /**
     * Copies the five field references from source; a null source gives an object with all fields
     * null.
     */
    public CDMAInfoPB(CDMAInfoPB source) {
        super(source);
        if (source != null) {
            this.bsid = source.bsid;
            this.nid = source.nid;
            this.sid = source.sid;
            this.rssi = source.rssi;
            this.connected = source.connected;
        }

    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof CDMAInfoPB)) {
            return false;
        } else {
            CDMAInfoPB that = (CDMAInfoPB) other;
            // Equality needs all five fields to match, so the same cell with a different rssi or
            // connected flag counts as a different message.
            return this.equals(this.bsid, that.bsid) && this.equals(this.nid, that.nid) && this.equals(this.sid, that.sid) && this.equals(this.rssi, that.rssi) && this.equals(this.connected, that.connected);
        }
    }

    @Override
    public final int hashCode() {
        int result = this.hashCode;
        // A stored zero means not computed, so a message whose fields all hash to zero, as when
        // every field is null, is rehashed on each call.
        if (result == 0) {
            int fieldHash = 0;
            int accumulated = fieldHash * 37;
            Object value;
            if ((value = this.bsid) != null) {
                fieldHash = value.hashCode();
            } else {
                fieldHash = 0;
            }

            accumulated = (accumulated + fieldHash) * 37;
            if ((value = this.nid) != null) {
                fieldHash = value.hashCode();
            } else {
                fieldHash = 0;
            }

            accumulated = (accumulated + fieldHash) * 37;
            if ((value = this.sid) != null) {
                fieldHash = value.hashCode();
            } else {
                fieldHash = 0;
            }

            accumulated = (accumulated + fieldHash) * 37;
            if ((value = this.rssi) != null) {
                fieldHash = value.hashCode();
            } else {
                fieldHash = 0;
            }

            accumulated = (accumulated + fieldHash) * 37;
            if ((value = this.connected) != null) {
                fieldHash = value.hashCode();
            } else {
                fieldHash = 0;
            }

            // The result is (((bsid*37 + nid)*37 + sid)*37 + rssi)*37 + connected, with null as 0;
            // with only sid 1 and connected false it is 1*37*37 + 1237 = 2606.
            result = accumulated + fieldHash;
            this.hashCode = result;
        }

        return result;
    }

    /**
     * Assigns the field for the given tag and returns this so calls can chain. A tag outside 1 to
     * 5 is ignored, a wrongly typed value throws ClassCastException, a null value clears the
     * field, and any cached hash stays as it was.
     */
    public final CDMAInfoPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case 1:
                this.bsid = (Integer) value;
                break;
            case 2:
                this.nid = (Integer) value;
                break;
            case 3:
                this.sid = (Integer) value;
                break;
            case 4:
                this.rssi = (Integer) value;
                break;
            case 5:
                this.connected = (Boolean) value;
        }

        return this;
    }
}
