/*
 * Stand-in for AndroidFilePicker's file filter (me.rosuh.filepicker, not served on Maven Central):
 * given the items of a folder, returns those to list.
 */
package me.rosuh.filepicker.config;

import java.util.ArrayList;

import me.rosuh.filepicker.bean.FileItemBeanImpl;

public abstract class AbstractFileFilter {
    public abstract ArrayList<FileItemBeanImpl> doFilter(ArrayList<FileItemBeanImpl> listData);
}
