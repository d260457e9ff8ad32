/*
 * Shows schools as list rows with name, area, phone, address and a picture whose height is scaled
 * from the screen width. Search mode is switched by updateData. In search mode each row also shows
 * two labelled lines, with the matched search text coloured in the street-range line, and a share
 * icon. The share icon broadcasts the school's details as an action.schoolDist intent. Tapping the
 * row opens SchoolDetailActivity with the school's key.
 */
package com.miledex.sixteenhourapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.SchoolDetailActivity;
import com.miledex.sixteenhourapp.bitmap.BitmapUtils;
import com.miledex.sixteenhourapp.entity.SchoolAroundHouse;
import com.miledex.sixteenhourapp.utils.DisplayUtil;

import java.util.List;

public class SchoolDistrictAdapter extends BaseAdapter {
    private ViewHolder holder = null;
    private Activity activity ;
    private List<SchoolAroundHouse> list ;
    /**
     * Read on every bind while isSearch is true, so it has to be set before updateData is called
     * with true.
     */
    private String searchText;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;

    /**
     * When false, both search-only lines and the share icon are hidden.
     */
    private boolean isSearch = false;

    public SchoolDistrictAdapter(Activity activity,List<SchoolAroundHouse> list) {
        this.activity = activity;
        this.list = list;

        mImageLoader = BitmapUtils.initImageLoader();
        options = BitmapUtils.initImageOptions(R.drawable.default_16img, R.drawable.default_16img, R.drawable.default_16img);
    }

    /**
     * Replaces the list and the mode together, then asks the attached list view to redraw.
     */
    public void updateData(List<SchoolAroundHouse> list, boolean isSearch) {
        this.list = list;
        this.isSearch = isSearch;
        notifyDataSetChanged();
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, giving zero rows.
        return list == null ? 0 : list.size();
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
    public View getView(int position, View convertview, ViewGroup parent) {
        // The entry is read once and kept final so both click listeners below capture the school
        // of this bind.
        final SchoolAroundHouse schoolAroundHouse = list.get(position);
        if ( convertview == null){
            holder = new ViewHolder();
            convertview = LayoutInflater.from(activity).inflate(R.layout.school_district_item, null);
            holder.name = (TextView) convertview.findViewById(R.id.school_name);
            holder.layout_school = (LinearLayout) convertview.findViewById(R.id.layout_school);
            holder.zone = (TextView) convertview.findViewById(R.id.school_zone);
            holder.address = (TextView) convertview.findViewById(R.id.school_address);
            holder.phone = (TextView) convertview.findViewById(R.id.school_phone);
            holder.detail = (TextView) convertview.findViewById(R.id.school_detail);
            holder.detail2 = (TextView) convertview.findViewById(R.id.school_detail2);
            holder.image = (ImageView) convertview.findViewById(R.id.school_img);
            holder.imageShared = (ImageView) convertview.findViewById(R.id.imageShared);
            convertview.setTag(holder);
        }else {
            holder = (ViewHolder) convertview.getTag();
        }

        /*根据屏幕宽度重新设置图片大小*/
        ImageView imageView = holder.image;
        // The cast holds only while school_img's parent in the layout is a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Integer arithmetic left to right: a width of 1080 gives 1080/3 = 360, times 3 = 1080,
        // divided by 4 = 270; 1081 also gives 270 because the first division truncates.
        params.height = DisplayUtil.getWidth(activity) / 3 * 3 /4 ;

        imageView.setLayoutParams(params);

        //设置名称
        holder.name.setText(schoolAroundHouse.getSchoolName());
        //设置街区
        holder.zone.setText(schoolAroundHouse.getAreaName());
        //设置电话
        holder.phone.setText(schoolAroundHouse.getPhone());
        //设置地址
        holder.address.setText(schoolAroundHouse.getAddress());
        //设置描述
        if (isSearch) {
            holder.detail.setVisibility(View.VISIBLE);
            holder.imageShared.setVisibility(View.VISIBLE);

            // The fixed label before the street range is 9 characters long, which is why the black
            // spans below cover indices 0 to 9.
            String propertyName= "小学入读划片街道："+schoolAroundHouse.getStreetRange();
            SpannableStringBuilder builder;
            ForegroundColorSpan redSpan, redSpan2;
            // Case-insensitive, last occurrence: with street range "Main St" and search text "st",
            // the lowered string has "st" at 9 + 5 = 14, so the blue span covers 14 to 16.
            int textPositoin = propertyName.toLowerCase().lastIndexOf(searchText.toLowerCase());
            if (textPositoin >= 0)
            {
                builder = new SpannableStringBuilder(propertyName);
                redSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_37b1ff));
                redSpan2 = new ForegroundColorSpan(activity.getResources().getColor(R.color.black));
                builder.setSpan(redSpan, textPositoin, searchText.length() + textPositoin,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(redSpan2, 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            else
            {
                builder = new SpannableStringBuilder(propertyName);
                redSpan2 = new ForegroundColorSpan(activity.getResources().getColor(R.color.black));
                builder.setSpan(redSpan2, 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.detail.setText(builder);

            holder.detail2.setVisibility(View.VISIBLE);
            // This label is 10 characters long, so the black span covers 0 to 10 and the school
            // name after it keeps the view's own colour.
            String propertyName2 = "小升初摇号对口学校："+schoolAroundHouse.getSmallRiseFirstSchool();
            builder = new SpannableStringBuilder(propertyName2);
            redSpan2 = new ForegroundColorSpan(activity.getResources().getColor(R.color.black));
            builder.setSpan(redSpan2, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.detail2.setText(builder);
        } else {
            // All three search-only views are reset on each bind because a recycled row may come
            // from the other mode.
            holder.imageShared.setVisibility(View.GONE);
            holder.detail.setVisibility(View.GONE);
            holder.detail2.setVisibility(View.GONE);
        }
        //设置图片
        mImageLoader.displayImage("http://static.imagehost.example" + schoolAroundHouse.getPicUrl() + "?imageView2/1/220/120",holder.image,options);

        // The listener is replaced on every bind and captures this row's entry. It sends a
        // broadcast rather than starting an activity, so any receiver registered for
        // action.schoolDist gets the key, picture path, name and address.
        holder.imageShared.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                activity.sendBroadcast(new Intent("action.schoolDist")
                        .putExtra("KeyID", schoolAroundHouse.getKeyID())
                        .putExtra("PicUrl", schoolAroundHouse.getPicUrl())
                        .putExtra("SchoolName", schoolAroundHouse.getSchoolName())
                        .putExtra("Address", schoolAroundHouse.getAddress())
                );
            }
        });

        // Tapping anywhere in the row layout opens the detail screen and passes only the school
        // key.
        holder.layout_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, SchoolDetailActivity.class);
                intent.putExtra("KeyID", schoolAroundHouse.getKeyID());
                activity.startActivity(intent);
            }
        });

        return convertview;
    }

    class ViewHolder{
        LinearLayout layout_school ;
        TextView name;
        TextView zone ;
        TextView phone ;
        TextView address ;
        TextView detail ;
        TextView detail2;
        ImageView image ;
        ImageView imageShared;
    }
}
