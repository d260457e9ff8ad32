/*
 * Binds a list of recommendation entries to single-item rows that show an optional picture, a
 * title, content and a time. New rows are inflated with the inflater obtained in the constructor,
 * and their views are cached in a ViewHolder tag. getView then fills each row from the entry at
 * the row's position.
 */
package com.miledex.sixteenhourapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.entity.RecommendList;

import java.util.List;

public class RecommendPropertyAdapter extends BaseAdapter {

    /**
     * Overwritten on each getView call with the holder of the row being bound.
     */
    private ViewHolder holder ;

    private Context mContext ;

    private LayoutInflater mInflater ;

    private List<RecommendList> mData ;

    private ImageLoader mImageLoader ;

    private DisplayImageOptions options ;

    public RecommendPropertyAdapter(Activity context, List<RecommendList> data, ImageLoader mImageLoader, DisplayImageOptions options) {

        this.mData = data ;

        this.mContext = context ;

        this.mImageLoader = mImageLoader ;

        this.options = options ;

        // Inflater fetched once through the context's system service and reused for every new row.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        // A null list is treated as empty, giving zero rows.
        return mData == null ? 0 : mData.size() ;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.recommend_property_adapter,null);
            holder = new ViewHolder();
            holder.recommend_property_adapter_image = (ImageView)convertView.findViewById(R.id.recommend_property_adapter_image);

            holder.recommend_property_adapter_title = (TextView)convertView.findViewById(R.id.recommend_property_adapter_title);

            holder.recommend_property_adapter_content = (TextView)convertView.findViewById(R.id.recommend_property_adapter_content);

            holder.recommend_property_adapter_time = (TextView)convertView.findViewById(R.id.recommend_property_adapter_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An entry whose picture path equals the empty string gets its image collapsed with GONE,
        // so the text takes that space; any other value is appended to the fixed host and loaded.
        if("".equals(mData.get(position).getRecommendImg())) {
            holder.recommend_property_adapter_image.setVisibility(View.GONE);
        } else {
            // VISIBLE is restored explicitly because a recycled row may still be collapsed from an
            // entry without a picture.
            holder.recommend_property_adapter_image.setVisibility(View.VISIBLE);
            mImageLoader.displayImage("http://static.imagehost.example" + mData.get(position).getRecommendImg(),holder.recommend_property_adapter_image,options);
        }


        holder.recommend_property_adapter_title.setText(mData.get(position).getRecommendTitle());
        holder.recommend_property_adapter_content.setText(mData.get(position).getRecommendContent());
        holder.recommend_property_adapter_time.setText(mData.get(position).getRecommendTime());

        return convertView;
    }

    public class ViewHolder{

        ImageView recommend_property_adapter_image ;

        TextView recommend_property_adapter_title ;

        TextView recommend_property_adapter_content ;

        TextView recommend_property_adapter_time ;
    }
}
