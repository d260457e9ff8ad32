/*
 * Shows a list of floor plans for a property, read from a serializable intent extra, and opens an
 * image browser on tap. The data comes from either a Business object, whose plans are first copied
 * into HouseStyleInfo objects, or a PropertyList. initViews gives each plan a sort letter from the
 * pinyin of its room count and sorts with PinyinHourseComparator. It then flags the first row of
 * each room-count group so ApartmentDetailAdapter shows a group header there. Tapping a row passes
 * every plan's image URL and caption, in the same sorted order, to ImageBrowseActivity with the
 * tapped index.
 */
package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talterio.imagebrowse.activity.ImageBrowseActivity;
import com.talterio.imagebrowse.entity.ImageIntroducction;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.entity.Business;
import com.miledex.sixteenhourapp.entity.HouseStyleInfo;
import com.miledex.sixteenhourapp.entity.PropertyList;
import com.miledex.sixteenhourapp.sort.CharacterParser;
import com.miledex.sixteenhourapp.sort.PinyinHourseComparator;
import com.miledex.sixteenhourapp.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApartmentLayoutDiagramActivity extends BaseActivity {
	// 房型图
			private ViewHolderContent viewHolderContent;

			/**
			 * Rebuilt on every row tap, so it only ever holds the captions of the most recent
			 * launch of the image browser.
			 */
			private List<ImageIntroducction> imageList = null; 
			@Override
			protected void onResume() {
				 // Umeng analytics session tracking; the onResume and onPause calls are paired so
				 // each visible period of the screen is counted.
				 MobclickAgent.onResume(this);
				 super.onResume();
			}
			@Override
			protected void onPause() {
				 MobclickAgent.onPause(this);
				 super.onPause();
			}
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
		    	/*设置图片加载的默认图片,服务器没有返回图片时,或图片链接加载失败时显示默认图片*/
		    	initUniversalImage(R.drawable.no_property, R.drawable.no_property, R.drawable.no_property);
				super.setContentView(R.layout.apartment_detail_list);
				// initViews sets up the title widgets and the list, so it runs after
				// setContentView and initTitleViews.
				initTitleViews();
				initViews();
				initViewListener();
			}
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.rippleViewIcon1:
					this.finish();
					break;
				}
			}
			/**
			 * Indexed by a digit value 0 to 9 to get its Chinese numeral.
			 */
			static char[] numArray = {'零','一','二','三','四','五','六','七','八','九'};
			/**
			 * Indexed by place counted from the right: index 0 is the ones place with no unit, 1
			 * is tens, 2 is hundreds, and so on.
			 */
			static String[] units = {"","十","百","千","万","十万","百万","千万","亿","十亿","百亿","千亿","万亿"};

			/**
			 * Writes a non-negative int in Chinese numerals digit by digit, putting each non-zero
			 * digit before its place unit and a single 零 for each run of zeros. For example 105
			 * gives 一百, then 零 for the 0, then 五, which is 一百零五. Here it is only called with one
			 * digit, so 3 gives 三.
			 */
			private String foematInteger(int al){
				String temp = "";
				char[] val = String.valueOf(al).toCharArray();
		        int len = val.length;
		        StringBuilder sb = new StringBuilder();
		        for(int i=0;i<len;i++){
		        	String m = new StringBuilder(val[i]+"").toString();
		            int n = Integer.valueOf(m) ;
		            boolean isZero = n==0?true:false;
		            String unit = units[(len-1)-i];
		                if (isZero) {
		                    //如果当前是0，且前一位也是0，则不再添加"零"
		                    if(i > 0 && '0' == val[i-1]){
		                        continue;
		                    }else{
		                        sb.append(numArray[n]);
		                    }
		                }else{
		                    sb.append(numArray[n]);
		                    sb.append(unit);
		                }
		              // temp always holds the text built so far, so the value returned is the full
		              // string after the last digit.
		              temp = sb.toString();
		        }
		        return temp;
			}
			@Override
			public void initViews() {
				imageIcon2.setVisibility(View.GONE);
				imageTitle.setVisibility(View.GONE);
				textTitle.setVisibility(View.VISIBLE);
				textTitle.setText("户型图");
				imageIcon1.setVisibility(View.VISIBLE);
				imageIcon1.setImageResource(R.drawable.image_return);
				 pinyinComparator = new PinyinHourseComparator();
				// A "shangye" extra of "true" means the "hoursedetail" extra is a Business.
				// Otherwise it is a PropertyList, whose plan list is used as it is.
				if(getIntent().getStringExtra("shangye")!=null && "true".equals(getIntent().getStringExtra("shangye"))){
					businessList = (Business) getIntent().getExtras().getSerializable("hoursedetail");
					apartmentList = new ArrayList<HouseStyleInfo>();
					// Copies each Business floor-plan bean into a HouseStyleInfo, so the sorting
					// and the adapter below work on one type for both sources.
					for(int i=0;i<businessList.getData().getProjectInfo().getHouseStyleInfoList().size();i++){
						Business.DataBean.ProjectInfoBean.HouseStyleInfoListBean hb = businessList.getData().getProjectInfo().getHouseStyleInfoList().get(i);
						HouseStyleInfo hsi = new HouseStyleInfo();
						hsi.setBuildingID(hb.getKeyId());
						hsi.setHouseTypeName(hb.getHouseTypeName());
						hsi.setArea(hb.getArea()+"");
						hsi.setRoomNum(hb.getRoomNum());
						hsi.setRoomStyle(hb.getRoomStyle());
						hsi.setPicURL(hb.getPicUrl());
						apartmentList.add(hsi);
					}
				}else{
					propertyList =(PropertyList) getIntent().getExtras().getSerializable("hoursedetail");
					apartmentList = this.propertyList.getHouseStyleInfo();
				}
				apartment_detail_list = (MyListView) findViewById(R.id.apartment_detail_list);
				
				// With no plans the adapter is never set, so the list stays empty.
				if (apartmentList == null || apartmentList.size() <= 0){return;}
				String sortString ="";
				String name = "";
				String letter = "";
				String sortLetter = "";
				String pinyin = "";
				CharacterParser characterParser = CharacterParser.getInstance();
				// Works out each plan's sort letter from its room count text. An empty room count
				// is treated as 其他.
				for (int i = 0; i < apartmentList.size(); i++) {
					HouseStyleInfo mHouseStyleInfo = apartmentList.get(i);
					name = apartmentList.get(i).getRoomNum();
					if(name.equals("")){
						name = "其他";
					}
				    pinyin = characterParser.getSelling(name);
					if(name.length()>2){
						// Takes the first letter of the pinyin, upper-cased.
						sortString = pinyin.substring(0, 1).toUpperCase();
					}else{
						sortString = pinyin.substring(0, 1).toUpperCase();
					}
					// If that first character is a digit, such as the 3 in a room count starting
					// with 3, it is stored as the plan's room number. It is then written as 三, and
					// the pinyin initial of 三 becomes the sort letter. Non-digits throw here, and
					// the letter from the original text is kept.
					try{
						int mSort = Integer.valueOf(sortString);
						mHouseStyleInfo.setRoomNumBer(mSort);
						name=foematInteger(mSort);
				    	pinyin = characterParser.getSelling(name);
						sortString = pinyin.substring(0, 1).toUpperCase();
					}catch(NumberFormatException e){
					}
				
					// Anything that is not a single letter A to Z, and the 其他 group, is sorted
					// under #.
					if (sortString.matches("[A-Z]") && !name.startsWith("其")) {
						mHouseStyleInfo.setSortLetters(sortString.toUpperCase());
					}else {
						mHouseStyleInfo.setSortLetters("#");
					}
				}
				// 根据a-z进行排序源数据
				Collections.sort(apartmentList, pinyinComparator);
				// Marks the first plan of each run of equal room number as a header row. Room
				// counts that do not start with a digit are grouped by their full text with a #
				// prefix, so they do not merge with a group whose room number is 0.
				for(int i=0;i<apartmentList.size();i++){
					HouseStyleInfo mHouseStyleInfo = apartmentList.get(i);
					sortLetter = new StringBuilder(mHouseStyleInfo.getRoomNumBer()+"").toString();
					String roomText = mHouseStyleInfo.getRoomNum();
					if(roomText.length()==0 || !Character.isDigit(roomText.charAt(0))){
						sortLetter = "#" + roomText;
					}
					 // letter starts empty, so the first plan is always a header.
					 if(!letter.equals(sortLetter)){
						 letter = sortLetter;
						 mHouseStyleInfo.setShowRoomStyle(true);
					 }
				}
				apartmentDetailAdapter = new ApartmentDetailAdapter();
				apartment_detail_list.setAdapter(apartmentDetailAdapter);
			}
			private MyListView apartment_detail_list;
			private ApartmentDetailAdapter apartmentDetailAdapter;
			private PinyinHourseComparator pinyinComparator;
			private PropertyList propertyList;
			private Business businessList;
			private List<HouseStyleInfo> apartmentList;
			/**
			 * Backed directly by apartmentList in its sorted order; positions here match the
			 * indexes sent to the image browser.
			 */
			protected class ApartmentDetailAdapter extends BaseAdapter {
				@Override
				public int getCount() {
					return apartmentList.size();
				}

				@Override
				public Object getItem(int position) {
					return position;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}
			
				@Override
				public View getView(final int position, View convertView, ViewGroup parent){
					final HouseStyleInfo entity = apartmentList.get(position);
					// Inflates a row and caches its child views in a ViewHolderContent on first
					// use; recycled rows reuse the cached holder from their tag.
					if (convertView == null) {
						convertView = getLayoutInflater().inflate(R.layout.apartment_detail, null);
						viewHolderContent = new ViewHolderContent();
						viewHolderContent.linearNumHourse = (LinearLayout) convertView.findViewById(R.id.linearNumHourse);
						viewHolderContent.apartment_detail_image=(ImageView) convertView.findViewById(R.id.apartment_detail_image);
						viewHolderContent.apartment_detail_name = (TextView) convertView.findViewById(R.id.apartment_detail_name);
						viewHolderContent.apartment_detail_title=(TextView) convertView.findViewById(R.id.apartment_detail_title);
						viewHolderContent.apartment_detail_type = (TextView) convertView.findViewById(R.id.apartment_detail_type);
						viewHolderContent.apartment_detail_size = (TextView) convertView.findViewById(R.id.apartment_detail_size);
						viewHolderContent.apartment_detail_layout = (RelativeLayout) convertView.findViewById(R.id.apartment_detail_layout);
						convertView.setTag(viewHolderContent);
					} else {
						viewHolderContent = (ViewHolderContent) convertView.getTag();
					}
					String roomNum = entity.getRoomNum();
					// The header must be hidden explicitly on non-header rows, because a recycled
					// row may have shown one before.
					if(entity.isShowRoomStyle()){
						viewHolderContent.apartment_detail_title.setText(roomNum);
						viewHolderContent.linearNumHourse.setVisibility(View.VISIBLE);
					}else{
						viewHolderContent.linearNumHourse.setVisibility(View.GONE);
					}
					 
					
					// 加载户型图片
					mImageLoader.displayImage("http://static.imagehost.example" +entity.getPicURL(), viewHolderContent.apartment_detail_image, options);
					viewHolderContent.apartment_detail_name.setText(entity.getHouseTypeName());
					viewHolderContent.apartment_detail_type.setText(entity.getRoomStyle());
					viewHolderContent.apartment_detail_size.setText(entity.getArea());
					// A new listener is set on each bind so the captured position always matches
					// the row now shown.
					viewHolderContent.apartment_detail_layout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							imageList = new ArrayList<ImageIntroducction>();
							List<String> list = new ArrayList<String>();
							// The URL list and the caption list are built in the same order over
							// apartmentList, so index i in both refers to the same plan.
							for (int i = 0; i < apartmentList.size(); i++) {
								String urlString = "http://static.imagehost.example"	+ apartmentList.get(i).getPicURL();
								list.add(urlString);
							}
							for (int i = 0; i < apartmentList.size(); i++) {
								ImageIntroducction strList = new ImageIntroducction();
								strList.setHouseTypeName(apartmentList.get(i).getHouseTypeName());
								strList.setRoomStyle(apartmentList.get(i).getRoomStyle());
								strList.setArea(apartmentList.get(i).getArea());
								imageList.add(strList);
							}
							intent.putExtra("objectName", "1");
							intent.putExtra("imageIntroduction", (Serializable) imageList);
							intent.putStringArrayListExtra("imageList",(ArrayList<String>) list);
							intent.putExtra("isShow", true);
							intent.setClass(ApartmentLayoutDiagramActivity.this,ImageBrowseActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 此方法实现跳转到刚才打开过的页面,类加载内存中没有销毁(不是用finish销毁)
							// Opens the browser at the tapped plan's image.
							intent.putExtra("selectPager", position);
							startActivity(intent);
						}
					});
				
					return convertView;
				}
			}

			/**
			 * Holds a row's child views so getView does not call findViewById again on recycled
			 * rows.
			 */
			private class ViewHolderContent {
				RelativeLayout apartment_detail_layout;
				TextView apartment_detail_name;
				TextView apartment_detail_title;
				TextView apartment_detail_type;
				TextView apartment_detail_size;
				ImageView apartment_detail_image;
				LinearLayout linearNumHourse;
			}
			@Override
			public void initViewListener() {
				
			}
			/**
			 * This screen makes no HTTP requests, so there are no results to handle.
			 */
			@Override
			public void httpReqResult(Message msg) {

			}
		}
