/*
 * Binds a list of SportZoneEntity items to rows of the sport_news_caf_item layout, reusing
 * inflated rows through a ViewHolder kept as the view tag. Each row shows a name, the content text
 * and the first picture, loaded through the supplied ImageLoader. Tapping a row opens
 * SportKaDetailActivity for that entity's key ID.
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
import com.miledex.sixteenhourapp.SportKaDetailActivity;
import com.miledex.sixteenhourapp.bitmap.BitmapUtils;
import com.miledex.sixteenhourapp.entity.SportZoneEntity;

import java.util.List;

public class SportZoneAdapter extends BaseAdapter{

    private Context mContext;
    private List<SportZoneEntity> data;

    /**
     * Reassigned on every getView call, so it only refers to the holder of the row currently being
     * bound.
     */
    private ViewHolder holder = null;

    public ImageLoader mImageLoader;
    public DisplayImageOptions options;

    public SportZoneAdapter(Context context, List<SportZoneEntity> listdata, ImageLoader imageLoader, DisplayImageOptions options){
        this.mContext = context;
        this.data = listdata;

        this.mImageLoader = imageLoader;
        // The options come from BitmapUtils with the no_sport drawable passed in all three
        // positions.
        this.options = BitmapUtils.initImageOptions(R.drawable.no_sport, R.drawable.no_sport, R.drawable.no_sport);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing on size().
        return data == null ? 0 : data.size();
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

        final SportZoneEntity sportZoneEntity = data.get(position);

        // A null convertview means nothing can be recycled, so a new row is inflated, its children
        // are looked up once and kept in the tag. Otherwise the cached holder is reused.
        if (null == convertview){

            holder = new ViewHolder();

            convertview = LayoutInflater.from(mContext).inflate(R.layout.sport_news_caf_item, null);

            holder.zoneName = (TextView) convertview.findViewById(R.id.sport_news_caf_item_name);
            holder.zoneContent = (TextView) convertview.findViewById(R.id.sport_news_caf_item_content);
            holder.zoneImage = (ImageView) convertview.findViewById(R.id.sport_news_caf_item_img);
            holder.zoneLayout = (LinearLayout) convertview.findViewById(R.id.sport_news_caf_item_layout);

            convertview.setTag(holder);
        }else {
            holder = (ViewHolder) convertview.getTag();
        }

        holder.zoneName.setText(sportZoneEntity.getRealName());
        holder.zoneContent.setText(sportZoneEntity.getContent());

        // 显示第一张图片
        if (sportZoneEntity.getPicUrls().size() > 0 ){
            // Only the first URL is used, with a fixed ?imageView2 query suffix appended.
            String  sportPicUrl = sportZoneEntity.getPicUrls().get(0) +"?imageView2/1/320/320";
            mImageLoader.displayImage(sportPicUrl, holder.zoneImage, options);
        } else {
            // The pending load is cancelled first, so a recycled ImageView does not later receive
            // the image of the row it showed before. The placeholder is then set.
            mImageLoader.cancelDisplayTask(holder.zoneImage);
            holder.zoneImage.setImageResource(R.drawable.no_sport);
        }

        // The listener is set again on every bind because rows are recycled. It captures this
        // row's entity, so the detail screen receives the current key ID under the sport_ka_id
        // extra.
        holder.zoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(mContext, SportKaDetailActivity.class);
                i.putExtra("sport_ka_id", sportZoneEntity.getKeyID());
                mContext.startActivity(i);
            }
        });

        return convertview;
    }

    /**
     * Caches the child views found when the row was inflated, so later binds skip findViewById.
     */
    private class ViewHolder{

        TextView zoneName;
        TextView zoneContent;
        ImageView zoneImage;

        LinearLayout zoneLayout;
    }
}
