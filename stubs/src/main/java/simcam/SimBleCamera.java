/*
 * A simulated camera as a BLE peripheral in binding mode: the device that BluetoothKit's stand-in
 * (com.inuker.bluetooth.library.BluetoothClient) reaches by its MAC while it is in range (powerOn .. powerOff).
 * GATT: the Generic Access service (device name, read only) and a binding service with one writable characteristic,
 * which keeps the bytes written to it in order. A camera that is bound to an account refuses every write.
 */
package simcam;

import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SimBleCamera {
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID GENERIC_ACCESS = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    private static final UUID DEVICE_NAME = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");
    private static final int PROPERTY_READ = 0x02, PROPERTY_WRITE = 0x08;
    private static final Map<String, SimBleCamera> IN_RANGE = new ConcurrentHashMap<>();

    private final String mac;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private boolean connected;
    /** Bound to an account: it refuses a new binding configuration. */
    public volatile boolean bound;

    public SimBleCamera(String mac) {
        this.mac = mac;
    }

    public static SimBleCamera inRange(String mac) {
        return mac == null ? null : IN_RANGE.get(mac);
    }

    public SimBleCamera powerOn() {
        IN_RANGE.put(mac, this);
        return this;
    }

    public synchronized void powerOff() {
        IN_RANGE.remove(mac, this);
        connected = false;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized BleGattProfile connect() {
        connected = true;
        return new BleGattProfile(Arrays.asList(
                new BleGattService(GENERIC_ACCESS, Collections.singletonList(new BleGattCharacter(DEVICE_NAME, PROPERTY_READ))),
                new BleGattService(SERVICE, Collections.singletonList(new BleGattCharacter(WRITE, PROPERTY_WRITE | PROPERTY_READ)))));
    }

    /** The MTU agreed, or -1 when not connected. */
    public synchronized int requestMtu(int mtu) {
        return connected ? Math.min(mtu, 517) : -1;
    }

    /** Whether the write was taken: connected, to the binding characteristic, and not bound. */
    public synchronized boolean write(UUID service, UUID character, byte[] value) {
        if (!connected || bound || !SERVICE.equals(service) || !WRITE.equals(character)) return false;
        received.write(value, 0, value.length);
        return true;
    }

    /** The bytes written so far, as text. */
    public synchronized String received() {
        return new String(received.toByteArray(), StandardCharsets.UTF_8);
    }
}
