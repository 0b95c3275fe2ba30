/*
 * Lets a signed-in user propose a gift with a product name, a description of at least five
 * characters, an optional link and up to five pictures, all posted as one multipart request.
 * Pictures live in selImageList, which the static adapter shows in a four-column grid. The add
 * cell opens the image picker and other cells open a preview; onActivityResult appends to or
 * replaces the list from their results. On submit the fields are checked, each picture is
 * compressed to external storage, and upLoadImage posts everything, closing the screen once the
 * server answers with a body. A two-tap clipboard paste shares the isExit flag with the handler
 * and the clear button.
 */
package com.midenex.mall.controller.main.mall;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.utils.ImageUtils;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NameToast;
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
import com.midenex.mall.controller.account.LoginActivity;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.MsgModel;
import com.midenex.mall.net.GlideImageLoader;
import com.midenex.mall.net.NullOnEmptyConverterFactory;
import com.midenex.mall.utils.ServerCodeUtils;
import com.midenex.mall.view.MyEditText;
import com.midenex.mall.view.personal.PersonalAssessSelectDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressWarnings("deprecation")
public class MallPresentActivity extends SXBaseActivity implements PersonalAssessAdapter.OnRecyclerViewItemClickListener {

    /**
     * Static so that refresh() can reach it without an instance. It holds whichever adapter the
     * latest initWidget created, wrapping selImageList with a cap of maxImgCount.
     */
    public static PersonalAssessAdapter adapter;
    /**
     * Position the adapter reports for the add cell. onItemClick treats it as a request to add
     * pictures and treats every other position as an index to preview.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * 最大照片数量
     */
    private int maxImgCount = 5;
    /**
     * Both codes are matched in onActivityResult together with the picker's result codes
     * RESULT_CODE_ITEMS and RESULT_CODE_BACK.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Last batch returned by the picker. It is read only inside onActivityResult, just before
     * being appended to selImageList.
     */
    ArrayList<ImageItem> images = null;
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    private TextView tv_tips;
    private TextView tv_submit;
    private EditText edit_name;
    private EditText edit_desc;
    private EditText edit_address;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Compressed file paths, rebuilt from empty on every submit and kept in the same order as
     * selImageList.
     */
    private ArrayList<String> imagePaths;
    private ImageView iv_icon;
    private ImageView iv_cancle;

