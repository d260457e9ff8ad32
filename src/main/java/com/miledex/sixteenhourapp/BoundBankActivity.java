/*
 * Lets the user bind a bank card by entering the cardholder name and card number and picking a
 * bank from a dialog list. If the intent carries an existing card, the form is filled in with it.
 * On submit the fields are checked in order: name, non-empty number, number length, then bank
 * choice. Only then does it send a BoundBankCard request with tag 100. When the request succeeds,
 * the success dialog's dismissal returns the card number and bank name with result code 321 and
 * closes the screen.
 */
package com.miledex.sixteenhourapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.dialog.ShowToastDialog;
import com.miledex.sixteenhourapp.utils.DisplayUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.FormatEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

public class BoundBankActivity extends BaseActivity {
	//绑定银行卡
	private EditText user_bank_card_name;
	/**
	 * The selected bank name; while it still equals this placeholder, no bank has been chosen and
	 * submit is refused.
	 */
	private String default_name = "请选择银行";
	private FormatEditText formatEditText;
	private Button bound_bank_card_commit;
	/**
	 * The banks offered in the selection dialog, in list order.
	 */
	private String[] banks = {"中国银行","中国建设银行","中国农业银行","中国工商银行"};
	private ArrayAdapter<String> adapter;
	private Dialog mDialog;
	private TextView show_choose_bank;
	private LinearLayout linearBankName;
	private Context context;
	private String bankNumber;
	private String bankName;
	private String bankCardholder;
	@Override
	protected void onResume() {
		 MobclickAgent.onResume(this);
		 super.onResume();
	}
	@Override
	protected void onPause() {
		 MobclickAgent.onPause(this);
		 super.onPause();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rippleViewIcon1:
			this.finish();
			break;
		case R.id.bound_bank_card_commit:
			String name = user_bank_card_name.getText().toString();
			// The card field may show the number split into groups by spaces, so spaces are
			// removed before checking and sending.
			String banknumber = formatEditText.getText().toString().replace(" ", "");
			if(name.equals("")){
				ShowToastDialog showToastDialog = new ShowToastDialog();
				showToastDialog.showDialog("姓名不能为空", "确定", true, BoundBankActivity.this,false);
			}else if(banknumber.equals("")){
				ShowToastDialog showToastDialog = new ShowToastDialog();
				showToastDialog.showDialog("请绑定银行卡", "确定", true, BoundBankActivity.this,false);
			}else
				if(banknumber.length()>=16&&banknumber.length()<=19){
					if(default_name.equals("请选择银行")){
						ShowToastDialog showToastDialog = new ShowToastDialog();
						showToastDialog.showDialog("请选择所属银行", "确定", true, BoundBankActivity.this,false);
					}else{
					LoadingDialog.createLoadingDialog(this, "提交中...", true);
					// The shared request map is cleared so no keys from an earlier request are
					// sent. Its BankCardNo entry is read back after a successful reply.
					map.clear();
					map.put("TelePhone", loginAccount.getLoginUserPhone());
					map.put("UserType", String.valueOf(loginAccount.getLoginUserType()));
					map.put("BoundBank", default_name);
					map.put("Cardholder", name);
					map.put("BankCardNo", banknumber);
					// Tag 100 is how httpReqResult recognises the reply to this request.
					createHttpReq(map, "BoundBankCard", 100);
				}
			}else{
				ShowToastDialog showToastDialog = new ShowToastDialog();
				showToastDialog.showDialog("绑定失败,请输入正确的银行卡号", "确定", true, BoundBankActivity.this,false);
			}
			break;
		case R.id.linearBankName:
			// Builds the bank picker each time the bank row is tapped. It uses context, which
			// initViews sets.
			mDialog = new Dialog(context,R.style.Translucent_NoTitle);
			mDialog.setContentView(R.layout.bank_listview);
			mDialog.setCancelable(true);
		    //获取Dialog所在的窗体
	        Window dialogWindow = mDialog.getWindow();
	        //设置Dialog的宽度
	        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	        // Makes the dialog as wide as the screen.
	        lp.width = DisplayUtil.getWidth(context);
	        //将属性设置给窗体
	        dialogWindow.setAttributes(lp);
	        mDialog.show();
	        ListView list = (ListView)mDialog.findViewById(R.id.bank_list);
	        adapter = new ArrayAdapter<String>(context,R.layout.dialog_list_item,Arrays.asList(banks));
	        list.setAdapter(adapter);
	        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Stores the chosen bank, which makes the placeholder check on submit pass,
					// and shows it in the row.
					default_name = banks[position];
					mDialog.dismiss();
					show_choose_bank.setText(default_name);
					
				}
			});
			break;
		}
	}
	public void showToastDialog(String msg){
		ShowToastDialog showToastDialog = new ShowToastDialog();
		showToastDialog.showDialog(msg, "确定", true, BoundBankActivity.this, false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bound_bank_card);
		initTitleViews();
		initViews();
		initViewListener();
	}
	@Override
	public void initViews() {
		imageIcon2.setVisibility(View.GONE);
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		textTitle.setText("绑定银行卡");
		imageIcon1.setVisibility(View.VISIBLE);
		imageIcon1.setImageResource(R.drawable.image_return);
		
		// These extras describe a card already bound. When a card number is present they are used
		// to fill in the form.
		bankNumber = getIntent().getStringExtra("bound_cardno");
		bankName = getIntent().getStringExtra("bound_name");
		bankCardholder = getIntent().getStringExtra("bound_who");
		user_bank_card_name = (EditText) findViewById(R.id.user_bank_card_name);
		formatEditText = (FormatEditText) findViewById(R.id.user_bank_card_number);
		formatEditText.showType = true;
		bound_bank_card_commit = (Button) findViewById(R.id.bound_bank_card_commit);
		show_choose_bank = (TextView) findViewById(R.id.show_choose_bank);
		linearBankName = (LinearLayout) findViewById(R.id.linearBankName);
		linearBankName.setOnClickListener(this);
		bound_bank_card_commit.setOnClickListener(this);
		show_choose_bank.setText(default_name);
		context = BoundBankActivity.this;
		if(bankNumber==null||"".equals(bankNumber)){
			show_choose_bank.setText(default_name);
		}else{
			user_bank_card_name.setText(bankCardholder);
			formatEditText.setText(bankNumber);
			show_choose_bank.setText(bankName);
			// The existing bank counts as already chosen, so the form can be resubmitted without
			// opening the picker.
			default_name = bankName;
		}
		
	}
	@Override
	public void initViewListener() {
		
	}
	@Override
	public void httpReqResult(Message msg) {
		Bundle bundle;
		int tag;
		String res; 
		switch(msg.what){
		case HTTP_REQ_RESULT:
			// The loading dialog from submit is closed before the reply is examined, whatever the
			// outcome.
			LoadingDialog.cancelDialog();
			bundle = msg.getData();
			if(bundle!=null){
				// A req_state other than success means the request itself failed, which is shown
				// as a network error.
				if(bundle.getString("req_state").equals("success")){
					tag = bundle.getInt("tagId");
					res = bundle.getString("req_msg");
					Log.e("BoundBankActivity", "res = "+res);
					// isSuccess judges the server's reply text; a failed bind shows the same
					// message as a badly formed card number.
					if(isSuccess(res)){ //请求成功后
						if(tag==100){
							ShowToastDialog showToastDialog = new ShowToastDialog();
							showToastDialog.showDialog("绑定银行卡成功", "确定", false, BoundBankActivity.this, false);
							// The result is set only when the user dismisses the success dialog,
							// so the screen stays open until then.
							showToastDialog.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener() {
								@Override
								public void onDissmiss() {
									Intent data = new Intent();
									data.putExtra("banknumber", map.get("BankCardNo"));
									data.putExtra("bankname", default_name);
									// The screen that opened this one can use result code 321 to
									// read the bound card number and bank name.
									setResult(321,data);
									BoundBankActivity.this.finish();
								}
							});
						}
					}else{
						ShowToastDialog showToastDialog = new ShowToastDialog();
						showToastDialog.showDialog("绑定失败,请输入正确的银行卡号", "确定", true, BoundBankActivity.this,false);
						}
				}else{
					ToastUtils.showToast(getString(R.string.netError));
				}
			}
			break;
		}
	}
}
