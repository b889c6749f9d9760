/*
 * Holds one Bluetooth reading as a Wire protobuf message: a name, a hardware address, a signal
 * strength and a connected flag on tags 1 to 4. Callers or a decoder can set fields one at a time
 * through fillTagValue. equals and hashCode then use all four fields in tag order. The hash is
 * cached in the inherited hashCode field on first use, so all fields should be set before the
 * object is hashed or stored in a hash-based collection.
 */
package com.alipay.mobilegeocoding.common.service.facade.vo;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class BluetoothInfoPB extends Message {

    /**
     * Neither constructor assigns these defaults, so an unset field stays null rather than taking
     * these values.
     */
    public static final String DEFAULT_SSID = "";
    public static final String DEFAULT_MAC = "";
    public static final Integer DEFAULT_RSSI = Integer.valueOf(0);
    public static final Boolean DEFAULT_CONNECTED = false;
    public static final int TAG_SSID = 1;
    public static final int TAG_MAC = 2;
    public static final int TAG_RSSI = 3;
    public static final int TAG_CONNECTED = 4;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String ssid;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String mac;
    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public Integer rssi;
    @ProtoField(tag = 4, type = Message.Datatype.BOOL)
    public Boolean connected;

    public BluetoothInfoPB() {
    }

    /**
     * Takes each field reference from source; a null source leaves every field null, like the
     * empty constructor.
     */
    public BluetoothInfoPB(BluetoothInfoPB source) {
        super(source);
        if (source != null) {
            this.ssid = source.ssid;
            this.mac = source.mac;
            this.rssi = source.rssi;
            this.connected = source.connected;
        }

    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof BluetoothInfoPB)) {
            return false;
        } else {
            BluetoothInfoPB that = (BluetoothInfoPB) other;
            // All four fields take part, so two readings with the same address but a different
            // signal strength are not equal.
            return this.equals(this.ssid, that.ssid) && this.equals(this.mac, that.mac) && this.equals(this.rssi, that.rssi) && this.equals(this.connected, that.connected);
        }
    }

    @Override
    public final int hashCode() {
        int result = this.hashCode;
        // Zero also marks a hash not yet computed, so an object whose fields all hash to zero,
        // such as one with every field null, recomputes on each call.
        if (result == 0) {
            int fieldHash = 0;
            int accumulated = fieldHash * 37;
            String text;
            if ((text = this.ssid) != null) {
                fieldHash = text.hashCode();
            } else {
                fieldHash = 0;
            }

            accumulated = (accumulated + fieldHash) * 37;
            if ((text = this.mac) != null) {
                fieldHash = text.hashCode();
            } else {
                fieldHash = 0;
            }

            accumulated = (accumulated + fieldHash) * 37;
            Object value;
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

            // The result is ((ssid*37 + mac)*37 + rssi)*37 + connected, with null counted as 0;
            // with only rssi -60 and connected true it is -60*37 + 1231 = -989.
            result = accumulated + fieldHash;
            this.hashCode = result;
        }

        return result;
    }

    /**
     * Sets the field named by a tag and returns this for chaining. Unknown tags are ignored, a
     * value of the wrong type throws ClassCastException, and a null value clears the field. The
     * cached hash is not reset.
     */
    public final BluetoothInfoPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case 1:
                this.ssid = (String) value;
                break;
            case 2:
                this.mac = (String) value;
                break;
            case 3:
                this.rssi = (Integer) value;
                break;
            case 4:
                this.connected = (Boolean) value;
        }

        return this;
    }
}
