/*
 * Stand-in for AndroidFilePicker's FilePickerManager (me.rosuh.filepicker, not served on Maven
 * Central). from(activity)...forResult(code) opens FilePickerActivity (it must be in the app's
 * manifest), which returns RESULT_OK with the chosen paths; obtainData() then gives them.
 */
package me.rosuh.filepicker.config;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import me.rosuh.filepicker.FilePickerActivity;

public class FilePickerManager {
    static int maxSelectable = Integer.MAX_VALUE;
    static AbstractFileFilter fileFilter;
    static boolean showHiddenFiles;
    private static final List<String> selected = new ArrayList<>();

    private final Activity activity;

    private FilePickerManager(Activity activity) {
        this.activity = activity;
    }

    public static FilePickerManager from(Activity activity) {
        maxSelectable = Integer.MAX_VALUE;
        fileFilter = null;
        showHiddenFiles = false;
        return new FilePickerManager(activity);
    }

    public FilePickerManager maxSelectable(int max) {
        maxSelectable = max;
        return this;
    }

    public FilePickerManager filter(AbstractFileFilter filter) {
        fileFilter = filter;
        return this;
    }

    public FilePickerManager showHiddenFiles(boolean show) {
        showHiddenFiles = show;
        return this;
    }

    public void forResult(int requestCode) {
        selected.clear();
        activity.startActivityForResult(new Intent(activity, FilePickerActivity.class), requestCode);
    }

    /** The paths chosen in the last picker that closed with RESULT_OK. */
    public static List<String> obtainData() {
        return new ArrayList<>(selected);
    }

    public static int getMaxSelectable() {
        return maxSelectable;
    }

    public static AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    public static boolean isShowHiddenFiles() {
        return showHiddenFiles;
    }

    /** Called by FilePickerActivity on confirm. */
    public static void saveData(List<String> paths) {
        selected.clear();
        selected.addAll(paths);
    }
}
