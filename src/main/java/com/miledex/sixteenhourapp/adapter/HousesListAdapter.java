/*
 * Binds PropertyList entries to property rows showing a thumbnail, name, address, price line, up
 * to three tag labels and a badge. When a row is first inflated, the badge's background is saved
 * in its tag, and every bind restores it, so colours set for one business item do not stay on a
 * recycled row. updatalist swaps in a new list and refreshes the widget. Each row's content is
 * derived from the item's discount tag, labels, people count, sale text, buy value and price
 * fields.
 */
package com.miledex.sixteenhourapp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.entity.PropertyList;
import com.miledex.sixteenhourapp.utils.DisplayUtil;

import java.util.List;

public class HousesListAdapter extends BaseAdapter {

	private Activity activity;
	public ImageLoader mImageLoader;
	public DisplayImageOptions options;
	private List<PropertyList> list;
	private boolean changeColor ;

	// 置业顾问佣金
	private int commission_select_status = 0;


	public void setFirstColor(boolean changeColor) {
		this.changeColor = changeColor;
	}

	public HousesListAdapter(Activity activity, List<PropertyList> list, ImageLoader mImageLoader, DisplayImageOptions options) {
		this.activity = activity;
		this.list = list;
		this.mImageLoader = mImageLoader;
		// Image options are built here by passing default_16img for all three drawable arguments
		// of BaseActivity.initImageOptions.
		this.options = BaseActivity.initImageOptions(R.drawable.default_16img, R.drawable.default_16img, R.drawable.default_16img);
		
	}
	
