/*
 * Lists shops. setShopsItems copies a shop list and refreshes, and getView inflates each row once
 * with a ShopDetailHolder in its tag. The holder's update fills the row with the platform title,
 * icon, subtitle and short description.
 */
package com.seltanor.guadou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.fentu.R;
import com.seltanor.guadou.entity.ShopListItem;
import com.seldalor.activity.ImageDisplayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺信息的适配器
 *
 */

public class ShopAdapter extends BaseAdapter {

    private Context mContext;

    List<ShopListItem> mShops=new ArrayList<ShopListItem>();


    public ShopAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A null list keeps the current shops; notifyDataSetChanged still runs, so the list redraws
     * unchanged.
     */
    public void setShopsItems(List<ShopListItem> datas) {
        if(datas!=null){
            mShops.clear();
            mShops.addAll(datas);
        }
        notifyDataSetChanged();
    }


    @Override
    public View getView(int i, View converView, ViewGroup viewGroup) {
        if (converView == null) {
            converView = LayoutInflater.from(mContext).inflate(R.layout.view_shop_item, null);
            // Only new rows get a holder; recycled rows reuse the one already in their tag.
            converView.setTag(new ShopDetailHolder(converView));
        }
        updateView(converView, getItem(i));
        return converView;
    }

    private void updateView(View convertView,ShopListItem data) {
        ShopDetailHolder holder=(ShopDetailHolder)convertView.getTag();
        holder.update(data);
    }

    @Override
    public int getCount() {
        return mShops.size();
    }

    @Override
    public ShopListItem getItem(int i) {
        return mShops.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * Caches the icon and the three text views of a row so that each bind skips findViewById.
     */
    class ShopDetailHolder {

        View convertView;

        ImageView mShopImg;
        TextView mShopTv;
        TextView mShopTv1;
        TextView mShopTv2;

        public ShopDetailHolder(View convertView) {
            this.convertView = convertView;
            mShopImg =(ImageView) convertView.findViewById(R.id.shopImg);
            mShopTv =(TextView) convertView.findViewById(R.id.shopTv);
            mShopTv1=(TextView) convertView.findViewById(R.id.shopTv1);
            mShopTv2=(TextView) convertView.findViewById(R.id.shopTv2);
        }

        private void update(ShopListItem data){
            // A null shop returns early, and the row keeps what it showed before.
            if(data==null)return;

            mShopTv.setText(data.getPlatform_title());

            // The icon URL is passed to the image request as given, without conversion to a full
            // URL.
            String iconUrl= data.getPlatform_icon();
            RequestManager.getImageRequest(mContext).startImageRequest(iconUrl,mShopImg, ImageDisplayOptions.iconImage(mContext));

            // mShopTv2 shows the subtitle and mShopTv1 the short description, so the order of the
            // fields does not follow the numbering of the ids.
            mShopTv2.setText(data.getPlatform_subtitle());

            mShopTv1.setText(data.getPlatform_short_description());
        }

    }

}
