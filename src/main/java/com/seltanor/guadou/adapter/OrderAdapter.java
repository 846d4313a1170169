/*
 * Lists orders. setDatas copies the order list and refreshes, getView inflates each row once with
 * an OrderItemHolder in its tag, and update fills the row from an OrderItem. The top part shows
 * the platform name and icon, product title, order number and creation time. Settled orders then
 * show their creation and settlement times. Unsettled orders show a status of invalid, confirmed
 * or pending, plus the paid amount and the subscriber amount.
 */
package com.seltanor.guadou.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.fentu.R;
import com.seltanor.guadou.entity.OrderItem;
import com.seldalor.activity.ApiUrls;
import com.seldalor.activity.ImageDisplayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表的适配器
 *
 */

public class OrderAdapter extends BaseAdapter {

    private Context mContext;

    List<OrderItem> mDatas = new ArrayList<OrderItem>();


    public OrderAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A null list keeps the existing orders, and the refresh still runs.
     */
    public void setDatas(List<OrderItem> datas) {
        if (datas != null) {
            mDatas.clear();
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }


    @Override
    public View getView(int i, View converView, ViewGroup viewGroup) {
        if (converView == null) {
            converView = LayoutInflater.from(mContext).inflate(R.layout.view_order_item, null);
            converView.setTag(new OrderItemHolder(converView));
        }
        updateView(converView, getItem(i));
        return converView;
    }

    private void updateView(View convertView, OrderItem data) {
        OrderItemHolder holder = (OrderItemHolder) convertView.getTag();
        holder.update(data);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public OrderItem getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * Looks up the row's child views once so that each bind only sets text, images, backgrounds
     * and visibility.
     */
    class OrderItemHolder {

        View convertView;

        ImageView mShopImg;
        TextView mShopTv;
        TextView createTimeTv;
        TextView titleTv;

        TextView orderIdTv;
        TextView statusTv;

        View dataLine;
        TextView dataTv;
        TextView lastDataTv;

        View cashLine;
        TextView payTv;

        TextView incomeTv;

        public OrderItemHolder(View convertView) {
            this.convertView = convertView;
            mShopImg = (ImageView) convertView.findViewById(R.id.shopImg);
            mShopTv = (TextView) convertView.findViewById(R.id.shopTv);
            createTimeTv = (TextView) convertView.findViewById(R.id.createTimeTv);
            titleTv = (TextView) convertView.findViewById(R.id.orderTitleTv);

            orderIdTv = (TextView) convertView.findViewById(R.id.orderIdTv);
            statusTv = (TextView) convertView.findViewById(R.id.statusTv);

            dataLine = convertView.findViewById(R.id.dataLine);
            dataTv = (TextView) convertView.findViewById(R.id.dataTv);
            lastDataTv = (TextView) convertView.findViewById(R.id.lastDataTv);

            cashLine = convertView.findViewById(R.id.cashLine);
            payTv = (TextView) convertView.findViewById(R.id.payTv);

            incomeTv = (TextView) convertView.findViewById(R.id.incomeTv);
        }

        private void update(OrderItem item) {
            if (item == null) return;

            createTimeTv.setText(item.create_time+" 创建");

            // An empty title clears the text, so a recycled row does not keep its previous title.
            if(!TextUtils.isEmpty(item.product_title))
                titleTv.setText(item.product_title);
            else
                titleTv.setText("");

            mShopTv.setText(item.platform_title);
            // The platform icon field is turned into a full URL by ApiUrls.toFullUrl before the
            // image request.
            String iconUrl = ApiUrls.toFullUrl(item.platform_icon);
            RequestManager.getImageRequest(mContext).startImageRequest(iconUrl, mShopImg, ImageDisplayOptions.iconImage(mContext));

            orderIdTv.setText("订单号："+item.platform_payment_id);

            // The settled flag is checked before the others, so a settled order shows the settled
            // status even if is_invalid is also set. Only this branch shows the date line and
            // hides the cash line.
            if(item.is_settled){
                statusTv.setText("已结算");
                cashLine.setVisibility(View.GONE);
                dataLine.setVisibility(View.VISIBLE);
                dataTv.setText(item.create_time+" 创建");
                lastDataTv.setText(item.settled_time+" 结算");
                statusTv.setBackgroundResource(R.drawable.bg_red_corner);
            }else {
                // For unsettled orders the checks run invalid first, then confirmed, else pending.
                // For example, an order that is both invalid and confirmed shows 已失效 with the gray
                // badge; every other status uses the red badge.
                if(item.is_invalid){
                    statusTv.setText("已失效");
                    statusTv.setBackgroundResource(R.drawable.bg_gray_corner);
                }else if(item.is_confirmed){
                    statusTv.setText("已确认");
                    statusTv.setBackgroundResource(R.drawable.bg_red_corner);
                }else {
                    statusTv.setText("待确认");
                    statusTv.setBackgroundResource(R.drawable.bg_red_corner);
                }

                // Both lines are set on every bind because a row is recycled between settled and
                // unsettled orders.
                dataLine.setVisibility(View.GONE);
                cashLine.setVisibility(View.VISIBLE);
                // The paid amount gets a text label, while the subscriber amount is shown bare.
                payTv.setText("付款金额:"+item.getActual_payment_amount());
                incomeTv.setText(item.getSubscriber_amount());
            }
        }

    }

}
