/*
 * Fills a list of message rows from either a system-message list or a personal-message list,
 * whichever is non-null, checking the system list first. getCount and getView use the same order,
 * so the row count and the row contents come from the same list. Each row shows a title and push
 * time. The title colour is darker or lighter depending on a per-message check: a DBManage lookup
 * for system messages, or the isRead field for personal ones.
 */
package com.miledex.sixteenhourapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.db.DBManage;
import com.miledex.sixteenhourapp.entity.MessageFromServerListEntity;
import com.miledex.sixteenhourapp.entity.MessagePersonalList;
import com.miledex.sixteenhourapp.entity.MessageSysList;

import java.util.ArrayList;
import java.util.List;

public class ShowServerMessageAdapter extends BaseAdapter {
	private List<MessageSysList> messageSysList = new ArrayList<MessageSysList>();
	
	private List<MessagePersonalList> messagePersonalList = new ArrayList<MessagePersonalList>();
	
	/**
	 * Reassigned on every getView call to the holder of the row being bound; it carries nothing
	 * between rows.
	 */
	private ViewHolder holder;
	
	private Context context;
	
	private DBManage dbManager;//数据库
	
	private List<MessageFromServerListEntity> mList;
	
	public ShowServerMessageAdapter( Context context, List<MessageSysList> messageSysList, List<MessagePersonalList> messagePersonalList, DBManage dbManager ) {
		this.context = context;
		this.messageSysList = messageSysList;
		this.messagePersonalList = messagePersonalList;
		this.dbManager = dbManager;
	}

	@Override
	public int getCount() {
		// The system list wins when both lists are given; with both null the list shows no rows.
		return messageSysList != null ? messageSysList.size() : messagePersonalList != null ? messagePersonalList.size() : 0;
	}

	@Override
	public Object getItem( int position ) {
		return position;
	}

	@Override
	public long getItemId( int position ) {
		return position;
	}

	@Override
	public View getView( int position, View convertview, ViewGroup parent ) {
		// The two TextViews are looked up only for a newly inflated row; recycled rows reuse the
		// holder kept in the tag.
		if( convertview == null ) {
			holder = new ViewHolder();
			convertview = LayoutInflater.from( context ).inflate( R.layout.show_system_message_item, null );
			holder.contentView = (TextView) convertview.findViewById( R.id.system_message_content_textView );
			holder.datetimeView = (TextView) convertview.findViewById( R.id.system_message_datetime_textView );
			convertview.setTag( holder );
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		
		if( messageSysList != null ) {
			holder.contentView.setText( messageSysList.get( position ).getTitle() );
			holder.datetimeView.setText( messageSysList.get( position ).getPushTimeStr() );
			// Colour 333333 is used when queryUnSysMsg returns true for this message's key ID,
			// 999999 otherwise; both branches set a colour, so a recycled row never keeps the
			// previous row's colour.
			if( dbManager.queryUnSysMsg( messageSysList.get( position ).getKeyID() ) ) {
				holder.contentView.setTextColor( context.getResources().getColor( R.color.color_333333 ) );
			}else {
				holder.contentView.setTextColor( context.getResources().getColor( R.color.color_999999 ));
			}
		}else if( messagePersonalList != null ) {
			holder.contentView.setText( messagePersonalList.get( position ).getTitle() );
			holder.datetimeView.setText( messagePersonalList.get( position ).getPushTimeStr() );
			// An isRead of 0 gets the darker 333333 colour, any other value the lighter 999999.
			if( messagePersonalList.get( position ).getIsRead() == 0 ) {
				holder.contentView.setTextColor( context.getResources().getColor( R.color.color_333333 ) );
			}else {
				holder.contentView.setTextColor( context.getResources().getColor( R.color.color_999999 ));
			}
		}
		return convertview;
	}
	
	class ViewHolder {
		TextView contentView;
		TextView datetimeView;
	}
	
}
