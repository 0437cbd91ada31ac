/*
 * Shows an order's state flow as a list of rows, each with a description and a time. The list
 * arrives in the constructor and is read as given. Each bind sets the row's bottom padding from
 * its position and then fills the two text views.
 */
package com.obtavel.xinghe.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtavel.xinghe.R;
import com.obtavel.xinghe.order.OrderDetailActivity;
import com.obtavel.xinghe.order.model.OrderDetailBean;
import com.obtavel.xinghe.util.AppUtils;

import java.util.List;

public class StateFlowAdapter extends RecyclerView.Adapter {

    private List<OrderDetailBean.StateFlowBean> stateFlows;
    private Context context;

    public StateFlowAdapter(OrderDetailActivity activity, List<OrderDetailBean.StateFlowBean> stateFlows) {
        this.context = activity;
        this.stateFlows = stateFlows;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_state_flow_layout, parent, false);
        return new StateFlowHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((StateFlowHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return stateFlows != null && stateFlows.size() > 0 ? stateFlows.size() : 0;
    }

    class StateFlowHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView timeView;

        public StateFlowHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }

        public void bind(int position) {
            // Rows before the last get 25 dp of bottom padding and the last row gets 10 dp. Both
            // branches set the padding, so a recycled holder never keeps the padding of an earlier
            // position.
            if (position != stateFlows.size() - 1) {
                itemView.setPadding(0, 0, 0, AppUtils.dp2px(context, 25.0F));
            } else {
                itemView.setPadding(0, 0, 0, AppUtils.dp2px(context, 10.0F));
            }
            OrderDetailBean.StateFlowBean stateFlowBean = stateFlows.get(position);
            // Appending "" turns each value into text, and a null value shows as "null".
            titleView.setText(stateFlowBean.getDesc() + "");
            timeView.setText(stateFlowBean.getTime() + "");
        }
    }
}
