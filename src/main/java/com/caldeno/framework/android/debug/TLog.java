/*
 * Appends timestamped records to a log file in external storage and, for plain messages, to
 * logcat, but only after init(true); before that every write is a no-op. One lazily created
 * instance owns the file through AbstractFile, and createFile runs before each write to restore a
 * missing directory or file. Each record is built by wrapMessage from the time, the caller found
 * on the stack and the message.
 */
package com.caldeno.framework.android.debug;

import android.text.TextUtils;
import android.util.Log;

import com.caldeno.framework.android.io.AbstractFile;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TLog extends AbstractFile {

    public static final String TAG = "tark";
    /**
     * 524288 bytes; once the file reaches this length AbstractFile deletes and recreates it.
     */
    private static final long MAX_FILE_SIZE = 512L * 1024 * 1024 / 1024;     //512 KB
    private static final String LOG_TIME_STAMP_PATTERN = "yyyy.MM.dd HH:mm:ss";
    private static final String LOG_FILE_NAME = "log.txt";
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static final String LOG_MESSAGE_SEPARATOR = "----------------";
    private static volatile TLog sInstance;

    private boolean mBuildConfigDebug;

    protected TLog() {
        super();
        createFile();
    }

    public static TLog getInstance() {
        if (sInstance == null) {
            synchronized (TLog.class) {
                if (sInstance == null) {
                    sInstance = new TLog();
                }
            }
        }
        return sInstance;
    }


    public void init(boolean mBuildConfigDebug) {
        this.mBuildConfigDebug = mBuildConfigDebug;
    }


    public void writeLine(String message) {
        write(message);
    }

    public void writeMethodName() {
        // Writes a record with an empty message line, so it carries only the time and the caller's
        // class, method and line.
        write("");
    }

    public void writeErrorLine(Exception exception) {
        // The message goes through writeFile, which applies the size limit, while the stack trace
        // is appended straight to mFile; neither reaches logcat.
        if (mBuildConfigDebug && createFile()) {
            writeExceptionMessage(exception);
            writeExceptionStackTrace(exception);
        }
    }

    @Override
    protected String getFileName() {
        return LOG_FILE_NAME;
    }

    @Override
    protected long getFileMaxSize() {
        return MAX_FILE_SIZE;
    }

    private void write(String message) {
        // If createFile fails nothing is written, not even to logcat.
        if (mBuildConfigDebug && createFile()) {
            String record = wrapMessage(message);
            writeFile(record, true);
            Log.e(TAG, record);
        }
    }

    private void writeExceptionMessage(Exception ex) {
        // isEmpty also covers null, so such exceptions get only the stack-trace part.
        if (!TextUtils.isEmpty(ex.getMessage())) {
            String record = wrapMessage(ex.getMessage());
            writeFile(record, true);
        }
    }

    private void writeExceptionStackTrace(Exception ex) {
        FileOutputStream logFileOutputStream = null;
        PrintStream printStream = null;
        try {
            logFileOutputStream = new FileOutputStream(mFile, true);
            printStream = new PrintStream(logFileOutputStream);
            printStream.write(wrapMessage("").getBytes());
            ex.printStackTrace(printStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeLogFileStream(logFileOutputStream);
            closePrintStream(printStream);
        }
    }

    private void closeLogFileStream(FileOutputStream logFileOutputStream) {
        if (logFileOutputStream != null) {
            try {
                logFileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void closePrintStream(PrintStream printStream) {
        if (printStream != null) {
            try {
                printStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String wrapMessage(String message) {
        String record = "";
        String logTimeStamp = getDateFormat().format(new Date());
        record += logTimeStamp + LINE_SEPARATOR;
        record += getMethodLocation() + LINE_SEPARATOR;
        record += message + LINE_SEPARATOR;
        record += LOG_MESSAGE_SEPARATOR + LINE_SEPARATOR;
        return record;
    }

    protected SimpleDateFormat getDateFormat() {
        // A new formatter per call means no SimpleDateFormat is shared between threads.
        return new SimpleDateFormat(LOG_TIME_STAMP_PATTERN, Locale.UK);
    }

    private static String getMethodLocation() {
        final String ste = TLog.class.getName();
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        boolean previousFound = false;
        String res = "[]: ";
        for (final StackTraceElement s : stacks) {
            try {
                if (!previousFound) {
                    if (s.getClassName().startsWith(ste)) previousFound = true;
                    continue;
                }
                if (!s.getClassName().startsWith(ste)) {
                    Class<?> c = Class.forName(s.getClassName());
                    res = "[" + getClassName(c) + ":" + s.getMethodName() + ":" + s.getLineNumber() + "]: ";
                    break;
                }
            } catch (ClassNotFoundException ex) {
                // An unloadable class is skipped and the next frame is tried.
                ex.printStackTrace();
            }
        }
        return res;
    }

    private static String getClassName(Class<?> c) {
        if (c != null) {
            // Anonymous classes have an empty simple name, so the enclosing class is named
            // instead; with none left the result is "".
            return !TextUtils.isEmpty(c.getSimpleName()) ? c.getSimpleName() : getClassName(c.getEnclosingClass());
        }
        return "";
    }
}
