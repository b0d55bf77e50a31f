/*
 * Exercises the page bridge's file jobs under Robolectric against StandInServer, whose state
 * stores uploads and serves files for download in one path-keyed map. Pages are opened through
 * TestSupport, and the bridge is called with the JSON a page would send. The host's request is
 * then answered by hand: a document chooser through choose, or the media picker activity through
 * pick. Some of the host's work finishes off the test thread, so callback and awaitToast poll the
 * last script or toast. setUp grants storage and camera, which single tests deny again to reach
 * the refusal paths.
 */
package com.elnora.ydp.web.interaction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;

import com.common.mediapicker.business.builder.MediaPickerTest;
import com.common.mediapicker.ui.activity.MediaChooseActivity;
import com.elnora.standin.ServerState;
import com.elnora.standin.StandInServer;
import com.elnora.ydp.AppActivity;
import com.elnora.ydp.MainActivity;
import com.elnora.ydp.R;
import com.elnora.ydp.TestSupport;
import com.elnora.ydp.TestSupport.Page;
import com.elnora.ydp.util.DownloadHelper;
import com.elnora.ydp.web.ImageDisplayActivity;
import com.elnora.ydp.web.PayActivity;
import com.elnora.ydp.web.WebActivity;
import com.soldevel.common.util.MMKVHelper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 5: files, uploads, base64 save, image and file downloads, each from the page's window.suite call.
 */
