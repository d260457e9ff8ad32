/*
 * Binds evaluation entries to comment_list_item rows showing user name, time, star rating,
 * optional text and an avatar. The avatar is loaded with Universal Image Loader from a fixed host
 * plus the entry's avatar path. Rows are recycled through a ViewHolder kept in the view tag.
 * updateList replaces the list reference and redraws.
 */
package com.miledex.sixteenhourapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.bitmap.BitmapUtils;
import com.miledex.sixteenhourapp.entity.EvaluateEntity;

import java.util.List;

public class CommentListItemAdapter extends BaseAdapter {

	private Activity activity;
	private List<EvaluateEntity> list;
	/**
	 * Overwritten on every getView call, so it holds only the row being bound.
	 */
	private ViewHolder holder = null;

	public CommentListItemAdapter(Activity activity, List<EvaluateEntity> list) {
		this.activity = activity;
		this.list = list;
		mImageLoader = BitmapUtils.initImageLoader();
		options = BitmapUtils.initImageOptions(R.drawable.default_16img,
				R.drawable.default_16img, R.drawable.default_16img);
	}

	public void updateList(List<EvaluateEntity> list) {
		this.list = list;
		this.notifyDataSetChanged();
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
	public View getView(int position, View view, ViewGroup parent) {
		EvaluateEntity mEvaluateEntity = list.get(position);
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(activity).inflate(
					R.layout.comment_list_item, null);
			holder.name = (TextView) view.findViewById(R.id.users_name);
			holder.time = (TextView) view.findViewById(R.id.textTime);
			holder.ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
			holder.content = (TextView) view.findViewById(R.id.textContent);
			holder.image = (ImageView) view.findViewById(R.id.users_img);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		
		holder.name.setText(mEvaluateEntity.getUserName());
		holder.time.setText(mEvaluateEntity.getAddTime());
		
		holder.ratingBar
				.setRating((float) mEvaluateEntity.getStarLevel());
		String content = mEvaluateEntity.getContent();
        // Content must be non-null. Empty text hides the view, and any other text shows it; both
        // branches set visibility because a recycled row may still be hidden.
        if (content.equals("")) {
            holder.content.setVisibility(View.GONE);
        }else {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(content);
        }

		// The avatar path is placed between the fixed host and a fixed query string, and the
		// shared placeholder options cover loading and failure.
		mImageLoader.displayImage("http://static.images.example"+mEvaluateEntity.getUserAvatarPic()+"?imageView2/1/220/120", holder.image,
				options);
		return view;
	}

	  class ViewHolder {
        ImageView image;
        TextView name,time,content;
        RatingBar ratingBar;
    }

	 private ImageLoader mImageLoader;
	    private DisplayImageOptions options;
}
