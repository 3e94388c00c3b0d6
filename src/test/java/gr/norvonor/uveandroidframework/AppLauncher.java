/*
 * Runs the app once from start to end: launch, wait for the asset caching, play three frames on a
 * 1080x2340 surface, then pause, stop and destroy.
 */
package gr.norvonor.uveandroidframework;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The start: does the host's part that Android plays on a device, here under Robolectric. Not in
 * the normal test run; `mvn test -Dtest=AppLauncher` runs it and shows the engine stand-in's lines.
 */
@Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone of 1080x2340 px
public class AppLauncher extends AppTestBase {
    @Test
    public void run() throws Exception {
        launch();
        awaitCaching();
        playFrames(3);
        controller.pause().stop().destroy();
    }
}
