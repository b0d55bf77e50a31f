/*
 * Starts the server from StandInServer and checks two things. PushHelper.bindPush registers a
 * client id there only while the stored loginResult has login true. clearPush removes the binding
 * for the client id stored under "cid". Both calls reach the server asynchronously, so the test
 * polls for the result.
 */
package com.elnora.ydp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.elnora.standin.ServerState;
import com.elnora.standin.StandInServer;
import com.soldevel.common.util.MMKVHelper;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {

    private static Map<String, String> awaitBinding(ServerState state, String clientId, boolean present) throws InterruptedException {
        // Polls up to 200 × 25 ms, about 5 s, until the presence of clientId equals present;
        // returns the binding, or null when it is absent.
        for (int i = 0; i < 200 && state.pushBindings.containsKey(clientId) != present; i++) {
            Thread.sleep(25);
        }
        return state.pushBindings.get(clientId);
    }

    @Test
    public void bindThenClearReachTheServer() throws Exception {
        ServerState state = StandInServer.start().state;
        MMKVHelper.putString("loginResult", "{\"jwtToken\":\"demo-jwt-0001\",\"userName\":\"demo\",\"login\":false}");
        // login is false here, so this cid-0 bind must never reach the server.
        PushHelper.bindPush("", "cid-0", "device-token");

        MMKVHelper.putString("loginResult", "{\"jwtToken\":\"demo-jwt-0001\",\"userName\":\"demo\",\"login\":true}");
        PushHelper.bindPush("", "cid-7", "device-token");
        Map<String, String> binding = awaitBinding(state, "cid-7", true);
        assertEquals("demo", binding.get("user"));
        assertEquals("device-token", binding.get("deviceToken"));
        assertEquals("lvt-admin", binding.get("appType"));
        // Checked only after cid-7 has arrived.
        assertFalse("a signed-out session is not bound", state.pushBindings.containsKey("cid-0"));

        MMKVHelper.putString("cid", "cid-7");
        // clearPush takes the client id from MMKV "cid", not from an argument.
        PushHelper.clearPush();
        assertNull(awaitBinding(state, "cid-7", false));
    }
}
