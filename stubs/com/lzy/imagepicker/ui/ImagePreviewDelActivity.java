/*
 * Stand-in for ImagePicker's preview screen (com.lzy.imagepicker), which no registry serves. It
 * shows the picture at ImagePicker.EXTRA_SELECTED_IMAGE_POSITION of ImagePicker.EXTRA_IMAGE_ITEMS;
 * "删除" removes it, and leaving returns the remaining list as EXTRA_IMAGE_ITEMS with
 * ImagePicker.RESULT_CODE_BACK.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class ImagePreviewDelActivity extends Activity {

    private ArrayList<ImageItem> images;
    private int position;
    private ImageView imageView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        position = getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView delete = new TextView(this);
        delete.setText("删除");
        delete.setPadding(32, 32, 32, 32);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes at once, where the library's screen first asks for confirmation in a
                // dialog.
                images.remove(position);
                if (images.isEmpty()) {
                    onBackPressed();
                } else {
                    position = Math.min(position, images.size() - 1);
                    show();
                }
            }
        });
        // A single image view, so the pictures can't be swiped through as in the library's pager,
        // and no picture count is shown.
        imageView = new ImageView(this);
        root.addView(delete);
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        show();
    }

    private void show() {
        ImagePicker picker = ImagePicker.getInstance();
        if (picker.getImageLoader() != null) {
            picker.getImageLoader().displayImage(this, images.get(position).path, imageView, 0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, images);
        setResult(ImagePicker.RESULT_CODE_BACK, data);
        finish();
    }
}