	/**
	 * Replaces the backing list by reference and asks the widget to rebind; the list must be
	 * non-null because getCount reads its size.
	 */
	public void updatalist(List<PropertyList> list){
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();

	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View view, ViewGroup parent) {
		PropertyList mPropertyList = list.get(position);
		if(view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.houses_list_item, null);
			// Keep the badge's layout background so it can be restored on recycled rows.
			View badge = view.findViewById(R.id.house_list_item_favorable);
			badge.setTag(badge.getBackground());
		}
		TextView textHourseName = (TextView)view.findViewById(R.id.house_list_item_name);
		TextView textHourseFavorable = (TextView)view.findViewById(R.id.house_list_item_favorable);
		TextView textHoursePrice = (TextView)view.findViewById(R.id.house_list_item_price);
		TextView textHourseAdd = (TextView)view.findViewById(R.id.house_list_item_addr);
		LinearLayout list_house_tag_layout = (LinearLayout)view.findViewById(R.id.list_house_tag_layout);
		TextView house_list_item_tag1 = (TextView)view.findViewById(R.id.house_list_item_tag1);
		TextView house_list_item_tag2 = (TextView)view.findViewById(R.id.house_list_item_tag2);
		TextView house_list_item_tag3 = (TextView)view.findViewById(R.id.house_list_item_tag3);
		if (list.get(position).getBuildingLabels()!=null) {
			int count = list.get(position).getBuildingLabels().size();
			// When labels are present, all three slots are hidden first, so slots left unfilled do
			// not show text from the row this view last displayed.
			if(count > 0){
				house_list_item_tag1.setVisibility(View.INVISIBLE);
				house_list_item_tag2.setVisibility(View.INVISIBLE);
				house_list_item_tag3.setVisibility(View.INVISIBLE);
				// With no discount tag, labels fill the three slots in order and any beyond the
				// third are dropped. Slot 1 is reset to the orange house_tag style because an
				// earlier bind may have made it green. Example: labels [A, B, C, D] show A, B, C.
				if(list.get(position).getDiscountTag() == null || "".equals(list.get(position).getDiscountTag())) {
					for(int i=0;i<count;i++){
						if(i==0){
							house_list_item_tag1.setText(list.get(position).getBuildingLabels().get(i));
							house_list_item_tag1.setVisibility(View.VISIBLE);
							house_list_item_tag1.setBackground(activity.getResources().getDrawable(R.drawable.house_tag));
							house_list_item_tag1.setTextColor(activity.getResources().getColor(R.color.color_ff9000));
						}else if(i==1){
							house_list_item_tag2.setText(list.get(position).getBuildingLabels().get(i));
							house_list_item_tag2.setVisibility(View.VISIBLE);
						}else if(i==2){
							house_list_item_tag3.setText(list.get(position).getBuildingLabels().get(i));
							house_list_item_tag3.setVisibility(View.VISIBLE);
						}
					}					
				}else {
					// With a discount tag, slot 1 holds the tag in green and the labels shift
					// right, so only the first two show: tag X with labels [A, B, C] shows X, A,
					// B.
					house_list_item_tag1.setText(list.get(position).getDiscountTag());
					house_list_item_tag1.setVisibility(View.VISIBLE);
					house_list_item_tag1.setBackground(activity.getResources().getDrawable(R.drawable.house_tag_green));
					house_list_item_tag1.setTextColor(activity.getResources().getColor(R.color.color_tag));
					for(int i=0;i<count;i++){
						if(i==0){
							house_list_item_tag2.setText(list.get(position).getBuildingLabels().get(i));
							house_list_item_tag2.setVisibility(View.VISIBLE);
						}else if(i==1){
							house_list_item_tag3.setText(list.get(position).getBuildingLabels().get(i));
							house_list_item_tag3.setVisibility(View.VISIBLE);
						}
					}
				}
				list_house_tag_layout.setVisibility(View.VISIBLE);
			} else {
				// An empty label list leaves the tag row visible only when a discount tag exists,
				// and that tag is shown alone in slot 1.
				if(list.get(position).getDiscountTag() == null || "".equals(list.get(position).getDiscountTag())) {
					list_house_tag_layout.setVisibility(View.INVISIBLE);
				}else{
					list_house_tag_layout.setVisibility(View.VISIBLE);
					house_list_item_tag2.setVisibility(View.INVISIBLE);
					house_list_item_tag3.setVisibility(View.INVISIBLE);
					house_list_item_tag1.setText(list.get(position).getDiscountTag());
					house_list_item_tag1.setVisibility(View.VISIBLE);
					house_list_item_tag1.setBackground(activity.getResources().getDrawable(R.drawable.house_tag_green));
					house_list_item_tag1.setTextColor(activity.getResources().getColor(R.color.color_tag));
				}
			}
		}else{
			// Null labels are handled the same way as an empty label list.
			if(list.get(position).getDiscountTag() == null || "".equals(list.get(position).getDiscountTag())) {
				list_house_tag_layout.setVisibility(View.INVISIBLE);
			}else{
				list_house_tag_layout.setVisibility(View.VISIBLE);
				house_list_item_tag2.setVisibility(View.INVISIBLE);
				house_list_item_tag3.setVisibility(View.INVISIBLE);
				house_list_item_tag1.setText(list.get(position).getDiscountTag());
				house_list_item_tag1.setVisibility(View.VISIBLE);
				house_list_item_tag1.setBackground(activity.getResources().getDrawable(R.drawable.house_tag_green));
				house_list_item_tag1.setTextColor(activity.getResources().getColor(R.color.color_tag));
			}
		}
		ImageView imageHourse = (ImageView)view.findViewById(R.id.house_list_item_image);
		TextView house_list_item_commission = (TextView) view.findViewById(R.id.house_list_item_commission);// 置业顾问带看
		house_list_item_commission.setVisibility(View.GONE);
		// Sale text must be non-null because it is trimmed directly; an empty value means it gives
		// no badge.
		String sale = mPropertyList.getSale().trim();
		String PeopleNumber = "";
		// A people count of only spaces passes this check but trims to empty, so the sale text is
		// used instead.
		if (mPropertyList.getPeopleNumber()!=null&&!"".equals(mPropertyList.getPeopleNumber())) {
			PeopleNumber = mPropertyList.getPeopleNumber().trim();
		}

