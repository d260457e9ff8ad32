/*
 * Backs a grid of picked pictures, up to nine, for the hosting MakeBrokeNewsActivity. Each picture
 * cell shows its image and a delete button, and while fewer than nine are picked one trailing cell
 * shows an add button. Entries starting with http load as URLs; all others are treated as local
 * file paths and turned into file URIs. Deleting removes the entry from picUriList, hands the list
 * back to the activity and redraws.
 */
package com.miledex.sixteenhourapp.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.MakeBrokeNewsActivity;
import com.miledex.sixteenhourapp.R;

import java.io.File;
import java.util.ArrayList;

public class DragAdapter extends BaseAdapter {
	
	private Context context;
	private int holdPosition;
    private TextView item_text;
    private boolean isItemShow = false;
    private boolean isChanged = false;
    private boolean isListChanged = false;
    boolean isVisible = true;
    public int remove_position = -1;
    
    /**
     * Shared with the caller and changed in place by deletes and updateAdapter.
     */
    public ArrayList<String> picUriList;

	
	public ImageLoader mImageLoader;
	public DisplayImageOptions options;

    
	public DragAdapter(Context context, ArrayList<String> picUriList, ImageLoader imageLoader,DisplayImageOptions opt) {
		this.context = context;
		this.picUriList = picUriList;
		mImageLoader = imageLoader;
		options = opt;
	}
	
	
	public int getPicSize(){
		return picUriList.size();
	}
	
	@Override
	public int getCount() {
		// Adds one slot for the add cell until nine pictures are picked: 0 pictures gives 1, 3
		// gives 4, and 9 or more gives 9.
		return picUriList.size() > 0 && picUriList.size() < 9 ? (picUriList.size() + 1) : (picUriList.size() == 0 ? 1 : 9);
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 is the trailing add cell, e.g. with 3 pictures the count is 4 and position 3 is
		// type 1; with exactly 9 pictures every cell is type 0.
		return !(picUriList.size() == 9) && position >= getCount() - 1 ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep the picture and add layouts in separate recycle pools, so the tag
		// cast below always matches the row's type.
		return 2;
	}

	/**
	 * The add cell's position has no entry, so this is only called for type 0 rows.
	 */
	@Override
	public String getItem(int position) {
		return picUriList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		ViewHolderAdd viewHolderAdd=null;
		int type = getItemViewType(position);
		if (convertView == null) {
			if(type==0){
			convertView = LayoutInflater.from(context).inflate(R.layout.drag_picture_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.content_pic = (ImageView) convertView.findViewById(R.id.imageView_drag_picture_item_picture);
			viewHolder.delete_pic = (ImageView) convertView.findViewById(R.id.imageView_drag_picture_item_delete);
			convertView.setTag(viewHolder);

			}else if(type == 1){
		
				convertView = LayoutInflater.from(context).inflate(R.layout.drag_picture_item_layout2, null);
				viewHolderAdd = new ViewHolderAdd();
				viewHolderAdd.add_pic = (ImageView) convertView.findViewById(R.id.imageView_drag_picture_item_picture);
				convertView.setTag(viewHolderAdd);
				
	
			}
		} else {
			if(type==0){
				viewHolder = (ViewHolder) convertView.getTag();
			}else if(type==1){
				viewHolderAdd = (ViewHolderAdd) convertView.getTag();
			}
			
		}
		if(type==0){
			
			// Lower-casing first lets "HTTP" or "https" prefixes also load as web URLs.
			if(getItem(position).toLowerCase().startsWith("http")){
				mImageLoader.displayImage(getItem(position), viewHolder.content_pic, options);
				
				
			}else{
				// Plain file paths are wrapped as file URIs so the image loader gets a scheme it
				// can load.
				String path = Uri.fromFile(new File(getItem(position))).toString();
				
				mImageLoader.displayImage(path, viewHolder.content_pic, options);
			}

			
			viewHolder.delete_pic.setImageResource(R.drawable.icon_delete_selected_picture);
				
			viewHolder.delete_pic.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The captured position is the one from this bind; notifyDataSetChanged
					// rebinds every row, so the remaining cells get fresh positions after each
					// removal.
					picUriList.remove(position);
					((MakeBrokeNewsActivity)context).updateHavePickList(picUriList);
					notifyDataSetChanged();
				}
			});
	
		}else if(type==1){
			
			// The add button is hidden at nine or more pictures; otherwise it is set visible
			// again, since a recycled add cell may have been hidden.
			if(picUriList.size()>=9){
				viewHolderAdd.add_pic.setVisibility(View.GONE);
			}else{
				viewHolderAdd.add_pic.setImageResource(R.drawable.icon_broke_add_picture);
				if(viewHolderAdd.add_pic.getVisibility()==View.GONE){
					viewHolderAdd.add_pic.setVisibility(View.VISIBLE);
				}
			}
			
		}


		return convertView;
	}

	/**
	 * Copies into the existing list instead of replacing it, so the object shared with the caller
	 * stays the same; dataList must be a different list, or clearing first would leave it empty.
	 */
	public void updateAdapter(ArrayList<String> dataList) {
		picUriList.clear();
		for(String str : dataList){
			picUriList.add(str);
		}
		notifyDataSetChanged();
	}
	
	
	
	/**
	 * Holds the views of one picture cell.
	 */
	class ViewHolder {
		ImageView content_pic;  	//内容图片
		ImageView delete_pic;	 //删除照片
	
	}
	/**
	 * Holds the single image of the add cell.
	 */
	class ViewHolderAdd {
		ImageView add_pic;  	//添加图片
	}

}
