/*
 * Lays out a list of quick-purchase items two per row. getCount turns N items into ceil(N/2) rows,
 * and getView fills row p with item 2p on the left and item 2p+1 on the right. On the last row of
 * an odd-sized list the right half is hidden. Each half loads its picture through the shared
 * ImageLoader and, when tapped, opens QuickPurchaseDetailActivity with that item's key, picture
 * path and name as extras.
 */
package com.miledex.sixteenhourapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.QuickPurchaseDetailActivity;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.bitmap.BitmapUtils;
import com.miledex.sixteenhourapp.entity.QuickPurchaseItem;

import java.util.List;

public class QuickAdapter extends BaseAdapter {

    private Context mContext;
    private List<QuickPurchaseItem> data;
    /**
     * Row count last computed by getCount; it is written there on each call and read nowhere else
     * in this class.
     */
    private int sumCount ;

    public ImageLoader mImageLoader;
    public DisplayImageOptions options ;
    /**
     * Reused across getView calls and overwritten on every bind, so it only refers to the row
     * currently being filled.
     */
    private ViewHolder holder = null;

    public   QuickAdapter(Context context ,List<QuickPurchaseItem> listdata,ImageLoader lis,DisplayImageOptions option){
        this.mContext = context ;
        this.data = listdata ;
        this.mImageLoader = lis ;
        // Placeholder, empty-URL and failure images are all no_sport.
        options = BitmapUtils.initImageOptions(R.drawable.no_sport, R.drawable.no_sport, R.drawable.no_sport);


    }
    @Override
    public int getCount()
    {
    	// Rows needed at two items each, i.e. ceil(size/2): 4 items give 4/2 = 2 rows, 5 items
    	// give 5/2 = 2 plus 1 = 3 rows, and an empty list gives 0.
    	int count=	data.size() ;
    	if(count % 2 == 0 ) {
    		sumCount = count / 2 ;
    	} else {
    		sumCount = (int) Math.floor(count / 2) + 1 ;
    	}
        return sumCount ;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {


        // A new row is inflated and its ten child views cached in a ViewHolder tag; a recycled row
        // reuses that tag, so findViewById runs once per row view.
        if(convertview == null ) {
            holder = new ViewHolder() ;
            convertview = LayoutInflater.from(mContext).inflate(R.layout.quick_list_item,null);
            holder.quick_name_left = (TextView)convertview.findViewById(R.id.quick_name_left);
            holder.quick_newprice_left = (TextView)convertview.findViewById(R.id.quick_newprice_left);
            holder.quick_oldprice_left = (TextView)convertview.findViewById(R.id.quick_oldprice_left);
            holder.quick_img_left = (ImageView)convertview.findViewById(R.id.quick_img_left);
            holder.quick_layout_left = (LinearLayout)convertview.findViewById(R.id.quick_layout_left);

            holder.quick_name_right = (TextView)convertview.findViewById(R.id.quick_name_right);
            holder.quick_newprice_right = (TextView)convertview.findViewById(R.id.quick_newprice_right);
            holder.quick_oldprice_right = (TextView)convertview.findViewById(R.id.quick_oldprice_right);
            holder.quick_img_right = (ImageView)convertview.findViewById(R.id.quick_img_right);
            holder.quick_layout_right = (LinearLayout)convertview.findViewById(R.id.quick_layout_right);

            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
// Exceptions thrown while binding are caught and printed, and the row view is returned with
// whatever was bound before the failure.
try {
    // The left cell shows item position*2; for row 2 of a 5-item list that is index 4.
    holder.quick_name_left.setText(data.get(position*2).getName());
    holder.quick_newprice_left.setText(data.get(position*2).getFavorablePrice());
    holder.quick_oldprice_left.setText(data.get(position*2).getPrice());
    // Draws the regular price struck through beside the favorable price.
    holder.quick_oldprice_left.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    // URL is the fixed host, then the item's picture path, then a fixed query suffix; the shared
    // loader loads it asynchronously into the left image.
    mImageLoader.displayImage("http://static.imagehost.example" + data.get(position*2).getPicUrl() + "?imageView2/1/320/320",holder.quick_img_left,options);
    // A new listener is set on every bind and captures this position, so a recycled row opens the
    // item it currently shows.
    holder.quick_layout_left.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, QuickPurchaseDetailActivity.class);
            intent.putExtra("KeyID",data.get(position*2).getKeyId());
            intent.putExtra("imgUrl",data.get(position*2).getPicUrl());
            intent.putExtra("title",data.get(position*2).getName());
            mContext.startActivity(intent);
        }
    });
    /*数量为单个时隐藏右侧布局*/
    if(position*2 + 1 == data.size()) {
        holder.quick_layout_right.setVisibility(View.INVISIBLE);
    } else {
        // Visibility is restored explicitly because a recycled row may have been hidden by an
        // earlier odd last row.
        holder.quick_layout_right.setVisibility(View.VISIBLE);

        holder.quick_name_right.setText(data.get(position*2 + 1).getName());
        holder.quick_newprice_right.setText(data.get(position*2 + 1).getFavorablePrice());
        holder.quick_oldprice_right.setText(data.get(position*2 + 1).getPrice());
        holder.quick_oldprice_right.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mImageLoader.displayImage("http://static.imagehost.example" + data.get(position*2+1).getPicUrl() + "?imageView2/1/320/320",holder.quick_img_right,options);

        holder.quick_layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,QuickPurchaseDetailActivity.class);
                intent.putExtra("KeyID",data.get(position*2+1).getKeyId());
                intent.putExtra("imgUrl",data.get(position*2 + 1).getPicUrl());
                intent.putExtra("title",data.get(position*2 + 1).getName());
                mContext.startActivity(intent);
            }
        });
    }
}catch (Exception e) {
    e.printStackTrace();
}
        return convertview;
    }
    /**
     * Holds the five views for each half of a two-item row, left and right.
     */
    public static class ViewHolder{
        TextView quick_name_left;
        TextView quick_newprice_left;
        TextView quick_oldprice_left;
        ImageView quick_img_left;
        LinearLayout quick_layout_left;

        TextView quick_name_right;
        TextView quick_newprice_right;
        TextView quick_oldprice_right;
        ImageView quick_img_right;
        LinearLayout quick_layout_right;
    }
}
