package com.caldeno.framework.android.io;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AssetUtil {

    /**
     * Always returns a new, empty, mutable list.
     */
    public static List<String> getFilesList(Context context, String dirPath) {
        List<String> fileNames = new ArrayList<>();

        return fileNames;
    }

}
