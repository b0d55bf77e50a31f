package com.elnora.ydp.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentUriUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        FilesProvider.register();
    }

    /** Writes a file in the app's files dir. */
    public static File write(String name, String content) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void fileAndChooserUrisBecomeLocalPaths() throws IOException {
        File photo = write("photo.jpg", "jpeg bytes");
        assertEquals(photo.getPath(), ContentUriUtils.getPath(context, Uri.fromFile(photo)));

        // a document uri carries no name: the copy takes the provider's display name and content
        Uri document = FilesProvider.add(write("report.pdf", "pdf bytes"));
        File copy = new File(ContentUriUtils.getPath(context, document));
        assertEquals("report.pdf", copy.getName());
        assertArrayEquals("pdf bytes".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void contentIsEncodedAsBase64AndAnUnreadableUriGivesNull() throws IOException {
        String expected = Base64.getEncoder().encodeToString("中文 content".getBytes(StandardCharsets.UTF_8));
        File file = write("notes.txt", "中文 content");
        assertEquals(expected, ContentUriUtils.base64EncodeToString(Uri.fromFile(file)));
        assertEquals(expected, ContentUriUtils.base64EncodeToString(FilesProvider.add(file)));

        assertNull(ContentUriUtils.base64EncodeToString(Uri.fromFile(new File(file.getParent(), "missing.txt"))));
    }

    /** A document provider as a file chooser hands out: opaque ids, name and size by query. */
    public static class FilesProvider extends ContentProvider {
        private static final String AUTHORITY = "com.elnora.ydp.test.documents";
        private static final Map<String, File> FILES = new HashMap<>();

        public static void register() {
            FILES.clear();
            Robolectric.setupContentProvider(FilesProvider.class, AUTHORITY);
        }

        /** Content is served through the shadow resolver: Robolectric can't close a provider's file descriptor on Java 17. */
        public static Uri add(File file) {
            String id = String.valueOf(FILES.size() + 1);
            FILES.put(id, file);
            Uri uri = Uri.parse("content://" + AUTHORITY + "/document/" + id);
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            return uri;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            File file = FILES.get(uri.getLastPathSegment());
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.SIZE, OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{file.length(), file.getName()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
