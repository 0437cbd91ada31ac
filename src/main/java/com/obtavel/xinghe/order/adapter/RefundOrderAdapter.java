/*
 * Lists a user's refund requests, one row per request, with the refund code, order code, total,
 * date and a status text chosen from a numeric status. The cancel button is shown only for status
 * 1. Tapping a row opens the refund detail screen for its refund code, and tapping the order
 * number opens the order detail screen. A cancel tap hands the row's order code to the
 * RefundCancelListener set through setCancelListener.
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
import com.obtavel.xinghe.order.OrderDetailActivity;
import com.obtavel.xinghe.order.RefundDetailActivity;
import com.obtavel.xinghe.order.model.RefundOrderBean;
import com.obtavel.xinghe.shopping.api.NoDoubleClickListener;

import java.util.List;

public class RefundOrderAdapter extends RecyclerView.Adapter {
    /**
     * Given at construction and used both to inflate rows and to start every detail screen.
     */
    private Context context;
    private List<RefundOrderBean.DataBean> orders;
    private RefundCancelListener cancelListener;

    public RefundOrderAdapter(Context ctx) {
        context = ctx;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_refund_info, parent, false);
        return new RefundOrderHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RefundOrderHolder)holder).bind(position);
    }

    @Override
    public int getItemCount() {
        if (orders != null && orders.size() > 0){
            return orders.size();
        }
        return 0;
    }

    class RefundOrderHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView refundNumView;
        private TextView orderNumView;
        private Button cancelButton;
        private TextView statusView;
        private TextView timeView;
        private TextView moneyView;
        /**
         * Recorded at bind so that the listeners set in the constructor can reach the right bean.
         */
        private int position;

        public RefundOrderHolder(View itemView) {
            super(itemView);
            refundNumView = (TextView) itemView.findViewById(R.id.tv_order_refund_num);
            statusView = (TextView) itemView.findViewById(R.id.tv_order_state);
            orderNumView = (TextView) itemView.findViewById(R.id.tv_order_num);
            cancelButton = (Button) itemView.findViewById(R.id.bt_refund_cancel);
            timeView = (TextView) itemView.findViewById(R.id.tv_order_time);
            moneyView = (TextView) itemView.findViewById(R.id.tv_order_money);

            orderNumView.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            // Row taps go through NoDoubleClickListener and pass the refund code, not the order
            // code, to the detail screen.
            itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    Intent intent = new Intent(context, RefundDetailActivity.class);
                    intent.putExtra("RCode",orders.get(position).getRCode());
                    context.startActivity(intent);
                }
            });
        }

        public void bind(int position) {
            this.position = position;

            RefundOrderBean.DataBean dataBean = orders.get(position);
            moneyView.setText(dataBean.getTotal());
            refundNumView.setText(dataBean.getRCode());
            orderNumView.setText(dataBean.getOrderCode());
            timeView.setText(dataBean.getDateAdded());
            int status = dataBean.getStatus();
            // -1 means canceled, 1 means applying, 2 done and 3 refused; only 1 shows the cancel
            // button. Any other value matches no case, so the status text and button keep whatever
            // an earlier bind on this recycled holder set.
            switch (status){
                case -1:
                    statusView.setText(context.getString(R.string.order_list_canceled));
                    cancelButton.setVisibility(View.GONE);
                    break;
                case 1:
                    statusView.setText(R.string.apply_refund_applying);
                    cancelButton.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    statusView.setText(R.string.apply_refund_done);
                    cancelButton.setVisibility(View.GONE);
                    break;
                case 3:
                    statusView.setText(R.string.apply_refund_refuse);
                    cancelButton.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_order_num:
                    Intent intent = new Intent(context,OrderDetailActivity.class);
                    intent.putExtra("OrderCode",orders.get(position).getOrderCode());
                    context.startActivity(intent);
                    break;

                case R.id.bt_refund_cancel:
                    if (cancelListener != null){
                        // Passes the order code of the row, not its refund code; with no listener
                        // set the tap does nothing.
                        cancelListener.onCancelRefund(orders.get(position).getOrderCode());
                    }
                    break;
            }
        }
    }

    /**
     * Stores the caller's list as is, so the adapter must be notified after it is replaced.
     */
    public void setOrders(List<RefundOrderBean.DataBean> orderList){
        orders = orderList;
    }

    public void setCancelListener(RefundCancelListener listener){
        cancelListener = listener;
    }

    /**
     * Implemented by the screen that owns the list to carry out the cancel request for the given
     * order code.
     */
    public interface RefundCancelListener {
        void onCancelRefund(String orderCode);
    }
}
