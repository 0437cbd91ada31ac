/*
 * Bottom navigation bar with five tab areas: home, category, shopping cart, order and personal.
 * onCreateView looks up the views, fills the index-matched tabLayouts and tabTexts lists, selects
 * tab 0, and then binds the clicks. Each click asks the hosting MainActivity's fragmentSwitcher to
 * show the matching key, then highlights the tab by its position in this bar. Because of that
 * cast, the fragment must be hosted by MainActivity. Positions follow the bar's own order: home 0,
 * category 1, cart 2, order 3, personal 4.
 */
package com.obtavel.xinghe.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavel.xinghe.MainActivity;
import com.obtavel.xinghe.R;

import java.util.ArrayList;
import java.util.List;

public class TabView extends Fragment {

	private LinearLayout mainLayout;
	private LinearLayout categoryLayout;
	private LinearLayout shoppingCartLayout;
	private LinearLayout orderLayout;
	private LinearLayout personalLayout;
	
	private ImageView mainIcon;
	private ImageView categoryIcon;
	private ImageView shoppingCartIcon;
	private ImageView orderIcon;
	private ImageView personalIcon;
	
	private TextView mainText;
	private TextView categoryText;
	private TextView shoppingCartText;
	private TextView orderText;
	private TextView personalText;
	
	/**
	 * Index i in tabLayouts and tabTexts refers to the same tab, and selectTab relies on that
	 * pairing for its text colours.
	 */
	private List<ViewGroup> tabLayouts = new ArrayList<ViewGroup>();
	private List<TextView> tabTexts = new ArrayList<TextView>();
	
	private int currentTab = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.view_tab, container, false);
		initViews(root);
		// setupTabs must run after initViews, since it puts the looked-up views into the lists and
		// selectTab(0) colours them.
		setupTabs();
		bindClicks();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Looks up every layout, icon and text from the inflated root; an id missing from view_tab
	 * leaves its field null.
	 */
	private void initViews(View root) {
		mainLayout = (LinearLayout) root.findViewById(R.id.ll_main);
		categoryLayout = (LinearLayout) root.findViewById(R.id.ll_category);
		shoppingCartLayout = (LinearLayout) root.findViewById(R.id.ll_shopping_cart);
		orderLayout = (LinearLayout) root.findViewById(R.id.ll_order);
		personalLayout = (LinearLayout) root.findViewById(R.id.ll_personal);
		
		mainIcon = (ImageView) root.findViewById(R.id.iv_main_icon);
		categoryIcon = (ImageView) root.findViewById(R.id.iv_category_icon);
		shoppingCartIcon = (ImageView) root.findViewById(R.id.iv_shopping_cart_icon);
		orderIcon = (ImageView) root.findViewById(R.id.iv_order_icon);
		personalIcon = (ImageView) root.findViewById(R.id.iv_personal_icon);
		
		mainText = (TextView) root.findViewById(R.id.tv_main);
		categoryText = (TextView) root.findViewById(R.id.tv_category);
		shoppingCartText = (TextView) root.findViewById(R.id.tv_shopping_cart);
		orderText = (TextView) root.findViewById(R.id.tv_order);
		personalText = (TextView) root.findViewById(R.id.tv_personal);
	}
	
	private void setupTabs() {
		tabLayouts.add(mainLayout);
		tabLayouts.add(categoryLayout);
		tabLayouts.add(shoppingCartLayout);
		tabLayouts.add(orderLayout);
		tabLayouts.add(personalLayout);
		
		tabTexts.add(mainText);
		tabTexts.add(categoryText);
		tabTexts.add(shoppingCartText);
		tabTexts.add(orderText);
		tabTexts.add(personalText);
		
		selectTab(0);
	}

	/**
	 * Each of the five listeners pairs one switcher key with one bar position.
	 */
	private void bindClicks() {
		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).fragmentSwitcher.showTab("MAIN_KEY");
				selectTab(0);
			}
		});
		categoryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).fragmentSwitcher.showTab("CATEGORY_KEY");
				selectTab(1);
			}
		});
		shoppingCartLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).fragmentSwitcher.showTab("SHOPPING_CART_KEY");
				selectTab(2);
			}
		});
		orderLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).fragmentSwitcher.showTab("ORDER_KEY");
				selectTab(3);
			}
		});
		personalLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).fragmentSwitcher.showTab("PERSONAL_KEY");
				selectTab(4);
			}
		});
	}
	
	/**
	 * Colours the text at the given position with the main colour and every other text gray, then
	 * gives only that tab its select icon and the other four their normal icons. For example,
	 * selectTab(2) turns the cart text and icon to the selected look. A position outside 0 to 4
	 * greys every text and leaves the icons as they were.
	 */
	public void selectTab(int position) {
		for (int i = 0; i < tabTexts.size(); i++) {
			if (i == position) {
				tabTexts.get(i).setTextColor(getResources().getColor(R.color.main_color));
			} else {
				tabTexts.get(i).setTextColor(getResources().getColor(R.color.gray_bright));
			}
		}
		
		switch (position) {
		case 0:
			mainIcon.setImageResource(R.drawable.home_select_icon);
			categoryIcon.setImageResource(R.drawable.category_normal_icon);
			shoppingCartIcon.setImageResource(R.drawable.shopping_normal_icon);
			orderIcon.setImageResource(R.drawable.order_normal_icon);
			personalIcon.setImageResource(R.drawable.personal_normal_icon);
			
			break;
		case 1:
			mainIcon.setImageResource(R.drawable.home_normal_icon);
			categoryIcon.setImageResource(R.drawable.category_select_icon);
			shoppingCartIcon.setImageResource(R.drawable.shopping_normal_icon);
			orderIcon.setImageResource(R.drawable.order_normal_icon);
			personalIcon.setImageResource(R.drawable.personal_normal_icon);
			
			break;
		case 2:
			mainIcon.setImageResource(R.drawable.home_normal_icon);
			categoryIcon.setImageResource(R.drawable.category_normal_icon);
			shoppingCartIcon.setImageResource(R.drawable.shopping_select_icon);
			orderIcon.setImageResource(R.drawable.order_normal_icon);
			personalIcon.setImageResource(R.drawable.personal_normal_icon);
			
			break;
		case 3:
			mainIcon.setImageResource(R.drawable.home_normal_icon);
			categoryIcon.setImageResource(R.drawable.category_normal_icon);
			shoppingCartIcon.setImageResource(R.drawable.shopping_normal_icon);
			orderIcon.setImageResource(R.drawable.order_select_icon);
			personalIcon.setImageResource(R.drawable.personal_normal_icon);
			
			break;
		case 4:
			mainIcon.setImageResource(R.drawable.home_normal_icon);
			categoryIcon.setImageResource(R.drawable.category_normal_icon);
			shoppingCartIcon.setImageResource(R.drawable.shopping_normal_icon);
			orderIcon.setImageResource(R.drawable.order_normal_icon);
			personalIcon.setImageResource(R.drawable.personal_select_icon);
			
			break;
		}
	}
}
