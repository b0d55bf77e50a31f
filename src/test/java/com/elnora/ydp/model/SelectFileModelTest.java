package com.elnora.ydp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.net.Uri;

import com.elnora.ydp.bean.SelectFilesData;
import com.elnora.ydp.util.ContentUriUtils;
import com.elnora.ydp.util.ContentUriUtilsTest;
import com.elnora.ydp.util.ContentUriUtilsTest.FilesProvider;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectFileModelTest {

    private final List<Object> results = new ArrayList<>();
    private final SelectFileModel model = new SelectFileModel(new SelectFileModel.Callback() {
        @Override
        public void overMaxFileCount(int max) {
            results.add("count " + max);
        }

        @Override
        public void overMaxFileSize(long size) {
            results.add("size " + size);
        }

        @Override
        public void onSelectFilesSuccess(SelectFilesData selectData) {
            results.add(selectData);
        }
    });

    @Before
    public void setUp() {
        FilesProvider.register();
    }

    private static ClipData clip(Uri... uris) {
        ClipData clipData = ClipData.newRawUri("files", uris[0]);
        for (int i = 1; i < uris.length; i++) {
            clipData.addItem(new ClipData.Item(uris[i]));
        }
        return clipData;
    }

    @Test
    public void moreDocumentsThanTheCountLimitAreRefused() throws Exception {
        Uri a = FilesProvider.add(ContentUriUtilsTest.write("a.txt", "a"));
        Uri b = FilesProvider.add(ContentUriUtilsTest.write("b.txt", "b"));
        Uri c = FilesProvider.add(ContentUriUtilsTest.write("c.txt", "c"));
        model.setMaxFileCount(2);
        model.handleSelectedFilesData(clip(a, b, c));
        assertEquals(Collections.singletonList("count 2"), results);
    }

    @Test
    public void aSingleDocumentOverTheSizeLimitIsRefused() throws Exception {
        Uri big = FilesProvider.add(ContentUriUtilsTest.write("big.xlsx", "123456789"));
        model.setMaxFileCount(1);
        model.setMaxFileSize(8);
        model.handleSelectedFilesData(new ArrayList<>(Collections.singletonList(big)));
        assertEquals(Collections.singletonList("size 8"), results);
    }

    @Test
    public void filesWithinTheLimitsReachThePageAndComeBackForBase64() throws Exception {
        File photo = ContentUriUtilsTest.write("photo.jpg", "jpeg");
        Uri photoUri = Uri.fromFile(photo);
        Uri report = FilesProvider.add(ContentUriUtilsTest.write("report.pdf", "12345678"));
        // a count limit of 0 means a single pick in the chooser: no count check here
        model.setMaxFileCount(0);
        model.setMaxFileSize(8);
        model.handleSelectedFilesData(clip(photoUri, report));

        assertEquals(1, results.size());
        assertTrue(results.get(0) instanceof SelectFilesData);
        // as the page receives it
        JSONArray files = new JSONObject(new Gson().toJson(results.get(0))).getJSONArray("files");
        assertEquals(Arrays.asList(photoUri.toString(), "photo.jpg", 4L),
                Arrays.asList(files.getJSONObject(0).getString("filePath"),
                        files.getJSONObject(0).getString("fileName"), files.getJSONObject(0).getLong("fileSize")));
        assertEquals(Arrays.asList(report.toString(), "report.pdf", 8L),
                Arrays.asList(files.getJSONObject(1).getString("filePath"),
                        files.getJSONObject(1).getString("fileName"), files.getJSONObject(1).getLong("fileSize")));

        // the page echoes one entry back (encodeFileToBase64): Jackson reads the same path
        SelectFilesData.SelectedFile echoed = new ObjectMapper()
                .readValue(files.getJSONObject(1).toString(), SelectFilesData.SelectedFile.class);
        assertEquals("MTIzNDU2Nzg=", ContentUriUtils.base64EncodeToString(Uri.parse(echoed.getFilePath())));
    }
}
