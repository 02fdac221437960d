/*
 * write needs init to have run first, since it reads the saved Context for getFilesDir; each call
 * stamps the text with local date and time, and an IOException goes to Logcat instead of to the
 * caller.
 */
package com.jalrevio.filelog;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines, each with its time, to a file in the app's own files directory.
 */
public class OeasyLog {

    public static final String FILE_NAME = "oeasy_log.txt";

    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static void write(String content) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        // Append mode keeps earlier lines, and the writer is closed after every line.
        try (FileWriter writer = new FileWriter(new File(sContext.getFilesDir(), FILE_NAME), true)) {
            writer.write(time + " " + content + "\n");
        } catch (IOException e) {
            Log.e("OeasyLog", "write failed", e);
        }
    }
}
