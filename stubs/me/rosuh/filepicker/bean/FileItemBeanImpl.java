/*
 * Stand-in for AndroidFilePicker's file list item (me.rosuh.filepicker, not served on Maven
 * Central).
 */
package me.rosuh.filepicker.bean;

import java.io.File;

public class FileItemBeanImpl {
    private final String filePath;

    public FileItemBeanImpl(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return new File(filePath).getName();
    }

    public boolean isDir() {
        return new File(filePath).isDirectory();
    }
}
