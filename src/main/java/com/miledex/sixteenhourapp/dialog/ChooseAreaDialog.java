/*
 * Shows a grid of city districts in a popup anchored to moreView and, in one mode, hands the
 * tapped district back to the hosting activity. createDialog inflates the layout, sizes the popup
 * to the width of the given layout view, stores fromWhere in FROMWHERE and shows the popup. The
 * inner adapter reads FROMWHERE and cityDistrictList later, when a district button is tapped. With
 * mode 0 the popup sits near the top with an arrow and tints moreView while open; any other mode
 * shows a title and a tap only closes it.
 */
package com.miledex.sixteenhourapp.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miledex.sixteenhourapp.HouseMainActivity;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.entity.CityDistrict;
import com.miledex.sixteenhourapp.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseAreaDialog {

	private Activity activity;
	private GridView grid_main;
	private ChooseAreaAdapter adapter;
	//判断从什么页面来
	private int FROMWHERE=-1;

	private PopupWindow popupWindow;

	private List<CityDistrict> cityDistrictList;



	public ChooseAreaDialog(Activity activity, List<CityDistrict> cityDistrictList) {
		super();
		this.activity = activity;
		this.cityDistrictList = cityDistrictList;
	}

	public void createDialog(final View moreView, final int fromWhere, View layout) {
		View view = activity.getLayoutInflater().inflate(R.layout.choose_area_dialog, null);
		TextView choose_area_title = (TextView) view.findViewById(R.id.choose_area_title);
		ImageView choose_area_up = (ImageView) view.findViewById(R.id.choose_area_up);
		grid_main = ((GridView) view.findViewById(R.id.grid_main));
		adapter = new ChooseAreaAdapter();
		grid_main.setAdapter(adapter);
		// The width comes from layout.getWidth(), so layout must already have been measured and
		// laid out; before its first layout pass the width is 0 and the popup would have no width.
		popupWindow = new PopupWindow(view, layout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so the popup responds to outside touches and the back key
		// on older Android releases, where a PopupWindow without one ignores them.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setAnimationStyle(R.style.AnimTools);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// FROMWHERE is written before showing so that the click handlers, which run later, act on
		// the mode of the most recent createDialog call.
		FROMWHERE=fromWhere;
		if (fromWhere==0) {
			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			int half_width = wm.getDefaultDisplay().getWidth()/2;
			choose_area_title.setVisibility(View.GONE);
			choose_area_up.setVisibility(View.VISIBLE);
			// Mode 0 centres the popup horizontally at the top of the window, pushed down by
			// DisplayUtil.dip2px(activity, 130).
			popupWindow.showAtLocation(moreView, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0,DisplayUtil.dip2px(activity, 130));
			moreView.setBackgroundColor(activity.getResources().getColor(R.color.color_blue2));
			// The dismiss listener is only installed in mode 0, so only that mode restores
			// moreView's colour when the popup closes.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
				@Override
				public void onDismiss() {
					moreView.setBackgroundColor(activity.getResources().getColor(R.color.color_all));
				}
			});
			
		}else {
			choose_area_title.setVisibility(View.VISIBLE);
			choose_area_up.setVisibility(View.GONE);
			// Other modes show the title instead of the arrow, leave moreView's colour alone and
			// offset the popup by DisplayUtil.dip2px(activity, 80).
			popupWindow.showAtLocation(moreView, Gravity.CENTER_HORIZONTAL, 0,DisplayUtil.dip2px(activity, 80));
		}
		
	}


	protected class ChooseAreaAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One button per district; cityDistrictList must be non-null when the grid is laid
			// out.
			return cityDistrictList.size();
		}

		@Override
		public Object getItem(int position) { 
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated for every position and convertView is ignored, so each call
			// builds and wires a new button.
			View view = activity.getLayoutInflater().inflate(R.layout.buttonview, null);
			final Button areabtn=(Button)view.findViewById(R.id.area_title);
			areabtn.setText(cityDistrictList.get(position).getDistrictName());
			areabtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In mode 0 the tapped district goes to the activity, which must be a
					// HouseMainActivity or the cast throws ClassCastException; in every mode the
					// tap ends by closing the popup.
					if (FROMWHERE==0) {
						List<Map<String, String>> list = new ArrayList<Map<String,String>>();
						Map<String, String> mapLocation = new HashMap<String, String>();
						mapLocation.put("Lat", cityDistrictList.get(position).getLat());  
						mapLocation.put("Lon", cityDistrictList.get(position).getLon());
						mapLocation.put("title",cityDistrictList.get(position).getDistrictName());
						list.add(mapLocation);
						((HouseMainActivity) activity).moreMapLocation(cityDistrictList.get(position));
						((HouseMainActivity) activity).showArea(cityDistrictList.get(position).getDistrictName());
						popupWindow.dismiss();
					}else {
						popupWindow.dismiss();
					}
				}
			});
			return view;
		}
	}
}
