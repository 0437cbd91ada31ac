/*
 * Shows the user's saved delivery addresses in a RecyclerView, one row per AddressListDataBean,
 * with buttons to edit, delete or make an address the default. Row and default-button clicks go to
 * an OnAddressActionListener. Edit opens EditPersonalAddressActivity with the address fields as
 * Intent extras. Delete asks for confirmation, takes the row out of the shared list at once, then
 * posts the delete to the server. After a successful delete that leaves the list empty, the
 * adapter calls the owning activity's onResume to rebuild the screen.
 */
package com.obtavel.xinghe.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtavel.xinghe.MApplication;
import com.obtavel.xinghe.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.xinghe.order.api.CancelOrderDialog;
import com.obtavel.xinghe.personal.EditPersonalAddressActivity;
import com.obtavel.xinghe.personal.PersonalSelectAddressActivity;
import com.obtavel.xinghe.personal.api.ApiCallback;
import com.obtavel.xinghe.personal.api.ApiUrls;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.personal.model.AddressListDataBean;
import com.obtavel.xinghe.net.HttpRequestHelper;
import com.obtavel.xinghe.util.DebugLog;
import com.obtavel.xinghe.util.NetworkUtil;
import com.obtavel.xinghe.util.ResponseUtils;
import com.obtavel.xinghe.view.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址列表
 */
