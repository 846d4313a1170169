/*
 * Shows platform categories as a single-choice list. setDatas keeps the caller's list and
 * refreshes, and setSelectIndex moves the highlight. A row whose position equals the selected
 * index gets a white background and a visible marker. Every other row gets a transparent
 * background and an invisible marker.
 */
package com.seltanor.guadou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltanor.fentu.R;
import com.seltanor.guadou.entity.PlatformCategory;

import java.util.ArrayList;

/**
 * 店铺分类的适配器
 *
 */

public class ShopTypeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list is kept by reference, not copied; null counts as empty in getCount.
     */
    private ArrayList<PlatformCategory> datas;

    /**
     * Position of the highlighted row; it starts at 0, so the first category is highlighted before
     * any selection is made.
     */
    private int selectIndex=0;


    public ShopTypeAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setDatas(ArrayList<PlatformCategory> datas) {
        this.datas=datas;

        notifyDataSetChanged();
    }

    public void setSelectIndex(int selectIndex) {
        // Refreshes only when the index actually changes, so selecting the row that is already
        // selected triggers no redraw.
        if(this.selectIndex!=selectIndex){
            this.selectIndex=selectIndex;

            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return datas==null ? 0 : datas.size();
    }

    @Override
    public PlatformCategory getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View converView, ViewGroup viewGroup) {
        if (converView == null) {
            converView = LayoutInflater.from(mContext).inflate(R.layout.view_shop_type_item, null);
            converView.setTag(new PlatformCategoryHolder(converView));
        }
        updateView(converView, i);
        return converView;
    }

    private void updateView(View convertView,int i) {
        PlatformCategory data=getItem(i);
        PlatformCategoryHolder holder = (PlatformCategoryHolder) convertView.getTag();
        // Selection is decided by position, so the highlight stays on the same index when setDatas
        // replaces the list.
        holder.update(data,selectIndex==i);
    }

    class PlatformCategoryHolder {

        View convertView;

        View mSelectImg;
        TextView mTypeTv;

        public PlatformCategoryHolder(View convertView) {
            this.convertView = convertView;
            mSelectImg=convertView.findViewById(R.id.shopTypeSelectImg);
            mTypeTv=(TextView)convertView.findViewById(R.id.shopTypeTv);
        }

        private void update(PlatformCategory data,boolean isSelected) {
            // A null category leaves the old text but still updates the highlight below.
            if(data!=null){
                mTypeTv.setText(data.getCategory_name());
            }

            convertView.setBackgroundColor(
                    mContext.getResources().getColor(isSelected ? R.color.white : R.color.transparent));

            // INVISIBLE rather than GONE keeps the marker's space, so the text stays in place
            // whether or not the row is selected.
            mSelectImg.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        }

    }

}
