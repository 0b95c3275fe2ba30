/*
 * Lists the user's saved delivery addresses in a ListView, with an edit button, a delete button
 * and a default-address checkbox on each row. Rows are recycled through a tag-stored ViewHolder,
 * so every bind first resets the checkbox, label colours and tv_open visibility before applying
 * the model. Editing and deleting are handed to the host PersonalAddressManagerActivity, which the
 * code casts mContext to. Checking the box calls modifyAddress, which sends an async Retrofit
 * request and asks the host to reload the list when the server reports err 0.
 */
package com.midenex.mall.adapter.personal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NameToast;
import com.google.gson.Gson;
import com.midenex.mall.R;
import com.midenex.mall.controller.main.personal.PersonalAddressActivity;
import com.midenex.mall.controller.main.personal.PersonalAddressManagerActivity;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.AddressModel;
import com.midenex.mall.model.MsgModel;
import com.midenex.mall.utils.ServerCodeUtils;
import com.midenex.mall.view.MyDialog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PersonalAddressManagerAdapter extends BaseAdapter {
    /**
     * Must be a PersonalAddressManagerActivity at runtime, since click handlers and the network
     * callback cast it to that class.
     */
    private Activity mContext;
    private List<AddressModel> models;

    public PersonalAddressManagerAdapter(Activity mContext, List<AddressModel> models) {
        this.mContext = mContext;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are only stable while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no view to recycle, the row is inflated and its child lookups are cached in a new
        // ViewHolder.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_personal_address_manager, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_open = (TextView) convertView.findViewById(R.id.tv_open);
            holder.tv_address_defeault = (TextView) convertView.findViewById(R.id.tv_address_defeault);
            holder.ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
            holder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
            holder.cb_ok = (CheckBox) convertView.findViewById(R.id.cb_ok);
            // Storing the holder as the tag lets the else branch reuse the lookups when the
            // ListView passes back a recycled view.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AddressModel model = (AddressModel) getItem(position);
        // AddressModel exposes public fields, which are read directly here.
        holder.tv_name.setText(model.ContactMan);
        holder.tv_phone.setText(model.Mobile);
        holder.tv_address.setText(model.Address + " " + model.doorno);
        // Resets to "not default" first, because a recycled view may still show the checked state
        // of an earlier row.
        holder.cb_ok.setChecked(false);
        holder.tv_address_defeault.setTextColor(mContext.getResources().getColor(R.color.edittext));
        if (model.moren == 1) {
            holder.cb_ok.setChecked(true);
            holder.tv_address_defeault.setTextColor(mContext.getResources().getColor(R.color.titlerightcolor));
        }
        // tv_open is reset to hidden so that only rows meeting the condition below show it.
        holder.tv_open.setTextColor(mContext.getResources().getColor(R.color.titlerightcolor));
        holder.tv_open.setVisibility(View.GONE);
        // Only an isopen value of exactly "0" shows tv_open, in red; any other string keeps it
        // hidden.
        if (model.isopen.equals("0")) {
            holder.tv_open.setTextColor(mContext.getResources().getColor(R.color.red2));
            holder.tv_open.setVisibility(View.VISIBLE);
        }
        // The text is set even when the view is hidden, so it is ready if the row is shown.
        holder.tv_open.setText(model.iskaitong);
        holder.ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 34 lets the host recognise the return from the edit screen in
                // onActivityResult.
                Intent intent = new Intent(mContext, PersonalAddressActivity.class);
                intent.putExtra("model", model);
                ((PersonalAddressManagerActivity) mContext).startActivityForResult(intent, 34);
            }
        });
        holder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting goes through a confirmation dialog instead of acting at once.
                showDelete(model);
            }
        });
        // A final copy is needed because anonymous listeners cannot capture holder, which is
        // assigned in two branches.
        final ViewHolder boundHolder = holder;
        holder.cb_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the checkbox has already toggled, so isChecked true
                // means the user just checked it; unchecking sends nothing to the server.
                if (boundHolder.cb_ok.isChecked()) {
                    ((PersonalAddressManagerActivity) mContext).startLoad();
                    modifyAddress(model);
                }
            }
        });
        holder.tv_address_defeault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label does not toggle the checkbox; it sends the request only when
                // the box is already checked.
                if (boundHolder.cb_ok.isChecked()) {
                    ((PersonalAddressManagerActivity) mContext).startLoad();
                    modifyAddress(model);
                }
            }
        });
        // On a recycled row the previous bind's listener is still attached while setChecked runs
        // above, but it recolours this same holder's label, so the colours match.
        holder.cb_ok.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    boundHolder.tv_address_defeault.setTextColor(mContext.getResources().getColor(R.color.titlerightcolor));
                } else {
                    boundHolder.tv_address_defeault.setTextColor(mContext.getResources().getColor(R.color.edittext));
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_phone;
        TextView tv_address;
        TextView tv_open;
        TextView tv_address_defeault;
        LinearLayout ll_edit;
        LinearLayout ll_delete;
        CheckBox cb_ok;
    }

    /**
     * Shows a two-button confirm dialog; only the right button reaches the host's deleteAddress.
     */
    private void showDelete(AddressModel model) {
        final AddressModel addressModel = model;
        // Callbacks of the anonymous MyDialog: right confirms the delete, left closes the dialog,
        // and dismiss has nothing extra to do.
        MyDialog myDialog = new MyDialog(mContext) {
            @Override
            public void setRightClickListener() {
                ((PersonalAddressManagerActivity) mContext).deleteAddress(addressModel);
            }

            @Override
            public void setleftClickListener() {
                dismissDialog();
            }

            @Override
            public void setdismiss() {
            }
        };
        // The left button cancels and the right button confirms the delete.
        myDialog.setContent("确定删除地址?");
        myDialog.setLeftButton("取消");
        myDialog.setRightIsShow(true);
        myDialog.setRightButton("确定");
        myDialog.showDialog();
    }

    /**
     * Builds a Retrofit client with a Gson converter on each call and sends the "setmoren", "1"
     * request with the cached login token and the address infoid.
     */
    private void modifyAddress(AddressModel model) {
        //创建retrofit对象
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.shop.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //获取接口对象
        RequestServer requestServer = retrofit.create(RequestServer.class);
        //获取Call对象
        Call<MsgModel> call = requestServer.modifyAddress("setmoren", "1",
                BaseDataCacheManager.getSharedInstance().getCachedString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE"), model.infoid);
        // Final copy for use in the async callback's log lines.
        final AddressModel addressModel = model;
        // The list is reloaded once the server has set the default.
        call.enqueue(new Callback<MsgModel>() {
            @Override
            public void onResponse(Call<MsgModel> call, Response<MsgModel> response) {
                // Retrofit gives a null body for non-2xx responses or an empty reply, and in that
                // case nothing further happens.
                MsgModel msgModel = response.body();
                if (msgModel != null) {
                    Log.e("tag", "msgModel:" + new Gson().toJson(msgModel));
                    // err 0 means success: the user sees a toast and the host reloads, so the
                    // checkbox states come from fresh server data.
                    if (msgModel.err == 0) {
                        NameToast.show(mContext, "设置成功");
                        ((PersonalAddressManagerActivity) mContext).onReload();
                        Log.e("tag", "id:" + addressModel.infoid);
                        Log.e("tag", "Address:" + addressModel.Address);
                        Log.e("tag", "msg:" + new Gson().toJson(msgModel));
                    } else {
                        // Any other err is passed to ServerCodeUtils, and the server's msg is
                        // shown as a toast.
                        ServerCodeUtils.getServerCode(mContext, msgModel.err);
                        NameToast.show(mContext, msgModel.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<MsgModel> call, Throwable throwable) {
                // Network or conversion failures are only logged; the user is shown nothing and
                // the list is not reloaded.
                android.util.Log.e("tag", "throwable:" + throwable.toString());
            }
        });
    }
}