@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {

    /**
     * Shared start of every upload argument: base URL, uid 7 and the signature path prefix. It is
     * left open on purpose; a test appends the type and closing text, e.g. UPLOAD +
     * "image\",\"max\":2}" ends signatureUrl with "/signature/image".
     */
    private static final String UPLOAD = "{\"uploadUrl\":\"https://oss-img.app.example/\",\"uid\":\"7\","
            + "\"signatureUrl\":\"/file-resource/resources/signature/";
    /**
     * Server state; its files map holds what uploads stored and what downloads serve, keyed by
     * path.
     */
    private ServerState state;
    /**
     * External files directory where addMedia writes media files; their paths go into the fake
     * media store.
     */
    private File media;

    @Before
    public void setUp() throws Exception {
        state = StandInServer.start().state;
        TestSupport.clearFileProviderCache();
        // Empties the provider's id map and registers the provider, so document ids start at 1 in
        // each test.
        FilesProvider.register();
        // Rx io-scheduled work then runs at once on the subscribing thread; tearDown resets the
        // plugins so this does not reach other test classes.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // A fake media provider under the MediaStore authority takes addMedia's inserts and
        // answers the picker's scans.
        Robolectric.setupContentProvider(MediaPickerTest.FakeMediaProvider.class, MediaStore.AUTHORITY);
        media = RuntimeEnvironment.getApplication().getExternalFilesDir("dcim");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // Undoes the io scheduler replacement made in setUp.
        RxJavaPlugins.reset();
    }

    /** The argument of the page's last call of fn once pool or io work has made it, with text in it. */
    private static JSONObject callback(Page<?> page, String fn, String text) throws Exception {
        // Tries up to 500 times at 20 ms, about ten seconds, for a last script calling fn that
        // contains text. Matching the text as well skips an earlier call of the same function. On
        // success it returns the parsed argument from jsArg; otherwise it fails, showing the last
        // script seen.
        for (int i = 0; i < 500; i++) {
            String js = page.lastJs();
            if (js != null && js.startsWith(fn + "(") && js.contains(text)) {
                return SharePayJobsTest.jsArg(js, fn);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + fn + " call with " + text + "; last script: " + page.lastJs());
    }

    /** Waits for pool or io work to show this toast. */
    private static void awaitToast(String text) throws InterruptedException {
        // Same 500-by-20 ms limit. The main looper is idled each round, so a toast posted from
        // another thread is shown before it is compared. The final assertion then reports what was
        // seen instead.
        for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Creates missing parent directories and overwrites the file with exactly these bytes.
     */
    private static File write(File file, byte[] content) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    /**
     * Writes a file whose content is its own name, then inserts a media row with its path, size,
     * date_added and a 3000 duration. The tests vary only the date and the table.
     */
    private File addMedia(Uri table, String name, int date) throws Exception {
        File file = write(new File(media, name), name.getBytes(StandardCharsets.UTF_8));
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_size", file.length());
        values.put("date_added", date);
        values.put("duration", 3000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
        return file;
    }

    /** The media picker the host opened: the items at these grid positions chosen and sent. */
    private static void pick(Activity host, int... positions) {
        // The picker must have been started for result code 256. It is built from the very intent
        // the host sent, so it runs with the options the bridge set.
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(256, started.requestCode);
        MediaChooseActivity picker = Robolectric.buildActivity(MediaChooseActivity.class, started.intent).setup().get();
        RecyclerView grid = picker.findViewById(com.elnora.mediapicker.R.id.mp_rv_media);
        // the media scan runs off the main thread; the grid holds the picked cells once it has delivered
        int last = Arrays.stream(positions).max().getAsInt();
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > last);
        for (int position : positions) {
            // The grid is measured and laid out before each lookup, so the view holder at that
            // position exists to be clicked.
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 1920);
            grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
        // Send hands the picked items back to the host.
        picker.findViewById(com.elnora.mediapicker.R.id.mp_tv_send).performClick();
    }

    /** The document chooser the host opened for requestCode, answered with these documents. */
    private static void choose(Activity host, int requestCode, Uri... documents) {
        // The chooser must have been started for this request code; at least one document is
        // required, since documents[0] is read.
        IntentForResult chooser = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(requestCode, chooser.requestCode);
        // The first document goes into both the result's data and the clip's first item, and the
        // rest become further clip items. The host thus finds all of them whichever part of the
        // result it reads.
        ClipData clip = ClipData.newRawUri(null, documents[0]);
        for (int i = 1; i < documents.length; i++) {
            clip.addItem(new ClipData.Item(documents[i]));
        }
        Intent result = new Intent().setData(documents[0]);
        result.setClipData(clip);
        // Delivers RESULT_OK to the host as if the chooser had returned.
        shadowOf(host).receiveResult(chooser.intent, Activity.RESULT_OK, result);
    }

    /** A chooser's document: a file in the app's files dir served by FilesProvider. */
    public static Uri document(String name, byte[] content) throws Exception {
        // Writes the file under the app's files directory and returns the content URI
        // FilesProvider gives it.
        return FilesProvider.add(write(new File(RuntimeEnvironment.getApplication().getFilesDir(), name), content));
    }

    /** The stored upload whose key ends in name. */
    private byte[] uploaded(String name) {
        // Scans stored uploads and returns the first key ending in "/" + name, or null if there is
        // none. The key's prefix before the name is not checked.
        for (Map.Entry<String, byte[]> file : state.files.entrySet()) {
            if (file.getKey().endsWith("/" + name)) {
                return file.getValue();
            }
        }
        return null;
    }

    @Test
    public void selectFilesHandsTheChosenDocumentsToThePageWhichReadsOneAsBase64() throws Exception {
        Page<WebActivity> page = TestSupport.openPage(WebActivity.class, null);
        // Up to two files of at most 1024 bytes, text only.
        assertTrue(page.suite().selectFiles("{\"maxFileCount\":2,\"maxFileSize\":1024,\"mimeTypes\":[\"text/plain\"]}"));
        // peek leaves the chooser in the queue for choose. The GET_CONTENT intent it wraps rides
        // along as EXTRA_INTENT, with the mime types and multiple selection the page asked for.
        Intent getContent = shadowOf(page.activity).peekNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"text/plain"}, getContent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        assertTrue(getContent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        choose(page.activity, AppActivity.REQUEST_CODE_SELECT_FILES,
                document("a.txt", "first".getBytes(StandardCharsets.UTF_8)), document("b.txt", "2nd".getBytes(StandardCharsets.UTF_8)));

        // Waiting for b.txt ensures both documents are listed. Names and sizes come from
        // FilesProvider's query; "first" is 5 bytes.
        JSONArray files = callback(page, "ir__selectFilesCallback", "b.txt").getJSONArray("files");
        assertEquals(2, files.length());
        assertEquals("a.txt", files.getJSONObject(0).getString("fileName"));
        assertEquals(5, files.getJSONObject(0).getLong("fileSize"));
        // The page hands one entry back to read it.
        JSONObject code = new JSONObject(page.suite().encodeFileToBase64(files.getJSONObject(1).toString()));
        // The code is the standard base64 of the second document's bytes "2nd".
        assertEquals(Base64.getEncoder().encodeToString("2nd".getBytes(StandardCharsets.UTF_8)), code.getString("code"));
        // a file that is gone gives no code
        assertEquals("{}", page.suite().encodeFileToBase64("{\"filePath\":\"file:///gone.txt\"}"));
    }

    @Test
    public void selectFilesOfImagesGoesThroughTheMediaPicker() throws Exception {
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.jpg", 10);
        File newest = addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "b.jpg", 20);
        Page<WebActivity> page = TestSupport.openPage(WebActivity.class, null);
        // Image-only selection goes through the media picker instead of the document chooser.
        assertTrue(page.suite().selectFiles("{\"isSelectOnlyImage\":true,\"maxFileCount\":9}"));
        // Position 1 is b.jpg, as the filePath assertion below shows.
        pick(page.activity, 1);

        JSONArray files = callback(page, "ir__selectFilesCallback", "b.jpg").getJSONArray("files");
        assertEquals(1, files.length());
        // filePath is the file: URI of the picked media file.
        assertEquals(Uri.fromFile(newest).toString(), files.getJSONObject(0).getString("filePath"));
    }

    @Test
    public void theImagePickOpensOnceTheUserGrantsWhatItAsksFor() throws Exception {
        // Both permissions are denied here, so the image pick first has to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        Page<WebActivity> page = TestSupport.openPage(WebActivity.class, null);
        // storage is asked for first, then the camera with it; each time the user grants what is asked and picks again
        for (int pick = 0; pick < 2; pick++) {
            page.suite().selectFiles("{\"isSelectOnlyImage\":true}");
            ShadowLooper.idleMainLooper();
            // Whatever the host last asked for is granted, so the test does not fix how the
            // requests are grouped.
            PermissionsRequest asked = shadowOf(page.activity).getLastRequestedPermission();
            // Each of the two rounds must still leave a request.
            assertNotNull(asked);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        page.suite().selectFiles("{\"isSelectOnlyImage\":true}");
        List<Integer> started = new ArrayList<>();
        // Drains every activity started for result; the picker's code 256 has to be among them.
        for (IntentForResult next; (next = shadowOf(page.activity).getNextStartedActivityForResult()) != null; ) {
            started.add(next.requestCode);
        }
        assertTrue(started.contains(256));
    }

    @Test
    public void uploadFileSendsTheChosenDocumentItselfAndTellsThePage() throws Exception {
        // A 2 MB sheet: only images are made into thumbnails; the first upload needs no earlier API use.
        byte[] sheet = new byte[2 * 1024 * 1024];
        // A fixed seed gives repeatable content that a byte comparison can check end to end.
        new Random(1).nextBytes(sheet);
        Page<WebActivity> page = TestSupport.openPage(WebActivity.class, null);
        assertTrue(page.suite().uploadFile(UPLOAD + "file\"}"));
        // WebActivity.SELECT_FILE is the request code the host used for its chooser.
        choose(page.activity, WebActivity.SELECT_FILE, document("stock.xlsx", sheet));

        // The answer carries the uid from UPLOAD, 7, and a fileInfo url under the upload base plus
        // "file/".
        JSONObject result = callback(page, "uploadFileCallback", "stock.xlsx");
        assertEquals(7, result.getInt("uid"));
        assertTrue(result.getJSONObject("fileInfo").getString("url").startsWith("https://oss-img.app.example/file/"));
        // The stored bytes equal the original 2 MB, so the document was sent unaltered.
        assertArrayEquals(sheet, uploaded("stock.xlsx"));
    }

    @Test
    public void uploadImageOnTheMainPageSendsThePickedImagesAndTellsThePage() throws Exception {
        File first = addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "shelf.jpg", 10);
        File second = addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "door.jpg", 20);
        Page<MainActivity> page = TestSupport.openPage(MainActivity.class, null);
        // Up to two images, multiple selection allowed.
        assertTrue(page.suite().uploadImage(UPLOAD + "image\",\"max\":2,\"multiple\":true}"));
        pick(page.activity, 1, 2);

        // The imageInfo list holds both picks; each stored file equals its source bytes.
        JSONArray images = callback(page, "uploadImageCallback", "shelf.jpg").getJSONArray("imageInfo");
        assertEquals(2, images.length());
        assertArrayEquals(Files.readAllBytes(first.toPath()), uploaded("shelf.jpg"));
        assertArrayEquals(Files.readAllBytes(second.toPath()), uploaded("door.jpg"));
    }

    @Test
    public void uploadVideoSendsThePickedVideoAndTellsThePage() throws Exception {
        File video = addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "unboxing.mp4", 10);
        Page<WebActivity> page = TestSupport.openPage(WebActivity.class, null);
        // One video at most; position 0 is the only video inserted.
        assertTrue(page.suite().uploadVideo(UPLOAD + "video\",\"max\":1}"));
        pick(page.activity, 0);

        JSONObject info = callback(page, "uploadVideoCallback", "unboxing.mp4").getJSONObject("videoInfo");
        // size equals the video file's length on disk.
        assertEquals(video.length(), info.getLong("size"));
        assertArrayEquals(Files.readAllBytes(video.toPath()), uploaded("unboxing.mp4"));
    }

    @Test
    public void thePayPageUploadsFilesAndImagesLikeTheWebPage() throws Exception {
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "receipt.jpg", 10);
        Page<PayActivity> page = TestSupport.openPage(PayActivity.class, null);
        page.suite().uploadFile(UPLOAD + "file\"}");
        // PayActivity has its own SELECT_FILE code, which choose checks.
        choose(page.activity, PayActivity.SELECT_FILE, document("order.txt", "A-1001 x2".getBytes(StandardCharsets.UTF_8)));
        assertEquals(7, callback(page, "uploadFileCallback", "order.txt").getInt("uid"));

        page.suite().uploadImage(UPLOAD + "image\",\"max\":1}");
        pick(page.activity, 1);
        callback(page, "uploadImageCallback", "receipt.jpg");
        // addMedia wrote the file's name as its content, so these are the stored bytes of the
        // untouched image.
        assertArrayEquals("receipt.jpg".getBytes(StandardCharsets.UTF_8), uploaded("receipt.jpg"));
    }

    @Test
    public void aChosenFileOrSessionThatDoesNotFitUploadsNothing() throws Exception {
        Page<WebActivity> page = TestSupport.openPage(WebActivity.class, null);
        String upload = UPLOAD + "file\"}";
        // Baseline count, so the final check shows that none of the refused uploads stored
        // anything.
        int stored = state.files.size();

        page.suite().uploadFile(upload);
        // A pdf is refused by type, with the type-error toast.
        choose(page.activity, WebActivity.SELECT_FILE, document("contract.pdf", new byte[10]));
        awaitToast(page.activity.getString(R.string.toast_file_type_error));

        page.suite().uploadFile(upload);
        // 4 MB plus one byte is refused with the size-limit toast.
        choose(page.activity, WebActivity.SELECT_FILE, document("log.txt", new byte[4 * 1024 * 1024 + 1]));
        awaitToast(page.activity.getString(R.string.toast_file_size_limit));

        // A session the server no longer knows gets no signature.
        MMKVHelper.putString("loginResult", "{\"jwtToken\":\"expired-jwt\",\"userName\":\"demo\",\"login\":true}");
        page.suite().uploadFile(upload);
        choose(page.activity, WebActivity.SELECT_FILE, document("note.txt", new byte[10]));
        // With the expired session, the signature step fails and the interface-error toast is
        // shown.
        awaitToast(page.activity.getString(R.string.toast_interface_error));

        // max 0 is refused at once: false, a toast, and no picker started.
        assertFalse(page.suite().uploadImage(UPLOAD + "image\",\"max\":0}"));
        awaitToast(page.activity.getString(R.string.common_upload_image_limit));
        assertNull(shadowOf(page.activity).getNextStartedActivityForResult());
        assertEquals(stored, state.files.size());
        // No script went to the page for any of these refusals.
        assertNull(page.lastJs());
    }

    @Test
    public void base64ChunksAreAppendedToTheSavedFileAndEachIsAnswered() throws Exception {
        Page<WebActivity> page = TestSupport.openPage(WebActivity.class, null);
        // Starts a save; the answer echoes type and totalSize and gives the fileId each chunk must
        // carry.
        page.suite().initBase64FileSave("{\"fileName\":\"statement\",\"type\":\"csv\",\"totalSize\":2}");
        JSONObject init = callback(page, "Base64FileSaveCallback", "statement");
        assertEquals("csv", init.getString("type"));
        assertEquals(2, init.getLong("totalSize"));
        String fileId = init.getString("fileId");

        // The first chunk has a data-URL prefix, and the saved text below holds only the decoded
        // data, without it.
        page.suite().base64FileReceive("{\"fileId\":\"" + fileId + "\",\"isEnd\":false,\"base64Block\":\"data:text/csv;base64,"
                + Base64.getEncoder().encodeToString("日期,金额\n".getBytes(StandardCharsets.UTF_8)) + "\"}");
        // Each chunk is answered, and isEnd reflects the chunk's own flag.
        assertFalse(callback(page, "Base64FileReceiveCallback", fileId).getBoolean("isEnd"));
        page.suite().base64FileReceive("{\"fileId\":\"" + fileId + "\",\"isEnd\":true,\"base64Block\":\""
                + Base64.getEncoder().encodeToString("6-01,12.50\n".getBytes(StandardCharsets.UTF_8)) + "\"}");
        // Matching "true" waits for the second answer, because the first also contains the fileId.
        assertTrue(callback(page, "Base64FileReceiveCallback", "true").getBoolean("isEnd"));

        // The file is named fileName + "." + type in the public Downloads directory and holds both
        // decoded chunks in order.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "statement.csv");
        assertEquals("日期,金额\n6-01,12.50\n", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void base64ChunksForAFinishedOrUnknownFileAndASaveWithoutStorageAccessFail() throws Exception {
        Page<WebActivity> page = TestSupport.openPage(WebActivity.class, null);
        page.suite().initBase64FileSave("{\"fileName\":\"a\",\"type\":\"txt\",\"totalSize\":1}");
        String fileId = callback(page, "Base64FileSaveCallback", "fileId").getString("fileId");
        // isEnd true finishes this file.
        page.suite().base64FileReceive("{\"fileId\":\"" + fileId + "\",\"isEnd\":true,\"base64Block\":\"YQ==\"}");
        callback(page, "Base64FileReceiveCallback", "true");
        page.suite().base64FileReceive("{\"fileId\":\"" + fileId + "\",\"isEnd\":false,\"base64Block\":\"YQ==\"}");
        // A chunk for the finished file is answered with code -1 and a message.
        assertEquals(-1, callback(page, "Base64FileReceiveCallback", "message").getInt("code"));

        // Without write access, starting a save fails at once.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.suite().initBase64FileSave("{\"fileName\":\"b\",\"type\":\"txt\",\"totalSize\":1}");
        // The answer has code -1 and contains this text, and no file is created.
        assertEquals(-1, callback(page, "Base64FileSaveCallback", "未授权").getInt("code"));
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "b.txt").exists());
    }

    @Test
    public void saveImageOpensTheImagePageWhoseSaveButtonPutsItInTheGallery() throws Exception {
        // A few bytes served as the image; the gallery copy must match them exactly.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        state.files.put("/goods/cola.png", png);
        Page<WebActivity> page = TestSupport.openPage(WebActivity.class, null);
        // saveImage only opens ImageDisplayActivity; the actual save happens from that screen.
        assertTrue(page.suite().saveImage("{\"url\":\"https://oss-img.app.example/goods/cola.png\",\"name\":\"cola.png\"}"));
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(ImageDisplayActivity.class.getName(), started.getComponent().getClassName());

        ImageDisplayActivity display = Robolectric.buildActivity(ImageDisplayActivity.class, started).setup().get();
        // Clicking iv_right saves the image; the copy is named after the page's name field.
        display.findViewById(R.id.iv_right).performClick();
        awaitToast(display.getString(R.string.common_success_save_image));
        assertArrayEquals(png, Files.readAllBytes(new File(DownloadHelper.getGalleryPath(), "cola.png").toPath()));
    }

    @Test
    public void downloadFileSavesToDownloadsAndSendsGifsToTheImagePage() throws Exception {
        state.files.put("/docs/prices.csv", "cola,3.00".getBytes(StandardCharsets.UTF_8));
        Page<WebActivity> page = TestSupport.openPage(WebActivity.class, null);
        // The file is on disk as soon as downloadFile returns, since it is read without polling.
        assertTrue(page.suite().downloadFile("{\"url\":\"https://oss-img.app.example/docs/prices.csv\",\"name\":\"prices.csv\"}"));
        assertEquals("cola,3.00", new String(Files.readAllBytes(new File(DownloadHelper.getDownloadDir(), "prices.csv").toPath()),
                StandardCharsets.UTF_8));
        ShadowLooper.idleMainLooper();
        // The success toast ends with the download directory path.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(DownloadHelper.getDownloadDir()));

        // A gif goes to the image page instead, carrying its name as the fileName extra.
        assertTrue(page.suite().downloadFile("{\"url\":\"https://oss-img.app.example/docs/hi.gif\",\"name\":\"hi.gif\"}"));
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(ImageDisplayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("hi.gif", started.getStringExtra("fileName"));
    }

    @Test
    public void downloadsNameTheKeyThatIsMissingAndReportAFileTheServerLacks() throws Exception {
        Page<WebActivity> page = TestSupport.openPage(WebActivity.class, null);
        String needed = page.activity.getString(R.string.common_exception_null_params);
        // Without url, the call returns false, and the null-parameter toast names the missing key
        // "url".
        assertFalse(page.suite().downloadFile("{\"name\":\"a.csv\"}"));
        ShadowLooper.idleMainLooper();
        assertEquals(String.format(needed, "url"), ShadowToast.getTextOfLatestToast());
        // saveImage checks name the same way.
        assertFalse(page.suite().saveImage("{\"url\":\"https://oss-img.app.example/a.png\"}"));
        ShadowLooper.idleMainLooper();
        assertEquals(String.format(needed, "name"), ShadowToast.getTextOfLatestToast());

        // A path the server lacks makes the call return false and shows the download-failure
        // toast.
        assertFalse(page.suite().downloadFile("{\"url\":\"https://oss-img.app.example/docs/none.csv\",\"name\":\"none.csv\"}"));
        ShadowLooper.idleMainLooper();
        assertEquals(page.activity.getString(R.string.common_exception_file_download), ShadowToast.getTextOfLatestToast());
    }

    /** A document provider as a file chooser hands out: opaque ids, name and size by query. */
    public static class FilesProvider extends ContentProvider {
        /**
         * Authority the provider is registered under; every document URI is built on it.
         */
        private static final String AUTHORITY = "com.elnora.ydp.test.documents";
        /**
         * Static, so add and the provider instance share it; register clears it.
         */
        private static final Map<String, File> FILES = new HashMap<>();

        public static void register() {
            FILES.clear();
            Robolectric.setupContentProvider(FilesProvider.class, AUTHORITY);
        }

        /** Content is served through the shadow resolver: Robolectric can't close a provider's file descriptor on Java 17. */
        public static Uri add(File file) {
            // Ids run 1, 2, 3 after each register, because entries are only ever added.
            String id = String.valueOf(FILES.size() + 1);
            FILES.put(id, file);
            Uri uri = Uri.parse("content://" + AUTHORITY + "/document/" + id);
            // Every open of this URI gets a new stream on the file; if the file is missing, this
            // surfaces as IllegalStateException.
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
            // Answers any projection with one row holding the size and display name of the file
            // whose id is the last path segment. An unknown id yields a null file and a
            // NullPointerException.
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
