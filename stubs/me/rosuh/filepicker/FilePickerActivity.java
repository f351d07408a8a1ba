/*
 * Stand-in for AndroidFilePicker's picker screen (me.rosuh.filepicker, not served on Maven
 * Central). Lists a folder of the external storage (folders first, hidden files only when asked,
 * then the app's filter), opens folders on click, ticks files up to maxSelectable, and on 确定
 * returns RESULT_OK with the ticked paths kept in FilePickerManager. Back goes up one folder.
 * Declare it in the app's manifest.
 */
package me.rosuh.filepicker;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

import me.rosuh.filepicker.bean.FileItemBeanImpl;
import me.rosuh.filepicker.config.AbstractFileFilter;
import me.rosuh.filepicker.config.FilePickerManager;

public class FilePickerActivity extends Activity {
    private final Set<String> selected = new LinkedHashSet<>();
    private final ArrayList<FileItemBeanImpl> items = new ArrayList<>();
    private File root;
    private File current;
    private TextView pathView;
    private Button confirm;
    private ArrayAdapter<FileItemBeanImpl> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        pathView = new TextView(this);
        confirm = new Button(this);
        bar.addView(pathView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(confirm);
        layout.addView(bar);
        ListView list = new ListView(this);
        layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);

        adapter = new ArrayAdapter<FileItemBeanImpl>(this, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                FileItemBeanImpl item = getItem(position);
                view.setText(item.isDir() ? item.getFileName() + "/"
                        : (selected.contains(item.getFilePath()) ? "[✓] " : "[  ] ") + item.getFileName());
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onItemClick(items.get(position)));
        confirm.setOnClickListener(v -> {
            FilePickerManager.saveData(new ArrayList<>(selected));
            setResult(RESULT_OK, new Intent());
            finish();
        });
        // The folder is listed at once with no request for storage permission, unlike the
        // library's picker, which asks for it first; without that permission listFiles gives null
        // and the list stays empty.
        root = Environment.getExternalStorageDirectory();
        open(root);
    }

    private void onItemClick(FileItemBeanImpl item) {
        if (item.isDir()) {
            open(new File(item.getFilePath()));
            return;
        }
        if (!selected.remove(item.getFilePath()) && selected.size() < FilePickerManager.getMaxSelectable()) {
            selected.add(item.getFilePath());
        }
        updateConfirm();
        adapter.notifyDataSetChanged();
    }

    private void open(File dir) {
        current = dir;
        pathView.setText(dir.getAbsolutePath());
        File[] files = dir.listFiles();
        ArrayList<FileItemBeanImpl> list = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files, Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(File::getName));
            for (File f : files) {
                if (FilePickerManager.isShowHiddenFiles() || !f.getName().startsWith(".")) {
                    list.add(new FileItemBeanImpl(f.getAbsolutePath()));
                }
            }
        }
        AbstractFileFilter filter = FilePickerManager.getFileFilter();
        items.clear();
        items.addAll(filter == null ? list : filter.doFilter(list));
        updateConfirm();
        adapter.notifyDataSetChanged();
    }

    private void updateConfirm() {
        int max = FilePickerManager.getMaxSelectable();
        confirm.setText(max == Integer.MAX_VALUE ? "确定(" + selected.size() + ")" : "确定(" + selected.size() + "/" + max + ")");
    }

    @Override
    public void onBackPressed() {
        if (current != null && !current.equals(root) && current.getParentFile() != null) {
            open(current.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
