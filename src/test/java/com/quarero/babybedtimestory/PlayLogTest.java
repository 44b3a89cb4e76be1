/*
 * Checks that swiping the player bar to a program sends one play-log request, seen through the
 * lines a separate server process prints. The server runs stubs/PlayLogServer.java from source
 * with the test JVM's own java launcher, and the finally block ends the process however the test
 * ends.
 */
package com.quarero.babybedtimestory;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import static org.junit.Assert.assertEquals;

/**
 * The play log reaches the API server's stand-in (stubs/PlayLogServer.java), started as the README
 * says.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayLogTest {
    /** The server's next line, or null when it prints none within ten seconds. */
    private static String nextLine (BufferedReader output) throws Exception {
        // Polls up to 200 times at 50 ms, ten seconds in all; ready is tested before each sleep,
        // so a waiting line returns at once.
        for (int i = 0; i < 200 && !output.ready(); i++) {
            Thread.sleep(50);
        }
        // Testing ready again after the loop lets a timeout give null instead of calling readLine
        // on an empty stream.
        return output.ready() ? output.readLine() : null;
    }

    @Test
    public void swipeToProgramLogsItsPlay () throws Exception {
        // With stderr merged into stdout, a server that fails to compile or start shows its error
        // text as the line that the first assertion reports.
        Process server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "stubs/PlayLogServer.java")
                .redirectErrorStream(true).start();
        try {
            BufferedReader output = new BufferedReader(new InputStreamReader(server.getInputStream()));
            // Waiting for this line means the server is bound on the default port before the app
            // sends its request.
            assertEquals("listening on 8765", nextLine(output));
            AppHost.album("B");
            MainActivity activity = AppHost.launch();
            ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(3);
            // Item 3 of the wrapped pages C, A, B, C, A is program C, and this is the server's
            // first count for C.
            assertEquals("played C 1", nextLine(output));
        } finally {
            // Ending the process frees port 8765 for the next run.
            server.destroy();
        }
    }
}
