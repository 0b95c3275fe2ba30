/*
 * Collects a review for a mall item and posts it as one multipart form request. The review has a
 * 1–5 star rating with a matching grade label, a comment of at least five characters, and up to
 * five photos shot or picked through ImagePicker. The item comes from the "model" extra and
 * supplies the icon URL and the ids sent to the server. New picks are appended to selImageList and
 * the preview screen can replace it; the grid adapter is handed that same list after each change.
 * On publish, each photo is compressed to a new file, those paths feed upLoadImage, and its
 * response closes the screen with result code 0x22.
 */
package com.midenex.mall.controller.main.mall;

import android.content.Intent;
import android.os.Environment;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.utils.ImageUtils;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NameToast;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.midenex.mall.R;
import com.midenex.mall.adapter.personal.PersonalAssessAdapter;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.MsgModel;
import com.midenex.mall.model.WebViewModel;
import com.midenex.mall.model.mall.MallAssesModel;
import com.midenex.mall.net.GlideImageLoader;
import com.midenex.mall.net.NullOnEmptyConverterFactory;
import com.midenex.mall.view.personal.PersonalAssessSelectDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 用戶可以发表说点什么
 */
public class MallAssessActivity extends SXBaseActivity implements PersonalAssessAdapter.OnRecyclerViewItemClickListener {
    //评价使用的适配器对象
    public static PersonalAssessAdapter adapter;
    //评分控件
    private RatingBar mratingbar;
    //评论
    private EditText et_question;
    //评分等级
    private TextView tv_level;
    //网络传过来的图片对象
    private WebViewModel model;
    //好差评的图标
    private ImageView iv_icon;
    //声明Imageloader对象
    private ImageLoader imageLoader;
    //图片加载器的设置
    private DisplayImageOptions options;
    //图片选择数量最大设为5
    private int maxImgCount = 5;
    //集合存储选择的图片的对象
    private ArrayList<ImageItem> selImageList;
    //图片选择的回调
    public static final int REQUEST_CODE_SELECT = 100;
    //图片预览的回调
    public static final int REQUEST_CODE_PREVIEW = 101;
    //图片选择类库的回调
    ArrayList<ImageItem> images = null;
    //默认为-1
    public static final int IMAGE_ITEM_ADD = -1;
    //压缩后待上传图片的路径
    private ArrayList<String> imagePaths;

