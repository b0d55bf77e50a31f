/*
 * Drives SelectFileModel with document Uris made by FileJobsTest and records each callback it
 * fires. A test can then assert which limit was hit and that no success followed. The model is fed
 * either a ClipData of several Uris or a list holding one, after its count and size limits are
 * set.
 */
package com.elnora.ydp.model;

import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.net.Uri;

import com.elnora.ydp.bean.SelectFilesData;
import com.elnora.ydp.web.interaction.FileJobsTest;
import com.elnora.ydp.web.interaction.FileJobsTest.FilesProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectFileModelTest {

    /**
     * Collects every callback in arrival order: limit breaches as "count N" or "size N" strings,
     * successes as the SelectFilesData itself. Tests compare the whole list, so an extra success
     * entry after a refusal would fail them.
     */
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

    /**
     * The first Uri goes through newRawUri and the rest are appended in order; at least one Uri is
     * needed, since uris[0] is read unconditionally.
     */
    private static ClipData clip(Uri... uris) {
        ClipData clipData = ClipData.newRawUri("files", uris[0]);
        for (int i = 1; i < uris.length; i++) {
            clipData.addItem(new ClipData.Item(uris[i]));
        }
        return clipData;
    }

    @Test
    public void moreDocumentsThanTheCountLimitAreRefused() throws Exception {
        Uri a = FileJobsTest.document("a.txt", "a".getBytes());
        Uri b = FileJobsTest.document("b.txt", "b".getBytes());
        Uri c = FileJobsTest.document("c.txt", "c".getBytes());
        model.setMaxFileCount(2);
        model.handleSelectedFilesData(clip(a, b, c));
        // Three documents against a limit of two leave only "count 2": the callback carries the
        // limit, not the number picked, and no success is delivered.
        assertEquals(Collections.singletonList("count 2"), results);
    }

    @Test
    public void aSingleDocumentOverTheSizeLimitIsRefused() throws Exception {
        Uri big = FileJobsTest.document("big.xlsx", "123456789".getBytes());
        model.setMaxFileCount(1);
        model.setMaxFileSize(8);
        // The 9-byte content is one byte over the 8-byte limit, and the callback again carries the
        // limit, giving "size 8"; the singleton is copied into a modifiable ArrayList before being
        // handed over.
        model.handleSelectedFilesData(new ArrayList<>(Collections.singletonList(big)));
        assertEquals(Collections.singletonList("size 8"), results);
    }
}
