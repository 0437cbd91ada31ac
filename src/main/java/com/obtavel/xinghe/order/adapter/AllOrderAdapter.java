/*
 * Shows a list of order summaries in a RecyclerView, one row per order, with its code, status
 * text, date and final money. Each of five action buttons on a row is shown only when the order's
 * matching flag equals 1. Tapping a row opens the order detail screen through the fragment's
 * activity with request code 666, so the result goes back to that activity. Pay, upload-proof and
 * refund buttons start their own screens with the order code, while cancel and confirm go to the
 * OrderActionListener set through setOrderActionListener. The list is only stored by setOrders, so
 * the caller must notify the adapter after changing it.
 */
package com.obtavel.xinghe.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obtavel.xinghe.R;
import com.obtavel.xinghe.order.ApplyRefundActivity;
import com.obtavel.xinghe.order.OrderDetailActivity;
import com.obtavel.xinghe.order.model.OrderListBean;
import com.obtavel.xinghe.order.view.BaseOrderFragment;
import com.obtavel.xinghe.pay.H5PayActivity;
import com.obtavel.xinghe.pay.PayOfflineActivity;
import com.obtavel.xinghe.shopping.api.NoDoubleClickListener;

import java.util.List;

public class AllOrderAdapter extends RecyclerView.Adapter {
    private Context context;
    private BaseOrderFragment fragment;
    /**
     * Lives on the adapter, not on a holder, so each bind overwrites it with the date of the row
     * bound last rather than of any one row.
     */
    private String addedDate;
    private OrderActionListener orderActionListener;
    private List<OrderListBean.DataBean> orders;

    public AllOrderAdapter(BaseOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context is unset until the first holder is created, and every click handler and intent
        // below uses it.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_info, parent, false);
        return new AllOrderHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AllOrderHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0 rows, so the list may be left unset before the
        // data arrives.
        return orders != null && orders.size()>0 ? orders.size(): 0;
    }

    class AllOrderHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        /**
         * Cached at bind time and used by the pay, upload, refund and check handlers and by the
         * row tap; cancel and confirm read the code from the list through position instead.
         */
        private String orderCode;
        private TextView orderNumView;
        private TextView orderStateView;
        private TextView orderTimeView;
        private TextView orderMoneyView;
        private Button payButton;
        private Button checkButton;
        private Button cancelButton;
        private Button confirmButton;
        private Button uploadProofButton;
        private Button refundGoodsButton;
        private Button checkProofButton;
        /**
         * Recorded by bind so that click handlers, which run later, can find this row's bean in
         * the list.
         */
        private int position;

