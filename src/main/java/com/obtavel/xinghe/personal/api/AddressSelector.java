package com.obtavel.xinghe.personal.api;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obtavel.xinghe.R;
import com.obtavel.xinghe.net.HttpRequestHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.xinghe.personal.model.AddressAreaListBean;
import com.obtavel.xinghe.util.JsonUtils;
import com.obtavel.xinghe.util.ResponseUtils;
import com.obtavel.xinghe.view.ToastUtil;
import com.obtavel.xinghe.view.customView.AddressTitleLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 省、市、区三级地址选择：每级列表按上级的Code从服务器获取（省份的上级Code为"0"），
 * 点击标签回到已选过的那一级
 */
public class AddressSelector implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final int AREA = 2;

    private Context context;
    private View view;
    private AddressTitleLayout[] tabs = new AddressTitleLayout[3];
    private ArrayAdapter<String> listAdapter;
    private List<AddressAreaListBean>[] lists = new List[3];
    private AddressAreaListBean[] selected = new AddressAreaListBean[3];
    private int level;
    private AreaSelectListener listener;

    public AddressSelector(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.address_selector, null);
        tabs[0] = (AddressTitleLayout) view.findViewById(R.id.atl_province);
        tabs[1] = (AddressTitleLayout) view.findViewById(R.id.atl_city);
        tabs[2] = (AddressTitleLayout) view.findViewById(R.id.atl_area);
        for (AddressTitleLayout tab : tabs) {
            tab.setOnClickListener(this);
        }
        ListView listView = (ListView) view.findViewById(R.id.lv_area);
        listAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        loadAreas(0, "0");
    }

    public View getView() {
        return view;
    }

    public void setAddressListener(AreaSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 获取parentCode下的地区，作为第level级显示
     */
    private void loadAreas(final int level, String parentCode) {
        JSONObject params = new JSONObject();
        try {
            params.put("ParentCode", parentCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestHelper.postJson(ApiUrls.AREA_LIST_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResponseUtils.parseResponse(response.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String data) {
                        lists[level] = JsonUtils.parseArray(ResponseUtils.getDataArray(data).toString(), AddressAreaListBean.class);
                        showLevel(level);
                    }

                    @Override
                    public void onError(String errorMsg, int errorCode) {
                        ToastUtil.showStatusToast(context, ToastUtil.Status.LOG_ERROR, errorMsg);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showStatusToast(context, ToastUtil.Status.NET, context.getString(R.string.net_error));
            }
        }, params);
    }

    private void showLevel(int level) {
        this.level = level;
        listAdapter.clear();
        for (AddressAreaListBean bean : lists[level]) {
            listAdapter.add(bean.getName());
        }
        // 已选的级显示所选名称，当前级显示“请选择”
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setVisibility(i <= level ? View.VISIBLE : View.GONE);
            tabs[i].setAddressTitle(i < level ? selected[i].getName() : context.getString(R.string.personal_select_area));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        AddressAreaListBean bean = lists[level].get(position);
        selected[level] = bean;
        if (level == AREA) {
            if (listener != null) {
                listener.onAreaSelected(selected[0], selected[1], selected[2]);
            }
        } else {
            loadAreas(level + 1, String.valueOf(bean.getCode()));
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < level; i++) {
            if (tabs[i] == v) {
                showLevel(i);
            }
        }
    }
}
