/*
 * Shows category labels in a popup half the screen wide, dropped one pixel below an anchor view,
 * and gives each row an icon chosen from its label. Tapping a row reports its position to the
 * registered OnDiaItemClickListener and closes the popup. Every close reaches the listener's
 * dismiss() through the popup's dismiss listener. The constructor only stores its arguments, and
 * each show() call builds a new popup and adapter.
 */
package com.miledex.sixteenhourapp.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.utils.DisplayUtil;

import java.util.List;

public class THChoiceDialog implements AdapterView.OnItemClickListener {
	private Activity activity;
	private PopupWindow popupWindow;
	private View v;
	private ArrayAdapter adapter;
	private List<String> list;
	private ListView mListView;
	private OnDiaItemClickListener onItemClickListener;

	public THChoiceDialog(Activity activity, List<String> list, View v) {
		this.activity = activity;
		this.list = list;
		this.v = v;
	}

	public void show() {
		View view = activity.getLayoutInflater().inflate(
				R.layout.tehui_choice_item, null);
		// The width is half the value DisplayUtil.getWidth reports, using integer division, so
		// 1080 gives 540 and 1081 also gives 540.
		popupWindow = new PopupWindow(view, DisplayUtil.getWidth(activity)/2,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		popupWindow.setAnimationStyle(R.style.AnimTools);
		// A later call sets outside-touchable to true before the popup is shown, and that later
		// value is the one in effect.
		popupWindow.setOutsideTouchable(false);
		mListView = (ListView) view.findViewById(R.id.thListview);
		mListView.setVerticalScrollBarEnabled(false);
		THChoiceItemAdapter adapter = new THChoiceItemAdapter(activity, list);
		mListView.setAdapter(adapter);
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		// The y offset of 1 leaves a one-pixel gap between the anchor and the popup.
		popupWindow.showAsDropDown(v, 0, 1);
		popupWindow.getContentView().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (onItemClickListener != null) {
					onItemClickListener.dismiss();
				}
			}
		});
	}

	/**
	 * Does nothing before show(). Otherwise the close triggers the listener's dismiss().
	 */
	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Requires show() to have run first, because popupWindow is null until then.
	 */
	public boolean popWindowisShow() {
		return popupWindow.isShowing();
	}

	public void setOnItemClickListener(
			OnDiaItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * itemClick receives the zero-based index into the list given to the constructor.
	 */
	public interface OnDiaItemClickListener {

		void itemClick(int position);

		void dismiss();

		boolean popWindowisShow();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (onItemClickListener != null) {
			onItemClickListener.itemClick(position);
		}
		dismiss();
	}

	/**
	 * Reads the list passed in directly: the count is its size, each item is its string, and each
	 * id is the position.
	 */
	class THChoiceItemAdapter extends BaseAdapter {

		/**
		 * Held as a field but reassigned on every getView call, and read only within that call.
		 */
		private ViewHolder holder = null;
		private List<String> mlist;
		private Context mContext;

		public THChoiceItemAdapter(Context mContext, List<String> mlist) {
			super();
			this.mContext = mContext;
			this.mlist = mlist;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Suppresses the API-level lint check for View.setBackground, which the platform added in
		 * API 16.
		 */
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row carries its ViewHolder as a tag, so its three views are looked up
			// only once, when the row view is first inflated.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.th_choice_item, null);
				holder.tehName = (TextView) convertView
						.findViewById(R.id.th_choice_item_name);
				holder.thImage = (ImageView) convertView
						.findViewById(R.id.th_choice_item_image);
				holder.tehLayout = (RelativeLayout) convertView
						.findViewById(R.id.th_choice_item_layout2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Labels are compared after trim(), while the name shown below uses the raw string. A
			// label matching none of these has its background cleared here.
			if ("健身房".equals(mlist.get(position).trim())) {
				// Every branch writes the background, so a recycled row never keeps the icon of
				// the label it showed before.
				holder.thImage.setBackground(activity.getResources()
						.getDrawable(R.drawable.th_jianshen));
			}else if ("体育馆".equals(mlist.get(position).trim())) {
				holder.thImage.setBackground(activity.getResources()
						.getDrawable(R.drawable.th_yundongguan));
			}else if ("运动场".equals(mlist.get(position).trim())) {
				holder.thImage.setBackground(activity.getResources()
						.getDrawable(R.drawable.th_changdi));
			}else if ("其他".equals(mlist.get(position).trim())) {
				holder.thImage.setBackground(activity.getResources()
						.getDrawable(R.drawable.th_other));
			}else if ("最新".equals(mlist.get(position).trim())) {
				holder.thImage.setBackground(activity.getResources()
						.getDrawable(R.drawable.sport_tehui_02));
			}else if ("最热".equals(mlist.get(position).trim())) {
				holder.thImage.setBackground(activity.getResources()
						.getDrawable(R.drawable.th_hot));
			}else if ("免费".equals(mlist.get(position).trim())) {
				holder.thImage.setBackground(activity.getResources()
						.getDrawable(R.drawable.th_free));
			}else {
				holder.thImage.setBackground(null);
			}
			holder.tehName.setText(mlist.get(position));
			// A new listener is attached on each bind, so a recycled row reports its current
			// position. It calls itemClick first and then closes the popup.
			holder.tehLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.itemClick(position);
					}
					dismiss();
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches a row's name, icon and clickable layout, and is stored as the row view's tag.
	 */
	private class ViewHolder {
		TextView tehName;
		ImageView thImage;
		RelativeLayout tehLayout;
	}
}
