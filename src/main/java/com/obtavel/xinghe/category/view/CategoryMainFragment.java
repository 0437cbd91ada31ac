/*
 * Shows a two-pane category browser: the left list holds top-level categories and the right list
 * holds the children of the selected one. Each resume resets the selection to the first row and
 * posts a request for the whole category tree. A successful load replaces cateList and menuList
 * and refreshes both adapters. The two adapters hold no data of their own and read the fragment's
 * shared cateList, menuList and selectedCateIndex fields, so any change to those fields must be
 * followed by notifyDataSetChanged. Tapping a sub-category or the search field opens
 * GoodsListActivity, and tapping the status view after a failure reloads.
 */
package com.obtavel.xinghe.category.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavel.xinghe.MApplication;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.category.GoodsListActivity;
import com.obtavel.xinghe.category.model.CateData;
import com.obtavel.xinghe.category.model.MenuData;
import com.obtavel.xinghe.net.HttpRequestHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.xinghe.personal.api.ApiCallback;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.util.DebugLog;
import com.obtavel.xinghe.util.JsonUtils;
import com.obtavel.xinghe.util.ResponseUtils;
import com.obtavel.xinghe.view.DataStatusView;
import com.obtavel.xinghe.view.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryMainFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	private ListView cateListView;
	private ListView menuListView;
	private CateAdapter cateAdapter;
	private MenuAdapter menuAdapter;
	/**
	 * Top-level categories from the last successful load; null until then, which CateAdapter
	 * counts as zero rows.
	 */
	private List<CateData> cateList;
	/**
	 * Children of the selected category, taken straight from its CateData; null makes the right
	 * list empty.
	 */
	private List<MenuData> menuList;
	/**
	 * Index of the highlighted left row; set through CateAdapter.setSelectedIndex and read by its
	 * getView.
	 */
	private int selectedCateIndex;
	private TextView searchView;
	
	/**
	 * Covers the lists while loading or after a failure; it is hidden only when a load returns at
	 * least one category.
	 */
	private DataStatusView dataStatusView;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.category_fragment_view, null);
		initViews();
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The adapter exists once onCreateView has run, and resetting the highlight to row 0
		// matches the first category's children that a successful load puts into menuList.
		if (cateAdapter !=null) {
			cateAdapter.setSelectedIndex(0);
			cateAdapter.notifyDataSetChanged();
		}
		loadCategories();
	}
	
	private void initViews() {
		dataStatusView = (DataStatusView) rootView.findViewById(R.id.data_status);
		dataStatusView.setOnClickListener(this);
		cateListView = (ListView) rootView.findViewById(R.id.my_cate_list);
		menuListView = (ListView) rootView.findViewById(R.id.my_menu_list);
		cateAdapter = new CateAdapter();
		cateListView.setAdapter(cateAdapter);
		cateListView.setOnItemClickListener(new CateItemClickListener());
		
		menuAdapter = new MenuAdapter();
		menuListView.setAdapter(menuAdapter);
		menuListView.setOnItemClickListener(new MenuItemClickListener());
		
		searchView = (TextView) rootView.findViewById(R.id.tv_search_view);
		searchView.setOnClickListener(this);
	}
	
	/**
	 * Builds the body from the stored token and an "and"-prefixed version name, then posts it;
	 * results arrive in the listeners below, not as a return value. A JSONException while filling
	 * the body is only printed, and the request still goes out.
	 */
	private void loadCategories() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", TokenHelper.getToken(MApplication.getInstance()));
			jsonObject.put("Version", "and" + MApplication.versionName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestHelper.postJson("https://api.shop.example/api/Goods/GetAllSupplierCategoryList", new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				ApiCallback apiCallback = new ApiCallback() {

					@Override
					public void onSuccess(String data) {
						DebugLog.error("CategoryMainFragment", "onComplete: ===res=" + data);
						// For example, three rows whose first has two children give a left list of
						// three rows and a right list of two.
						cateList = JsonUtils.parseArray(ResponseUtils.getDataArray(data).toString(), CateData.class);
						// A null or empty result counts as an error, so the status view stays over
						// the lists and can be tapped to retry.
						if (cateList != null && cateList.size() != 0) {
							menuList = cateList.get(0).getChild();
							dataStatusView.setVisibility(View.GONE);
							cateAdapter.notifyDataSetChanged();
							menuAdapter.notifyDataSetChanged();
						} else {
							dataStatusView.setStatus(DataStatusView.Status.ERROR);
						}
					}

					@Override
					public void onError(String errorMsg, int errorCode) {
						// A server-side error shows a toast and the error status, which can be
						// tapped to retry.
						ToastUtil.showStatusToast(getActivity(), ToastUtil.Status.LOG_ERROR, errorMsg);
						dataStatusView.setStatus(DataStatusView.Status.ERROR);
					}
				};
				// ResponseUtils reads the response body and decides whether onSuccess or onError
				// runs.
				ResponseUtils.parseResponse(response.toString(), apiCallback);
			}
		}, new Response.ErrorListener() {

			// A network-level failure only switches the status view and shows no toast.
			@Override
			public void onErrorResponse(VolleyError error) {
				dataStatusView.setStatus(DataStatusView.Status.ERROR);
			}
		}, jsonObject);
	}
	
	/**
	 * Moves the highlight and swaps the right list to the tapped row's children; a row with a null
	 * Child leaves the right list empty.
	 */
	private class CateItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			cateAdapter.setSelectedIndex(position);
			cateAdapter.notifyDataSetChanged();
			menuList = cateList.get(position).getChild();
			menuAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Left-pane adapter over the fragment's cateList; item ids are just positions.
	 */
	public class CateAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return cateList == null ? 0 : cateList.size();
		}
		
		public void setSelectedIndex(int index) {
			selectedCateIndex = index;
		}
		
		@Override
		public Object getItem(int position) {
			return cateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class CateViewHolder {
			TextView titleView;
			LinearLayout layout;
			View lineView;
		}
		
		@SuppressLint("InflateParams")
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CateViewHolder holder;
			// Recycled rows carry their holder as the tag, so the three child views are looked up
			// only when a row is first inflated.
			if (convertView != null) {
				holder = (CateViewHolder) convertView.getTag();
			} else {
				holder = new CateViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.cate_left_view, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.cate_item_name);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.cate_item_layout);
				holder.lineView = convertView.findViewById(R.id.cate_item_line);
				convertView.setTag(holder);
			}
			CateData data = cateList.get(position);
			// Hides the title of a category that has no children (an empty or missing Child); the
			// row itself still takes up space and can still be clicked.
			if (data.getChild() == null || data.getChild().size() == 0) {
				holder.titleView.setVisibility(View.GONE);
			} else {
				holder.titleView.setVisibility(View.VISIBLE);
			}
			holder.titleView.setText(data.getCategory());
			// Only the selected row gets the main colour, the highlighted background and a visible
			// marker line. The other branch resets these values explicitly because recycled rows
			// keep whatever was set last.
			if (selectedCateIndex == position) {
				holder.titleView.setTextColor(getResources().getColor(R.color.main_color));
				holder.layout.setBackgroundColor(getResources().getColor(R.color.main_bg_color));
				holder.lineView.setVisibility(View.VISIBLE);
			} else {
				holder.titleView.setTextColor(getResources().getColor(R.color.gray_dark));
				holder.layout.setBackgroundColor(getResources().getColor(R.color.white_color));
				holder.lineView.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}
	
	/**
	 * Right-pane adapter over the fragment's menuList; each row shows only the entry's Category
	 * text.
	 */
	public class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return menuList == null ? 0 : menuList.size();
		}

		@Override
		public Object getItem(int position) {
			return menuList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		class MenuViewHolder {
			TextView nameView;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuViewHolder holder;
			if (convertView != null) {
				holder = (MenuViewHolder) convertView.getTag();
			} else {
				holder = new MenuViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.menu_right_view, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.menu_item_name);
				convertView.setTag(holder);
			}
			MenuData data = menuList.get(position);
			holder.nameView.setText(data.getCategory());
			return convertView;
		}
	}
	
	private class MenuItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Opens the goods list for the tapped sub-category, passing its Id under "CategoryId".
			Intent goodIntent = new Intent(getActivity(), GoodsListActivity.class);
			goodIntent.putExtra("CategoryId", menuList.get(position).getId());
			startActivity(goodIntent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.data_status:
			// Retries only from the error or no-data state, so taps while loading or after a
			// successful load do nothing.
			if (dataStatusView.getCurrentStatus() == DataStatusView.Status.ERROR || dataStatusView.getCurrentStatus() == DataStatusView.Status.NO_DATA) {
				dataStatusView.setStatus(DataStatusView.Status.LOADING);
				loadCategories();
			}
			break;
		case R.id.tv_search_view:
			// The search field opens the same goods list with isSearch set instead of a category
			// id.
			Intent intent = new Intent(getActivity(),GoodsListActivity.class);
			intent.putExtra("isSearch", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
