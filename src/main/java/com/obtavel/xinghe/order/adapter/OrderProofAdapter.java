/*
 * Feeds a list or grid with proof pictures read from local file paths, followed by an upload cell
 * while there is room. The paths list is held by reference, and the remove icon on each picture
 * only reports its position through OnProofRemoveListener. The adapter never edits paths itself,
 * so any removal and refresh has to happen in whatever owns the list.
 */
package com.obtavel.xinghe.order.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavel.xinghe.R;

import java.util.List;

public class OrderProofAdapter extends BaseAdapter {


    private Context context;
    private List<String> paths;
    private  LayoutInflater inflater;
    private  OnProofRemoveListener listener;
    private DisplayImageOptions imageOptions;

    public OrderProofAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
        inflater = LayoutInflater.from(context);
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder_bg)
                .showImageForEmptyUri(R.drawable.placeholder_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        // one extra cell for the upload button, which is dropped once more than 5 cells would show
        int count = paths == null ? 1 : paths.size() + 1;
        // With 4 paths count is 5, so 4 pictures plus the upload cell show; with 5 paths count is
        // 6, which is over 5, so only the 5 pictures show and no upload cell.
        return count > 5 ? paths.size() : count;
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused, so no state from a
        // recycled row has to be cleared.
        View view = inflater.inflate(R.layout.item_order_proof, parent, false);
        ImageView pictureIcon = (ImageView) view.findViewById(R.id.pic_iv);
        ImageView removeIcon = (ImageView) view.findViewById(R.id.iv_close);
        removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onProofRemoved(position);
                }
            }
        });

        // Positions past the last path can only be the trailing upload cell, which gets the upload
        // icon and no remove icon.
        if(position<paths.size()){
            String path = paths.get(position);
            ImageLoader.getInstance().displayImage("file:///" + path, pictureIcon, imageOptions);
            removeIcon.setVisibility(View.VISIBLE);
        }else{
            pictureIcon.setImageResource(R.drawable.uploading_image_icon);
            removeIcon.setVisibility(View.GONE);
        }

        return view;
    }

    public void setOnProofRemoveListener(OnProofRemoveListener listener){
        this.listener = listener;
    }

    public interface OnProofRemoveListener{
        void onProofRemoved(int position);
    }
}
