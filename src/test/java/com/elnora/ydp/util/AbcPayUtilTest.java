package com.elnora.ydp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbcPayUtilTest {

    @Test
    public void bankReturnBecomesJsonOnce() throws Exception {
        Intent intent = new Intent().putExtra(AbcPayUtil.ABC_CALLBACK_PARAM, "STT=0000&Msg=%E6%94%AF%E4%BB%98%E6%88%90%E5%8A%9F&TokenID=T42");

        JSONObject json = new JSONObject(AbcPayUtil.takeCallbackJson(intent));
        assertEquals("0000", json.getString("stt"));
        assertEquals("支付成功", json.getString("msg"));
        assertEquals("T42", json.getString("tokenId"));
        assertEquals("", json.getString("notifyUrl"));
        assertFalse(intent.hasExtra(AbcPayUtil.ABC_CALLBACK_PARAM));
        assertNull(AbcPayUtil.takeCallbackJson(intent));
        assertNull(AbcPayUtil.takeCallbackJson(null));
    }
}