public class AddressListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Kept apart from context so deleteAddress can call onResume on the activity once the last
     * address is gone.
     */
    private PersonalSelectAddressActivity activity;
    /**
     * The adapter does not copy this list: deletes remove items from the caller's own list, and
     * the listener gets this same list back.
     */
    private ArrayList<AddressListDataBean> addresses;
    private OnAddressActionListener listener;
    /**
     * When true, bind hides the delete button while only one address remains. When false, bind
     * leaves the delete button's visibility as the layout sets it.
     */
    private boolean editable;

    public AddressListAdapter(PersonalSelectAddressActivity activity, ArrayList<AddressListDataBean> addresses, boolean editable) {
        this.context = activity;
        this.activity = activity;
        this.editable = editable;
        this.addresses = addresses;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_choose_address, parent, false);
        return new AddressListHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AddressListHolder addressHolder = (AddressListHolder) holder;
        addressHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty, so an adapter built before the data arrives shows no rows.
        return addresses != null && addresses.size() > 0 ? addresses.size() : 0;
    }

    class AddressListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView addressView;
        private TextView phoneView;
        private TextView defaultView;
        private TextView editView;
        private TextView deleteView;
        /**
         * Index into addresses as of the last bind. Every click handler reads this value rather
         * than asking the holder for its position.
         */
        private int position;
        /**
         * Row data from the last bind. The edit extras and the id sent by deleteAddress come from
         * here.
         */
        private AddressListDataBean address;

        AddressListHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_order_consignee_name);
            phoneView = (TextView) itemView.findViewById(R.id.tv_order_consignee_phone);
            addressView = (TextView) itemView.findViewById(R.id.tv_takeGoods_address);

            defaultView = (TextView) itemView.findViewById(R.id.iv_default_address);
            editView = (TextView) itemView.findViewById(R.id.tv_address_edit);
            deleteView = (TextView) itemView.findViewById(R.id.tv_address_delete);

            editView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
            defaultView.setOnClickListener(this);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onAddressClick(addresses, position);
                    }
                }
            });
        }

        /**
         * Fills the row from addresses.get(i) and stores i and that item for the click handlers.
         * It must run again whenever the item's index changes.
         */
        public void bind(int i) {
            position = i;
            address = addresses.get(position);

            nameView.setText(context.getString(R.string.personal_receiver) + address.getReceiver());
            phoneView.setText(context.getString(R.string.phone) + address.getPhone());
            addressView.setText(address.getAddressDetail());
            if (editable) {
                if (addresses.size() == 1) {
                    deleteView.setVisibility(View.GONE);
                } else {
                    deleteView.setVisibility(View.VISIBLE);
                }
            }
            // The server's isDefault flag is an int, and only 1 counts as default. A selected
            // defaultView shows the default-address text, and any other value shows the plain
            // label.
            if (address.getIsDefault() == 1) {
                defaultView.setText(context.getString(R.string.personal_def_address));
                defaultView.setSelected(true);
            } else {
                defaultView.setText(context.getString(R.string.def_address));
                defaultView.setSelected(false);
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_default_address:
                    if (listener != null) {
                        // Sends the address id as well as its index, so the listener can call the
                        // server and also redraw the row.
                        listener.onDefaultAddressChosen(addresses.get(position).getId(), position);
                    }
                    break;
                case R.id.tv_address_edit:
                    Intent intent = new Intent(context, EditPersonalAddressActivity.class);
                    intent.putExtra("id", address.getId());
                    intent.putExtra("receiver", address.getReceiver());
                    intent.putExtra("phone", address.getPhone());
                    // The street part and the area part go in as separate extras from the combined
                    // detail shown in the row, together with the area code, so the edit screen can
                    // fill its fields.
                    intent.putExtra("address", address.getAddressStreetDetail());
                    intent.putExtra("addressArea", address.getAddressAreaDetail());
                    intent.putExtra("AreaCode", address.getAreaCode());
                    intent.putExtra("IsDefault", address.getIsDefault());
                    context.startActivity(intent);
                    break;
                case R.id.tv_address_delete:
                    CancelOrderDialog cancelOrderDialog = new CancelOrderDialog(context, context.getString(R.string.address_delete_or_not)) {
                        @Override
                        public void onConfirm() {
                            // Takes the row out of the list and the view before the server has
                            // answered. The range notify then rebinds every later row so its
                            // stored position moves down by one. For example, deleting index 0 of
                            // three addresses leaves two, and notifyItemRangeChanged(0, 2) rebinds
                            // them as 0 and 1.
                            AddressListAdapter.this.notifyItemRemoved(position);
                            AddressListAdapter.this.addresses.remove(position);
                            AddressListAdapter.this.notifyItemRangeChanged(position, addresses.size() - position);
                            // The holder's address field still holds the removed item, so
                            // deleteAddress sends that item's id.
                            deleteAddress();
                            dismiss();
                        }
                    };
                    cancelOrderDialog.show();
                    break;
            }
        }

        /**
         * Only shows a toast when there is no network. It returns nothing, so deleteAddress sends
         * the request anyway.
         */
        private void checkNetwork() {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtil.showStatusToast(context, ToastUtil.Status.NET, context.getString(R.string.net_error));
            }
        }

        private void deleteAddress() {
            checkNetwork();
            JSONObject json = new JSONObject();
            try {
                // The request body carries the login token, the address Id and a Version string
                // made of "and" plus the app version. If JSONException is thrown, it is printed
                // and the request still goes out with whatever fields were set.
                json.put("token", TokenHelper.getToken(MApplication.getInstance()));
                json.put("Id", address.getId());
                json.put("Version", "and" + MApplication.appVersion);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpRequestHelper.postJson(ApiUrls.DELETE_ADDRESS_URL, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject jsonObject) {
                    //解析后台返回的Json数据
                    DebugLog.error("AddressListAdapter", "onResponse: =====" + jsonObject.toString());
                    ResponseUtils.parseResponse(jsonObject.toString(), new ApiCallback() {

                        @Override
                        public void onSuccess(String response) {
                            ToastUtil.showStatusToast(context, ToastUtil.Status.REFRESH_SUCCESS, context.getString(R.string.personal_edit_delete_success));
                            // The row is already gone from the list. If it was the last one,
                            // calling the activity's onResume reloads the screen for an empty
                            // address book.
                            if (addresses.size() == 0) {
                                activity.onResume();
                            }
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onError(String message, int code) {
                            // Covers errors that ResponseUtils reports from the server's reply.
                            // Network-level failures come to the ErrorListener below, and both
                            // show the same toast.
                            ToastUtil.showStatusToast(context, ToastUtil.Status.LOG_ERROR, context.getString(R.string.personal_edit_delete_error));
                        }
                    });
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtil.showStatusToast(context, ToastUtil.Status.LOG_ERROR, context.getString(R.string.personal_edit_delete_error));
                }
            }, json);
        }
    }

    /**
     * Implemented by the screen hosting the list. A row tap passes the whole list and the tapped
     * index, and a tap on the default button passes the address id and index.
     */
    public interface OnAddressActionListener {
        void onDefaultAddressChosen(int id, int position);

        void onAddressClick(ArrayList<AddressListDataBean> list, int position);
    }

    public void setOnAddressActionListener(OnAddressActionListener listener) {
        this.listener = listener;
    }
}
