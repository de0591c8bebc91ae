/*
 * Stands in for a handset's SystemClock.sleep on the phone (Phone.Runner registers it for the phone
 * session): the thread sleeps for that much real time, as on a handset, while the phone moves the
 * clock on with real time. Robolectric's paused clock instead jumps ahead by the time asked for and
 * returns at once. Like Android's, the sleep goes on through an interrupt and leaves it set.
 */
package phone;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class Clock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long ms) {
        long end = System.nanoTime() + ms * 1_000_000;
        boolean interrupted = false;
        for (long left = ms; left > 0; left = (end - System.nanoTime()) / 1_000_000) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) Thread.currentThread().interrupt();
    }
}
