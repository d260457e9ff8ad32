/*
 * Binds account bill records to account_detail_item rows, one row per record. The label,
 * explanation, sign, colour and strike-through of the amount are chosen from the record's trade
 * type and, for withdrawals, from its bill status. getView reuses recycled rows through a
 * ViewHolder kept in the view tag, so the branches set visibility and style again instead of
 * relying on layout defaults. Any view a branch leaves untouched keeps what the recycled row last
 * showed. updateListView swaps in a new list and asks the list to redraw.
 */
package com.miledex.sixteenhourapp.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.entity.AccountBillRecordEntity;
import com.miledex.sixteenhourapp.view.MyTextView;

import java.util.List;

public class AccountDetailAdapter extends BaseAdapter {
	private List<AccountBillRecordEntity> data;
	private Activity activity;

	public AccountDetailAdapter(List<AccountBillRecordEntity> mdata, Activity mactivity) {
		this.data = mdata;
		activity = mactivity;
	}

	@Override
	public int getCount() {
		// data must be non-null, because its size is read directly.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the row is not attached here; the ListView adds it.
			convertView = activity.getLayoutInflater().inflate(R.layout.account_detail_item, null);
			holder = new ViewHolder();
			holder.textState = (TextView) convertView.findViewById(R.id.textState);
			holder.textExplain = (TextView) convertView.findViewById(R.id.textExplain);
			holder.textTime = (TextView) convertView.findViewById(R.id.textTime);
			holder.textPrice = (MyTextView) convertView.findViewById(R.id.textPrice);
			holder.textPriceState = (TextView) convertView.findViewById(R.id.textPriceState);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 类型   1 佣金 2 提现  3 爆料奖金
		if (data.get(position).getTradeType().equals("1")) {
			holder.textState.setText("佣金");
			// The customer name comes from the logged-in account's real name, not from the record;
			// building "A" gives "(客户" + name + "在A成交提佣)".
			holder.textExplain.setText("(客户"+LoginAccount.getInstance().getLoginUserRealName() + "在" + data.get(position).getBuildingName() + "成交提佣)");
			holder.textPrice.setText("+" + data.get(position).getBillMoney());
			holder.textPrice.setTextColor(Color.rgb(55, 177, 255));
			holder.textPriceState.setVisibility(View.GONE);
			holder.textExplain.setVisibility(View.VISIBLE);
			holder.textPrice.setStrikethrough(false);
		} else if (data.get(position).getTradeType().equals("2")) {
			//1 提现中 2 已提现 3 提现失败
			if (data.get(position).getBillStatus().equals("1")) {
				holder.textExplain.setVisibility(View.GONE);
				holder.textPriceState.setVisibility(View.VISIBLE);
				holder.textState.setText("提现");
				holder.textPriceState.setText("提现中");
				holder.textPriceState.setTextColor(Color.rgb(28, 171, 0));
				holder.textPrice.setText("-" + data.get(position).getBillMoney());
				holder.textPrice.setStrikethrough(false);
				holder.textPrice.setTextColor(Color.BLACK);
			} else if (data.get(position).getBillStatus().equals("2")) {
				holder.textExplain.setVisibility(View.GONE);
				holder.textPriceState.setVisibility(View.VISIBLE);
				holder.textState.setText("提现");
				holder.textPriceState.setText("已提现");
				holder.textPrice.setText("-" + data.get(position).getBillMoney());
				holder.textPrice.setStrikethrough(false);
				holder.textPrice.setTextColor(Color.BLACK);
				holder.textPriceState.setTextColor(activity.getResources().getColor(R.color.color_999999));
			} else if (data.get(position).getBillStatus().equals("3")) {
				holder.textExplain.setVisibility(View.VISIBLE);
				holder.textPriceState.setVisibility(View.VISIBLE);
				holder.textPriceState.setText("提现失败");
				holder.textState.setText("提现");
				// An empty remark is shown as is, while a non-empty one is wrapped, so "X" becomes
				// "(X)"; a null remark takes the else branch and shows "(null)".
				if("".equals(data.get(position).getAuditRemark())){
					holder.textExplain.setText(data.get(position).getAuditRemark());
				}else{
					holder.textExplain.setText("(" + data.get(position).getAuditRemark() + ")");
				}
				holder.textPrice.setText("-" + data.get(position).getBillMoney());
				// The failed withdrawal amount is struck through, and the other branches turn
				// strike-through off again for recycled rows.
				holder.textPrice.setStrikethrough(true);
				holder.textPrice.setTextColor(Color.BLACK);
				holder.textPriceState.setTextColor(activity.getResources().getColor(R.color.color_999999));
			}

		}else if (data.get(position).getTradeType().equals("3")){
			holder.textState.setText("爆料奖金");
			holder.textPriceState.setVisibility(View.GONE);
			holder.textPrice.setText("+" + data.get(position).getBillMoney());
			holder.textPrice.setTextColor(activity.getResources().getColor(R.color.color_toolbar));
			holder.textPrice.setStrikethrough(false);
			holder.textExplain.setVisibility(View.VISIBLE);
			// Same wrapping as the audit remark: an empty building name stays empty, and "B"
			// becomes "(B)".
			if("".equals(data.get(position).getBuildingName())){
				holder.textExplain.setText(data.get(position).getBuildingName());
			}else{
				holder.textExplain.setText("(" + data.get(position).getBuildingName() + ")");
			}

		}
		holder.textTime.setText(data.get(position).getAddTime());

		return convertView;
	}

	/**
	 * Keeps the given list reference rather than a copy, then triggers a redraw.
	 */
	public void updateListView(List<AccountBillRecordEntity> mdata) {
		data = mdata;
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		TextView textState, textExplain, textTime, textPriceState;
		MyTextView textPrice;
	}

}