    @Override
    protected void initApplicationView() {
        // Builds the screen: binds the rating, comment, icon and grade views, configures the
        // shared ImagePicker and the photo grid, sets up Universal Image Loader for the item icon,
        // and reads the item model from the intent. initWidget has to run here because it creates
        // selImageList, which the click and result handlers use.
        setContentView(R.layout.activity_personal_assess);
        super.initApplicationView();
        pushActivityToStack(this);
        mratingbar = (RatingBar) findViewById(R.id.mratingbar);
        et_question = (EditText) findViewById(R.id.et_question);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_level = (TextView) findViewById(R.id.tv_level);
        initImagePicker();
        initWidget();
        // A missing or failing icon URL falls back to the default avatar, and the image is
        // stretched to the view and cached on disk. The loader below uses three low-priority
        // threads and a disk cache of 50 * 1024 * 1024 = 52,428,800 bytes, and it serves the
        // newest request first (LIFO).
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.avatar_default)
                .showImageOnFail(R.drawable.avatar_default)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        // Get singleton instance of ImageLoader
        imageLoader = ImageLoader.getInstance();
        // Create configuration for ImageLoader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                mContext)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(3)
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // Initialize ImageLoader with configuration
        imageLoader.init(config);
        // The model is read later by initApplicationData (urlHead) and upLoadImage (proid,
        // item_id); when the extra is absent, getSerializableExtra returns null.
        model = (WebViewModel) getIntent().getSerializableExtra("model");
        Log.e("tag", "mode:" + new Gson().toJson(model));
        //得到系统通知的样式
        StatusBarUtil.setColor(this, getResources().getColor(R.color.login), 0);
    }

    @Override
    protected void setupApplicationSkin() {
        //发布界面显示
        bt_top_right.setVisibility(View.VISIBLE);
        // Turns the right-hand title button into the publish action handled in onClick.
        bt_top_right.setText("发布");
        bt_top_right.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void initApplicationData() {
        // The default rating of 3 is paired with mall_good, the same label the rating listener
        // gives for 3 stars, so the text and the stars agree before the user touches them.
        setTitle("发表评价");
        //设置图标
        imageLoader.displayImage(model.urlHead, iv_icon, options);
        //设置默认评分
        mratingbar.setRating(3);
        //显示默认的评价等级
        tv_level.setText(getResources().getString(R.string.mall_good));
    }

    @Override
    protected void initApplicationListenner() {
        //发布评论
        bt_top_right.setOnClickListener(this);
        //返回退出
        ibt_top_left.setOnClickListener(this);
        //星星等级的回调监听
        mratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                // The float rating is truncated: 4.5 becomes 4 and shows mall_good. A value below
                // 1, such as 0 or 0.5, matches no case and leaves the previous label in place.
                int rate = (int) rating;
                Log.e("tag", "rate:" + rate);
                //根据不同的分数显示不同的评级
                switch (rate) {
                    case 1:
                    case 2:
                        tv_level.setText(getResources().getString(R.string.mall_nomal));
                        break;
                    case 3:
                    case 4:
                        tv_level.setText(getResources().getString(R.string.mall_good));
                        break;
                    case 5:
                        tv_level.setText(getResources().getString(R.string.mall_fine));
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_top_nav_right:
                //发布评论的回调
                String trim = et_question.getText().toString().trim();
                // Checks run in order on the trimmed text. An empty comment is reported first,
                // then one under five characters: "good" (4) is rejected while "great" (5) passes.
                // Only then are the photos compressed and uploaded.
                if (TextUtils.isEmpty(trim)) {
                    NameToast.show(mContext, "评论不能为空");
                } else if (trim.length() < 5) {
                    NameToast.show(mContext, "评论不能少于五个字");
                } else {
                    // Each selected image is compressed into a file named after its place and the
                    // item in the external storage root. Only these output paths are uploaded. With no images
                    // the list stays empty and the request carries only the form fields.
                    startLoad();
                    // A new list is built on each publish, so compressed paths from an earlier
                    // attempt are not sent again.
                    imagePaths = new ArrayList<String>();
                    //压缩
                    for (ImageItem imageItem : selImageList) {
                        String file = Environment.getExternalStorageDirectory() + "/" + imagePaths.size() + "_" + imageItem.name;
                        // The path returned by compressImage, not the target name built above, is
                        // the one that gets uploaded.
                        String on = ImageUtils.compressImage(imageItem.path, file, 30);
                        imagePaths.add(on);
                    }
                    //上传图片
                    upLoadImage(imagePaths);
                }
                break;
            case R.id.ibt_top_nav_left:
                //向该界面发送数据
                Intent intent = new Intent();
                // The back button finishes with result 0x22 and an intent with no extras. A
                // successful post uses the same code but adds the "back" model.
                setResult(0x22, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Position -1 (IMAGE_ITEM_ADD) is the grid's add slot and opens a camera/album chooser.
        // Any other position is a picked photo and opens the deletable preview at that index.
        switch (position) {
            case -1:
                //点击了选择图片
                List<String> names = new ArrayList<>();
                names.add("拍照");
                names.add("相册");
                showDialog(
                        new PersonalAssessSelectDialog.SelectDialogListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                // Both choices set the picker's limit to the room left: with 2
                                // photos already chosen, 5 - 2 = 3 more may be picked. Item 0
                                // opens the picker straight into the camera and item 1 opens the
                                // gallery grid. Both report back under REQUEST_CODE_SELECT.
                                switch (position) {
                                    case 0: // 直接调起相机
                                        //设置最大选中的个数
                                        ImagePicker.getInstance().setSelectLimit(
                                                maxImgCount - selImageList.size());
                                        Intent intent = new Intent(MallAssessActivity.this, ImageGridActivity.class);
                                        intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                                        startActivityForResult(intent, REQUEST_CODE_SELECT);
                                        break;
                                    case 1:
                                        //设置最大选中的个数
                                        ImagePicker.getInstance().setSelectLimit(
                                                maxImgCount - selImageList.size());
                                        Intent intent1 = new Intent(MallAssessActivity.this,
                                                ImageGridActivity.class);
                                        startActivityForResult(intent1, REQUEST_CODE_SELECT);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, names);

                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // The preview gets the adapter's current list. It returns the kept items with
                // RESULT_CODE_BACK, which onActivityResult handles.
                intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart by result code first and request code second. New picks are
        // appended to selImageList, while a preview result clears and refills the list, so
        // deletions made in the preview take effect. A null intent or a null list leaves
        // everything unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        }
    }

    /**
     * 上传图片
     */
    private void upLoadImage(ArrayList<String> filePath) {
        // All values travel in one form: the token from the login cache, act "add", InfoID from
        // model.proid, the rating as a float string (3 stars gives "3.0"), the trimmed comment,
        // and model.item_id.
        startLoad();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.mall.example/")
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", BaseDataCacheManager.getSharedInstance().getCachedString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE"))
                .addFormDataPart("act", "add")
                .addFormDataPart("InfoID", model.proid)
                .addFormDataPart("score", mratingbar.getRating() + "")
                .addFormDataPart("content", et_question.getText().toString().trim())
                .addFormDataPart("item_id", model.item_id);
        for (String path : filePath) {
            File file = new File(path);
            Log.e("tag", "path:" + path);
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // Each file part is named "pic" plus the path's index in the list, so paths [a, b]
            // become pic0 and pic1, and each part carries its file name.
            builder.addFormDataPart("pic" + filePath.indexOf(path), file.getName(), requestFile);
        }
        RequestServer requestServer = retrofit.create(RequestServer.class);
        // Only the parts of the built body are passed to UploadImages, and the call is queued
        // asynchronously with the callback below.
        Call<MsgModel> responseBodyCall = requestServer.UploadImages(builder.build().parts());
        responseBodyCall.enqueue(new Callback<MsgModel>() {
            @Override
            public void onResponse(Call<MsgModel> call, Response<MsgModel> response) {
                // err 0 means success. The screen then closes with result 0x22 and a
                // MallAssesModel (back "2" plus the item id) under the "back" extra, the key
                // MallDetailsActivity reads for REQUEST_ASSESS. Any other err shows the server
                // message and closes with an empty result. A null body only hides the loader and
                // keeps the screen open.
                MsgModel msgModel = response.body();
                if (msgModel != null) {
                    Log.e("tag", "err:" + msgModel.err);
                    Log.e("tag", "msg:" + msgModel.msg);
                    if (msgModel.err == 0) {
                        NameToast.show(mContext, "发表评论成功");
                        Intent intent = new Intent();
                        MallAssesModel mallAssesModel = new MallAssesModel();
                        mallAssesModel.back = "2";
                        mallAssesModel.itemid = model.item_id + "";
                        intent.putExtra("back", mallAssesModel);
                        setResult(0x22, intent);
                        finish();
                    } else {
                        NameToast.show(mContext, msgModel.msg);
                        Intent intent = new Intent();
                        setResult(0x22, intent);
                        finish();
                    }
                }
                stopLoad();
            }

            @Override
            public void onFailure(Call<MsgModel> call, Throwable throwable) {
                // A network or parsing failure only logs and hides the loader, so the form stays
                // filled and can be published again.
                Log.e("tag", "throwable:" + throwable.getMessage());
                stopLoad();
            }
        });
    }

    /**
     * 刷新适配器
     */
    public static void refresh() {
        // Works through the static adapter field, so it needs initWidget to have run in some
        // instance first; the adapter is handed its own current list and then redraws.
        adapter.setImages(adapter.getImages());
        adapter.notifyDataSetChanged();
    }

    /**
     * 处理消息
     */
    @Override
    protected void handlerHandleMessage(Message msg) {
        super.handlerHandleMessage(msg);
    }

    private void initImagePicker() {
        // Configures the shared ImagePicker singleton. The selection limit set here is replaced in
        // onItemClick by the room left before each pick.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true); //显示拍照按钮
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素

    }

    private void initWidget() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        selImageList = new ArrayList<>();
        // The adapter gets the same list object as selImageList, the cap of maxImgCount and this
        // activity as its click listener; the grid shows four photos per row.
        adapter = new PersonalAssessAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 显示选择图片方式的对话框
     */
    private PersonalAssessSelectDialog showDialog(
            PersonalAssessSelectDialog.SelectDialogListener listener,
            List<String> names) {
        PersonalAssessSelectDialog dialog = new PersonalAssessSelectDialog(
                MallAssessActivity.this, R.style.transparentFrameWindowStyle,
                listener, names);
        // The dialog is shown only while the activity is not finishing, and it is returned either
        // way.
        if (!MallAssessActivity.this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
