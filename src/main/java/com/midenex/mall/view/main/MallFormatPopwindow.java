/*
 * Shows a popup where the buyer picks a product variant and a purchase count, then passes the pick
 * to the hosting ViewpagerActivity. Each SKU's spec string holds a color id and a size id
 * separated by a comma. reloadData groups the SKUs by those ids once. After that, each tag click
 * rebuilds the opposite tag list through reloadFormat or reloadColor, so only pairings present in
 * the SKU list are offered. The flow layouts remember tag positions rather than ids, so positionOf
 * maps a remembered id back to its new position after each rebuild. The select and isSelect fields
 * decide which list the confirm button reads, and setInitMallModel restores an earlier pick once
 * construction is done.
 */
package com.midenex.mall.view.main;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NameToast;
import com.example.administrator.sxutils.utils.Px2Dip;
import com.example.administrator.sxutils.utils.SXStringUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.midenex.mall.R;
import com.midenex.mall.controller.main.mall.ViewpagerActivity;
import com.midenex.mall.model.mall.ForMatListModel;
import com.midenex.mall.model.mall.MallDetailModel;
import com.midenex.mall.model.mall.MallModel;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Doubles as the click listener for the minus, plus, confirm and cancel controls, so onClick tells
 * them apart by view id.
 */
public class MallFormatPopwindow extends PopupWindow implements View.OnClickListener {

    /**
     * The first flow layout shows tags for the first spec, called color here; the second shows
     * tags for the second spec, called size.
     */
    private final TagFlowLayout mColorFlowlayout,mSizeFlowlayout;
    private final TextView tv_price,tv_desc,tv_select,tv_ok,tv_sub,tv_add;
    private LinearLayout ll_size,ll_color;
    /**
     * Adapters are final and built over mColorQuantity and mSizeQuantity. Those two lists are
     * therefore cleared and refilled in place, and notifyDataChanged is then called, instead of
     * being reassigned.
     */
    private final TagAdapter mAdapter;
    private final TagAdapter mSizeAdapter;
    /**
     * mColorLists holds every SKU ordered by color id, and mSizeLists holds every SKU ordered by
     * size id. Both are filled once in reloadData and later filtered to rebuild the tag lists.
     */
    private List<MallDetailModel> mColorLists,mSizeLists;
    /**
     * Backing lists of the two adapters; their contents change whenever a tag in the other row is
     * clicked.
     */
    private List<MallDetailModel> mColorQuantity,mSizeQuantity;
    /**
     * Distinct color ids and size ids, each in order of first appearance in the SKU list; the
     * first entry of each seeds the initial tag lists.
     */
    private List<String> mColorIdLists,mSizeIdLists;
    private List<ForMatListModel> forMatListModels;
    /**
     * Tags whose stock is below this value are drawn grey, and a click on them is undone; the
     * field starts at 1.
     */
    private int quantity = 1;
    private MallModel mallModel;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private EditText edit_number;
    private Context context;
    private TextView tv_size;
    /**
     * Pick handed in by setInitMallModel; confirm returns it unchanged while isSelect is still
     * false.
     */
    private MallDetailModel selectMallDetailModel;
    private MallDetailModel mallDetailModel;
    /**
     * Set to 1 by a color click made while a size is selected, which makes confirm read the size
     * list; every other click path sets 0, which makes confirm read the color list.
     */
    private int select = 0;
    /**
     * Becomes true on the first tag click in either row; until then confirm reuses
     * selectMallDetailModel.
     */
    private boolean isSelect = false;

    /**
     * Expects mallModel.sku to hold at least one entry, because the thumbnail, price, stock and
     * layout choice all read sku index 0. A host's Context must be a ViewpagerActivity, since
     * confirm casts to it.
     */
    public MallFormatPopwindow(final Context context, final MallModel mallModel, final ImageLoader imageLoader, final DisplayImageOptions options) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mView = inflater.inflate(R.layout.view_mall_format, null);

        this.imageLoader = imageLoader;
        this.options = options;
        this.mallModel = mallModel;
        this.context = context;
        mColorLists = new ArrayList<>();
        mSizeLists = new ArrayList<>();
        mColorIdLists = new ArrayList<>();
        mSizeIdLists = new ArrayList<>();
        mColorQuantity = new ArrayList<>();
        mSizeQuantity = new ArrayList<>();
        forMatListModels = new ArrayList<>();

