/*
 * Stands in for the phone's video decoder, which Robolectric leaves out: a video's size and length
 * follow its content. No decoder reads a file here, so `photo` tells them (Videos.put), and they are
 * written into the file's content, at its end ("phone-video WxH millis"); a file of the same content,
 * wherever the app copies, sends or downloads it and on whichever phone, has them too: the metadata
 * retriever (size, length, rotation 0, bit rate, frames of one grey picture) and the media player
 * report them. The media player takes any other sound or video for a second.
 * The hooks: PhoneSession's @Config names this shadow for MediaMetadataRetriever; install() gives the
 * media player its lengths.
 */
package phone;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@Implements(MediaMetadataRetriever.class)
public class Videos extends ShadowMediaMetadataRetriever {
    private static final Pattern TOLD = Pattern.compile("\nphone-video (\\d+)x(\\d+) (\\d+)\n\\z");

    /** The file's content is a video of this size and length from now on: its end says so. */
    public static void put(Path file, int width, int height, int millis) {
        if (Arrays.equals(of(file), new int[] {width, height, millis})) return;
        try (FileChannel content = FileChannel.open(file, StandardOpenOption.WRITE)) {
            content.truncate(content.size() - told(file).length());
            content.position(content.size());
            content.write(ByteBuffer.wrap(("\nphone-video " + width + "x" + height + " " + millis + "\n").getBytes(StandardCharsets.US_ASCII)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Width, height and length of the file's content, or null when it is no video told of. */
    public static int[] of(Path file) {
        Matcher m = TOLD.matcher(Files.isRegularFile(file) ? told(file) : "");
        return m.find() ? new int[] {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))} : null;
    }

    /** What the end of the file tells of the video, or "". */
    private static String told(Path file) {
        try (FileChannel content = FileChannel.open(file, StandardOpenOption.READ)) {
            ByteBuffer end = ByteBuffer.allocate((int) Math.min(64, content.size()));
            content.read(end, content.size() - end.capacity());
            Matcher m = TOLD.matcher(new String(end.array(), StandardCharsets.ISO_8859_1));
            return m.find() ? m.group() : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The media player plays a video for its length, anything else for a second. */
    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = ReflectionHelpers.getField(source, "dataSource");
            int[] video = path == null ? null : of(file(path));
            return new ShadowMediaPlayer.MediaInfo(video != null ? video[2] : 1000, 0);
        });
    }

    @Implementation
    @Override
    protected void setDataSource(String path) {
        describe(path);
        super.setDataSource(path);
    }

    /** The file a data source's path or file: address names. */
    private static Path file(String path) {
        return Path.of(path.startsWith("file:") ? Uri.parse(path).getPath() : path);
    }

    /** The retriever's metadata for the path, when its content is a video told of. */
    private static int[] describe(String path) {
        if (path == null) return null;
        Path file = file(path);
        int[] video = of(file);
        if (video == null) return video;
        DataSource source = DataSource.toDataSource(path);
        addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(video[0]));
        addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(video[1]));
        addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(video[2]));
        addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        try {
            addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, String.valueOf(Files.size(file) * 8000 / Math.max(1, video[2])));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Bitmap frame = Bitmap.createBitmap(video[0], video[1], Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        addFrame(source, 1, frame);
        return video;
    }
}
