/*
 * Stands in for the device (the phone) and its user. It starts the app as a user does, under
 * Robolectric: the application named by the manifest, the system's part that Robolectric leaves out
 * (bound services are created and bound for real, so IMService runs beside the app in one JVM;
 * started activities are launched, finished ones return their results; the permission dialog), and
 * the launcher activity. Then it reads typed commands from standard input and acts as the user and
 * the phone (PhoneSession lists them).
 *
 * Settings (system properties):
 *   wutong.navigator  the stub servers' address; when nothing answers there, the stub server is
 *                     started in this JVM first (see ensureServer)
 *   phone.data        the phone's data folder (default target/phone): app data, sdcard, gallery,
 *                     permissions.
 *                     Two runs with two folders are two phones.
 *   phone.launch      an activity class to start instead of the manifest's launcher
 *   phone.location    <lat>,<lng>: where the phone's location service says it is
 *   phone.server      the stub server's main class (default com.mivato.stub.server.Main)
 */
package phone;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

public final class Phone {

    private Phone() {}

    public static void main(String[] args) throws Exception {
        setDefault("phone.data", "target/phone");
        // Android's bindService: the service named by the intent is created and bound (IMService).
        setDefault("robolectric.bindRealServices", "true");
        // The gallery: MediaStore answers from a real content provider.
        setDefault("robolectric.installFakeMediaProvider", "true");
        setDefault("robolectric.usePreinstrumentedJars", "false");
        String navigator = System.getProperty("wutong.navigator");
        if (navigator != null) ensureServer(navigator);

        Result result = new JUnitCore().run(PhoneSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("* the phone stopped: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static void setDefault(String key, String value) {
        if (System.getProperty(key) == null) System.setProperty(key, value);
    }

    /**
     * The hook for the stub server (stubs/server): when nothing accepts connections at the
     * navigator's host and port, the phone calls
     * {@code <phone.server>.main({"--http=<port>", "--im=0", "--dts=0"})} on a daemon thread of this
     * JVM (outside Robolectric) and waits until the port answers. That main returns once its servers
     * listen (IM and uploads on free ports, which the navigator names); they end with this phone.
     */
    private static void ensureServer(String navigator) throws InterruptedException {
        URI uri = URI.create(navigator);
        String host = uri.getHost();
        int port = uri.getPort() != -1 ? uri.getPort() : "https".equals(uri.getScheme()) ? 443 : 80;
        if (answers(host, port)) return;
        String name = System.getProperty("phone.server", "com.mivato.stub.server.Main");
        Method main;
        try {
            main = Class.forName(name).getMethod("main", String[].class);
        } catch (ReflectiveOperationException e) {
            System.out.println("* nothing answers at " + navigator + " and the stub server " + name
                    + " is not in the build");
            return;
        }
        System.out.println("* starting the stub server " + name + " at " + navigator);
        Thread thread = new Thread(() -> {
            try {
                main.invoke(null, (Object) new String[] {"--http=" + port, "--im=0", "--dts=0"});
            } catch (ReflectiveOperationException e) {
                System.out.println("* the stub server stopped: " + e.getCause());
            }
        }, "stub-server");
        thread.setDaemon(true);
        thread.start();
        for (int i = 0; i < 300 && !answers(host, port); i++) Thread.sleep(100);
    }

    private static boolean answers(String host, int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Hosts PhoneSession, whose sleeps take real time (Clock). Until the application class the
     * manifest names is in the build, the phone runs a plain android.app.Application, and says so.
     */
    public static final class Runner extends RobolectricTestRunner {

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass, defaultInjector().bind(GlobalConfigProvider.class, Runner::globalConfig).build());
        }

        private static Config globalConfig() {
            String name = manifest("<application[^>]*?android:name=\"([^\"]+)\"");
            if (name != null) {
                try {
                    Class.forName(name, false, Phone.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    System.out.println("* " + name + " is not in the build: running a plain Application");
                    return new Config.Builder().setApplication(android.app.Application.class).setShadows(Clock.class).build();
                }
            }
            return new Config.Builder().setShadows(Clock.class).build();
        }
    }

    /** The first group of the pattern in the app's manifest, or null. */
    static String manifest(String pattern) {
        try (InputStream in = Phone.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            if (in == null) return null;
            Properties config = new Properties();
            config.load(in);
            String manifest = Files.readString(Paths.get(config.getProperty("android_merged_manifest")));
            Matcher m = Pattern.compile(pattern, Pattern.DOTALL).matcher(manifest);
            return m.find() ? m.group(1) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** A command the phone cannot carry out as given; the app goes on. */
    static final class Mistake extends RuntimeException {
        Mistake(String message) {
            super(message);
        }
    }

    static Path dataFolder() {
        return Paths.get(System.getProperty("phone.data")).toAbsolutePath();
    }
}
