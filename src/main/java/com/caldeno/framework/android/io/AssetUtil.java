package com.caldeno.framework.android.io;

import android.content.Context;

import com.caldeno.framework.android.debug.LLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AssetUtil {

    private static final String TAG = AssetUtil.class.getSimpleName();

    /**
     * Returns a new, mutable list of the names of the files in the asset folder dirPath; it stays
     * empty when the folder can't be read.
     */
    public static List<String> getFilesList(Context context, String dirPath) {
        List<String> fileNames = new ArrayList<>();
        try {
            Collections.addAll(fileNames, context.getAssets().list(dirPath));
        } catch (IOException e) {
            LLog.e(TAG, "failed to list the assets in " + dirPath + ": " + e.getMessage());
        }
        return fileNames;
    }

}
