// Replacement for the photo picker's screen (com.werb.pickphotoview, not served; see README): shows
// the images of the device's Pictures folder, newest first; the user ticks up to the model's
// pickPhotoSize, and "Select" returns their paths as "intent_img_list_select" with result 0x5521,
// after telling the model's callback where one is set. Back, or Select with nothing ticked, cancels.
package com.werb.pickphotoview;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.werb.pickphotoview.model.PickModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class PickPhotoActivity extends AppCompatActivity {
    private static final int PICK_PHOTO_DATA = 0x5521;
    private static final String INTENT_IMG_LIST_SELECT = "intent_img_list_select";

    private final ArrayList<String> images = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private PickModel model;
    private TextView title;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = GlobalData.model != null ? GlobalData.model : new PickModel();
        // This stub lists only the files directly inside the public Pictures folder, not its
        // subfolders, whereas the library's picker lists the images that the device's media store
        // holds.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                if (file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpe?g|png|webp|bmp)")) {
                    images.add(file.getAbsolutePath());
                }
            }
        }

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(this);
        title.setId(android.R.id.title);
        title.setTextSize(18);
        title.setPadding(24, 0, 0, 0);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button select = new Button(this);
        select.setId(android.R.id.button1);
        select.setText("Select");
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPick();
            }
        });
        bar.addView(select);
        if (model.toolbarColor != 0) {
            bar.setBackgroundColor(ContextCompat.getColor(this, model.toolbarColor));
        }
        if (model.statusBarColor != 0) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, model.statusBarColor));
        }
        if (model.toolbarTextColor != 0) {
            title.setTextColor(ContextCompat.getColor(this, model.toolbarTextColor));
        }

        GridView grid = new GridView(this);
        grid.setId(android.R.id.list);
        grid.setNumColumns(model.spanCount);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(images.get(position));
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateTitle();
    }

    private void toggle(String path) {
        if (!selected.remove(path)) {
            if (selected.size() < model.pickPhotoSize) {
                selected.add(path);
            } else {
                Toast.makeText(this, "You can pick " + model.pickPhotoSize + " images at most", Toast.LENGTH_SHORT).show();
            }
        }
        updateTitle();
        adapter.notifyDataSetChanged();
    }

    private void updateTitle() {
        title.setText(images.isEmpty() ? "No images in Pictures" : selected.size() + " selected");
    }

    private void finishPick() {
        if (selected.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(PICK_PHOTO_DATA, new Intent().putExtra(INTENT_IMG_LIST_SELECT, selected));
            if (model.callback != null) {
                model.callback.onPicked(this, selected);
            }
        }
        finish();
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(PickPhotoActivity.this);
            int size = getResources().getDisplayMetrics().widthPixels / model.spanCount;
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setPadding(8, 8, 8, 8);
            int tick = model.selectIconColor != 0 ? ContextCompat.getColor(PickPhotoActivity.this, model.selectIconColor) : Color.BLUE;
            view.setBackgroundColor(selected.contains(images.get(position)) ? tick : Color.TRANSPARENT);
            Glide.with(PickPhotoActivity.this).load(new File(images.get(position))).into(view);
            return view;
        }
    }
}
