/*
 * Shows messages as rows of title and creation time. setItems copies a list into the adapter, and
 * getView inflates a row once and keeps a MsgHolder in its tag. The holder's update writes the
 * item's title and time into its two text views.
 */
package com.seltanor.guadou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltanor.fentu.R;
import com.seltanor.guadou.entity.MsgItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 *
 */

public class MsgListAdapter extends BaseAdapter {

    private Context mContext;

    List<MsgItem> mItems=new ArrayList<MsgItem>();


    public MsgListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A null list keeps the current messages but still triggers a refresh.
     */
    public void setItems(List<MsgItem> datas) {
        if(datas!=null){
            mItems.clear();
            mItems.addAll(datas);
        }
        notifyDataSetChanged();
    }


    @Override
    public View getView(int i, View converView, ViewGroup viewGroup) {
        if (converView == null) {
            converView = LayoutInflater.from(mContext).inflate(R.layout.view_msg_item, null);
            // The tag keeps the holder so that recycled rows skip the view lookups.
            converView.setTag(new MsgHolder(converView));
        }
        updateView(converView, getItem(i));
        return converView;
    }

    private void updateView(View convertView,MsgItem data) {
        MsgHolder holder=(MsgHolder)convertView.getTag();
        holder.update(data);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public MsgItem getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * Caches the two text views of one row so that each bind only sets text.
     */
    class MsgHolder {

        View convertView;

        TextView mInfoTv;
        TextView mTimeTv;

        public MsgHolder(View convertView) {
            this.convertView = convertView;
            mInfoTv =(TextView) convertView.findViewById(R.id.infoTv);
            mTimeTv=(TextView) convertView.findViewById(R.id.timeTv);
        }

        private void update(MsgItem item){
            // A null entry leaves the row showing whatever it was last bound to.
            if(item==null)return;

            mInfoTv.setText(item.getTitle());
            mTimeTv.setText(item.getCreate_time());

        }

    }

}
