/*
 * Parses one message from the device. A frame longer than 130 bytes is split into a payload and a
 * 128-byte signature, with the last two bytes left out. It is then labelled "key" or "nonce" from
 * its first four bytes, and key messages also get a success flag and a data string.
 */
package com.miviza.okmobilekeysdk.helper;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Bluetooth result class
 */
public class BluetoothResult implements Serializable {

    private String type;
    private String signature;
    private String payload;
    private String data;
    private byte[] rawPayload;
    private boolean valid = false;
    private boolean success = false;

    /**
     * Frames of 130 bytes or fewer leave every field null and both flags false.
     */
    BluetoothResult(byte[] value) {
        if (value.length > 130) {
            parseResult(value);
        }
    }

    private void parseResult(byte[] value) {
        rawPayload = value;
        // For a 150-byte frame the payload is bytes 0–19, the signature is bytes 20–147, and bytes
        // 148–149 are dropped.
        signature = new String(Arrays.copyOfRange(value, value.length - 130, value.length - 2));
        payload = new String(Arrays.copyOfRange(value, 0, value.length - 130));

        String code = new String(Arrays.copyOfRange(value, 0, 4));
        if (code.equals("key:")) {
            type = "key";
            valid = true;

            parsePayload();

        } else {
            // Any prefix other than "key:" counts as a nonce.
            type = "nonce";
            valid = true;
        }
    }

    private void parsePayload() {
        // Bytes 4–7 are read as text and must equal "0x01".
        String result = new String(Arrays.copyOfRange(rawPayload, 4, 8));
        if (result.equals("0x01")) {
            success = true;
        }
        // Data runs from byte 12 to the end of the payload, e.g. bytes 12–19 in a 150-byte frame.
        // A 12-byte payload gives an empty string, and a shorter one leaves data null.
        if (rawPayload.length - 130 >= 12) {
            data = new String(Arrays.copyOfRange(rawPayload, 12, rawPayload.length - 130));
        }
    }

    public String getType() {
        return type;
    }

    public String getSignature() {
        return signature;
    }

    public String getPayload() {
        return payload;
    }

    public boolean isValid() {
        return valid;
    }

    public String getData() {
        return data;
    }

    public boolean isSuccessful() {
        return success;
    }

    @Override
    public String toString() {
        return payload + signature;
    }
}
