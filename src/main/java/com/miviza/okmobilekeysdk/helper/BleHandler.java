/*
 * Keeps one shared Bluetooth LE session that scans for a named device with a timeout, connects,
 * enables notifications, writes a text token and turns the device's notify packets into
 * BluetoothResult objects for a BleListener. Callers get the singleton from getInstance, call
 * scan, then connectDevices with a type and token. The central and peripheral callbacks read that
 * type and token to decide whether to send the token on service discovery and whether to buffer
 * packets until CR LF. The static connectedPeripheral, callback and data buffer are shared by
 * every callback and public method.
 */
package com.miviza.okmobilekeysdk.helper;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.common.primitives.Bytes;
import com.miviza.okmobilekeysdk.blessed.BluetoothCentral;
import com.miviza.okmobilekeysdk.blessed.BluetoothCentralCallback;
import com.miviza.okmobilekeysdk.blessed.BluetoothPeripheral;
import com.miviza.okmobilekeysdk.blessed.BluetoothPeripheralCallback;
import com.miviza.whitelabels.BuildConfig;

import java.io.Serializable;
import java.util.UUID;

/**
 * Ble Handler class
 */
public class BleHandler implements Serializable {
    private static final UUID BATTERY_SERVICE_UUID = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    /**
     * The OK service holds the RX characteristic that sendPayload writes to and the notify
     * characteristic whose packets reach onCharacteristicUpdate.
     */
    private static final UUID OK_SERVICE_UUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    private static final UUID OK_RX_CHARACTERISTIC_UUID = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    private static final UUID OK_NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    private static final UUID BATTERY_NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    /**
     * Set on each connection and cleared on disconnect; null means no link, and sendPayload then
     * reports onScanStopped.
     */
    private static ConnectedPeripheral connectedPeripheral;
    /**
     * Replaced by each getInstance call with a non-null listener; most events are dropped while it
     * is null.
     */
    private static BleListener callback;
    /**
     * Reassembly buffer for notify packets; cleared on each new connection and after each
     * delivered message.
     */
    private static byte[] data;
    /**
     * Milliseconds after which scanDevices stops the scan and fires onScanStopped.
     */
    private static int scanTimeout = 3000;
    private final String TAG = BleHandler.class.getSimpleName();
    /**
     * Mode set by connectDevices: 1 sends the token right after service discovery and delivers
     * each packet at once; any other value waits for CR LF terminated messages.
     */
    int type = 0;
    String token = "";
    private BluetoothCentral central;
    private final BluetoothPeripheralCallback peripheralCallback = new BluetoothPeripheralCallback() {
        @Override
        public void onServicesDiscovered(BluetoothPeripheral peripheral) {
            // Without the OK service no notification is enabled and no token is sent.
            if (peripheral.getService(OK_SERVICE_UUID) != null) {

                peripheral.setNotify(peripheral.getCharacteristic(OK_SERVICE_UUID, OK_NOTIFY_CHARACTERISTIC_UUID), true);
                peripheral.setNotify(peripheral.getCharacteristic(BATTERY_SERVICE_UUID, BATTERY_NOTIFY_CHARACTERISTIC_UUID), true);

                if (type == 1 && token.length() > 0) {
                    Log.e("onServicesDiscovered", "send paylload called");
                    if (BuildConfig.DEBUG) Log.e("sendpayload", token);
                    sendPayload(token);
                }
            }
        }

        @Override
        public void onNotificationStateUpdate(BluetoothPeripheral peripheral, BluetoothGattCharacteristic characteristic, int status) {
            // A failure to enable either notification drops the whole connection.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.e("onNotifiionateUpdate", "GATT_SUCCESS FAILURE");
                disconnectDevice();
            } else {
                Log.e("onNotifiionateUpdate", "GATT_SUCCESS");
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothPeripheral peripheral, byte[] value, BluetoothGattCharacteristic characteristic, int status) {
            // A failed write disconnects only while a listener is registered.
            if (callback != null) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    Log.e("onCharacteristicWrite", "GATT_SUCCESS FAILURE");
                    disconnectDevice();
                }
            }
        }

        @Override
        public void onCharacteristicUpdate(BluetoothPeripheral peripheral, byte[] value, BluetoothGattCharacteristic characteristic, int status) {
            if (callback != null) {
                if (characteristic.getUuid().equals(OK_NOTIFY_CHARACTERISTIC_UUID)) {
                    // Guava's Bytes.concat joins two arrays into a new one, e.g. packets of 20 and
                    // 14 bytes become a 34-byte buffer.
                    if (data == null) {
                        data = value;
                    } else {
                        data = Bytes.concat(data, value);
                    }

                    // The buffer is cleared after every delivery, so in type 1 each packet arrives
                    // alone as its own result.
                    if (type == 1) {
                        BluetoothResult result = new BluetoothResult(data);
                        Log.e("type", "type 1 call");
                        callback.onFeedback(result);

                    } else {
                        // Messages are complete once terminated by CR LF; the packets before are kept
                        if (data != null && data.length >= 2 && data[data.length - 2] == 13 && data[data.length - 1] == 10) {
                            Log.e("type", "type 2 call");
                            BluetoothResult result = new BluetoothResult(data);
                            Log.i(TAG, String.valueOf(result.getType()));
                            // Only the first valid nonce per connection is stored. BluetoothResult
                            // labels every parsed frame not starting with "key:" as a nonce, so
                            // later frames of that kind go to onFeedback.
                            if (result.isValid() && result.getType().equals("nonce") && connectedPeripheral.getNonce() == null) {
                                Log.e("type", "type 2 call nonce");
                                connectedPeripheral.setNonce(result.getPayload());
                                connectedPeripheral.setSignature(result.getSignature());
                                callback.onNonce();
                            } else {
                                Log.e("type", "type 2 call feedback");
                                callback.onFeedback(result);
                            }
                        } else {
                            // Returns early so the partial message stays buffered for the next
                            // packet.
                            return;
                        }
                    }
                    Log.e("data", "data null");
                    data = null;
                } else if (characteristic.getUuid().equals(BATTERY_NOTIFY_CHARACTERISTIC_UUID)) {
                    // Battery level arrives as one byte; packets of any other length are ignored.
                    if (value.length == 1) {
                        callback.onBatteryUpdate(value[0]);
                    }
                }
            } else {
                Log.e("callback", "call back null  found");
            }
        }
    };
    private final BluetoothCentralCallback bluetoothCentralCallback = new BluetoothCentralCallback() {
        @Override
        public void onConnectedPeripheral(BluetoothPeripheral peripheral) {

            // A fresh ConnectedPeripheral has no nonce, so the next nonce message is accepted, and
            // clearing the buffer drops leftovers from an earlier link.
            connectedPeripheral = new ConnectedPeripheral(peripheral);
            data = null;
            if (callback != null) {
                // Calls connectDevices again with the stored type and token, which passes
                // peripheralCallback to connectPeripheral for this peripheral.
                connectDevices(connectedPeripheral.getPeripheral(), type, token);

                if (BuildConfig.DEBUG) Log.e("connecdPeripheral token", token);
                Log.e("connecdPeripheral type", type + "");
            }
        }

        @Override
        public void onConnectionFailed(BluetoothPeripheral peripheral, final int status) {

            if (callback == null) {
                Log.i(TAG, "callback must not be null");
            } else {
                // A failed connection is reported with the same onScanStopped signal as a scan
                // timeout.
                callback.onScanStopped();
            }
        }

        @Override
        public void onDisconnectedPeripheral(final BluetoothPeripheral peripheral, final int status) {
            // Dropping the reference also drops the nonce and signature stored on it.
            connectedPeripheral = null;
        }

        @Override
        public void onDiscoveredPeripheral(BluetoothPeripheral peripheral, ScanResult scanResult) {
            callback.onDeviceList(scanResult, peripheral);
        }

        @Override
        public void onScannedStop() {
            super.onScannedStop();
        }
    };

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile BleHandler sSoleInstance;

    //private constructor.
    private BleHandler(Context context) {
        super();
        // new Handler() binds to the Looper of the thread that first calls getInstance.
        central = new BluetoothCentral(context, bluetoothCentralCallback, new Handler());

        //Prevent form the reflection api.
        if (sSoleInstance != null) {
            throw new RuntimeException("Use getInstance() method to get" +
                    " the single instance of this class.");
        }
    }

    /**
     * Builds the instance once from the application context, so later contexts are ignored; a null
     * listener keeps the one already registered.
     */
    public static BleHandler getInstance(Context context, BleListener listener) {
        if (sSoleInstance == null) { //if there is no instance available... create new one
            synchronized (BleHandler.class) {
                if (sSoleInstance == null) sSoleInstance = new BleHandler(context.getApplicationContext());
            }
        }

        if (listener != null) {
            callback = listener;
        }

        return sSoleInstance;
    }


    /**
     * Writes the token's bytes in the platform default charset to the RX characteristic as a write
     * with response; a null or empty token writes nothing.
     */
    public void sendPayload(String token) {
        Log.e("sendpayload", "send payload method called");
        if (token != null && token.length() > 0) {

            if (connectedPeripheral != null && connectedPeripheral.getPeripheral() != null) {

                BluetoothGattCharacteristic writeCharacteristic = connectedPeripheral.getPeripheral().getCharacteristic(OK_SERVICE_UUID, OK_RX_CHARACTERISTIC_UUID);
                byte[] byteArray = token.getBytes();
                connectedPeripheral.getPeripheral().writeCharacteristic(writeCharacteristic, byteArray, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                Log.e("sendpayload", "send payload write");

            }
        }
        // Runs even when the token was empty, so with no link the listener always hears
        // onScanStopped.
        if (connectedPeripheral == null && callback != null) {
            callback.onScanStopped();
        }

    }


    /**
     * Scans for devices whose name matches uuid. After scanTimeout ms the scan is stopped and
     * onScanStopped fires, whether or not a device was found or connected.
     */
    private void scanDevices(String uuid) {


        if (central != null && callback != null) {
            central.startPairingPopupHack();
            central.scanForPeripheralsWithNames(new String[]{uuid});
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    central.stopScan();
                    callback.onScanStopped();
                }
            }, scanTimeout);
        } else {
            Log.i(TAG, "callback must not be null");
        }

    }

    public void scan(String uuid) {
        scanDevices(uuid);
    }

    /**
     * Stores type and token before connecting because onServicesDiscovered and
     * onCharacteristicUpdate read them once the link is up.
     */
    public void connectDevices(BluetoothPeripheral peripheral, int type, String token) {


        if (BuildConfig.DEBUG) Log.e("connect device token", this.token);
        Log.e("connect device type", type + "");

        this.token = token;
        this.type = type;

        central.connectPeripheral(peripheral, peripheralCallback);
    }

    public void disconnectDevice() {
        // Does nothing when no peripheral is connected.
        if (connectedPeripheral != null) central.cancelConnection(connectedPeripheral.getPeripheral());
    }


    /**
     * May return null when no link is up.
     */
    public ConnectedPeripheral getConnectedPeripheral() {
        return connectedPeripheral;
    }


}