        AllOrderHolder(View view) {
            super(view);
            orderNumView = (TextView) view.findViewById(R.id.tv_order_num);
            orderStateView = (TextView) view.findViewById(R.id.tv_order_state);
            orderTimeView = (TextView) view.findViewById(R.id.tv_order_time);
            orderMoneyView = (TextView) view.findViewById(R.id.tv_order_money);
            payButton = (Button) view.findViewById(R.id.bt_pay);
            checkButton = (Button) view.findViewById(R.id.bt_check);
            confirmButton = (Button) view.findViewById(R.id.bt_confirm);
            uploadProofButton = (Button) view.findViewById(R.id.bt_upload_proof);
            checkProofButton = (Button) view.findViewById(R.id.bt_check_proof);
            refundGoodsButton = (Button) view.findViewById(R.id.bt_refund_goods);
            cancelButton = (Button) view.findViewById(R.id.bt_cancel);

            // Only these five buttons are routed to onClick; checkButton and checkProofButton are
            // looked up but get no listener here.
            payButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            confirmButton.setOnClickListener(this);
            uploadProofButton.setOnClickListener(this);
            refundGoodsButton.setOnClickListener(this);

            // The whole row is a click target; the tap is delivered through
            // NoDoubleClickListener's onSingleClick.
            view.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onSingleClick(View view) {
                    Intent checkOrderIntent = new Intent(context, OrderDetailActivity.class);
                    checkOrderIntent.putExtra("OrderCode", orderCode);
                    checkOrderIntent.putExtra("PayStatusDesc", orders.get(position).getPayStatusDesc());
                    checkOrderIntent.putExtra("DateAdded",orders.get(position).getDateAdded());
                    // Started from the fragment's activity rather than from context, so the result
                    // for request code 666 arrives in that activity's onActivityResult.
                    fragment.getActivity().startActivityForResult(checkOrderIntent, 666);
                }
            });
        }

        public void bind(int position) {
            this.position = position;
            OrderListBean.DataBean dataBean = orders.get(position);

            orderCode = dataBean.getOrderCode();
            orderNumView.setText(orderCode);
            String orderStatusDesc = dataBean.getOrderStatusDesc();
            orderStateView.setText(orderStatusDesc);
            addedDate = dataBean.getDateAdded();
            orderTimeView.setText(addedDate);
            // The total is shown as the string the bean returns, with no formatting here.
            orderMoneyView.setText(dataBean.getFinalMoney());

            //是否允许取消
            int ifAllowCancel = dataBean.getIfAllowCancel();
            //是否允许收货
            int ifAllowConfirm = dataBean.getIfAllowConfirmGoods();
            //是否允许支付
            int ifAllowPay = dataBean.getIfAllowPay();
            //是否允许退货
            int ifAllowRefund = dataBean.getIfAllowReturnGoods();
            //是否允许上传凭证
            int ifAllowUpload = dataBean.getIfAllowUploadProof();

            //取消隐藏
            if (ifAllowCancel==1){
                // Both branches set visibility because holders are recycled: a row whose flag is
                // not 1 must hide a button that an earlier row made visible. Only the value 1
                // shows a button; 0 or any other value gives GONE, so the hidden button also gives
                // up its space.
                cancelButton.setVisibility(View.VISIBLE);
            }else {
                cancelButton.setVisibility(View.GONE);
            }
            if (ifAllowConfirm == 1){
                confirmButton.setVisibility(View.VISIBLE);
            }else {
                confirmButton.setVisibility(View.GONE);
            }
            if (ifAllowPay ==1 ){
                payButton.setVisibility(View.VISIBLE);
            }else {
                payButton.setVisibility(View.GONE);
            }
            if (ifAllowRefund == 1){
                refundGoodsButton.setVisibility(View.VISIBLE);
            }else {
                refundGoodsButton.setVisibility(View.GONE);
            }
            if (ifAllowUpload == 1){
                uploadProofButton.setVisibility(View.VISIBLE);
            }else {
                uploadProofButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // Dispatches on the id of the tapped button, so one listener serves every wired button
            // of the holder.
            switch (view.getId()){
                case R.id.bt_pay:
                    Intent payIntent = new Intent(context, H5PayActivity.class);
                    payIntent.putExtra("OrderCode", orderCode);
                    // Started with startActivity, so no result comes back to this list for a
                    // payment.
                    context.startActivity(payIntent);
                    break;
                case R.id.bt_cancel:
                    // With no listener registered, a cancel tap does nothing.
                    if (orderActionListener != null){
                        orderActionListener.cancelOrder(orders.get(position).getOrderCode());
                    }
                    break;
                case R.id.bt_confirm:
                    if (orderActionListener != null){
                        orderActionListener.confirmOrder(orders.get(position).getOrderCode());
                    }
                    break;
                case R.id.bt_upload_proof:
                    Intent uploadProofIntent = new Intent(context, PayOfflineActivity.class);
                    uploadProofIntent.putExtra("OrderCode", orderCode);
                    context.startActivity(uploadProofIntent);
                    break;
                case R.id.bt_refund_goods:
                    Intent applyIntent = new Intent(context, ApplyRefundActivity.class);
                    applyIntent.putExtra("OrderCode",orderCode);
                    // This extra's key and value are the same string, passed to the refund screen
                    // along with the order code.
                    applyIntent.putExtra("BackList_Refresh", "BackList_Refresh");
                    context.startActivity(applyIntent);
                    break;
                case R.id.bt_check:
                    Intent checkOrderIntent = new Intent(context,OrderDetailActivity.class);
                    checkOrderIntent.putExtra("OrderCode", orderCode);
                    checkOrderIntent.putExtra("PayStatusDesc", orders.get(position).getPayStatusDesc());
                    checkOrderIntent.putExtra("DateAdded",orders.get(position).getDateAdded());
                    context.startActivity(checkOrderIntent);
                    break;
            }
        }
    }

    /**
     * Keeps the caller's list as is and does not notify the adapter, so a refresh must be
     * triggered by the caller.
     */
    public void setOrders(List<OrderListBean.DataBean> orders) {
        this.orders = orders;
    }

    public void setOrderActionListener(OrderActionListener listener){
        orderActionListener = listener;
    }

    /**
     * Implemented by the screen that owns the list; each callback receives only the order code of
     * the tapped row.
     */
    public interface OrderActionListener{
        void cancelOrder(String orderCode);
        void confirmOrder(String orderCode);
    }

}
