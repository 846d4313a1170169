/*
 * Backs a list of material posts. setDatas copies items into the adapter, getView inflates a row
 * once and keeps an ItemHolder in its tag, and each bind goes through the holder's update. The
 * holder fills publisher, text, time and share count, and rebuilds the image strip with one
 * ImageView per image URL. It shows the buy button only for MaterialListItem entries. Clicking buy
 * routes to the item's order event, clicking the share line opens MatetialShareActivity, and
 * clicking an image opens a popup viewer at that image's index.
 */
package com.seltanor.guadou.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.tools.UIUtil;
import com.seltanor.fentu.R;
import com.seltanor.guadou.MatetialShareActivity;
import com.seltanor.guadou.entity.MaterialListItem;
import com.seltanor.guadou.entity.MaterialListSimpleItem;
import com.google.android.flexbox.FlexboxLayout;
import com.seldalor.activity.ImageDisplayOptions;
import com.seldalor.activity.UrlRouter;
import com.seldalor.base.view.ImagePopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 物料列表的适配器
 *
 */

public class MaterialAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Items are held as Object; the holder draws only MaterialListSimpleItem instances, and rows
     * bound to other types keep what they showed before.
     */
    List<Object> mDatas=new ArrayList<Object>();


    public MaterialAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A null list leaves the current items in place but still notifies. Otherwise the contents are
     * replaced by copying the elements, so later changes to the caller's list do not reach the
     * adapter.
     */
    public void setDatas(List<Object> datas) {
        if(datas!=null){
            mDatas.clear();
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }


    @Override
    public View getView(int i, View converView, ViewGroup viewGroup) {
        if (converView == null) {
            converView = LayoutInflater.from(mContext).inflate(R.layout.view_material_item, null);
            // updateView reads this holder back when the row is recycled.
            converView.setTag(new ItemHolder(converView));
        }
        updateView(converView, getItem(i));
        return converView;
    }

    private void updateView(View convertView,Object data) {
        ItemHolder holder=(ItemHolder)convertView.getTag();
        holder.update(data);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * One exists per inflated row. It finds the child views once and acts as the click listener
     * for the buy button, the share line and every image it creates.
     */
    class ItemHolder implements View.OnClickListener {

        View convertView;

        ImageView mPubImg;
        TextView mPubNameTv;
        TextView textTv;
        TextView createTimeTv;
        TextView buyTv;
        View shareLine;
        TextView shareNumTv;
        FlexboxLayout imgsView;

        /**
         * Item bound most recently; the click handlers read it, so they act on what this row last
         * displayed.
         */
        MaterialListSimpleItem mItem;

        public ItemHolder(View convertView) {
            this.convertView = convertView;
            mPubImg =(ImageView) convertView.findViewById(R.id.iconImg);
            mPubNameTv=(TextView) convertView.findViewById(R.id.nameTv);
            textTv=(TextView) convertView.findViewById(R.id.textTv);
            createTimeTv=(TextView) convertView.findViewById(R.id.timeTv);
            buyTv=(TextView) convertView.findViewById(R.id.buyTv);
            shareLine= convertView.findViewById(R.id.shareLine);
            shareNumTv=(TextView) convertView.findViewById(R.id.shareNumTv);
            imgsView=(FlexboxLayout)convertView.findViewById(R.id.imgsView);

            buyTv.setOnClickListener(this);
            shareLine.setOnClickListener(this);
        }

        private void update(Object data){
            // Data of any other type returns here without touching the row.
            if(!(data instanceof MaterialListSimpleItem))return;
            mItem =(MaterialListSimpleItem)data;
            if(data==null)return;

            createTimeTv.setText(mItem.create_time);
            // Empty text clears the view, so a recycled row does not keep the text it showed before.
            if(!TextUtils.isEmpty(mItem.material_text))
                textTv.setText(mItem.material_text);
            else
                textTv.setText("");
            shareNumTv.setText(mItem.share_count);

            mPubNameTv.setText(mItem.publisher_name);
            String iconUrl= mItem.publisher_avatar;
            RequestManager.getImageRequest(mContext).startImageRequest(iconUrl,mPubImg, ImageDisplayOptions.iconImage(mContext));

            // Old image views are removed first because a recycled row may still hold another
            // item's images; a null image list gives zero images.
            if (imgsView != null) {
                imgsView.removeAllViews();
                int size = mItem.material_images==null? 0 : mItem.material_images.size();
                for(int i=0; i<size; i++) {
                    imgsView.addView(createImage(i,mItem.material_images.get(i)));
                }
            }

            // Visibility is set on every bind so that a recycled row does not keep the buy button
            // state of its previous item.
            if(mItem instanceof MaterialListItem){
                buyTv.setVisibility(View.VISIBLE);
            }else
                buyTv.setVisibility(View.GONE);
        }

        private View createImage(int index, String url) {
            ImageView imgView = new ImageView(mContext);
            // The tag holds the image's position in material_images; onClick reads it to open the
            // popup at that image.
            imgView.setTag(index);
            setAdPicture(imgView, url);
            imgView.setOnClickListener(this);
            return imgView;
        }

        private void setAdPicture(ImageView imgView,String url) {
            // Each image is square: 108 dp minus 30 dp, in pixels. At density 2.0 that is 216 - 60
            // = 156 px per side.
            int padding= UIUtil.dip2px(mContext,30);
            int width=UIUtil.dip2px(mContext,108)-padding;
            ViewGroup.MarginLayoutParams params=new ViewGroup.MarginLayoutParams(width,width);
            imgView.setLayoutParams(params);
            RequestManager.getImageRequest(mContext).startImageRequest(url, imgView, ImageDisplayOptions.materialImage(mContext));
        }

        @Override
        public void onClick(View view) {
            if(view==buyTv){
                UrlRouter.getInstance().route(mContext,mItem.order_event);
            }else if(view==shareLine){
                Intent intent=new Intent(mContext, MatetialShareActivity.class);
                intent.putExtra("data",mItem);
                // With CLEAR_TOP, if the share activity is already in the task, the activities
                // above it are cleared before it receives this intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
            }else
            if(view instanceof ImageView){
                int index=(Integer)view.getTag();
                ImagePopWindow popWindow=new ImagePopWindow(mContext,null);
                popWindow.show(mItem.material_images,index,false, mItem.material_id);
            }
        }
    }

}
