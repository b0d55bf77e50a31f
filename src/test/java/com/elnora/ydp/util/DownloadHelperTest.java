package com.elnora.ydp.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnora.standin.StandInServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

    @Test
    public void downloadSavesTheServersFileAndAMissingOneLeavesNothing() throws Exception {
        byte[] report = "日报,2024-06-01,1280.50".getBytes(StandardCharsets.UTF_8);
        StandInServer.start().state.files.put("/reports/daily.csv", report);

        assertTrue(DownloadHelper.download("https://oss-img.app.example/reports/daily.csv", "daily.csv"));
        assertArrayEquals(report, Files.readAllBytes(new File(DownloadHelper.getDownloadDir(), "daily.csv").toPath()));

        assertFalse(DownloadHelper.download("https://oss-img.app.example/reports/none.csv", "none.csv"));
        assertFalse(new File(DownloadHelper.getDownloadDir(), "none.csv").exists());
    }
}
