/*
 * Binds search results where each PropertyList row is either a property name (type "1") or a
 * building label (type "2"). In both cases the last case-insensitive occurrence of the search text
 * is colored. Type "1" rows whose names start with the placeholder prefixes are shown in gray and
 * ignore clicks. Other clicks call back into HouseMainActivity, so the context must be one.
 * setSearchText must supply a non-null text before such rows are bound.
 */
package com.miledex.sixteenhourapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miledex.sixteenhourapp.HouseMainActivity;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.entity.BuildingLabels;
import com.miledex.sixteenhourapp.entity.PropertyList;

import java.util.List;

public class PropertyAdapter extends BaseAdapter {

    private Context mContext; // 上下文
    // 填充布局
    private LayoutInflater mInflater;
    private String searchText, propertyName;
    private boolean isChatActivity;
    private boolean isHouseManage;

    public PropertyAdapter(Activity context, List<PropertyList> data, boolean isChat, boolean isHouseManage) {
        this.mData = data;
        this.mContext = context;
        this.isChatActivity = isChat;
        this.isHouseManage = isHouseManage;
        //调用系统服务
        mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    private List<PropertyList> mData;

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the PropertyList at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.search_property, null);
            holder = new ViewHolder();
            holder.property_layout = (RelativeLayout) convertView.findViewById(R.id.property_layout);
            holder.property_name = (TextView) convertView.findViewById(R.id.property_name);
            // The default color and the size in pixels are captured once at inflation, so rows can
            // restore them after a placeholder row has changed them.
            holder.defaultTextColors = holder.property_name.getTextColors();
            holder.defaultTextSize = holder.property_name.getTextSize();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isHouseManage){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.property_name.getLayoutParams();
            // Applied in pixels on every bind when the adapter is for house management. The flag
            // is fixed per adapter, so recycled rows never need it undone.
            params.leftMargin = 30;
            holder.property_name.setLayoutParams(params);
        }

        // Types other than "1" and "2" leave the recycled row's text, style and listener
        // untouched.
        String hourseType = mData.get(position).getHourseType();
        if (hourseType.equals("1")) {
            propertyName = mData.get(position).getPropertyName();
            // Both strings are lowercased, so a search for "park" in "ParkPark" finds index 4 and
            // colors characters 4 to 8 of the original name.
            int textPositoin = propertyName.toLowerCase().lastIndexOf(searchText.toLowerCase());

            // 将搜索结果中的关键字高亮
            if (textPositoin >= 0) {
                SpannableStringBuilder builder = new SpannableStringBuilder(propertyName);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_37b1ff));
                builder.setSpan(redSpan, textPositoin, textPositoin + searchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.property_name.setText(builder);
            } else {
                holder.property_name.setText(propertyName);
            }

            if (propertyName.startsWith("没有符合")) {
                holder.property_name.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                holder.property_name.setTextSize(15f);
                // The gray placeholder uses 15 sp with leading spaces for indentation. The else
                // branch resets the color and pixel size because this holder may be reused for a
                // normal row.
                holder.property_name.setText("                          " + propertyName);
            } else {
                holder.property_name.setTextColor(holder.defaultTextColors);
                holder.property_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);
            }

            holder.property_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String hourseName = mData.get(position).getPropertyName();
                    // Placeholder rows starting with either prefix do nothing on click. Otherwise
                    // popupWindowDismiss gets the entry and its position, then showSearchResult
                    // gets its name.
                    if (!hourseName.startsWith("没有找到") && !hourseName.startsWith("没有符合")) {
                        ((HouseMainActivity) mContext).popupWindowDismiss(mData.get(position), position);

                        ((HouseMainActivity) mContext).showSearchResult(mData.get(position).getPropertyName());

                    }
                }
            });
        } else if (hourseType.equals("2")) {
            BuildingLabels mBuildingLabels = mData.get(position).getmBuildingLabels();
            if (null != mBuildingLabels) {
                String labelName = mBuildingLabels.getLabelName();
                int textPositoin = labelName.toLowerCase().lastIndexOf(searchText.toLowerCase());

                // 将搜索结果中的关键字高亮
                if (textPositoin >= 0) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(labelName);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_37b1ff));
                    builder.setSpan(redSpan, textPositoin, textPositoin + searchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.property_name.setText(builder);
                } else {
                    holder.property_name.setText(labelName);
                }
                // Reset here too, because a recycled view may come from a gray placeholder row.
                holder.property_name.setTextColor(holder.defaultTextColors);
                holder.property_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);
                holder.property_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((HouseMainActivity) mContext).popupWindowDismiss(mData.get(position), position);
                    }
                });
            } else {
                holder.property_name.setText("");
                // Clearing the listener stops a recycled row from keeping the click of the entry
                // it showed before.
                holder.property_layout.setOnClickListener(null);
            }
        }

        return convertView;

    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder{
        RelativeLayout property_layout;
        TextView property_name;
        ColorStateList defaultTextColors;
        float defaultTextSize;
    }

}