		// The badge shows the people count first, otherwise the sale text, otherwise it is hidden.
		// Longer sale text gets less horizontal padding: 1 character uses 20dp per side, 2 uses
		// 15dp, 3 uses 10dp, and 4 or more use 5dp.
		if (!PeopleNumber.equals("")) {
			textHourseFavorable.setPadding(DisplayUtil.dip2px(activity, 5), 0,
					DisplayUtil.dip2px(activity, 5), 0);
			textHourseFavorable.setText(PeopleNumber);
			textHourseFavorable.setVisibility(View.VISIBLE);
		} else if (!sale.equals("")) {
			if (sale.length() == 1) {
				textHourseFavorable.setPadding(
						DisplayUtil.dip2px(activity, 20), 0,
						DisplayUtil.dip2px(activity, 20), 0);
			} else if (sale.length() == 2) {
				textHourseFavorable.setPadding(
						DisplayUtil.dip2px(activity, 15), 0,
						DisplayUtil.dip2px(activity, 15), 0);
			} else if (sale.length() == 3) {
				textHourseFavorable.setPadding(
						DisplayUtil.dip2px(activity, 10), 0,
						DisplayUtil.dip2px(activity, 10), 0);
			} else {
				textHourseFavorable.setPadding(
						DisplayUtil.dip2px(activity, 5), 0,
						DisplayUtil.dip2px(activity, 5), 0);
			}
			textHourseFavorable.setText(sale);
			textHourseFavorable.setVisibility(View.VISIBLE);	
		} else {
			textHourseFavorable.setVisibility(View.GONE);
		}
		// Restores the background saved at inflation, undoing any colour chosen below for an
		// earlier business item shown in this view.
		textHourseFavorable.setBackground((Drawable) textHourseFavorable.getTag());
		//判断是否是商业属性
		if("1".equals(mPropertyList.getIsBusiness())){
			if(!"".equals(mPropertyList.getBuyValue())){
				textHourseFavorable.setText(mPropertyList.getBuyValue());
				textHourseFavorable.setVisibility(View.VISIBLE);
				if("马上买".equals(mPropertyList.getBuyValue())){
					textHourseFavorable.setBackground(activity.getDrawable(R.drawable.shape_discount));
				}else if("竞价买".equals(mPropertyList.getBuyValue())){
					textHourseFavorable.setBackground(activity.getDrawable(R.drawable.shape_red));
				}else if("值得买".equals(mPropertyList.getBuyValue())){
					textHourseFavorable.setBackground(activity.getDrawable(R.drawable.shape_green));
				}
			}
		}
		// An explicit price string wins. Otherwise the first of the average, lowest and highest
		// unit price that is at least 0.1 is shown, and failing those, the total price or a
		// pending label.
		if("".equals(mPropertyList.getPrice())){
			String propertyToatlPrice = mPropertyList.getPropertyToatlPrice();
			// Empty strings count as 0; other text goes through Double.valueOf, which throws
			// NumberFormatException if it is not numeric. Only the average is trimmed before its
			// check. Example: average empty and lowest "8000" show the lowest-price text with
			// 8000.0, because a double is concatenated.
			double propertyLowPrice = "".equals(mPropertyList.getPropertyLowPrice())?0:Double.valueOf(mPropertyList.getPropertyLowPrice());
			double propertyHighPrice = "".equals(mPropertyList.getPropertyHighPrice())?0:Double.valueOf(mPropertyList.getPropertyHighPrice());
			double propertyAvgPrice = "".equals(mPropertyList.getPropertyPrice().trim())?0:Double.valueOf(mPropertyList.getPropertyPrice());
			if(0.1 <= propertyAvgPrice) {
				textHoursePrice.setText("均价"+propertyAvgPrice+"元/㎡");
			}else if(0.1 <= propertyLowPrice){
				textHoursePrice.setText("最低价"+propertyLowPrice+"元/㎡");
			}else if(0.1 <= propertyHighPrice){
				textHoursePrice.setText("最高价"+propertyHighPrice+"元/㎡");
			}else{
				// A total price of "", "0", "0.0" or "0.00" shows the pending label; any other
				// text, such as "0.000", is shown after the total-price prefix.
				if("".equals(propertyToatlPrice) || "0".equals(propertyToatlPrice) || "0.0".equals(propertyToatlPrice) || "0.00".equals(propertyToatlPrice)){
					textHoursePrice.setText("价格待定");
				}else {
					textHoursePrice.setText("总价"+propertyToatlPrice);
				}
			}
		}else{
			textHoursePrice.setText(mPropertyList.getPrice());
		}
		
		textHourseName.setText(mPropertyList.getPropertyName());
		textHourseAdd.setText(mPropertyList.getPropertyAddr());
		List<String> thumbnails = mPropertyList.getThumbnails();
		if(thumbnails != null && thumbnails.size() > 0){
			// Only the first thumbnail is loaded, with a fixed host prefix and query suffix around
			// its path. With no thumbnails, the default image is set directly, replacing any image
			// left on a recycled view.
			mImageLoader.displayImage("http://static.media.example" +thumbnails.get(0)+"?imageView2/1/220/120", imageHourse, options);

		}else{
			imageHourse.setImageResource(R.drawable.default_16img);
		}
				
		return view;
	}

}
