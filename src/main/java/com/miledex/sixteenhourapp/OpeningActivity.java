/*
 * Shows the opening entries of a property project handed over as a Serializable Business in the
 * "business" extra. initViews takes the opening info list from the business data's project info
 * and binds it to PriceAdapter. Each row shows one entry's opening time, opening details and
 * launch time. No request is made, so httpReqResult and initViewListener stay empty, and the back
 * control's click finishes the screen.
 */
package com.miledex.sixteenhourapp;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.entity.Business;

import java.util.List;

public class OpeningActivity extends BaseActivity {

    private ListView listview;
    private Business business;
    private PriceAdapter priceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_list);
        super.initTitleViews();
        initDBManage();
        initViews();
        initViewListener();
    }

    @Override
    public void initViews() {
        imageTitle.setVisibility(View.GONE);
        textTitle.setVisibility(View.VISIBLE);
        textTitle.setText("开盘信息");
        imageIcon2.setVisibility(View.GONE);
        imageIcon1.setImageResource(R.drawable.image_return);
        imageIcon1.setVisibility(View.VISIBLE);
        // The starting intent must carry extras holding a Business under "business" with non-null
        // data and project info; otherwise the getter chain on the adapter line throws
        // NullPointerException.
        business = (Business) getIntent().getExtras().getSerializable("business");
        listview = (ListView) findViewById(R.id.vip_list);
        // A color resource used as the divider drawable, drawn one pixel high between rows.
        listview.setDivider(getResources().getDrawable(R.color.color_gray1));
        listview.setDividerHeight(1);
        priceAdapter = new PriceAdapter(this, business.getData().getProjectInfo().getOpeningInfoList(), true);
        listview.setAdapter(priceAdapter);
    }

    @Override
    public void initViewListener() {

    }

    @Override
    public void httpReqResult(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rippleViewIcon1:
                finish();
                break;
        }
    }

    private class PriceAdapter extends BaseAdapter {

        private Context mContext;
        private boolean isDetail;
        private LayoutInflater mInflater;
        private List<Business.DataBean.ProjectInfoBean.OpeningInfoListBean> mData;

        /**
         * Keeps the given list itself and reads it on each call, and builds its inflater from the
         * context's layout inflater service.
         */
        public PriceAdapter(Context context, List<Business.DataBean.ProjectInfoBean.OpeningInfoListBean> hilb, boolean isDetail) {
            mContext = context;
            mData = hilb;
            this.isDetail = isDetail;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // An empty opening list gives an empty screen with no rows.
            return mData.size();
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
            Business.DataBean.ProjectInfoBean.OpeningInfoListBean hsi = mData.get(position);
            // A fresh row is inflated on every call and convertView is not reused.
            View view = mInflater.inflate(R.layout.kaipanxinxi, null);
            TextView zxkp = (TextView) view.findViewById(R.id.zuixinKaipan);
            TextView kzxx = (TextView) view.findViewById(R.id.kaipanXiangqing);
            TextView jfsj = (TextView) view.findViewById(R.id.jiaofangshijian);
            zxkp.setText(hsi.getOpeningTime());
            kzxx.setText(hsi.getOpeningDetails());
            jfsj.setText(hsi.getLaunchTime());
            return view;
        }
    }
}
