/*
 * Stands in for the phone's Bluetooth, the part of the system Robolectric leaves out: it starts off;
 * the system's dialog for the app's enable request (BluetoothAdapter.ACTION_REQUEST_ENABLE) turns it
 * on when the user allows it and says so in the state broadcast; and the user can put a device's
 * Bluetooth side (BlePeripheral, the device stand-in) beside the phone (`bt <id> <name> <format>`).
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mivato.stub.device.BlePeripheral;
import com.mivato.stub.device.Device;

final class Bluetooth {
    private Bluetooth() {}

    static boolean asksToEnable(Intent intent) {
        return BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction());
    }

    /** The user allowed the enable request: Bluetooth turns on, and the app hears it before the dialog answers. */
    static void enable(Context context) {
        shadowOf(((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** bt id name format: the device advertises beside the phone, at an address made of its id. */
    static void place(Context context, String args) {
        String[] words = args.split("\\s+");
        if (words.length != 3 || !words[0].matches("\\d+")) throw new Phone.Mistake("bt <id> <name> <format>");
        long id = Long.parseLong(words[0]);
        String address = String.format("02:00:%02X:%02X:%02X:%02X", id >> 24 & 0xFF, id >> 16 & 0xFF, id >> 8 & 0xFF, id & 0xFF);
        Device device = new Device(id, words[1], words[2]);
        new BlePeripheral(device).advertise(context, address);
        System.out.println("* Bluetooth: " + device.bleName() + " advertises at " + address);
    }
}
