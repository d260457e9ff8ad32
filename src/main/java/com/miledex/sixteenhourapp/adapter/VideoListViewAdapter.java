/*
 * Binds MNewsInfo video news to news_listitem_layout_video rows. Each row holds a
 * JZVideoPlayerStandard set up with the item's video URL and title, with the cover loaded as the
 * player thumbnail, plus source, comment count and play count text. Per-row listeners store the
 * item in the static UserRole.mNewsInfo and then open the video detail screen, either plain or
 * with the comment flag. A third listener shares the item through the hosting MainActivity. The
 * adapter also acts as a CommentDialog listener, broadcasting a sent comment under
 * action.video.comment.
 */
package com.miledex.sixteenhourapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.longner.lib.JZVideoPlayerStandard;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.MainActivity;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.account.UserRole;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.db.DBManage;
import com.miledex.sixteenhourapp.dialog.CommentDialog;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.utils.Utils;
import com.miledex.sixteenhourapp.view.MyList;

import java.util.List;

public class VideoListViewAdapter extends BaseAdapter implements CommentDialog.OnCommentClickListener{

	private Activity mContext;
	private List<MNewsInfo> data;
	private DBManage dbManage;
	public ImageLoader mImageLoader;
	public DisplayImageOptions options;
    public  String tableName ;
	private TextView videoShare ;
    private String comment_id;
	private RelativeLayout lastView;
	private String currentTitle;

    /**
     * context has to be a MainActivity, because ShareClick casts it to one when sharing.
     */
    public VideoListViewAdapter(String tablename,Activity context,List<MNewsInfo> listdata,
                                  ImageLoader imageLoader, DisplayImageOptions options , MyList mylist,DBManage manage){
        this.tableName=tablename;
        this.mContext = context;
        this.data = listdata;
        this.mImageLoader = imageLoader;
        this.options = options;
        this.dbManage = manage;
    }
	
	@Override
	public int getCount() {
		return data.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MNewsInfo mNewsInfo = data.get(position);
		VideoViewHolder videoViewHolder ;
		
		
		// A null convertView means a new row is inflated and its children are cached in a
		// VideoViewHolder tag. A recycled row reuses that holder.
		if (convertView == null) {
			videoViewHolder = new VideoViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.news_listitem_layout_video,null);
			videoViewHolder.video_buttom_layout = (RelativeLayout)convertView.findViewById(R.id.video_buttom_layout);
			videoViewHolder.video_share = (ImageView)convertView.findViewById(R.id.video_share);
			videoViewHolder.video_source = (TextView)convertView.findViewById(R.id.video_source);
			videoViewHolder.video_comment = (TextView)convertView.findViewById(R.id.video_comment);
			videoViewHolder.video_playnumber = (TextView)convertView.findViewById(R.id.video_playnumber);
	        videoViewHolder.videoplayer = (JZVideoPlayerStandard) convertView.findViewById(R.id.videoplayer);

			convertView.setTag(videoViewHolder);
		}else {
			videoViewHolder = (VideoViewHolder)convertView.getTag();
		}
		videoViewHolder.video_source.setText(mNewsInfo.getSource());
		
		// A positive comment count is shown as the number; zero or less shows the 评论 label
		// instead.
		if (data.get(position).getCommentNum() > 0) {
			videoViewHolder.video_comment.setText(mNewsInfo.getCommentNum()+"");
		}else {
			videoViewHolder.video_comment.setText("评论");
		}
		
		
		String hits = mNewsInfo.getHits() ;
		// Counts with five or more digits are shown in units of ten thousand by dropping the last
		// four digits, without rounding. "123456" becomes "12" and reads 12万次播放, while "9999"
		// stays as it is with 次播放.
		if (hits.length() >= 5) {
			hits = hits.substring(0, hits.length() - 4);
			videoViewHolder.video_playnumber.setText(hits +"万次播放");
		}else{
			videoViewHolder.video_playnumber.setText(hits +"次播放");
		}

		// The cover goes into the player's own thumbnail view, and setUp then binds the video URL
		// and title to the same player.
		mImageLoader.displayImage(mNewsInfo.getTencentVideoCoverUrl(),videoViewHolder.videoplayer.thumbImageView,options);
        videoViewHolder.videoplayer.setUp(mNewsInfo.getTencentVideoUrl(),1, mNewsInfo.getTitle());
        // New listeners are created on every bind, so that on recycled rows each click refers to
        // the item now shown.
        videoViewHolder.video_buttom_layout.setOnClickListener(new LayoutClick(mNewsInfo,position,videoViewHolder.videoplayer));
		videoViewHolder.video_comment.setOnClickListener(new CommentClick(mNewsInfo));
		videoViewHolder.video_share.setOnClickListener(new ShareClick(mNewsInfo));

		return convertView;
	}

	/**
	 * Replaces the list reference and asks the attached views to rebind.
	 */
	public void updateList(List<MNewsInfo> listdata){
		this.data = listdata;
		notifyDataSetChanged();
	}

    private class LayoutClick implements View.OnClickListener {
        private MNewsInfo mNewsInfo;
        private int clickPosition;
        private JZVideoPlayerStandard jc;
        public LayoutClick(MNewsInfo info,int position,JZVideoPlayerStandard jz) {
            this.mNewsInfo = info;
            clickPosition = position;
            jc = jz;
        }
        @Override
        public void onClick(View v) {
            UserRole.mNewsInfo = mNewsInfo;
            dbManage.insertNewsId(mNewsInfo.getKeyID(),String.valueOf(System.currentTimeMillis()));
            BaseActivity.intentVideoDetail(mNewsInfo,mContext,"14",0L,false);
        }
    } 

    private class CommentClick implements View.OnClickListener{
        private MNewsInfo mNewsInfo;
        public CommentClick(MNewsInfo info){
          this.mNewsInfo = info;
        }
        @Override
        public void onClick(View v) {
            UserRole.mNewsInfo = mNewsInfo;
            BaseActivity.intentVideoDetail(mNewsInfo,mContext,"14",0L,true);
        }
    }

    private class ShareClick implements View.OnClickListener{
        private MNewsInfo mNewsInfo;

        public ShareClick(MNewsInfo info) {
            this.mNewsInfo = info;
        }
        /**
         * Hands the item to MainActivity.shareTo; if the adapter's Activity is not a MainActivity,
         * the cast throws ClassCastException.
         */
        @Override
        public void onClick(View v) {
            ((MainActivity) mContext).shareTo(mNewsInfo);
        }
    }

	 class VideoViewHolder {
		RelativeLayout video_buttom_layout;
		ImageView video_share;
		TextView  video_source,video_comment,video_playnumber;
		JZVideoPlayerStandard videoplayer;
	}

    @Override
    public void onCancel(String content) {
        Utils.toggleInput(mContext);
    }

    @Override
    public void onSend(String content,String editContent) {
        Intent i = new Intent("action.video.comment");
        i.putExtra("commentContent",content);
        i.putExtra("commentID",comment_id);
        mContext.sendBroadcast(i);
    }
}
