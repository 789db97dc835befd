/*
 * Runs one shared BLE session: it scans for peripherals by name with a timed stop, connects to
 * them, enables notifications on one fixed service, and writes hex payloads framed with a CRC32 to
 * that service's write characteristic. Notifications on the notify characteristic are counted. The
 * first one is stored as a nonce on the connected peripheral, and later ones are turned into
 * open/close feedback and battery reports for the listener. The listener, the connected peripheral
 * and the packet counter are static state shared by the two callback objects and cleared by
 * resetState. A caller gets the instance with getInstance, scans, waits for a connection and
 * onNonce, and only then sends payloads, because sendPayload writes nothing until
 * onConnectedPeripheral has set connectedPeripheral.
 */
package com.miviza.okdrksdk.helper;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.miviza.okmobilekeysdk.blessed.BluetoothCentral;
import com.miviza.okmobilekeysdk.blessed.BluetoothCentralCallback;
import com.miviza.okmobilekeysdk.blessed.BluetoothPeripheral;
import com.miviza.okmobilekeysdk.blessed.BluetoothPeripheralCallback;
import com.miviza.okmobilekeysdk.helper.ConnectedPeripheral;

import java.io.Serializable;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.CRC32;

public class BleHandler implements Serializable {

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile BleHandler sSoleInstance;
    /**
     * Scanning starts only when this is set, so the discovery callbacks can call it without a null
     * check.
     */
    private static BleListener callback;

    /**
     * Both characteristic lookups, notify and write, go through this service.
     */
    private static final UUID OK_SERVICE_UUID = UUID.fromString("eee20001-5242-4c88-9e57-86b154322679");

    //RECEIEVE
    private static final UUID OK_NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("eee20003-5242-4c88-9e57-86b154322679");

    //WRITE
    private static final UUID OK_RX_CHARACTERISTIC_UUID = UUID.fromString("eee20002-5242-4c88-9e57-86b154322679");
    /**
     * Delay in milliseconds before a started scan is stopped and onScanStopped fires.
     */
    private static int scanTimeout = 3000;
    /**
     * Counts notify packets since the last connection. 1 is the nonce, 3 is reported as "closed",
     * and 2 or 4 and above as "opened". It is reset in onConnectedPeripheral and resetState.
     */
    private static int packetCount = 0;
    private static boolean haveNonce = false;
    /**
     * Set when a connection succeeds and nulled by resetState; both sendPayload overloads skip all
     * writes while it is null.
     */
    private static ConnectedPeripheral connectedPeripheral;

    private final String TAG = BleHandler.class.getSimpleName();
    /**
     * When true, each peripheral found by the scan is connected at once instead of being reported
     * to the listener.
     */
    private boolean connectOnFind = false;


