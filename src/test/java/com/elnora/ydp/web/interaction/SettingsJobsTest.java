/*
 * Tests that voice and video-network settings saved through the page bridge as JSON strings read
 * back as expected. It also tests that unparsable input is refused with a toast while the readings
 * stay at their defaults.
 */
package com.elnora.ydp.web.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnora.ydp.R;
import com.elnora.ydp.TestSupport;
import com.elnora.ydp.web.WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 7: the page's voice and video-network settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Test
    public void voiceAndVideoNetworkSettingsAreKeptForThePage() throws Exception {
        HybridPlugin suite = TestSupport.openPage(WebActivity.class, null).suite();
        // A save of type 100 with a typeList applies value 1 to 100 and to each listed type, 102
        // and 1000. The later save sets only 104, and types never set read 0, as the expected JSON
        // shows.
        assertTrue(suite.saveVoiceSetting("{\"type\":100,\"value\":1,\"typeList\":[102,1000]}"));
        assertTrue(suite.saveVoiceSetting("{\"type\":104,\"value\":3}"));
        assertEquals("{\"100\":1,\"101\":0,\"102\":1,\"103\":0,\"104\":3,\"1000\":1}",
                new JSONObject(suite.getVoiceSetting()).toString());

        // The type reads 0 before anything has been saved.
        assertEquals(0, new JSONObject(suite.getVideoNetwork()).getInt("type"));
        assertTrue(suite.setVideoNetwork("{\"type\":2}"));
        assertEquals(2, new JSONObject(suite.getVideoNetwork()).getInt("type"));
    }

    @Test
    public void unreadableSettingsAreRefusedAndChangeNothing() throws Exception {
        TestSupport.Page<WebActivity> page = TestSupport.openPage(WebActivity.class, null);
        // Truncated JSON and plain text are both refused with false.
        assertFalse(page.suite().setVideoNetwork("{\"type\":"));
        assertFalse(page.suite().saveVoiceSetting("voice on"));
        ShadowLooper.idleMainLooper();
        // Only the latest toast is checked; it must be the parameter error text.
        assertEquals(page.activity.getString(R.string.common_exception_error_params), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new JSONObject(page.suite().getVideoNetwork()).getInt("type"));
        assertEquals(0, new JSONObject(page.suite().getVoiceSetting()).getInt("100"));
    }
}
