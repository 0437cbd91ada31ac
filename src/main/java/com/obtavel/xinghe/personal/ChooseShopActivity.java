/*
 * Lets the user pick one shop from a list of users passed in by the launching screen and makes it
 * the current user. The list arrives as the serializable "Users" extra and fills a vertical
 * RecyclerView through ChooseShopAdapter. A row tap records the chosen entry in selectedUser. The
 * order button needs a selection; it then saves that user through TokenHelper, writes a preference
 * flag and returns to MainActivity with the activities above it cleared.
 */
package com.obtavel.xinghe.personal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtavel.xinghe.BaseActivity;
import com.obtavel.xinghe.MainActivity;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.personal.adapter.ChooseShopAdapter;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.personal.model.User;
import com.obtavel.xinghe.util.MemoryStore;

import java.util.ArrayList;

/**
 * 选择商家
 */

public class ChooseShopActivity extends BaseActivity implements View.OnClickListener {


    private ImageView backView;
    private TextView titleView;

    private RecyclerView shopRecyclerView;
    private Button orderButton;
    /**
     * Holds the list from the intent; positions reported by the adapter index into it, so it must
     * be the same list the adapter shows.
     */
    private ArrayList<User> shopList;
    private ChooseShopAdapter adapter;

    /** 商店 */
    private User selectedUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_shop_layout);

        // Reads the extra before initViews, because initViews hands shopList to the adapter.
        readUsersFromIntent();

        initViews();
    }

    @SuppressWarnings("unchecked")
    private void readUsersFromIntent() {
        Intent intent = getIntent();
        // Raw cast of the serializable extra; it is null when the extra is missing, and then the
        // adapter is given no users.
        shopList = (ArrayList) intent.getSerializableExtra("Users");
    }

    private void initViews() {
        orderButton = (Button) findViewById(R.id.btn_order_goods);
        backView = (ImageView) findViewById(R.id.iv_back);
        shopRecyclerView = (RecyclerView) findViewById(R.id.rv_shop_list);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("请选择您要去的商家");
        orderButton.setOnClickListener(this);
        backView.setOnClickListener(this);

        if (adapter == null) {
            adapter = new ChooseShopAdapter(this);
        }

        shopRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        shopRecyclerView.setAdapter(adapter);
        if (shopList != null) {
            adapter.setUsers(shopList);
        }
        adapter.setOnItemClickListener(new ChooseShopAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Only the last tapped row is remembered; tapping another row replaces it.
                selectedUser = shopList.get(position);
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order_goods:// 确定
                // With no row tapped, nothing is saved and the page stays open after the toast.
                if (selectedUser == null) {
                    Toast.makeText(this, "请选择商家", Toast.LENGTH_SHORT).show();
                    break;
                }

                TokenHelper.saveUser(ChooseShopActivity.this, selectedUser);

                SharedPreferences sp =
                        getSharedPreferences("user_info", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Sets the "Z_103" flag to false in the private "user_info" preferences; commit
                // writes synchronously before the next activity is started.
                editor.putBoolean("Z_103", false);
                editor.commit();

                Intent intent = new Intent(this, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and finishes the
                // activities above it in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Stores a marker under the "FINISH_LOGIN_PAGE" key in MemoryStore before this
                // page finishes.
                MemoryStore.put("FINISH_LOGIN_PAGE",
                        "FINISH_LOGIN_PAGE");
                finish();
                break;
            case R.id.iv_back:// 返回
                finish();
                break;
        }

    }
}