        this.setContentView(mView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Touches outside the popup are passed to it, so tapping outside can dismiss it.
        this.setAnimationStyle(R.anim.pop_anim);
        this.setOutsideTouchable(true);

        ll_size = (LinearLayout) mView.findViewById(R.id.ll_size);
        ll_color = (LinearLayout) mView.findViewById(R.id.ll_color);
        FrameLayout fl_content = (FrameLayout)mView.findViewById(R.id.fl_content);
        mColorFlowlayout = (TagFlowLayout)mView.findViewById(R.id.mColorFlowlayout);
        mSizeFlowlayout = (TagFlowLayout)mView.findViewById(R.id.mSizeFlowlayout);
        ImageView iv_icon = (ImageView)mView.findViewById(R.id.iv_icon);
        final TextView tv_color = (TextView) mView.findViewById(R.id.tv_color);
        RelativeLayout rl_cancle = (RelativeLayout) mView.findViewById(R.id.rl_cancle);
        tv_price = (TextView) mView.findViewById(R.id.tv_price);
        tv_desc = (TextView) mView.findViewById(R.id.tv_desc);
        tv_select = (TextView) mView.findViewById(R.id.tv_select);
        tv_size = (TextView) mView.findViewById(R.id.tv_size);
        tv_ok = (TextView) mView.findViewById(R.id.tv_ok);
        edit_number = (EditText) mView.findViewById(R.id.edit_number);
        tv_sub = (TextView) mView.findViewById(R.id.tv_sub);
        tv_add = (TextView) mView.findViewById(R.id.tv_add);

        // Shows the first SKU's thumbnail until a color tag with its own thumbnail is clicked.
        imageLoader.displayImage(mallModel.sku.get(0).getThumb_url(), iv_icon, options);

        int index = edit_number.getSelectionStart();
        Editable editable = edit_number.getText();
        int len = editable.length();
        // Puts the caret after the initial text so typing appends to the count.
        if (index <= len) {
            edit_number.setSelection(len);
        }

        //键盘删除按钮监听
        edit_number.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // When delete is pressed while the field holds one character, it is reset to "1"
                // so the count is not emptied. Returning false leaves the key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    String content = edit_number.getText().toString();
                    if (content.length() == 1) {
                        edit_number.setText("1");
                    }
                }
                return false;
            }
        });

        tv_sub.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        rl_cancle.setOnClickListener(this);

        // The number of spec entries on the first SKU chooses the layout. With none, the color row
        // and the selection row are hidden and fl_content is shown. With one, the color row is
        // labelled with its key. With two or more, the size row is labelled with the second key.
        tv_price.setText("￥" + mallModel.sku.get(0).getPrice());
        if (mallModel.sku.get(0).getSpecs().size() == 0) {
            ll_color.setVisibility(View.GONE);
            fl_content.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.ll_select).setVisibility(View.GONE);
        }else if (mallModel.sku.get(0).getSpecs().size() == 1){
            tv_color.setText(mallModel.sku.get(0).getSpecs().get(0).getSpec_key());
        }else {
            tv_size.setText(mallModel.sku.get(0).getSpecs().get(1).getSpec_key());
        }
        tv_desc.setText("库存："+mallModel.sku.get(0).getQuantity());

        LayoutInflater mInflater = LayoutInflater.from(context);
        // Color tags are labelled with the first spec value of each entry.
        mAdapter = new TagAdapter<MallDetailModel>(mColorQuantity)
        {
            @Override
            public View getView(FlowLayout parent, int position, MallDetailModel model)
            {
                TextView tv = (TextView) mInflater.inflate(R.layout.item_fragment_search,
                        mColorFlowlayout, false);
                if (model.getSpecs().size()>0){
                    tv.setText(model.getSpecs().get(0).getSpec_value());
                }

                // Greys out the tag when its stock is below the quantity field. The initial
                // entries carry a stock of 1000, so none start grey.
                if (model.getQuantity() < quantity){
                    tv.setTextColor(context.getResources().getColor(R.color.grayHint));
                    tv.setBackgroundResource(R.drawable.format_gray_selector);
                }
                tv.setMinWidth(Px2Dip.dip2px(context, 36));
                tv.setMinHeight(Px2Dip.dip2px(context, 36));
                tv.setGravity(Gravity.CENTER);
                return tv;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
            }
        };

        // Size tags are labelled with the second spec value of each entry and greyed by the same
        // stock rule as color tags.
        mSizeAdapter = new TagAdapter<MallDetailModel>(mSizeQuantity)
        {
            @Override
            public View getView(FlowLayout parent, int position, MallDetailModel model)
            {
                TextView tv = (TextView) mInflater.inflate(R.layout.item_fragment_search,
                        mColorFlowlayout, false);

                if (model.getSpecs().size()>0){
                    tv.setText(model.getSpecs().get(1).getSpec_value());
                }
                if (model.getQuantity() < quantity){
                    tv.setTextColor(context.getResources().getColor(R.color.grayHint));
                    tv.setBackgroundResource(R.drawable.format_gray_selector);
                }
                tv.setMinWidth(Px2Dip.dip2px(context, 36));
                tv.setMinHeight(Px2Dip.dip2px(context, 36));
                tv.setGravity(Gravity.CENTER);
                return tv;
            }
        };
        mColorFlowlayout.setAdapter(mAdapter);
        mSizeFlowlayout.setAdapter(mSizeAdapter);

        // With two specs, a color click either rebuilds the size row for that color or, when a
        // size was already chosen, also re-finds that size and shows the matching SKU's price and
        // stock. With one spec, the clicked entry is itself the SKU, so its price and stock are
        // shown directly.
        mColorFlowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                MallDetailModel model = mColorQuantity.get(position);
                imageLoader.displayImage(model.getThumb_url(), iv_icon, options);
                isSelect = true;
                // Two-spec path; a size and a color must be paired before a single SKU's price and
                // stock can be shown.
                if (mallModel.sku.get(0).getSpecs().size() > 1){
                    if (mSizeFlowlayout.getSelectedList().size() > 0){
                        if (mColorFlowlayout.getSelectedList().size() > 0){
                            //库存量未达到购买数量时清除颜色选项
                            if (mColorQuantity.get(position).getQuantity() < quantity){
                                mColorFlowlayout.getSelectedList().clear();
                                mAdapter.notifyDataChanged();
                            }else {
                                //按所选颜色重新加载尺码
                                String sizeId = mSizeQuantity.get((Integer) mSizeFlowlayout.getSelectedList().toArray()[0]).getSpec().split(",")[1];
                                // Refills the size row with only the SKUs of this color, which
                                // carry real stock rather than 1000.
                                reloadFormat(model.getSpec().split(",")[0]);
                                // The selected list holds tag positions, not ids, so the size
                                // chosen before this rebuild is found again by its id.
                                int sizePosition = positionOf(mSizeQuantity, 1, sizeId);
                                mSizeAdapter.setSelectedList(sizePosition);
                                MallDetailModel detailModel = mSizeQuantity.get(sizePosition);
                                mallDetailModel = detailModel;
                                String sizeStr;
                                // A first spec value longer than five characters is cut to five
                                // plus "...", for example "Midnight" becomes "Midni...".
                                if (detailModel.getSpecs().get(0).getSpec_value().length()>5){
                                    sizeStr = detailModel.getSpecs().get(0).getSpec_value().substring(0,5)+"...";
                                }else {
                                    sizeStr = detailModel.getSpecs().get(0).getSpec_value();
                                }
                                tv_select.setText(sizeStr+" "+detailModel.getSpecs().get(1).getSpec_value());
                                tv_price.setText("￥"+detailModel.getPrice());
                                tv_desc.setText("库存："+detailModel.getQuantity());
                                mAdapter.setSelectedList(position);
                            }
                        }else {
                            //库存量未达到购买数量时清除颜色选项
                            if (mColorQuantity.get(position).getQuantity() < quantity){
                                mColorFlowlayout.getSelectedList().clear();
                                mAdapter.notifyDataChanged();
                            }else {
                                mallDetailModel = mColorQuantity.get(position);
                                tv_select.setText(model.getSpecs().get(0).getSpec_value());
                                mAdapter.setSelectedList(position);
                            }
                        }

                        // Confirm will now read mSizeQuantity. After reloadFormat that list holds
                        // the real SKUs of the chosen color, so the entry at the selected size
                        // position is the exact pairing.
                        select = 1;
                    }else {
                        // No size chosen yet, so the size row is narrowed to this color and the
                        // color tag is selected.
                        reloadFormat(model.getSpec().split(",")[0]);
                        tv_select.setText(model.getSpecs().get(0).getSpec_value());
                        mAdapter.setSelectedList(position);
                    }

                }else {
                    tv_price.setText("￥" + mColorQuantity.get(position).getPrice());
                    tv_desc.setText("库存："+mColorQuantity.get(position).getQuantity());
                    tv_select.setText(mColorQuantity.get(position).getSpecs().get(0).getSpec_value());
                    mAdapter.setSelectedList(position);
                    select = 0;
                }



                return true;
            }
        });

        // Mirror of the color handler. A size click rebuilds the color row through reloadColor,
        // and when a color was already chosen, that color is found again by its id and the
        // matching SKU's price and stock are shown. Returns false where the color handler returns
        // true.
        mSizeFlowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Log.e("tag", "model:" + mSizeQuantity.get(position).getPrice());
                MallDetailModel model = mSizeQuantity.get(position);
                isSelect = true;
                // Sizes are only paired with a color when a color is already selected; otherwise
                // the color row is narrowed to this size.
                if (mColorFlowlayout.getSelectedList().size() > 0){
                    if (mSizeFlowlayout.getSelectedList().size() > 0){
                        //库存量未达到购买数量时清除尺码选项
                        if (model.getQuantity() < quantity){
                            mSizeFlowlayout.getSelectedList().clear();
                            mSizeAdapter.notifyDataChanged();
                        }else {
                            //按所选尺码重新加载颜色
                            String colorId = mColorQuantity.get((Integer) mColorFlowlayout.getSelectedList().toArray()[0]).getSpec().split(",")[0];
                            reloadColor(model.getSpec().split(",")[1]);
                            // The color chosen before the rebuild is found again by its id.
                            int colorPosition = positionOf(mColorQuantity, 0, colorId);
                            MallDetailModel detailModel = mColorQuantity.get(colorPosition);
                            String sizeStr = "";
                            if (detailModel.getSpecs().get(0).getSpec_value().length()>5){
                                sizeStr = detailModel.getSpecs().get(0).getSpec_value().substring(0,5)+"...";
                            }else {
                                sizeStr = detailModel.getSpecs().get(0).getSpec_value();
                            }
                            tv_select.setText(sizeStr+" "+model.getSpecs().get(1).getSpec_value());
                            tv_price.setText("￥"+detailModel.getPrice());
                            tv_desc.setText("库存："+detailModel.getQuantity());
                            mSizeAdapter.setSelectedList(position);
                            mAdapter.setSelectedList(colorPosition);
                        }
                    }else {

                        //库存量未达到购买数量时清除尺码选项
                        if (model.getQuantity() < quantity){
                            mSizeFlowlayout.getSelectedList().clear();
                            mSizeAdapter.notifyDataChanged();
                        }else {
                            // No exact pairing is shown here, only the label; price and stock keep
                            // their previous text.
                            String sizeStr = "";
                            if (model.getSpecs().get(0).getSpec_value().length()>5){
                                sizeStr = model.getSpecs().get(0).getSpec_value().substring(0,5)+"...";
                            }else {
                                sizeStr = model.getSpecs().get(0).getSpec_value();
                            }
                            tv_select.setText(sizeStr+" "+model.getSpecs().get(1).getSpec_value());
                            mSizeAdapter.setSelectedList(position);
                            mSizeAdapter.notifyDataChanged();
                        }
                    }
                    // Confirm reads mColorQuantity after any size click; in the branch above,
                    // reloadColor has just rebuilt it so that its selected entry is the paired
                    // SKU.
                    select = 0;

                }else {
                    tv_select.setText(model.getSpecs().get(1).getSpec_value());
                    mSizeAdapter.setSelectedList(position);
                    // Narrows the color row to the SKUs having this size.
                    reloadColor(model.getSpec().split(",")[1]);
                    select = 0;
                }
                return false;
            }
        });

        //初始化加载数据
        reloadData(mallModel);
    }

    //初始化加载数据
    private void reloadData(MallModel mallModel){
        int specsLength = mallModel.sku.get(0).getSpecs().size();
        int length = mallModel.sku.size();
        for (MallDetailModel model:mallModel.sku){
            String position = model.getSpec();
            // With at most one spec, every SKU is its own color tag and no size row is built.
            if (specsLength > 1){
                if (!mColorIdLists.contains(position.split(",")[0])) {
                    mColorIdLists.add(position.split(",")[0]);
                }

                if (!mSizeIdLists.contains(position.split(",")[1])) {
                    mSizeIdLists.add(position.split(",")[1]);
                }
            }else {
                mColorLists.add(model);
            }

        }
        if (specsLength > 1){
            //颜色
            for (int i=0,count=mColorIdLists.size();i<count;i++){
                for (int j=0;j<length;j++){
                    if (mColorIdLists.get(i).equals(mallModel.sku.get(j).getSpec().split(",")[0])){
                        mColorLists.add(mallModel.sku.get(j));
                    }
                }
            }

            //尺码
            for (int i=0,count=mSizeIdLists.size();i<count;i++){
                for (int j=0;j<length;j++){
                    if (mSizeIdLists.get(i).equals(mallModel.sku.get(j).getSpec().split(",")[1])){
                        mSizeLists.add(mallModel.sku.get(j));
                    }
                }
            }

            // Only colors that occur with the first size id get an initial tag. Each is copied
            // through a Gson round trip so that setting its stock to 1000 leaves the SKU in
            // mallModel untouched.
            for (MallDetailModel model:mSizeLists){
                if (model.getSpec().split(",")[1].equals(mSizeIdLists.get(0))){
                    MallDetailModel detailModel = new MallDetailModel();
                    detailModel = new Gson().fromJson(new Gson().toJson(model) ,MallDetailModel.class);
                    detailModel.setQuantity(1000);
                    mColorQuantity.add(detailModel);
                }
            }

            // Only sizes that occur with the first color id get an initial tag; they are copied
            // and given a stock of 1000 in the same way.
            for (MallDetailModel model:mColorLists){
                if (model.getSpec().split(",")[0].equals(mColorIdLists.get(0))){
                    MallDetailModel detailModel = new MallDetailModel();
                    detailModel = new Gson().fromJson(new Gson().toJson(model) ,MallDetailModel.class);
                    detailModel.setQuantity(1000);
                    mSizeQuantity.add(detailModel);
                }
            }
            // The size row exists only in the two-spec case, so it is made visible and drawn here.
            ll_size.setVisibility(View.VISIBLE);
            mSizeFlowlayout.getAdapter().notifyDataChanged();
        }else {
            mColorQuantity.addAll(mColorLists);
        }
        mColorFlowlayout.getAdapter().notifyDataChanged();

    }

    //按规格id查找标签位置
    private int positionOf(List<MallDetailModel> list, int index, String specid){
        for (int i = 0; i < list.size(); i++){
            if (list.get(i).getSpec().split(",")[index].equals(specid)){
                return i;
            }
        }
        return -1;
    }

    //颜色更改时加载对应的尺码
    private void reloadFormat(String specid){
        if (mSizeQuantity.size()>0){
            mSizeQuantity.clear();
        }
        for (MallDetailModel model:mColorLists){
            if (model.getSpec().split(",")[0].equals(specid)){
                mSizeQuantity.add(model);
            }
        }
        mSizeFlowlayout.getAdapter().notifyDataChanged();

    }
    //尺码更改时加载对应的颜色
    private void reloadColor(String specid){
        if (mColorQuantity.size()>0){
            mColorQuantity.clear();
        }
        for (MallDetailModel model:mSizeLists){
            if (model.getSpec().split(",")[1].equals(specid)){
                mColorQuantity.add(model);
            }
        }
        mColorFlowlayout.getAdapter().notifyDataChanged();

    }

    @Override
    public void onClick(View v) {
        // The count is parsed once up front; the minus and plus cases use it to keep the value
        // between 1 and 999.
        int number = SXStringUtils.toInt(edit_number.getText().toString().trim());
        switch (v.getId()) {
            //取消
            case R.id.rl_cancle:
                dismiss();
                break;
            //减
            case R.id.tv_sub:
                if (number > 1) {
                    edit_number.setText(SXStringUtils.toString(number - 1));
                }
                break;
            //加
            case R.id.tv_add:
                if (number < 999) {
                    edit_number.setText(SXStringUtils.toString(number + 1));
                }
                break;
            //确定
            case R.id.tv_ok:
                String textNumber =  edit_number.getText().toString().trim();
                // A product without specs needs no variant, so only the count is sent, with null
                // as the model.
                if (mallModel.sku.get(0).getSpecs().size() == 0) {
                    MallDetailModel detailModel = new MallDetailModel();
                    detailModel.isNull = 1;
                    ((ViewpagerActivity) context).setSelect(null,edit_number.getText().toString());
                    dismiss();
                }else {
                    //颜色
                    if (mColorFlowlayout.getSelectedList().size()>0){
                        //尺码
                        if (mallModel.sku.get(0).getSpecs().size() > 1){
                            if (mSizeFlowlayout.getSelectedList().size()>0){
                                // select chooses which row's selected entry is treated as the SKU;
                                // see the select field. The chosen entry's stock is checked
                                // against the typed count, and the popup stays open when stock is
                                // short.
                                if (select == 0){
                                    Object[] iterator = mColorFlowlayout.getSelectedList().toArray();
                                    if (mColorQuantity.get((Integer) iterator[0]).getQuantity() < SXStringUtils.toInt(textNumber)) {
                                        NameToast.show(context,"购买数量大于库存！");
                                    }else {
                                        //判断是否有选中
                                        if (isSelect){
                                            MallDetailModel detailModel = mColorQuantity.get((Integer) iterator[0]);
                                            // The tag positions are stored on the model itself, so
                                            // setInitMallModel can select the same tags when the
                                            // popup is shown again.
                                            detailModel.colorPosition = (Integer) iterator[0];
                                            detailModel.sizePosition = (Integer) mSizeFlowlayout.getSelectedList().toArray()[0];
                                            ((ViewpagerActivity) context).setSelect(detailModel,edit_number.getText().toString());
                                        }else {
                                            ((ViewpagerActivity) context).setSelect(selectMallDetailModel,edit_number.getText().toString());
                                        }
                                        dismiss();
                                    }

                                }else {
                                    Object[] iterator = mSizeFlowlayout.getSelectedList().toArray();
                                    if (mSizeQuantity.get((Integer) iterator[0]).getQuantity() < SXStringUtils.toInt(textNumber)) {
                                        NameToast.show(context,"购买数量大于库存！");
                                    }else {
                                        //判断是否有选中
                                        if (isSelect){
                                            MallDetailModel detailModel = mSizeQuantity.get((Integer) iterator[0]);
                                            detailModel.sizePosition = (Integer) iterator[0];
                                            detailModel.colorPosition = (Integer) mColorFlowlayout.getSelectedList().toArray()[0];
                                            ((ViewpagerActivity) context).setSelect(detailModel,edit_number.getText().toString());
                                        }else {
                                            ((ViewpagerActivity) context).setSelect(selectMallDetailModel,edit_number.getText().toString());
                                        }

                                        dismiss();
                                    }
                                }

                            }else {
                                // Two specs but no size chosen, so the prompt names the second
                                // spec key.
                                NameToast.show(context,"请选择"+mallModel.sku.get(0).getSpecs().get(1).getSpec_key());
                            }

                        }else {//只有颜色
                            // Single-spec product: the selected color entry is the SKU itself.
                            Object[] iterator = mColorFlowlayout.getSelectedList().toArray();
                            if (mColorQuantity.get((Integer) iterator[0]).getQuantity() < SXStringUtils.toInt(textNumber)) {
                                NameToast.show(context,"购买数量大于库存！");
                            }else {
                                MallDetailModel detailModel = mColorQuantity.get((Integer) iterator[0]);
                                detailModel.colorPosition = (Integer) iterator[0];
                                ((ViewpagerActivity) context).setSelect(detailModel,edit_number.getText().toString());
                                dismiss();
                            }

                        }
                    }else {
                        NameToast.show(context,"请选择"+mallModel.sku.get(0).getSpecs().get(0).getSpec_key());
                    }
                }
                break;
        }
    }

    /**
     * 设置当前选中的model
     * @param mallDetailModel
     */
    public void setInitMallModel(MallDetailModel mallDetailModel) {
        selectMallDetailModel = mallDetailModel;
        if (mallDetailModel.colorPosition != -1){
            mAdapter.setSelectedList(mallDetailModel.colorPosition);
            tv_select.setText(mallDetailModel.getSpecs().get(0).getSpec_value());
        }
        // When a size was stored, the label is rebuilt from both spec values and replaces the
        // color-only text set just above.
        if (mallDetailModel.sizePosition != -1){
            mSizeAdapter.setSelectedList(mallDetailModel.sizePosition);
            String sizeStr = "";
            if (mallDetailModel.getSpecs().get(0).getSpec_value().length()>5){
                sizeStr = mallDetailModel.getSpecs().get(0).getSpec_value().substring(0,5)+"...";
            }else {
                sizeStr = mallDetailModel.getSpecs().get(0).getSpec_value();
            }
            tv_select.setText(sizeStr+" "+mallDetailModel.getSpecs().get(1).getSpec_value());
        }
        tv_price.setText("￥" + mallDetailModel.getPrice());
        tv_desc.setText("库存："+mallDetailModel.getQuantity());
        // Refills the count with the number saved on the model.
        edit_number.setText(selectMallDetailModel.number);
    }
}
