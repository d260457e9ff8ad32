/*
 * Lists house info entries with their building number, area and count, one freshly inflated row
 * per entry. Detail mode shows every entry, and otherwise only the first three are shown.
 */
package com.miledex.sixteenhourapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.entity.Business;

import java.util.List;

public class PriceAdapter extends BaseAdapter {

    private Context mContext;
    private List<Business.DataBean.ProjectInfoBean.HouseInfoListBean> mData;
    private boolean isDetail;
    private LayoutInflater mInflater;


    public PriceAdapter(Context context, List<Business.DataBean.ProjectInfoBean.HouseInfoListBean> hilb,boolean isDetail) {
        mContext = context;
        mData = hilb;
        this.isDetail = isDetail;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Swaps in the new list and notifies, so the count and rows follow it; a null list gives zero
     * rows.
     */
    public void updataData(List<Business.DataBean.ProjectInfoBean.HouseInfoListBean> hilb){
        mData = hilb;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int i = 0;
        if(mData != null){
            // Outside detail mode the count is capped at three: 5 entries give 3 rows, and 2
            // entries give 2.
            i = isDetail ? mData.size() : 3 < mData.size()? 3 : mData.size();
        }
        return i;
    }
    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Business.DataBean.ProjectInfoBean.HouseInfoListBean hsi = mData
                .get(position);
        // convertView is ignored, so each call inflates a new row.
        View view = mInflater.inflate(R.layout.yifangyijia, null);
        TextView fj_dong = (TextView)view.findViewById(R.id.fj_dong);
        TextView fj_mianji = (TextView) view.findViewById(R.id.fj_mianji);
        TextView fj_taoshu = (TextView) view.findViewById(R.id.fj_taoshu);
        // The building suffix 栋 is appended only when missing: "3" becomes "3栋", and "3栋" stays as
        // it is.
        if(hsi.getBanNumber().contains("栋")){
            fj_dong.setText(hsi.getBanNumber());
        }else{
            fj_dong.setText(hsi.getBanNumber() + "栋");
        }
        fj_mianji.setText(hsi.getArea());
        fj_taoshu.setText(hsi.getCount());
        return view;
    }



}
