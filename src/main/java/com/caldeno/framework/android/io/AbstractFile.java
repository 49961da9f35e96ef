/*
 * Base for a single file kept in a folder under external storage: subclasses give the file name
 * and size limit, and mFile points at the file. createFile builds the folder and file and sets
 * mFile, writeFile first makes sure the file exists and is under the limit, and readFile returns
 * its whole text or null on failure. mFile is null until createFile or a write has run.
 */
package com.caldeno.framework.android.io;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.caldeno.framework.android.debug.TLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public abstract class AbstractFile {

    protected File mFile;

    protected abstract String getFileName();

    protected String getParentDirectory() {
        return Environment.getExternalStorageDirectory().getPath() + "/" + getAppDirectoryName();
    }

    protected String getAppDirectoryName() {
        return ".tark/";
    }

    /**
     * With this default of 0, any existing file meets the limit in checkRecreateFile and is
     * recreated empty before every write, unless a subclass overrides it.
     */
    protected long getFileMaxSize() {
        return 0;
    }

    protected void checkRecreateFile() {
        if (isExist()) {
            if (mFile.length() >= getFileMaxSize()) {
                // If the delete fails the old file is kept and written past the limit.
                if (mFile.delete()) {
                    createFile();
                }
            }
        } else {
            createFile();
        }
    }

    public boolean createFile() {
        boolean result = false;
        try {
            // Returns false when either mkdirs or createNewFile fails; an IOException is only
            // logged to logcat.
            if (ensureParentDirectory() && ensureFile()) {
                result = true;
            }
        } catch (IOException e) {
            Log.e(TLog.TAG, "failed while creating log file");
        }
        return result;
    }

    protected boolean ensureParentDirectory() {
        boolean success = true;
        File parentFile = new File(getParentDirectory());
        if (!parentFile.exists()) {
            success = parentFile.mkdirs();
        }
        return success;
    }

    protected boolean ensureFile() throws IOException {
        boolean success = true;
        // getParentDirectory already ends with a slash, giving e.g. <external
        // storage>/.tark/log.txt for TLog.
        String logFileName = getParentDirectory() + getFileName();
        mFile = new File(logFileName);
        if (!mFile.exists()) {
            success = mFile.createNewFile();
        }
        return success;
    }

    protected boolean isExist() {
        return (mFile != null && mFile.exists());
    }

    public void writeFile(String content, boolean append) {
        // Null or empty content returns without touching the file.
        if (!TextUtils.isEmpty(content)) {
            checkRecreateFile();
            FileOutputStream writer = null;
            try {
                writer = new FileOutputStream(mFile, append);
                writer.write(content.getBytes());
                writer.flush();
            } catch (IOException ex) {
                // Failures go to logcat: TLog would write them through this method again.
                Log.e(TLog.TAG, "failed while writing log file", ex);
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception e) {
                        Log.e(TLog.TAG, "failed while closing log file", e);
                    }
                }
            }
        }
    }


    public String readFile() {
        BufferedReader br = null;
        String result = null;
        try {
            br = new BufferedReader(new FileReader(mFile));
            StringBuilder sb = new StringBuilder("");
            String line;
            // readLine strips line breaks and none are added back, so lines "a" and "b" come back
            // as "ab".
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();
        } catch (Exception e) {
            // Failures are logged through TLog and leave result null.
            TLog.getInstance().writeErrorLine(e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    TLog.getInstance().writeErrorLine(e);
                }
            }
        }

        return result;
    }

}
