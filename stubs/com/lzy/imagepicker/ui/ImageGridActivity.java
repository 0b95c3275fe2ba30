/*
 * Stand-in for ImagePicker's picking screen (com.lzy.imagepicker), which no registry serves. It
 * lists the device's pictures (MediaStore) in a grid, with a camera cell first when the picker
 * shows the camera; a tap picks a picture (up to the picker's limit; in single mode it returns at
 * once) and "完成" returns the picks. With EXTRAS_TAKE_PICKERS it opens the camera directly. The
 * picks come back as ImagePicker.EXTRA_RESULT_ITEMS with ImagePicker.RESULT_CODE_ITEMS.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;

public class ImageGridActivity extends Activity {

    public static final String EXTRAS_TAKE_PICKERS = "TAKE";
    private static final int REQUEST_CAMERA = 1001;

    private final ArrayList<ImageItem> images = new ArrayList<>();
    /**
     * Picks live only in this activity; the library keeps them in the ImagePicker instance, so
     * earlier picks are not carried into this screen.
     */
    private final ArrayList<ImageItem> picked = new ArrayList<>();
    private File takenFile;
    private ImagePicker picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picker = ImagePicker.getInstance();
        if (getIntent().getBooleanExtra(EXTRAS_TAKE_PICKERS, false)) {
            takePicture();
            return;
        }
        // No runtime storage permission is asked for here, unlike the library's grid, which
        // requests it before loading pictures.
        loadImages();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final TextView done = new TextView(this);
        done.setText("完成");
        done.setPadding(32, 32, 32, 32);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(picked);
            }
        });
        final GridView grid = new GridView(this);
        grid.setNumColumns(3);
        final int offset = picker.isShowCamera() ? 1 : 0;
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size() + offset;
            }

            @Override
            public Object getItem(int position) {
                return position < offset ? null : images.get(position - offset);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (position < offset) {
                    TextView camera = new TextView(ImageGridActivity.this);
                    camera.setText("拍照");
                    camera.setMinHeight(300);
                    return camera;
                }
                ImageItem item = images.get(position - offset);
                ImageView view = new ImageView(ImageGridActivity.this);
                view.setMinimumHeight(300);
                view.setBackgroundColor(picked.contains(item) ? Color.BLUE : Color.TRANSPARENT);
                if (picker.getImageLoader() != null) {
                    picker.getImageLoader().displayImage(ImageGridActivity.this, item.path, view, 300, 300);
                }
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < offset) {
                    takePicture();
                    return;
                }
                ImageItem item = images.get(position - offset);
                if (picked.remove(item)) {
                    ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
                } else if (picked.size() < picker.getSelectLimit()) {
                    picked.add(item);
                    if (picker.getSelectLimit() == 1) {
                        finishWith(picked);
                    } else {
                        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
                    }
                }
            }
        });
        root.addView(done);
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void loadImages() {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            ImageItem item = new ImageItem();
            item.path = cursor.getString(0);
            item.name = cursor.getString(1);
            images.add(item);
        }
        cursor.close();
    }

    private void takePicture() {
        takenFile = new File(getExternalCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(takenFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode == RESULT_OK) {
            ImageItem item = new ImageItem();
            item.path = takenFile.getAbsolutePath();
            item.name = takenFile.getName();
            ArrayList<ImageItem> taken = new ArrayList<>();
            taken.add(item);
            finishWith(taken);
        } else if (getIntent().getBooleanExtra(EXTRAS_TAKE_PICKERS, false)) {
            finish();
        }
    }

    private void finishWith(ArrayList<ImageItem> items) {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }
}