    /**
     * Passed to every connectPeripheral call, so each connection gets the same notify setup and
     * packet handling.
     */
    private final BluetoothPeripheralCallback peripheralCallback = new BluetoothPeripheralCallback() {
        @Override
        public void onServicesDiscovered(BluetoothPeripheral peripheral) {
            // Notifications are enabled only when the service is present, and isOpen is cleared so
            // a new session starts as not open.
            if (peripheral.getService(OK_SERVICE_UUID) != null) {
                isOpen = false;
                peripheral.setNotify(peripheral.getCharacteristic(OK_SERVICE_UUID, OK_NOTIFY_CHARACTERISTIC_UUID), true);
            }
        }

        @Override
        public void onNotificationStateUpdate(BluetoothPeripheral peripheral, BluetoothGattCharacteristic characteristic, int status) {
            // Without notifications no replies can arrive, so a failed subscription drops the
            // connection.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                disconnectDevice();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothPeripheral peripheral, byte[] value, BluetoothGattCharacteristic characteristic, int status) {
            // Write failures are acted on only while a listener is registered.
            if(callback != null) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    disconnectDevice();
                }
            }
        }

        @Override
        public void onCharacteristicUpdate(BluetoothPeripheral peripheral, byte[] value, BluetoothGattCharacteristic characteristic, int status) {
            if(callback != null) {
                if (characteristic.getUuid().equals(OK_NOTIFY_CHARACTERISTIC_UUID)) {
                    packetCount++;
                    // The whole first packet becomes the nonce, as lowercase hex. It is stored
                    // before onNonce fires so the listener can read it through
                    // getConnectedPeripheral. A failure here is only printed, and counting still
                    // moves on.
                    if (packetCount == 1) {
                        try {
                            String nonce = parseNonce(value);
                            connectedPeripheral.setNonce(nonce);
                            callback.onNonce();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // For example, the 2nd packet gives "opened", the 3rd "closed", and the
                        // 4th "opened" again.
                        String type = packetCount == 3 ? "closed" : "opened";
                        Log.e("DRK OPEN TYPE", "" + type);
                        // This may also fire onBatteryUpdate before onFeedback is called.
                        boolean status1 = isResponseSuccessful(value);
                        callback.onFeedback(type, status1);
                    }
                }
            }
        }
    };

    private BluetoothCentral central;

    /**
     * Field initializers run before this body, so bluetoothCentralCallback is already set here.
     * The no-argument Handler binds to the calling thread's Looper, so the first getInstance call
     * must come from a thread that has one.
     */
    private BleHandler(Context context){
        central = new BluetoothCentral(context, bluetoothCentralCallback, new Handler());
        if (sSoleInstance != null){//Protect from instantiate by reflection by throwing runtime exception
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    /**
     * Sticky: once an "opened" code arrives it stays true until services are discovered again.
     * resetState does not clear it.
     */
    boolean isOpen = false;

    /**
     * The instance is built once from the application context. The Context passed on later calls
     * is ignored.
     */
    public static BleHandler getInstance(Context context, BleListener listener) {
        if (sSoleInstance == null) { // if there is no instance available... create new one
            synchronized (BleHandler.class) {
                if (sSoleInstance == null) sSoleInstance = new BleHandler(context.getApplicationContext());
            }
        }
        // A later non-null listener replaces the earlier one.
        if(listener != null) {
            callback = listener;
        }
        return sSoleInstance;
    }

    /**
     * The payload must be an even-length hex string, since hexStringToByteArray reads characters
     * in pairs. The CRC covers the unprefixed payload. Up to 288 characters it goes out as one
     * frame, "0300" + payload + CRC. Longer payloads are split: "0000" plus the first 284
     * characters, then "0201" plus the rest plus the CRC. For example, 300 characters give a
     * 144-byte frame and then a 2+8+4 = 14-byte frame.
     */
    public void sendPayload(String payload){
        if(payload != null && payload.length() > 0){
            if (connectedPeripheral != null && connectedPeripheral.getPeripheral() != null){
                BluetoothGattCharacteristic characteristicWrite = connectedPeripheral.getPeripheral().getCharacteristic(OK_SERVICE_UUID, OK_RX_CHARACTERISTIC_UUID);

                String crc = getCrc(payload);
                // Payloads longer than 288 hex characters are sent as two frames
                if(payload.length() > 288){

                    String subpayload = payload.substring(0, 284);
                    String subpayload2 = payload.substring(284);

                    byte[] payloadBytes = hexStringToByteArray("0000" + subpayload);
                    byte[] subPayloadBytes2 = hexStringToByteArray("0201" + subpayload2 + crc);

                    connectedPeripheral.getPeripheral().writeCharacteristic(characteristicWrite, payloadBytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    connectedPeripheral.getPeripheral().writeCharacteristic(characteristicWrite, subPayloadBytes2, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

                }else{

                    payload = "0300" + payload + crc;
                    byte[] bytePayloadSend = hexStringToByteArray(payload);
                    connectedPeripheral.getPeripheral().writeCharacteristic(characteristicWrite, bytePayloadSend, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                }
            }
        }
        // With no connection the listener gets onScanStopped instead of any write. A wrapper
        // holding a null peripheral gets neither.
        if(connectedPeripheral == null && callback != null){
            callback.onScanStopped();
        }
    }

    /**
     * The signature is DER-encoded, as an ASN.1 SEQUENCE of two INTEGERs. Its r and s values, each
     * 64 hex characters, are added to the payload before the CRC and framing, so 128 characters
     * are added. A 200-character payload therefore becomes 328 characters and is sent as two
     * frames. If parsing throws, the exception is swallowed and nothing is written.
     */
    public void sendPayload(String payload, byte[] signature){

        if(payload != null && payload.length() > 0){
            if (connectedPeripheral != null && connectedPeripheral.getPeripheral() != null){
                BluetoothGattCharacteristic characteristicWrite = connectedPeripheral.getPeripheral().getCharacteristic(OK_SERVICE_UUID, OK_RX_CHARACTERISTIC_UUID);

                try {

                    String rr = extractR(signature);
                    String ss = extractS(signature);
                    String rs = rr + ss;

                    payload = payload + rs;

                    String crc = getCrc(payload);
                    if(payload.length() > 288){

                        String subpayload = payload.substring(0, 284);
                        String subpayload2 = payload.substring(284);

                        byte[] payloadBytes = hexStringToByteArray("0000" + subpayload);
                        byte[] subPayloadBytes2 = hexStringToByteArray("0201" + subpayload2 + crc);

                        connectedPeripheral.getPeripheral().writeCharacteristic(characteristicWrite, payloadBytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                        connectedPeripheral.getPeripheral().writeCharacteristic(characteristicWrite, subPayloadBytes2, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

                    }else{

                        payload = "0300" + payload + crc;
                        byte[] bytePayloadSend = hexStringToByteArray(payload);
                        connectedPeripheral.getPeripheral().writeCharacteristic(characteristicWrite, bytePayloadSend, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

                    }
                } catch (Exception e) {
                }
            }
        }
        if(connectedPeripheral == null && callback != null){
            callback.onScanStopped();
        }
    }

    /**
     * Clears the per-connection state. isOpen is left as it is.
     */
    private void resetState(){
        packetCount = 0;
        haveNonce = false;

        connectOnFind = false;
        isEcu = false;

        connectedPeripheral = null;
    }



    private String parseBytes(byte[] bytes){
        return "";
    }

    /**
     * The nonce is the raw packet bytes as lowercase hex.
     */
    private String parseNonce(byte[] bytes){
        return bytesToHex(bytes);

    }

    /**
     * Byte 0 is the SEQUENCE tag. If bit 7 of byte 1 is set, the length takes two bytes, so r's
     * INTEGER tag sits at index 3 instead of 2. For 30 44 02 20 followed by 32 bytes: startR = 2,
     * lengthR = 32, and r is bytes 4 to 35. A leading 0x00 sign byte keeps BigInteger positive, so
     * at most 64 hex characters come out.
     */
    public static String extractR(byte[] signature) throws Exception {
        int startR = (signature[1] & 0x80) != 0 ? 3 : 2;
        int lengthR = signature[startR + 1];
        // Left-padded to 64 hex characters, since toString(16) drops leading zeros.
        return String.format("%64s", new BigInteger(Arrays.copyOfRange(signature, startR + 2, startR + 2 + lengthR)).toString(16)).replace(' ', '0');
    }

    /**
     * s's INTEGER follows r's. In the example above, startS = 2 + 2 + 32 = 36 and s's length is at
     * index 37.
     */
    public static String extractS(byte[] signature) throws Exception {
        int startR = (signature[1] & 0x80) != 0 ? 3 : 2;
        int startS = startR + 2 + signature[startR + 1];
        int lengthS = signature[startS + 1];
        return String.format("%64s", new BigInteger(Arrays.copyOfRange(signature, startS + 2, startS + 2 + lengthS)).toString(16)).replace(' ', '0');
    }

    /**
     * Each pair of characters becomes one byte, high nibble first, so "0a1f" gives {0x0a, 0x1f}.
     * An odd length throws on charAt(i+1).
     */
    private static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    // CRC32 of the payload bytes, as a little-endian hex string
    private String getCrc(String checkSumPayload) {
        CRC32 crc32 = new CRC32();

        byte[] byte_pkt = hexStringToByteArray(checkSumPayload);

        crc32.update(byte_pkt, 0, byte_pkt.length);

        // getValue holds the unsigned 32-bit CRC in a long. Bytes 4 to 7 of its big-endian form
        // are those 32 bits, and they are reversed to little-endian. For example, 0x12345678
        // becomes 78 56 34 12, giving "78563412".
        byte[] crcBytes = reverse(Arrays.copyOfRange(longToBytes(crc32.getValue()), 4, 8));

        return bytesToHex(crcBytes);
    }

    /**
     * Lowercase digits, so the codes in isResponseSuccessful are compared in lowercase.
     */
    private final static char[] HEX_ARRAY = "0123456789abcdef".toCharArray();

    /**
     * Masking with 0xFF makes negative bytes print correctly; for example, -1 gives "ff".
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Reverses in place and returns the same array.
     */
    private byte[] reverse(byte[] array) {
        int i = 0;
        int j = array.length - 1;
        byte tmp;
        while (j > i) {
            tmp = array[j];
            array[j] = array[i];
            array[i] = tmp;
            j--;
            i++;
        }
        return array;
    }

    /**
     * The first 4 bytes form an 8-character status code. Responses shorter than that leave isOpen
     * unchanged. For example, bytes 03 00 11 00 0c 80 give the code "03001100", so battery "0c80"
     * is reported. The listener is non-null here because the only caller checks it first.
     */
    private boolean isResponseSuccessful(byte[] response) {

        if (response == null || response.length < 4) {
            return isOpen;
        }

        String hexResponse = bytesToHex(response);

        String errorCodeStr = hexResponse.substring(0, 8);

        Log.e("errorCodeStr", "" + errorCodeStr);

        if (errorCodeStr.equals("03001180") || errorCodeStr.equals("03001280")) {
            isOpen = true;
        }

        if ((errorCodeStr.equals("03001100") || errorCodeStr.equals("03001200")) && hexResponse.length() >= 12) {
            callback.onBatteryUpdate(hexResponse.substring(8, 12), "" + isOpen);
        }

        return isOpen;
    }

    /**
     * ByteBuffer's default order is big-endian, which is why getCrc takes the last four bytes.
     */
    private byte[] longToBytes(long x) {
        ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);
        buffer.putLong(x);
        return buffer.array();
    }

    /**
     * Both the central and the listener must be set, or nothing happens. The stop is posted on the
     * calling thread's Looper. It stops the scan and fires onScanStopped after scanTimeout
     * milliseconds, even if a connection was made in the meantime.
     */
    private void scanDevices(ArrayList<String> deviceNames){
        if(central != null && callback != null) {
            Log.e("scanDevices 296", "" + deviceNames.toString());
            final String[] deviceNameTemp = deviceNames.toArray(new String[deviceNames.size()]);
            central.startPairingPopupHack();
            central.scanForPeripheralsWithNames(deviceNameTemp);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("BLEHANDLER", "BLE STOPSCAN AFTER 3 SECS");
                    central.stopScan();
                    callback.onScanStopped();
                }
            }, scanTimeout);
        }
    }

    /**
     * Same flow as the list overload, with a single name filter.
     */
    private void scanDevices(String deviceName){
        if(central != null && callback != null) {
            Log.e("scanDevices", "" + deviceName);
            central.startPairingPopupHack();
            central.scanForPeripheralsWithNames(new String[]{deviceName});
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    central.stopScan();
                    callback.onScanStopped();
                }
            }, scanTimeout);
        }
    }

    /**
     * Report-only mode: found peripherals go to onDeviceList.
     */
    public void scan(String deviceName){
        connectOnFind = false;
        isEcu = false;
        scanDevices(deviceName);
    }

    public void scan(ArrayList<String> deviceNames){
        connectOnFind = false;
        isEcu = false;
        scanDevices(deviceNames);
    }

    /**
     * isEcu is left unchanged, but it has no effect here because onDiscoveredPeripheral checks
     * connectOnFind first.
     */
    public void scanWithConnect(ArrayList<String> deviceNames){
        connectOnFind = true;
        scanDevices(deviceNames);
    }

    private boolean isEcu = false;

    /**
     * Found peripherals are reported through onEcuDeviceList and are not connected.
     */
    public void scanECUWithConnect(ArrayList<String> deviceNames){
        connectOnFind = false;
        isEcu = true;
        scanDevices(deviceNames);
    }

    public void stopScan(){
        if(central != null && callback != null) {
            central.stopScan();
        }
    }

    /**
     * Only the peripheral is used. connectedPeripheral is set later, in onConnectedPeripheral.
     */
    public void connectDevices(BluetoothPeripheral bluetoothPeripheral, int rssi, String deviceName){
        Log.e("connectDevices", "" + bluetoothPeripheral.toString());
        central.connectPeripheral(bluetoothPeripheral, peripheralCallback);
    }

    /**
     * Only cancels the connection. Clearing the state is left to onDisconnectedPeripheral or
     * resetAndDisconnect.
     */
    public void disconnectDevice() {
        if(central != null && connectedPeripheral != null) {
            central.cancelConnection(connectedPeripheral.getPeripheral());
        }
    }

    /**
     * Clears the state right away instead of waiting for the disconnect callback.
     */
    public void resetAndDisconnect(){
        if(central != null && connectedPeripheral != null) {
            central.cancelConnection(connectedPeripheral.getPeripheral());
        }
        resetState();
    }

    public ConnectedPeripheral getConnectedPeripheral(){
        return connectedPeripheral;
    }

    private final BluetoothCentralCallback bluetoothCentralCallback = new BluetoothCentralCallback() {
        @Override
        public void onConnectedPeripheral(BluetoothPeripheral peripheral) {
            // A new wrapper is made for each connection, and the counter is reset so that the next
            // notification is read as the nonce.
            connectedPeripheral = new ConnectedPeripheral(peripheral);
            packetCount = 0;
        }

        @Override
        public void onConnectionFailed(BluetoothPeripheral peripheral, int status) {
            Log.e("onConnectionFailed", "" + peripheral.toString());
            Log.e("onConnectionFailed status", "" + status);
            disconnectDevice();
            // With no listener, the state is not reset and nothing is reported.
            if(callback == null) {
                return;
            }
            resetState();
            callback.onScanStopped();
        }

        @Override
        public void onDisconnectedPeripheral(BluetoothPeripheral peripheral, final int status) {
            // Only status 19 triggers onRetryCall, but every disconnect resets the state.
            if(status == 19){
                callback.onRetryCall(status);
            }

            resetState();
        }

        @Override
        public void onDiscoveredPeripheral(BluetoothPeripheral peripheral, ScanResult scanResult) {
            // In auto-connect mode, every matching peripheral found is connected and none is
            // reported.
            if (connectOnFind) {
                central.connectPeripheral(peripheral, peripheralCallback);
            }else {
                if(isEcu){
                    callback.onEcuDeviceList(scanResult, peripheral);
                }else{
                    callback.onDeviceList(scanResult, peripheral);
                }
            }
        }

        @Override
        public void onScannedStop() {
            super.onScannedStop();
        }
    };
}
