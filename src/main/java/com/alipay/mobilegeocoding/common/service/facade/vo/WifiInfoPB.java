/*
 * Holds one Wi-Fi reading as a Wire protobuf message: a network name, a hardware address, a signal
 * strength and a connected flag on tags 1 to 4. Fields can be written directly or through
 * fillTagValue by tag number. equals checks all four fields. hashCode combines them with a
 * multiplier of 37 and caches the result on the inherited hashCode field, so fields should be set
 * before the first hash.
 */
package com.alipay.mobilegeocoding.common.service.facade.vo;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class WifiInfoPB extends Message {

    /**
     * Nothing here copies these defaults into the fields; an unset field is null.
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

    public WifiInfoPB() {
    }

    /**
     * Copies the four field references from source; a null source yields an all-null reading.
     */
    public WifiInfoPB(WifiInfoPB source) {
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
        } else if (!(other instanceof WifiInfoPB)) {
            return false;
        } else {
            WifiInfoPB that = (WifiInfoPB) other;
            // Name, address, signal and connected state must all match, so one access point seen
            // at two strengths gives two unequal messages.
            return this.equals(this.ssid, that.ssid) && this.equals(this.mac, that.mac) && this.equals(this.rssi, that.rssi) && this.equals(this.connected, that.connected);
        }
    }

    @Override
    public final int hashCode() {
        int result = this.hashCode;
        // Zero means not yet computed, so an all-null message, whose hash is zero, repeats the
        // work on each call.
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

            // The result is ((ssid*37 + mac)*37 + rssi)*37 + connected, with null as 0; with only
            // rssi -45 and connected false it is -45*37 + 1237 = -428.
            result = accumulated + fieldHash;
            this.hashCode = result;
        }

        return result;
    }

    /**
     * Stores value in the field for the tag and returns this for chaining. Tags other than 1 to 4
     * are ignored, a mismatched type throws ClassCastException, and the cached hash is not
     * refreshed.
     */
    public final WifiInfoPB fillTagValue(int tag, Object value) {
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
