package com.common.mediapicker.business.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.ImageFile;
import com.common.mediapicker.presenter.MediaChoosePresenter;
import com.common.mediapicker.ui.activity.MediaChooseActivity;
import com.common.mediapicker.ui.adapter.MediaPickerAdapter;
import com.common.mediapicker.ui.viewholder.MPCaptureVHolder;
import com.common.mediapicker.ui.viewholder.MPVideoVHolder;
import com.elnora.mediapicker.R;
import com.elnora.ydp.TestSupport;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {

    /** MediaStore over one SQLite table; the images/video uris select their media_type. */
    public static class FakeMediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, mime_type TEXT,"
                    + " date_added INTEGER, media_type INTEGER, duration INTEGER)");
            return true;
        }

        private static String type(Uri uri) {
            String p = uri.getPath();
            return p.contains("/images/") ? "1" : p.contains("/video/") ? "3" : null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String type = type(uri);
            String where = type == null ? selection : "media_type=" + type + (selection == null ? "" : " AND " + selection);
            return db.query("files", projection, where, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            values.put("media_type", type(uri));
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** MediaStore refusing to be read, as without the storage permission. */
    public static class DeniedMediaProvider extends FakeMediaProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            throw new SecurityException("Permission Denial: reading MediaStore");
        }
    }

    private AppCompatActivity host;
    private File root;
    private List<Uri> resultUris;
    private List<String> resultPaths;

    @Before
    public void setUp() throws Exception {
        TestSupport.clearFileProviderCache();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        host = Robolectric.setupActivity(AppCompatActivity.class);
        root = new File(host.getCacheDir(), "dcim");
        add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Camera/a.jpg", 10, 30, true);
        add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Camera/b.jpg", 10, 20, true);
        add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Shots/c.png", 10, 10, true);
        add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Camera/big.jpg", 5000, 40, true);
        add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Camera/gone.jpg", 10, 50, false);
        add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/v.mp4", 20, 60, true);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private void add(Uri uri, String name, int size, int date, boolean onDisk) throws IOException {
        File file = new File(root, name);
        if (onDisk) {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[size]);
            }
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_size", size);
        values.put("date_added", date);
        values.put("duration", 65000);
        host.getContentResolver().insert(uri, values);
    }

    private String path(String name) {
        return new File(root, name).getPath();
    }

    /** Starts the picker the way AppActivity/HybridPlugin do and opens the screen it asked for. */
    private MediaChooseActivity open(MediaPicker picker) {
        picker.setOnResultListener((uris, paths) -> {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            resultUris = uris;
            resultPaths = paths;
        }).start(256);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(256, started.requestCode);
        assertEquals(MediaChooseActivity.class.getName(), started.intent.getComponent().getClassName());
        MediaChooseActivity activity = Robolectric.buildActivity(MediaChooseActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView grid(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.mp_rv_media);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    private static String text(Activity activity, int position, int viewId) {
        return ((TextView) grid(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(viewId))
                .getText().toString();
    }

    private static void click(Activity activity, int position) {
        grid(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static List<String> folders(Activity activity) {
        ListView list = activity.findViewById(R.id.mp_lv_folders);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    @Test
    public void imageModeListsFoldersEnforcesLimitsAndReturnsTheChosenFiles() {
        MediaChooseActivity activity = open(MediaPicker.create(host).enableCapture(true).setShowMode(0)
                .setSingleType(false).setShowOrigin(true).setMaxSize(1000).setMaxCount(2));

        // big.jpg is over maxSize, gone.jpg is not on disk, v.mp4 is a video.
        assertEquals(List.of("所有图片 (3)", "Camera (2)", "Shots (1)"), folders(activity));
        assertEquals(4, grid(activity).getAdapter().getItemCount());
        assertTrue(grid(activity).findViewHolderForAdapterPosition(0) instanceof MPCaptureVHolder);

        click(activity, 3);
        click(activity, 1);
        click(activity, 2);
        assertEquals("最多只能选择2个", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(activity, 1, R.id.mp_tv_check));
        assertEquals("1", text(activity, 3, R.id.mp_tv_check));
        assertEquals("", text(activity, 2, R.id.mp_tv_check));
        TextView send = activity.findViewById(R.id.mp_tv_send);
        assertEquals("完成(2/2)", send.getText().toString());

        // The capture cell asks for the camera; without one the picker stays open.
        click(activity, 0);
        assertEquals("没有可用的相机", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Choosing the Shots folder shows its one file behind the capture cell.
        ListView list = activity.findViewById(R.id.mp_lv_folders);
        list.performItemClick(null, 2, 2);
        assertEquals("Shots", ((TextView) activity.findViewById(R.id.mp_tv_title)).getText().toString());
        assertEquals(2, grid(activity).getAdapter().getItemCount());

        send.performClick();
        assertEquals(List.of(path("Shots/c.png"), path("Camera/a.jpg")), resultPaths);
        assertEquals(path("Shots/c.png"), resultUris.get(0).getPath());
        assertEquals("file", resultUris.get(0).getScheme());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoModeListsOnlyVideosWithoutCaptureCell() {
        MediaChooseActivity activity = open(MediaPicker.create(host).enableCapture(true).setShowMode(2)
                .setSingleType(false).setShowOrigin(true).setMaxCount(1));

        assertEquals(List.of("所有视频 (1)", "Movies (1)"), folders(activity));
        assertEquals(1, grid(activity).getAdapter().getItemCount());
        assertTrue(grid(activity).findViewHolderForAdapterPosition(0) instanceof MPVideoVHolder);
        assertEquals("01:05", text(activity, 0, R.id.mp_tv_duration));
        click(activity, 0);
        ((TextView) activity.findViewById(R.id.mp_tv_send)).performClick();
        assertEquals(List.of(path("Movies/v.mp4")), resultPaths);
    }

    @Test
    public void singleTypeWithoutCaptureReplacesTheChoice() {
        MediaChooseActivity activity = open(MediaPicker.create(host).enableCapture(false).setShowMode(0)
                .setSingleType(true).setMaxCount(1));

        // No maxSize: big.jpg is listed too, newest first.
        assertEquals(4, grid(activity).getAdapter().getItemCount());
        click(activity, 0);
        click(activity, 1);
        assertEquals("", text(activity, 0, R.id.mp_tv_check));
        assertEquals("\u2713", text(activity, 1, R.id.mp_tv_check));
        ((TextView) activity.findViewById(R.id.mp_tv_send)).performClick();
        assertEquals(List.of(path("Camera/a.jpg")), resultPaths);
    }

    @Test
    public void cameraOnlyModeOpensTheCameraAndReturnsThePhoto() throws IOException {
        MediaChooseActivity noCamera = open(MediaPicker.create(host).enableCapture(true).setShowMode(3).setMaxCount(9));
        assertEquals("没有可用的相机", ShadowToast.getTextOfLatestToast());
        assertTrue(noCamera.isFinishing());

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.camera";
        camera.activityInfo.name = "com.camera.Shoot";
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        MediaChooseActivity cancelled = open(MediaPicker.create(host).enableCapture(true).setShowMode(3).setMaxCount(9));
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertNull(resultPaths);

        MediaChooseActivity activity = open(MediaPicker.create(host).enableCapture(true).setShowMode(3)
                .setSingleType(false).setShowOrigin(true).setMaxCount(9));
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // No gallery is scanned: only the capture cell is there.
        assertEquals(1, grid(activity).getAdapter().getItemCount());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        assertEquals(List.of(photo.getPath()), resultPaths);
        assertEquals(photo.getPath(), resultUris.get(0).getPath());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appendedPageIsAnnouncedBehindTheCaptureCell() {
        MediaChooseActivity activity = open(MediaPicker.create(host).enableCapture(true).setShowMode(0).setMaxCount(9));
        MediaPickerAdapter adapter = (MediaPickerAdapter) grid(activity).getAdapter();
        int[] inserted = new int[2];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        List<AbsMediaFile> files = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            files.add(new ImageFile());
        }
        adapter.notifyChange(files, 3, false);
        assertEquals(4, inserted[0]);
        assertEquals(2, inserted[1]);
    }

    @Test
    public void galleryOfSeveralPagesShowsEveryPage() throws IOException {
        // 500 more on disk: the scan reads two pages of at most 500 entries
        for (int i = 0; i < 500; i++) {
            add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Bulk/" + i + ".jpg", 1, 1, true);
        }
        MediaChooseActivity activity = open(MediaPicker.create(host).enableCapture(false).setShowMode(0).setMaxCount(9));
        assertEquals("所有图片 (504)", folders(activity).get(0));
        assertEquals(504, ((RecyclerView) activity.findViewById(R.id.mp_rv_media)).getAdapter().getItemCount());
    }

    @Test
    public void refreshStartedWhileAScanIsDeliveringIsShown() throws IOException {
        MediaChooseActivity activity = open(MediaPicker.create(host).enableCapture(false).setShowMode(0).setMaxCount(9));
        MediaChoosePresenter presenter = ReflectionHelpers.getField(activity, "mPresenter");
        presenter.fetchLocalGallery(false);
        add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Camera/new.jpg", 10, 70, true);
        presenter.fetchLocalGallery(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("所有图片 (5)", "Camera (4)", "Shots (1)"), folders(activity));
        assertEquals(5, grid(activity).getAdapter().getItemCount());
    }

    @Test
    public void unreadableMediaStoreLeavesThePickerOpenAndEmpty() {
        // an error nobody handles goes to the global handler, which ends the app on a device
        List<Throwable> unhandled = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        Robolectric.setupContentProvider(DeniedMediaProvider.class, MediaStore.AUTHORITY);
        MediaChooseActivity activity = open(MediaPicker.create(host).enableCapture(true).setShowMode(0).setMaxCount(9));
        assertEquals(List.of(), unhandled);
        assertEquals(1, grid(activity).getAdapter().getItemCount());
    }
}
