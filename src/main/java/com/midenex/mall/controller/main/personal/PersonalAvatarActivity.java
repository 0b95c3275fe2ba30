/*
 * Lets the logged-in user edit their avatar, real name, sex and birthday, and saves the changes to
 * the server and to the cached login user. The screen starts out filled from
 * applications.loginUser, or with placeholders when nobody is logged in. Tapping the avatar asks
 * for storage permission and then camera permission before it opens the image picker. The result
 * arrives in onActivityResult, is compressed and is uploaded at once by upLoadImage. The top-right
 * save button checks the name and birthday fields and then calls modifyUserInfo. Both network
 * calls, when they succeed, rewrite the cached UserModel under the same key and then refresh the
 * login member.
 */
package com.midenex.mall.controller.main.personal;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.sxutils.SXConstants;
import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.utils.FileUtil;
import com.example.administrator.sxutils.utils.ImageUtils;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NameToast;
import com.example.administrator.sxutils.utils.NetworkUtils;
import com.example.administrator.sxutils.utils.Px2Dip;
import com.example.administrator.sxutils.utils.SXSoftKeyBoardManager;
import com.example.administrator.sxutils.utils.SXUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.midenex.mall.Applications;
import com.midenex.mall.Constants;
import com.midenex.mall.R;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.MsgModel;
import com.midenex.mall.model.UserModel;
import com.midenex.mall.net.UILImageLoader;
import com.midenex.mall.utils.ServerCodeUtils;
import com.midenex.mall.view.RoundImageView;
import com.midenex.mall.view.personal.PersonBirthdayPopwindow;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PersonalAvatarActivity extends SXBaseActivity {

    private Applications applications;
    private ImageLoader imageLoader;
    /**
     * Path of the last picked image, taken from the picker result before it is compressed.
     */
    private String path;
    private DisplayImageOptions options;
    private RoundImageView iv_avatar;
    private TextView tv_birthday;
    private PersonBirthdayPopwindow mPopupWindow;
    private LinearLayout ll_content;
    private RadioGroup radio_tab;//性别
    private String birthday = "";//生日
    private RelativeLayout rl_person_info;//个人信息栏
    private RelativeLayout rl_person_account;//账户栏
    private EditText mEditName;
    private TextView tv_avatar;

    /**
     * Request code for the picker activity; onActivityResult only handles results that come back
     * with this code.
     */
    private int REQUEST_AVATAR = 16;
    private ImagePicker imagePicker;


    @Override
    protected void initApplicationView() {
        this.setContentView(R.layout.activity_personal_avatar);
        super.initApplicationView();
        this.pushActivityToStack(this);
        ll_content = (LinearLayout) this.findViewById(R.id.ll_content);
        radio_tab = (RadioGroup) findViewById(R.id.radio_tab);
        rl_person_info = (RelativeLayout) this.findViewById(R.id.rl_person_info);
        rl_person_account= (RelativeLayout) this.findViewById(R.id.rl_person_account);
        iv_avatar = (RoundImageView) findViewById(R.id.iv_avatar);
        tv_avatar = (TextView) findViewById(R.id.tv_avatar);
        tv_birthday = (TextView) this.findViewById(R.id.tv_birthday);
        mEditName = (EditText) findViewById(R.id.edit_name);
        mEditName = (EditText) findViewById(R.id.edit_name);

        this.applications = (Applications) Applications.getSharedInstance();
        // The configuration built below is applied to the ImageLoader singleton, so it also
        // affects other screens that use the shared instance.
        this.imageLoader = ImageLoader.getInstance();
        /** 空地址或加载失败时显示默认头像 */
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.avatar_default)
                .showImageOnFail(R.drawable.avatar_default)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        // 创建配置ImageLoader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)//
                .threadPriority(Thread.NORM_PRIORITY - 2)//
                .threadPoolSize(3)// 线程池内加载的数量
                .memoryCache(new WeakMemoryCache())//
                .denyCacheImageMultipleSizesInMemory()//
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())//
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb sd卡(本地)缓存的最大值
                .tasksProcessingOrder(QueueProcessingType.LIFO)//
                .build();
        // 全局初始化此配置
        imageLoader.init(config);
        // The ImagePicker singleton is set up here for single, circle-cropped picks;
        // ImageGridActivity, started after both permissions are granted, uses these settings.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new UILImageLoader());   //设置图片加载器
        imagePicker.setMultiMode(false);//设置单选模式
        imagePicker.setShowCamera(true);                    //显示拍照按钮
        imagePicker.setCrop(true);                          //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(false);                //是否按矩形区域保存
        imagePicker.setStyle(CropImageView.Style.CIRCLE);   //裁剪框的形状
        imagePicker.setFocusWidth(800);                     //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                    //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                       //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                       //保存文件的高度。单位像素
    }
    @Override
    protected void setupApplicationSkin() {
        // This top-bar button is the save action; its clicks reach onClick under the
        // bt_top_nav_right case.
        bt_top_right.setText("保存");
        bt_top_right.setVisibility(View.VISIBLE);
    }
    @Override
    protected void initApplicationData() {
        this.setTitle("个人信息");
        String avatar = "";
        // When nobody is logged in, avatar stays empty, and showImageForEmptyUri in options then
        // shows avatar_default.
        if(this.applications.loginUser!=null){
            tv_birthday.setText(TextUtils.isEmpty(applications.loginUser.birthday)?"请选择":applications.loginUser.birthday);
            // A local avatar file, if one exists, is shown in place of the server URL in UserFace.
            if (FileUtil.isExists(Constants.KEY_USE_AVATAR_LOCAL)) {
                avatar=Constants.KEY_USE_AVATAR_LOCAL;
            }else{
                avatar = this.applications.loginUser.UserFace;
            }
            mEditName.setText(TextUtils.isEmpty(applications.loginUser.RealName)?"":applications.loginUser.RealName);
            // The radio buttons are found by child position (0 and 2), so reordering the
            // RadioGroup children in the layout changes which button gets checked.
            if (applications.loginUser.Sex.equals("女")){
                RadioButton rd_boy = (RadioButton) radio_tab.getChildAt(2);
                rd_boy.setChecked(true);
            }else{
                RadioButton rd_boy = (RadioButton) radio_tab.getChildAt(0);
                rd_boy.setChecked(true);
            }
            // Moves the cursor to the end of the trimmed name: for "Li " the trimmed length is 2,
            // so the cursor lands before the trailing space.
            int index = mEditName.getSelectionStart(); //获取光标所在位置
            if (index<= mEditName.getText().toString().trim().length()){
                mEditName.setSelection(mEditName.getText().toString().trim().length());	//将光标移动到末尾
            }
        }else{
            tv_birthday.setText("请选择");
            mEditName.setText("");
            RadioButton rd_boy = (RadioButton) radio_tab.getChildAt(0);
            rd_boy.setChecked(true);
        }
        this.imageLoader.displayImage(avatar,iv_avatar, options);
    }

    @Override
    protected void initApplicationListenner() {
        // All four views send their clicks to this activity's onClick.
        this.iv_avatar.setOnClickListener(this);
        this.tv_avatar.setOnClickListener(this);
        this.tv_birthday.setOnClickListener(this);
        this.bt_top_right.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_top_nav_right://保存
                String name = mEditName.getText().toString().trim();
                // The saved birthday is read from the label, not from the birthday field, so
                // whatever the label shows is what gets sent.
                String birthday = tv_birthday.getText().toString().trim();
                if(TextUtils.isEmpty(name)){
                    NameToast.show(mContext, "用户名不能为空");
                    return;
                }
                // "请选择" is the placeholder that initApplicationData and initApplicationView set,
                // so it is treated the same as an empty birthday.
                if(TextUtils.isEmpty(birthday)||birthday.equals("请选择")){
                    NameToast.show(mContext, "出生日期不能为空");
                    return;
                }
                String sex;
                // Any checked id other than radio_boy, including no selection (-1), is saved as
                // "女".
                if (radio_tab.getCheckedRadioButtonId()==R.id.radio_boy){
                    sex="男";
                }else{
                    sex="女";
                }
                modifyUserInfo(name,sex,birthday);
                break;
            case R.id.iv_avatar:
            // The avatar image and its label fall through to the same permission chain.
            case R.id.tv_avatar://更换头像
                // Chained permissions: storage, then camera in requestPermissionSuccess,
                // then the picker. The picker opens only if both are granted.
                requestPermission(SXConstants.PERMISSION_WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.tv_birthday:
                SXSoftKeyBoardManager.getSharedInstance().hideInputMethodManager(this);
                //未选择时默认显示 1992-05-08
                if (tv_birthday.getText().toString().trim().equals("请选择")){
                    showPopwindow("1992-05-08");
                }else{
                    showPopwindow(tv_birthday.getText().toString().trim());
                }
                break;
        }
    }

    @Override
    public void requestPermissionSuccess(int requestCode) {
        super.requestPermissionSuccess(requestCode);
        switch (requestCode) {
            case SXConstants.PERMISSION_WRITE_EXTERNAL_STORAGE:
                requestPermission(SXConstants.PERMISSION_CAMERA, Manifest.permission.CAMERA);
                break;
            case SXConstants.PERMISSION_CAMERA:
                Intent intent = new Intent(mContext, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_AVATAR);
                break;
            default:
                break;
        }
    }

    @TargetApi(19)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other result code, such as a cancelled pick, are ignored without a
        // message.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_AVATAR) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // The picked image is shown right away as a 40dp thumbnail, before the upload and
                // whatever its outcome.
                imagePicker.getImageLoader().displayImage(this, images.get(0).path, iv_avatar, Px2Dip.dip2px(mContext, 40), Px2Dip.dip2px(mContext, 40));//显示图片
                path = images.get(0).path;
                // Each pick writes its compressed copy to the same face.jpg on external storage,
                // replacing the previous one; the path that compressImage returns is what gets
                // uploaded.
                String mOutPutFileName = Environment.getExternalStorageDirectory() + "/face.jpg";
                String uploadimgPath = ImageUtils.compressImage(path, mOutPutFileName, 30);
                upLoadImage(uploadimgPath);
            } else {
                Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void handlerHandleMessage(Message msg) {

    }
    //显示生日选择框
    private void showPopwindow(String birthday) {
        // A new popup is built on every tap, seeded with the current label text or the default
        // date.
        mPopupWindow = new PersonBirthdayPopwindow(mContext, itemOnClickListener,birthday);
        mPopupWindow.setFocusable(true);
        SXUtils.showAtLocation(PersonalAvatarActivity.this, mPopupWindow,
                ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The dimming set here is undone by the dismiss listener, which also nulls mPopupWindow so
        // the next tap starts fresh.
        backgroundAlpha(0.5f);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupWindow = null;
                backgroundAlpha(1f);
            }
        });
    }
    private View.OnClickListener itemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //确认生日
                case R.id.bt_ok:
                    // The confirm button reads the chosen date from the popup that is still open,
                    // then dismisses it; dismissing also triggers the listener that clears
                    // mPopupWindow.
                    birthday=mPopupWindow.getDataCurved();
                    tv_birthday.setText(birthday);
                    mPopupWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the compressed image as a multipart form, with the cached login token in a "token"
     * part and the file in a "face" part named after the file.
     */
    private void upLoadImage(String path) {
        NetworkUtils.toShowNetwork(this);

        // A new Retrofit client is built on each call; GsonConverterFactory turns the JSON
        // response into MsgModel.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.mall.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", BaseDataCacheManager.getSharedInstance().getCachedString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE"));
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), new File(path));
        builder.addFormDataPart("face",new File(path).getName(), requestFile);

        //生成接口对象
        RequestServer requestServer = retrofit.create(RequestServer.class);

        // The list of form parts is passed to UploadAvatar, not the assembled body.
        final Call<MsgModel> responseBodyCall = requestServer.UploadAvatar(builder.build().parts());

        //用新的call对象去进行网络请求
        responseBodyCall.enqueue(new Callback<MsgModel>() {

            @Override
            public void onResponse(Call<MsgModel> call, Response<MsgModel> response) {
                Log.e("tag", "response:" + response.toString());
                MsgModel msgModel = response.body();
                // A null body, such as one from a non-2xx response, ends the callback silently.
                if(msgModel!=null){
                    if(msgModel.err==0){
                        // On err 0 the cached UserModel is read back, its UserFace is set to the
                        // returned picurl, and it is stored under the same key before the login
                        // member is refreshed.
                        UserModel userModel = BaseDataCacheManager.getSharedInstance().getCachedObject("COM_YBZC_MALLKEY_LOGIN_USER",UserModel.class);
                        userModel.UserFace = msgModel.picurl;
                        BaseDataCacheManager.getSharedInstance().addObject("COM_YBZC_MALLKEY_LOGIN_USER",userModel);
                        applications.refreshLoginMember();
                        Log.e("tag", "msgModel:" + msgModel.msg);
                        Log.e("tag", "msgModel:" + msgModel.data);
                        Log.e("tag", "picurl:" + msgModel.picurl);
                        Log.e("tag", "response:" + response.body() + "");
                        NameToast.show(mContext, "头像上传成功");
                    }else{
                        // Any non-zero err shows the server message and also hands the code to
                        // ServerCodeUtils.
                        NameToast.show(mContext, msgModel.msg);
                        ServerCodeUtils.getServerCode(PersonalAvatarActivity.this,msgModel.err);
                    }
                }
            }

            @Override
            public void onFailure(Call<MsgModel> call, Throwable throwable) {
                // A failed upload is only logged; the user sees no message, and the avatar shown
                // at pick time stays.
                Log.e("tag", "throwable:" + throwable.getMessage());
            }
        });
    }

    /**
     * @Description:保存修改并上传服务器
     * @param name
     */
    private void modifyUserInfo(final String name, final String sex, final String birthday) {
        // startLoad here is matched by stopLoad in onResponse only; onFailure posts message 39320
        // to mHandler instead.
        startLoad();

        //retrofit实例化
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.mall.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RequestServer requestServer = retrofit.create(RequestServer.class);

        // The action argument "edit" is sent along with the cached token and the three edited
        // values.
        Call<MsgModel> call = requestServer.modifyUserInfo(BaseDataCacheManager.getSharedInstance().getCachedString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE")
                , "edit", name, sex, birthday);

        call.enqueue(new Callback<MsgModel>() {

            @Override
            public void onResponse(Call<MsgModel> call, Response<MsgModel> response) {
                MsgModel msgModel = response.body();
                Log.e("tag", "response:" + response.body() + "");
                Log.e("tag", "response:" + response.toString());
                if (msgModel != null) {
                    // On success the cached UserModel is updated with exactly the values that were
                    // sent, stored back, the login member is refreshed, and the screen closes; a
                    // non-zero err leaves the screen open with the server message.
                    if (msgModel.err == 0) {
                        UserModel userModel = BaseDataCacheManager.getSharedInstance().getCachedObject("COM_YBZC_MALLKEY_LOGIN_USER",UserModel.class);
                        userModel.RealName = name;
                        userModel.Sex = sex;
                        userModel.birthday = birthday;
                        BaseDataCacheManager.getSharedInstance().addObject("COM_YBZC_MALLKEY_LOGIN_USER",userModel);
                        applications.refreshLoginMember();
                        NameToast.show(mContext, "保存成功");
                        finish();
                    } else {
                        NameToast.show(mContext, msgModel.msg);
                    }
                    Log.e("tag", "msgModel:" + msgModel.msg);
                }
                stopLoad();
            }

            @Override
            public void onFailure(Call<MsgModel> call, Throwable throwable) {
                mHandler.sendEmptyMessage(39320);
                Log.e("tag", "throwable:" + throwable.toString());
            }
        });
    }
}
