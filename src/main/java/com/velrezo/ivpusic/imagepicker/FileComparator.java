package com.velrezo.ivpusic.imagepicker;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files newest first, by last modified time.
 */
public class FileComparator implements Comparator<File> {

    @Override
    public int compare(File file1, File file2) {
        return Long.compare(file2.lastModified(), file1.lastModified());
    }
}