    @Override
    protected void initApplicationView() {
        // The layout has to be set before any of the findViewById calls below, or those lookups
        // find nothing.
        setContentView(R.layout.activity_mall_present);
        super.initApplicationView();
        this.pushActivityToStack(this);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_desc = (EditText) findViewById(R.id.edit_desc);
        edit_address = (EditText) findViewById(R.id.edit_address);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        iv_cancle = (ImageView) findViewById(R.id.iv_cancle);
        // initWidget creates selImageList and the adapter. onItemClick, onActivityResult and the
        // submit loop all use them, so it has to run before any of those.
        initImagePicker();
        initWidget();
        imageLoader = ImageLoader.getInstance();
        // Empty or failed image URIs fall back to the default avatar. Images are cached on disk
        // and stretched to the exact target size.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.avatar_default)
                .showImageOnFail(R.drawable.avatar_default).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        // Global loader setup: three threads below normal priority, a weak memory cache holding
        // one size per image, MD5 file names and a disk cache of 50 * 1024 * 1024 = 52,428,800
        // bytes. The newest requests run first (LIFO).
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                mContext)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(3)
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        imageLoader.init(config);
        StatusBarUtil.setColor(MallPresentActivity.this, getResources().getColor(R.color.login), 0);
    }

    @Override
    protected void setupApplicationSkin() {

    }

    @Override
    protected void initApplicationData() {
        this.setTitle("礼品自荐");
        // The tips text comes from the launching intent's "tips" extra, so tv_tips must already
        // have been found in initApplicationView.
        tv_tips.setText(getIntent().getStringExtra("tips"));
    }

    @Override
    protected void initApplicationListenner() {
        tv_submit.setOnClickListener(this);
        iv_cancle.setOnClickListener(this);
        // The clear button is visible only while the address field has text. For example, typing
        // one character shows it and deleting the last character hides it again.
        edit_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (TextUtils.isEmpty(s)) {
                    iv_cancle.setVisibility(View.GONE);
                } else {
                    iv_cancle.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_cancle:
                // Clearing the address also hides iv_cancle through the text watcher. Resetting
                // isExit makes the next Exit call start a fresh two-tap window.
                edit_address.setText("");
                isExit = false;
                break;
            case R.id.tv_submit:
                String name = edit_name.getText().toString().trim();
                String desc = edit_desc.getText().toString().trim();
                // The user counts as logged in when the token key exists in the shared cache.
                // Without it the user is sent to LoginActivity, and nothing is validated or
                // uploaded.
                if (!BaseDataCacheManager.getSharedInstance().hasObject("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE")) {
                    NameToast.show(mContext, "对不起,请先登录");
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    // Checks run in order on trimmed text, and the first failure shows its toast
                    // and stops. For example, the name "Cup" with the description "good" (4
                    // characters) is rejected for length, while "great" (5 characters) passes.
                    if (TextUtils.isEmpty(name)) {
                        NameToast.show(mContext, "对不起,商品名称不能为空");
                    } else if (TextUtils.isEmpty(desc)) {
                        NameToast.show(mContext, "对不起,描述不能为空");
                    } else if (desc.length() < 5) {
                        NameToast.show(mContext, "对不起,描述不能少于五个字");
                    } else {
                        // The loading indicator starts before compression, because compressImage
                        // runs here on the click thread before the upload is queued.
                        startLoad();
                        imagePaths = new ArrayList<>();
                        // Each selected image is compressed into /mall/crop/ on external storage
                        // under its place and its own name; the paths keep selImageList order, and an empty
                        // selection uploads with no picture parts.
                        for (ImageItem imageItem : selImageList) {

                            // For example, a second picture named a.jpg goes to the external
                            // storage root plus /mall/crop/1_a.jpg, because imagePaths already
                            // holds one entry at that point.
                            String targetFile = Environment.getExternalStorageDirectory() + "/mall/crop/" + imagePaths.size() + "_" + imageItem.name;

                            String path = ImageUtils.compressImage(imageItem.path, targetFile, 30);

                            imagePaths.add(path);
                        }

                        upLoadImage(imagePaths);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {

        switch (position) {
            // The add cell offers camera or album, and both open the picker grid limited to the
            // free slots. For example, two chosen pictures leave 5 - 2 = 3. The limit is set again
            // here because the picker is a shared singleton that initImagePicker or an earlier
            // pick last configured.
            case IMAGE_ITEM_ADD:

                List<String> names = new ArrayList<>();
                names.add("拍照");
                names.add("相册");
                showDialog(new PersonalAssessSelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0: //直接调用相机

                                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                                Intent intent = new Intent(MallPresentActivity.this, ImageGridActivity.class);
                                intent.putExtra("TAKE", true); // 是否是直接打开相机
                                startActivityForResult(intent, REQUEST_CODE_SELECT);

                                break;
                            case 1:
                                //打开选择,本次允许选择的数量
                                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                                Intent intent1 = new Intent(MallPresentActivity.this, ImageGridActivity.class);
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
                // The preview receives the adapter's current list and the tapped index. When it
                // returns with RESULT_CODE_BACK, the list it sends back replaces selImageList, so
                // deletions made there take effect.
                intentPreview.putExtra("extra_image_items",
                        (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra("selected_image_position",
                        position);
                intentPreview.putExtra("extra_from_items", true);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CODE_ITEMS comes back from the picker grid, RESULT_CODE_BACK from the preview;
        // any other result code leaves the list untouched.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {

                // New picks are appended after the existing ones; for example, three held plus two
                // picked gives five. The limit set in onItemClick is what bounds the total.
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {

                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {

                ArrayList<ImageItem> ims = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (ims != null) {
                    // Preview results replace the whole list instead of appending to it, so
                    // pictures removed in the preview disappear here as well. A null list leaves
                    // the selection unchanged.
                    selImageList.clear();
                    selImageList.addAll(ims);
                    adapter.setImages(selImageList);
                }
            }
        }
    }

    @Override
    protected void handlerHandleMessage(Message msg) {
        super.handlerHandleMessage(msg);
        switch (msg.what) {
            // Message 17 is the one Exit posts after two seconds. Clearing isExit here ends the
            // two-tap window.
            case 17:
                isExit = false;
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("static-access")
    private void upLoadImage(ArrayList<String> filePath) {

        startLoad();

        // NullOnEmptyConverterFactory is added before Gson. Retrofit consults converter factories
        // in the order they were added, so it gets the first chance at each response body.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.mall.example/")
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // Every submission sends these form fields: the cached login token, act "add", the trimmed
        // name as ProductName and the trimmed description as mark.
        builder.setType(MultipartBody.FORM)
                .addFormDataPart("token", BaseDataCacheManager.getSharedInstance().getCachedString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE"))
                .addFormDataPart("act", "add")
                .addFormDataPart("ProductName", edit_name.getText().toString().trim())
                .addFormDataPart("mark", edit_desc.getText().toString().trim());
        // link_url is sent only when the trimmed address is non-empty. Otherwise the field is left
        // out entirely rather than sent blank.
        if (!TextUtils.isEmpty(edit_address.getText().toString().trim())) {
            builder.addFormDataPart("link_url", edit_address.getText().toString().trim());
        }
        // The part name is "pic" plus the position indexOf finds for the path, so the third path
        // gives "pic2". The file's own name becomes the upload file name.
        for (String path : filePath) {
            File file = new File(path);
            Log.e("tag", "path:" + path);
            // 创建 RequestBody，用于封装 构建RequestBody
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

            // 和后端约定好Key，这里的partName是pic加序号
            builder.addFormDataPart("pic" + filePath.indexOf(path), file.getName(), requestFile);
        }
        RequestServer requestServer = retrofit.create(RequestServer.class);
        // Only the parts of the built body are passed to UpUserPresent. The call is queued, and
        // its outcome is handled in the callback below.
        Call<MsgModel> responseBodyCall = requestServer.UpUserPresent(builder.build().parts());

        //通过接口回调,对于是否上传成功做处理
        responseBodyCall.enqueue(new retrofit2.Callback<MsgModel>() {
            @Override
            public void onResponse(Call<MsgModel> call, Response<MsgModel> response) {

                MsgModel msgModel = response.body();
                // A null body skips both branches and only stops the loading indicator, so the
                // screen stays open. Any non-null body finishes the screen: err 0 shows a success
                // toast first, and other codes go to ServerCodeUtils first.
                if (msgModel != null) {
                    Log.e("tag", "err:" + msgModel.err);
                    Log.e("tag", "msg:" + msgModel.msg);
                    if (msgModel.err == 0) {
                        NameToast.show(mContext, "提交成功");
                        MallPresentActivity.this.finish();
                    } else {
                        ServerCodeUtils.getServerCode(MallPresentActivity.this, msgModel.err);
                        MallPresentActivity.this.finish();
                    }
                }
                stopLoad();
            }

            @Override
            public void onFailure(Call<MsgModel> call, Throwable throwable) {
                // A network or conversion failure is only logged. The screen stays open with its
                // inputs as they were.
                Log.e("tag", "throwable:" + throwable.getMessage());
                stopLoad();
            }
        });
    }

    /**
     * Static hook that hands the adapter's own list back to it and redraws the grid. It requires
     * initWidget to have run at least once so that adapter is set.
     */
    public static void refresh() {
        adapter.setImages(adapter.getImages());
        adapter.notifyDataSetChanged();
    }

    private void initImagePicker() {
        // The picker is a process-wide singleton, so these settings stay in force until changed:
        // camera button shown, a rectangular 800 x 800 pixel crop saved as 1000 x 1000, and at
        // most maxImgCount picks.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    private void initWidget() {
        // selImageList is created here and handed to the adapter, so the later setImages calls
        // pass that same list back. The grid has four columns and a fixed size.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        selImageList = new ArrayList<>();
        adapter = new PersonalAssessAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private PersonalAssessSelectDialog showDialog(PersonalAssessSelectDialog.SelectDialogListener listener, List<String> names) {
        PersonalAssessSelectDialog dialog = new PersonalAssessSelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
        // The dialog is shown only while the activity is not finishing, but it is returned either
        // way.
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Returns the trimmed text of the first clipboard item. It returns an empty string when the
     * clipboard is empty or its first item has no text.
     */
    private String getText() {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cmb.getPrimaryClip();
        String paste = "";
        if (clipData != null && clipData.getItemCount() > 0 && clipData.getItemAt(0).getText() != null) {
            CharSequence cs = clipData.getItemAt(0).getText().toString().trim();
            Log.e("clip", "text: " + cs);
            paste += cs;
        }
        return paste;
    }

    /**
     * First call sets isExit and posts message 17 to clear it two seconds later. A second call
     * inside that window fills editText with the clipboard text and puts the cursor at the end of
     * it.
     */
    private void Exit(MyEditText editText) {

        if (!isExit) {
            isExit = true;
            mHandler.sendEmptyMessageDelayed(17, 2000);
        } else {
            //点击两下执行
            editText.setText(getText());
            editText.setSelection(editText.getText().toString().trim().length());
        }
    }

}
