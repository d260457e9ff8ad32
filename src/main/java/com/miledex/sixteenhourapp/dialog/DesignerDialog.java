/*
 * Shows a list of strings in a full-screen, non-focusable popup dropped below the anchor view v,
 * with an indicator image moved under the anchor's horizontal centre. A tap on an entry reports
 * its position, its text and the CONDITIONS value given at construction to the
 * OnDesignerItemClickListener, then closes the popup. A tap on the dimmed area around the list
 * also closes it. Every dismissal goes through the popup's dismiss listener, which forwards to the
 * listener's dismiss() when one is set.
 */
package com.miledex.sixteenhourapp.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miledex.sixteenhourapp.R;

import java.util.List;

public class DesignerDialog implements AdapterView.OnItemClickListener{

	private Activity activity;
	private List<String> list;
	private View v;
	private PopupWindow popupWindow;
	private String selectedText;
	private ListView mListView;
	private ImageView imageIndex;
	//用来区分是哪一个dialog
	private int CONDITIONS=0;
	private OnDesignerItemClickListener onItemClickListener;

	public DesignerDialog(Activity activity, List<String> list, View v,int conditions) {
		super();
		this.activity = activity;
		this.list = list;
		this.v = v;
		// CONDITIONS is passed back with every item click so that one listener can tell which of
		// several dialogs fired.
		this.CONDITIONS=conditions;
	}

	public void show() {
		View view = activity.getLayoutInflater().inflate(R.layout.single_choice_item, null);
		// The popup fills the screen below the anchor, and its dimmed content view acts as the
		// tap-to-close area.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
		popupWindow.setAnimationStyle(R.style.AnimTools);
		popupWindow.setOutsideTouchable(false);		
		// A semi-transparent black backdrop dims whatever lies behind the list.
		ColorDrawable dw = new ColorDrawable(0x30000000);  
		popupWindow.setBackgroundDrawable(dw); 
		mListView = (ListView) view.findViewById(R.id.listview);
		imageIndex = (ImageView) view.findViewById(R.id.imageIndex);
		SingleChoiceItemAdapter adapter = new SingleChoiceItemAdapter(activity, R.layout.dialog_list_item,list);
		mListView.setAdapter(adapter);
		popupWindow.setFocusable(false);
		popupWindow.showAsDropDown(v, 0, 0);
		// The indicator is positioned after the popup is shown, using the anchor's on-screen
		// coordinates.
		setImageIndexPosition(v);
		// Clicks on the content view that no list row consumes close the popup.
		popupWindow.getContentView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
				if (onItemClickListener!=null) {
					onItemClickListener.dismiss();
				}
			}
		});
	}


	/**
	 * Places the indicator at the anchor's horizontal centre: an anchor at screen x 200 with width
	 * 100 gives leftMargin 250. imageIndex must sit in a LinearLayout, or the cast to
	 * LinearLayout.LayoutParams throws.
	 */
	private void setImageIndexPosition(View v) {
		int[] location = new int[2];  
		v.getLocationOnScreen(location);  
		LinearLayout.LayoutParams layout= (LinearLayout.LayoutParams) imageIndex.getLayoutParams();
		layout.leftMargin=location[0]+v.getWidth()/2; 
		imageIndex.setLayoutParams(layout);
	}
	
	public void dismiss(){
		// The null check lets dismiss() be called before show() without effect.
		if (popupWindow!=null) {
			popupWindow.dismiss();
		}
	}

	public boolean popWindowisShow(){
		// show() must have run first, since popupWindow is only created there.
		return popupWindow.isShowing();
	}

	class SingleChoiceItemAdapter extends ArrayAdapter<String> {

		private int resourceId;

		public SingleChoiceItemAdapter(Context context, int textViewResourceId, List<String> more) {
			super(context, textViewResourceId, more);
			resourceId = textViewResourceId;
		}

		/**
		 * Inflates resourceId into a new LinearLayout for every row; convertView is not reused,
		 * and the click is handled on textName rather than on the row.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			String objects = getItem(position);
			LinearLayout userListItem = new LinearLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(inflater);
			vi.inflate(resourceId, userListItem, true);
			final TextView textName = (TextView) userListItem.findViewById(R.id.textName);
			textName.setText(objects);
			textName.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (onItemClickListener!=null) {
						// The reported text is read back from the TextView, so it matches the
						// shown list entry.
						onItemClickListener.itemClick(position,textName.getText().toString(), CONDITIONS);
					}
					dismiss();
				}
			});
			return userListItem;
		}

	}

	/**
	 * Besides itemClick, only dismiss() is called by this class, from the popup's dismiss
	 * listener.
	 */
	public interface OnDesignerItemClickListener{
		public void itemClick(int position,String text,int conditions);
		public void dismiss();
		public boolean popWindowisShow();
	}
	public void setOnItemClickListener(OnDesignerItemClickListener onItemClickListener){
		this.onItemClickListener=onItemClickListener;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (onItemClickListener!=null) {
			onItemClickListener.itemClick(position, selectedText, CONDITIONS);
		}
		dismiss();
	}

}
