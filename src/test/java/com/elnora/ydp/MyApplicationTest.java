package com.elnora.ydp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void finishActivityClosesFromTheTopAndFinishAllClosesEveryPage() {
        Activity first = Robolectric.setupActivity(Activity.class);
        Activity second = Robolectric.setupActivity(Activity.class);
        Activity third = Robolectric.setupActivity(Activity.class);

        MyApplication.finishActivity(1);
        MyApplication.finishActivity(1);
        assertTrue(third.isFinishing());
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());

        MyApplication.finishAllActivity();
        assertTrue(first.isFinishing());
    }
}
