/*
 * Holds one GSM cell reading as a Wire protobuf message: mcc, mnc, lac and cid identifiers, a
 * signal strength and a connected flag on tags 1 to 6. Values arrive by direct field writes or by
 * tag through fillTagValue. equals compares all six fields. hashCode folds the same six fields
 * into one int and caches it in the inherited hashCode field. Because the cache is never cleared
 * here, fields should not change once the message has been hashed.
 */
package com.alipay.mobilegeocoding.common.service.facade.vo;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GSMInfoPB extends Message {

    /**
     * These defaults are not applied by either constructor; unset fields remain null.
     */
    public static final Integer DEFAULT_MCC = Integer.valueOf(0);
    public static final Integer DEFAULT_MNC = Integer.valueOf(0);
    public static final Integer DEFAULT_LAC = Integer.valueOf(0);
    public static final Integer DEFAULT_CID = Integer.valueOf(0);
    public static final Integer DEFAULT_RSSI = Integer.valueOf(0);
    public static final Boolean DEFAULT_CONNECTED = false;
    public static final int TAG_MCC = 1;
    public static final int TAG_MNC = 2;
    public static final int TAG_LAC = 3;
    public static final int TAG_CID = 4;
    public static final int TAG_RSSI = 5;
    public static final int TAG_CONNECTED = 6;

    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public Integer mcc;
    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public Integer mnc;
    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public Integer lac;
    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public Integer cid;
    @ProtoField(tag = 5, type = Message.Datatype.INT32)
    public Integer rssi;
    @ProtoField(tag = 6, type = Message.Datatype.BOOL)
    public Boolean connected;

    public GSMInfoPB() {
    }

    /**
     * Takes over every field reference from source; when source is null all six fields stay null.
     */
    public GSMInfoPB(GSMInfoPB source) {
        super(source);
        if (source != null) {
            this.mcc = source.mcc;
            this.mnc = source.mnc;
            this.lac = source.lac;
            this.cid = source.cid;
            this.rssi = source.rssi;
            this.connected = source.connected;
        }

    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof GSMInfoPB)) {
            return false;
        } else {
            GSMInfoPB that = (GSMInfoPB) other;
            // Every one of the six fields must match, so two readings of the same cell with
            // different rssi values are unequal.
            return this.equals(this.mcc, that.mcc) && this.equals(this.mnc, that.mnc) && this.equals(this.lac, that.lac) && this.equals(this.cid, that.cid) && this.equals(this.rssi, that.rssi) && this.equals(this.connected, that.connected);
        }
    }

    @Override
    public final int hashCode() {
        int result = this.hashCode;
        // Zero serves as the uncomputed marker, so a hash that truly is zero, for example with all
        // fields null, is recomputed on every call.
        if (result == 0) {
            int fieldHash = 0;
            int accumulated = fieldHash * 37;
            Object value;
            if ((value = this.mcc) != null) {
                fieldHash = value.hashCode();
            } else {
                fieldHash = 0;
            }

            // Each step multiplies by 37 before the next field is added, so mcc ends up weighted
            // by 37^5 = 69343957; any mcc of 31 or more wraps around in int arithmetic.
            accumulated = (accumulated + fieldHash) * 37;
            if ((value = this.mnc) != null) {
                fieldHash = value.hashCode();
            } else {
                fieldHash = 0;
            }

            accumulated = (accumulated + fieldHash) * 37;
            if ((value = this.lac) != null) {
                fieldHash = value.hashCode();
            } else {
                fieldHash = 0;
            }

            accumulated = (accumulated + fieldHash) * 37;
            if ((value = this.cid) != null) {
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

            // The result is ((((mcc*37 + mnc)*37 + lac)*37 + cid)*37 + rssi)*37 + connected, with
            // null as 0; mcc 1 with all else null gives 69343957.
            result = accumulated + fieldHash;
            this.hashCode = result;
        }

        return result;
    }

    /**
     * Writes the field matching a tag from 1 to 6 and returns this. Other tags change nothing, a
     * value of the wrong type throws ClassCastException, null clears the field, and the cached
     * hash is left untouched.
     */
    public final GSMInfoPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case 1:
                this.mcc = (Integer) value;
                break;
            case 2:
                this.mnc = (Integer) value;
                break;
            case 3:
                this.lac = (Integer) value;
                break;
            case 4:
                this.cid = (Integer) value;
                break;
            case 5:
                this.rssi = (Integer) value;
                break;
            case 6:
                this.connected = (Boolean) value;
        }

        return this;
    }
}
