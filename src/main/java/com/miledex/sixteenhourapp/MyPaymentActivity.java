/*
 * Lists the logged-in user's payment records, or refund records when the activity is started with
 * the boolean "flag" extra set to true. onCreate builds the views and sends the first request, and
 * onResume sends it again. httpReqResult handles the reply in two stages: the raw body under what
 * 100 is handed to jsonParseData, and the parsed list arrives under what 800 (payments) or 801
 * (refunds). That list replaces the matching field and refreshes PaymentAdapter, which reads the
 * same flag to choose which list to draw.
 */
package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.PayRecord;
import com.miledex.sixteenhourapp.entity.RefundRecord;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.MyList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyPaymentActivity extends BaseActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, PullToRefreshView.PullToRefreshListener, PullToRefreshView.OnLoadListener {

    private MyList newsListview;
    private LinearLayout title_bar;
    private TextView has_no_data_layout_text;
    private LinearLayout has_no_data_layout;
    private RelativeLayout relativeNewsLayout;

    /**
     * Mode switch read from the "flag" intent extra in initViews: false lists payment records,
     * true lists refund records. Nothing changes it afterwards, so one instance shows one kind
     * only, and the title setup, loadingData and the adapter all branch on it.
     */
    private boolean flag = false;

    /**
     * Both lists start empty rather than null so getCount returns 0 before the first reply
     * arrives; httpReqResult later replaces whichever list its parsed result belongs to.
     */
    private List<PayRecord> payRecords = new ArrayList<>();
    private List<RefundRecord> refundRecords = new ArrayList<>();

    @Override
    public void onClick(View v) {
        // A rippleViewIcon1 click closes the screen. A text_drag_send click starts another
        // instance of this activity with flag true, so the refund list opens on top of the current
        // one and Back returns to it.
        switch (v.getId()) {
            case R.id.rippleViewIcon1:
                finish();
                break;
            case R.id.text_drag_send:
                Intent i = new Intent(MyPaymentActivity.this, MyPaymentActivity.class);
                i.putExtra("flag", true);
                startActivity(i);
                break;
        }
    }

    @Override
    protected void onResume() {
        // Paired with MobclickAgent.onPause below so Umeng analytics can track how long this page
        // is shown.
        MobclickAgent.onResume(this);

        // Requesting here refreshes the list each time the screen returns to the foreground; with
        // the call at the end of initViews, the first display sends two requests.
        loadingData();

        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enshrine_list_main_layout);

        super.initTitleViews();

        initDBManage();
        initUniversalImage();

        initViews();
        initViewListener();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 加载数据
     */
    private void loadingData() {
        // map is request-parameter state inherited from BaseActivity; clearing it first keeps
        // parameters from an earlier request out of this one. The flag picks both the endpoint
        // name and the tag (100 payments, 101 refunds) that httpReqResult compares with the
        // reply's tagId.
        map.clear();
        map.put("UserId", LoginAccount.getInstance().getLoginUserID());
        if (flag) {
            createHttpReq(map, "RefundRecord", 101);
        } else {
            createHttpReq(map, "PayRecord", 100);
        }
    }


    private PaymentAdapter adapter;

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoad() {

    }

    @Override
    public void initViews() {
        // Must be read before the title setup and before loadingData at the end of this method,
        // since both branch on it.
        flag = getIntent().getBooleanExtra("flag", false);
        imageTitle.setVisibility(View.GONE);
        textTitle.setVisibility(View.VISIBLE);
        imageIcon2.setVisibility(View.GONE);
        textRight.setVisibility(View.VISIBLE);
        imageIcon1.setVisibility(View.VISIBLE);
        // The right-hand text always shows the refund-record label, in both modes.
        textRight.setText("退款记录");
        textRight.setTextSize(16);
        textRight.setTextColor(Color.parseColor("#ffffff"));


        // Refund mode gets a white title bar with the dark back icon and sets no title text; pay
        // mode keeps the default bar and sets the "my payments" title.
        if (flag) {
            imageIcon1.setImageResource(R.drawable.black_back_icon);
            relativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            imageIcon1.setImageResource(R.drawable.image_return);
            textTitle.setText("我的支付");
        }

        has_no_data_layout = (LinearLayout) findViewById(R.id.has_no_data_layout);
        title_bar = (LinearLayout) findViewById(R.id.title_bar);
        relativeNewsLayout = (RelativeLayout) findViewById(R.id.relativeNewsLayout);
        relativeNewsLayout.setBackgroundColor(Color.parseColor("#f1f1f1"));
        title_bar.setVisibility(View.VISIBLE);
        has_no_data_layout.setOnClickListener(this);

        has_no_data_layout_text = (TextView) findViewById(R.id.has_no_data_layout_text);
        newsListview = (MyList) findViewById(R.id.news_listview);


        // The adapter reads payRecords or refundRecords directly, so it can be attached while they
        // are still empty and only needs notifyDataSetChanged once a reply replaces them.
        adapter = new PaymentAdapter();
        newsListview.setAdapter(adapter);
        loadingData();

    }


    @Override
    public void initViewListener() {
        newsListview.setOnItemClickListener(this);
        textRight.setOnClickListener(this);
    }

    @Override
    public void httpReqResult(Message msg) {
        switch (msg.what) {
            case 100:
                LoadingDialog.cancelDialog();
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    // Only a "success" state goes on to parsing, and then only if isSuccess
                    // accepts the body; any other state shows the network-error toast. tagId 100
                    // sends the body to the payment parser (result 800), 101 to the refund parser
                    // (result 801).
                    if (bundle.getString("req_state").equals(
                            "success")) {
                        int tag = bundle.getInt("tagId");
                        String res = bundle.getString("req_msg");
                        Log.e("MyPaymentActivity", "res = " + res);
                        bundle.remove("req_msg");
                        if (isSuccess(res)) {
                            if (tag == 100) {
                                jsonParseData("parsePayRecord", 800, res);
                            } else if (tag == 101) {
                                jsonParseData("parseRefundRecord", 801, res);
                            }
                        }
                    } else {
                        ToastUtils.showToast(getString(R.string.netError));
                    }
                }
                bundle.clear();
                break;
            case 800:
                payRecords = (List<PayRecord>) msg.obj;
                // An empty list shows the no-data panel with the "no content yet" text, and a
                // non-empty one hides it. notifyDataSetChanged then makes the list re-read
                // getCount, so for example three parsed records give three rows.
                if (payRecords != null && payRecords.size() < 1) {
                    has_no_data_layout.setVisibility(View.VISIBLE);
                    has_no_data_layout_text.setText("暂无内容");
                } else if (payRecords != null) {
                    has_no_data_layout.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                break;
            case 801:
                // Same handling as the payment case, applied to the refund list.
                refundRecords = (List<RefundRecord>) msg.obj;
                if (refundRecords != null && refundRecords.size() < 1) {
                    has_no_data_layout.setVisibility(View.VISIBLE);
                    has_no_data_layout_text.setText("暂无内容");
                } else if (refundRecords != null) {
                    has_no_data_layout.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                break;

        }
    }

    /**
     * Row source for both modes; it keeps no data of its own and indexes into the activity's lists
     * by position.
     */
    private class PaymentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The flag decides which list's size is the row count.
            return flag ? refundRecords.size() : payRecords.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not a record; rows fetch their record from the lists
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each row is
            // built from scratch.
            View view = getLayoutInflater().inflate(R.layout.payment_list_item, null);
            TextView payment_item_price = (TextView) view.findViewById(R.id.payment_item_price);
            TextView payment_item_state = (TextView) view.findViewById(R.id.payment_item_state);
            TextView payment_item_time = (TextView) view.findViewById(R.id.payment_item_time);
            TextView payment_item_source = (TextView) view.findViewById(R.id.payment_item_source);
            TextView payment_item_name = (TextView) view.findViewById(R.id.payment_item_name);
            RelativeLayout payment_layout = (RelativeLayout) view.findViewById(R.id.payment_layout);

            // Refund rows show the refunded amount after "¥ ", the add time and pay method, and a
            // fixed "refund succeeded" label; their state view is left as the layout defines it.
            if (flag) {
                payment_item_price.setText("¥ " + refundRecords.get(position).getRefundPrice());
                payment_item_time.setText(refundRecords.get(position).getAddTime());
                payment_item_source.setText(refundRecords.get(position).getPayMethod());
                payment_item_name.setText("退款成功");
            } else {
                payment_item_price.setText("¥ " + payRecords.get(position).getMoney());
                payment_item_time.setText(payRecords.get(position).getPayTime());
                payment_item_source.setText(payRecords.get(position).getPayMethod());
                payment_item_state.setVisibility(View.VISIBLE);
                String state = payRecords.get(position).getState();
                // State codes "2" to "5" map to paid, used, refund pending and refunded; any other
                // code leaves the state view with its layout text.
                if (state.equals("2")) {
                    payment_item_state.setText("-已付款");
                } else if (state.equals("3")) {
                    payment_item_state.setText("-已使用");
                } else if (state.equals("4")) {
                    payment_item_state.setText("-待退款");
                } else if (state.equals("5")) {
                    payment_item_state.setText("-已退款");
                }
                // Only pay-mode rows get this listener, so tapping a refund row opens nothing. The
                // captured final position selects the record whose fields are passed to
                // QuickBuyDetailActivity as extras.
                payment_layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyPaymentActivity.this, QuickBuyDetailActivity.class);
                        intent.putExtra("Money", payRecords.get(position).getMoney());
                        intent.putExtra("State", payRecords.get(position).getState());
                        intent.putExtra("PayTime", payRecords.get(position).getPayTime());
                        intent.putExtra("KeyId", payRecords.get(position).getKeyId());
                        intent.putExtra("Address", payRecords.get(position).getAddress());
                        intent.putExtra("ConsultPhone", payRecords.get(position).getConsultPhone());
                        startActivity(intent);
                    }
                });
            }

            return view;
        }

    }
}
