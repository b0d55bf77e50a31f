/*
 * Part of the server stand-in (not app code): a JUnit listener, named in the POM's surefire settings,
 * that makes the stand-in's TLS key and the trust store the test JVM reads before the first test runs.
 * A TLS client keeps the trust store it read when it was made, so a test that makes one before the
 * server starts would otherwise leave later tests distrusting the stand-in.
 */
package com.elnora.standin;

import java.nio.file.Paths;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class KeysFirst extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        StandInServer.makeKeys(Paths.get("stubs/hosts"));
    }
}
