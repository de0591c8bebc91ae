/*
 * Stands in for the phone's media store (MediaStore) in front of Robolectric's FakeMediaProvider,
 * which keeps every file in one table and answers the images' and the videos' queries with all of
 * them: here the images' table answers with images only and the videos' with videos only, as a
 * phone's media store does. The rest goes to Robolectric's store unchanged.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.util.Arrays;

import org.robolectric.shadows.ShadowContentResolver;

final class MediaTables extends ContentProvider {

    private final ContentProvider store;

    private MediaTables(ContentProvider store) {
        this.store = store;
    }

    /** Puts the tables in front of the media store the app's resolver reaches. */
    static void install(Context context) {
        MediaTables tables = new MediaTables(ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        tables.attachInfo(context, info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, tables);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String kind = uri.getPathSegments().contains("images") ? "image/%" : uri.getPathSegments().contains("video") ? "video/%" : null;
        if (kind != null) {
            selection = (selection == null ? "" : "(" + selection + ") AND ") + MediaStore.MediaColumns.MIME_TYPE + " LIKE ?";
            args = args == null ? new String[] {kind} : Arrays.copyOf(args, args.length + 1);
            args[args.length - 1] = kind;
        }
        return store.query(uri, projection, selection, args, order);
    }

    @Override
    public String getType(Uri uri) {
        return store.getType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return store.insert(uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return store.delete(uri, selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return store.update(uri, values, selection, args);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return store.openFile(uri, mode);
    }
}
