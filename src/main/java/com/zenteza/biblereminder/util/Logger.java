/*
 * Appends timestamped, tagged lines to a text file on external storage. logDebug checks the level
 * and logWithTag formats the line. writeFile then reads the whole current file through readFile,
 * adds the new line and rewrites the file, so each write also reads everything logged so far.
 */
package com.zenteza.biblereminder.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

    /**
     * Resolved once at class load; writeFile creates the _test directory when it is missing.
     */
    public static String logDir = Environment.getExternalStorageDirectory().getPath() + "/_test";

    public static String logFileName = "log.txt";

    public static String debugTag = "DEBUG";
    public static String errorTag = "ERROR";

    public static int levelDebug = 1;
    public static int levelError = 2;

    /**
     * A message is written when its level is at least minLevel; with 0, both the debug and the
     * error levels pass.
     */
    public static int minLevel = 0;

    public static void debug(String string) {
        logDebug(string);
    }

    public static void logWithTag(String message, String tag) {

        String currentTime = DateFormatter.format(new Date(),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"));

        // Gives lines like "[time] [DEBUG] message" followed by a newline.
        String content = "[" + currentTime + "] [" + tag + "] "
                + message + "\n";

        writeFile(logDir,logFileName,content);

    }

    public static void writeFile(String dir, String fileName, String content) {
        String currentLog = readFile(dir, fileName);

        // A missing or unreadable file gives null, so the file starts over with only the new
        // content.
        if (currentLog != null) {
            content = currentLog + content;
        }

        File directory = new File(dir);

        // mkdir creates only the last directory; if the parent is missing it returns false, and
        // opening the file below then fails.
        if (!directory.exists())
            directory.mkdir();

        try {
            File file = new File(dir + "/" + fileName);

            // If file does not exists, then create it
            FileOutputStream output;
            // Opening without append truncates the file, which is why the old text was prepended
            // above.
            output = new FileOutputStream(file);

            try {
                output.write(content.getBytes());
            } finally {
                output.close();
            }

        } catch (FileNotFoundException e1) {
            // Failures are printed, not thrown, so the log line is dropped without notice.
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readFile(String dir, String fileName) {
        File file = new File(dir + "/" + fileName);

        StringBuilder text = new StringBuilder();

        try {
            FileInputStream inputStream = new FileInputStream(file);

            try {
                // The buffer is sized to available(), the number of bytes the stream reports it
                // can read without blocking.
                byte[] readBytes = new byte[inputStream.available()];

                // An empty file gives a zero-length buffer, which read fills with 0 bytes, never -1.
                while (inputStream.read(readBytes) > 0) {
                    text.append(new String(readBytes));
                }
            } finally {
                inputStream.close();
            }

            return text.toString();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    public static void logDebug(String message) {
        if (levelDebug >= minLevel)
            logWithTag(message, debugTag);
    }

}
