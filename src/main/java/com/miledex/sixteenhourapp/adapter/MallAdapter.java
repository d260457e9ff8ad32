/*
 * Shows store items two per row: row p binds item 2p on the left and item 2p+1 on the right, and
 * the right cell is hidden when the last row has only one item. Each cell shows the sponsor, the
 * needed points and the first picture, and opens ShopDetailActivity for its item on click. A badge
 * shows while the item's release time is still in the future. That check goes through isAfterNow,
 * which turns any parse error into false.
 */
package com.miledex.sixteenhourapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.ShopDetailActivity;
import com.miledex.sixteenhourapp.bitmap.BitmapUtils;
import com.miledex.sixteenhourapp.entity.IntegralStoreNewEntity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MallAdapter extends BaseAdapter {

    private Context mContext;
    private List<IntegralStoreNewEntity> data;
    private int sumCount;
    public ImageLoader mImageLoader;
    public DisplayImageOptions options;


    public MallAdapter(Context context, List<IntegralStoreNewEntity> listdata, ImageLoader loader, DisplayImageOptions option) {
        mContext = context;
        data = listdata;
        mImageLoader = loader;
        // The option argument is not kept. Options are built here with R.drawable.no_sport for all
        // three drawables passed to BitmapUtils.
        options = BitmapUtils.initImageOptions(R.drawable.no_sport, R.drawable.no_sport, R.drawable.no_sport);

    }

    @Override
    public int getCount() {
        // Rows hold two items, so the row count is the item count halved and rounded up: 4 items
        // give 2 rows, 5 items give floor(2.5) + 1 = 3 rows, and 0 items give 0.
        int count = data.size();
        if (count % 2 == 0) {
            sumCount = count / 2;
        } else {
            sumCount = (int) Math.floor(count / 2D) + 1;
        }
        return sumCount;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared field overwritten on every getView call; it holds the holder of the row bound last.
     */
    private ViewHolder holder = null;

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        // A new row inflates the two-cell layout and caches its views in a ViewHolder tag, while a
        // recycled row reuses them. Every view state below is therefore set on both branches of
        // each condition.
        if (convertview == null) {
            holder = new ViewHolder();
            convertview = LayoutInflater.from(mContext).inflate(R.layout.shop_mall_list_item, null);
            holder.zoneName_left = (TextView) convertview.findViewById(R.id.sport_news_caf_item_name_left);
            holder.zoneContent_left = (TextView)convertview.findViewById(R.id.sport_news_caf_item_content_left);
            holder.zoneImage_left = (ImageView)convertview.findViewById(R.id.sport_news_caf_item_img_left);
            holder.welfareImage_left = (ImageView)convertview.findViewById(R.id.welfare_img_left);
            holder.zoneLayout_left = (LinearLayout) convertview.findViewById(R.id.sport_news_caf_item_layout_left);

            holder.zoneName_right = (TextView) convertview.findViewById(R.id.sport_news_caf_item_name_right);
            holder.zoneContent_right = (TextView)convertview.findViewById(R.id.sport_news_caf_item_content_right);
            holder.zoneImage_right = (ImageView)convertview.findViewById(R.id.sport_news_caf_item_img_right);
            holder.welfareImage_right = (ImageView)convertview.findViewById(R.id.welfare_img_right);
            holder.zoneLayout_right = (LinearLayout) convertview.findViewById(R.id.sport_news_caf_item_layout_right);

            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        // Any exception, such as a bad index, is printed, and the row is returned as far as it
        // was bound.
        try {
        holder.zoneName_left.setText(data.get(position*2).getSponsor());
        holder.zoneContent_left.setText(data.get(position*2).getNeedIntegral() + "");
            if (data.get(position * 2).getPicUrlList().size() > 0) {
                // The image address is a fixed host, then the first picture path, then a fixed
                // query suffix. With no pictures a null uri is passed, so the view is still
                // rebound through the loader instead of keeping a recycled row's image.
                mImageLoader.displayImage("http://static.app-images.example" + data.get(position * 2).getPicUrlList().get(0) + "?imageView2/1/320/320",
                        holder.zoneImage_left, options);
            } else {
                mImageLoader.displayImage(null, holder.zoneImage_left, options);
            }
        // The badge shows only when the release time is strictly after the current second.
        // Unparsable or null times hide it.
        if(isAfterNow(data.get(position*2).getReleaseTimeStr())){
            holder.welfareImage_left.setVisibility(View.VISIBLE);
        }else{
            holder.welfareImage_left.setVisibility(View.GONE);
        }
        holder.zoneLayout_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShopDetailActivity.class);
                // The listener reads data at click time through the captured final position, so it
                // uses whatever item sits at index 2p then.
                intent.putExtra("KeyID",data.get(position*2).getKeyID());
                intent.putExtra("isRecords",false);
                // coupon_used is put as the String "false", while isRecords is a boolean extra.
                intent.putExtra("coupon_used","false");
                mContext.startActivity(intent);
            }
        });

            //当数据是奇数。第二个布局隐藏

            if((position*2)+1 == data.size()){
                // INVISIBLE rather than GONE keeps the right cell's space, so the left cell keeps
                // its width. With 5 items, row 2 gives 2*2+1 = 5 and hides the right cell.
                holder.zoneLayout_right.setVisibility(View.INVISIBLE);
            }else{
                // Set back to VISIBLE because a recycled row may have been hidden as an odd last
                // row.
                holder.zoneLayout_right.setVisibility(View.VISIBLE);
                holder.zoneName_right.setText(data.get(position*2+1).getSponsor());
                holder.zoneContent_right.setText(data.get(position*2+1).getNeedIntegral()+"");
                if (data.get(position*2+1).getPicUrlList().size() > 0) {
                    mImageLoader.displayImage("http://static.app-images.example" + data.get(position*2+1).getPicUrlList().get(0) + "?imageView2/1/320/320",
                            holder.zoneImage_right, options);
                } else {
                    mImageLoader.displayImage(null, holder.zoneImage_right, options);
                }
                if(isAfterNow(data.get(position*2+1).getReleaseTimeStr())){
                    holder.welfareImage_right.setVisibility(View.VISIBLE);
                }else{
                    holder.welfareImage_right.setVisibility(View.GONE);
                }
                holder.zoneLayout_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ShopDetailActivity.class);
                        intent.putExtra("KeyID",data.get(position*2+1).getKeyID());
                        intent.putExtra("isRecords",false);
                        intent.putExtra("coupon_used","false");
                        mContext.startActivity(intent);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertview;
    }

    private boolean isAfterNow(String date) {
        try {
            // Any exception from compareDate, such as a ParseException or a null date, is printed
            // and counts as not after now.
            return compareDate(date);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断给定时间是否晚于当前时间
     */
    public boolean compareDate(String date) throws ParseException {
        DateFormat dsf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The current time is formatted and parsed with the same pattern, so both times drop
        // milliseconds and use the same default time zone. A release time one second past the
        // current second gives true, and the same second gives false.
        String date2 = dsf.format(new Date());
        long time1 = dsf.parse(date).getTime();
        long time2 = dsf.parse(date2).getTime();

        if (time1 > time2) {
            return true;
        } else {
            return false;
        }
    }

    public static class ViewHolder {
        TextView zoneName_left;// 圈子名
        TextView zoneName_right;// 圈子名
        TextView zoneContent_left; // 内容
        TextView zoneContent_right; // 内容
        ImageView zoneImage_left; // 圈子图片
        ImageView zoneImage_right; // 圈子图片
        ImageView welfareImage_left;// 福利礼券

        /**
         * Right-hand badge; the two LinearLayout fields are the click targets of the left and
         * right cells.
         */
        ImageView welfareImage_right;
        LinearLayout zoneLayout_left;
        LinearLayout zoneLayout_right;
    }

}
