/*
 * Supplies the banner library's image loading through Glide. The banner calls displayImage with
 * each item as path, and the method branches on the item's type. A SlideModel loads getPic() with
 * center crop. Any other object is cast to MallSlideShowModel.PiclistBean and loads getBigpic()
 * with a cross-fade, so an item of another type throws ClassCastException. Both branches cache the
 * source image on disk, use the same placeholder and error drawable, and load through the Activity
 * passed to the constructor, not the context argument.
 */
package com.midenex.mall.net;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.administrator.sxutils.utils.Log;
import com.midenex.mall.R;
import com.midenex.mall.model.home.SlideModel;
import com.midenex.mall.model.mall.MallSlideShowModel;
import com.youth.banner.loader.ImageLoader;

public class MyGlideImageLoader extends ImageLoader {
    private Activity mContext;

    public MyGlideImageLoader(Activity context) {
        this.mContext = context;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        // The scale type is set before loading, so a recycled view does not keep whatever it had
        // before.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        String bigpic ;
        if (path instanceof SlideModel){
            bigpic = ((SlideModel) path).getPic();
            Glide.with(mContext)
                    .load(bigpic)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .placeholder(R.drawable.viewpager_malldetail_defealut)
                    .error(R.drawable.viewpager_malldetail_defealut)
                    .into(imageView);

        }else {
            bigpic = ((MallSlideShowModel.PiclistBean) path).getBigpic();
            Glide.with(mContext)
                    .load(bigpic)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .placeholder(R.drawable.viewpager_malldetail_defealut)
                    .error(R.drawable.viewpager_malldetail_defealut)
                    .into(imageView);
        }
        // Logs the pixel size of 340 points on this display, not the image path.
        Log.e("tag","bigpic:"+ TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT,
                340, context.getResources().getDisplayMetrics()));

    }
}
