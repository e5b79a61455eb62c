/*
 * Launches the app under Robolectric from a single test, online unless the system property
 * "offline" is true.
 */
package com.garvalia.imagestar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app from its launcher under Robolectric, printing each screen's text and
 * saving its screenshot under target/screens. Run with mvn test -Dtest=StartApp (README);
 * -Doffline=true starts with no network.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean is false when "offline" is unset, so the network is on by default.
        AppDriver.launch(!Boolean.getBoolean("offline"), true);
    }
}
