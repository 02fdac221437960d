/*
 * Starts MainActivity under Robolectric, fetches the module registered as "Logger" and checks that
 * two addLog calls land as two lines, in call order, in the file named by OeasyLog.FILE_NAME.
 */
package com.jalrevio.filelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sz.propertyapp.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoggerModuleTest {

    @Test
    public void addLogAppendsLinesInOrder() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoggerModule logger = (LoggerModule) activity.getReactContext().getNativeModules().get("Logger");
        logger.addLog("first");
        logger.addLog("second");

        List<String> lines = Files.readAllLines(new File(activity.getFilesDir(), OeasyLog.FILE_NAME).toPath());
        assertEquals(2, lines.size());
        // Each line is the time, a space and then the text, so only the ending is checked.
        assertTrue(lines.get(0).endsWith(" first"));
        assertTrue(lines.get(1).endsWith(" second"));
    }
}
