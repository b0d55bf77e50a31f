package com.soldevel.network.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.entity.PushResult;

import org.junit.Test;

public class JacksonEngineTest {

    @Test
    public void badInputGivesNullAndUnknownKeysAreSkipped() {
        assertNull(JacksonEngine.fromJson(null, LoginResult.class));
        assertNull(JacksonEngine.fromJson("新订单到了", PushResult.class));

        LoginResult login = JacksonEngine.fromJson("{\"jwtToken\":\"t\",\"dbid\":7,\"isPassPortAccount\":true,\"tenant\":{\"id\":1}}", LoginResult.class);
        assertEquals("t", login.getJwtToken());
        assertEquals(7, login.getDbid());
        assertTrue(login.isIsPassPortAccount());
        assertEquals(3, JacksonEngine.fromJson("{\"data\":{\"businessType\":3}}", PushResult.class).getData().getBusinessType());
    }
}
