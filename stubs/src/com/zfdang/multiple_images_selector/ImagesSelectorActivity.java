// Stand-in for the zfdang multiple-images-selector's ImagesSelectorActivity: a small picker that
// lists the image files (jpg, jpeg, png, gif, webp, bmp) under the device's Pictures folder that
// are at least "selector_min_image_size" bytes, newest first, each as a check box (its tag is the
// file's path) with those in "selector_initial_selected_list" ticked, allows at most
// "selector_max_image_number" ticks, and on "Done" (tag "done") finishes with RESULT_OK and the
// ticked paths, in the order ticked, as the string list extra "selector_results". Back cancels.
// "selector_show_camera" is accepted, but no camera tile is offered.
package com.zfdang.multiple_images_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Builds its screen in code as a plain list of check boxes, labelled by file name, under one Done
 * button, where the real selector shows the images themselves.
 */
public class ImagesSelectorActivity extends Activity {
    private static final String EXTRA_MAX_IMAGE_NUMBER = "selector_max_image_number";
    private static final String EXTRA_MIN_IMAGE_SIZE = "selector_min_image_size";
    private static final String EXTRA_INITIAL_SELECTED_LIST = "selector_initial_selected_list";
    private static final String EXTRA_RESULTS = "selector_results";
    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

    private final ArrayList<String> selected = new ArrayList<>();
    private int maxImages;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxImages = intent.getIntExtra(EXTRA_MAX_IMAGE_NUMBER, 9);
        long minSize = intent.getIntExtra(EXTRA_MIN_IMAGE_SIZE, 0);
        List<String> initial = intent.getStringArrayListExtra(EXTRA_INITIAL_SELECTED_LIST);

        List<File> images = new ArrayList<>();
        if (initial != null) {
            for (String path : initial) {
                if (new File(path).isFile() && !selected.contains(path) && selected.size() < maxImages) {
                    selected.add(path);
                    images.add(new File(path));
                }
            }
        }
        List<File> found = new ArrayList<>();
        // Only the public Pictures folder and its subfolders are scanned, so images kept
        // elsewhere, such as the camera's DCIM folder, never appear, unlike the real selector,
        // which offers every image on the device.
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), minSize, found);
        Collections.sort(found, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byAge = Long.compare(b.lastModified(), a.lastModified());
                return byAge != 0 ? byAge : a.getPath().compareTo(b.getPath());
            }
        });
        for (File file : found) {
            if (!selected.contains(file.getAbsolutePath())) {
                images.add(file);
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        doneButton = new Button(this);
        doneButton.setTag("done");
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULTS, new ArrayList<>(selected)));
                finish();
            }
        });
        root.addView(doneButton);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (File image : images) {
            list.addView(checkBoxFor(image.getAbsolutePath(), image.getName()));
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateDoneButton();
    }

    private CheckBox checkBoxFor(final String path, String name) {
        CheckBox box = new CheckBox(this);
        box.setText(name);
        box.setTag(path);
        box.setChecked(selected.contains(path));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (!isChecked) {
                    selected.remove(path);
                } else if (selected.size() >= maxImages) {
                    button.setChecked(false);
                    Toast.makeText(ImagesSelectorActivity.this,
                            "You can select at most " + maxImages + " images", Toast.LENGTH_SHORT).show();
                } else if (!selected.contains(path)) {
                    selected.add(path);
                }
                updateDoneButton();
            }
        });
        return box;
    }

    private void updateDoneButton() {
        doneButton.setText("Done (" + selected.size() + "/" + maxImages + ")");
    }

    private static void collectImages(File dir, long minSize, List<File> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectImages(file, minSize, out);
            } else if (isImage(file.getName()) && file.length() >= minSize) {
                out.add(file);
            }
        }
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String suffix : IMAGE_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
