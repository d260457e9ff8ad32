/*
 * Backs a ListView of news items with four row layouts, picked from each item's news type: article
 * or video rows, picture gallery rows, topic rows and ad rows. getItemViewType maps the type code
 * to a layout slot. getView then inflates a row or reuses one through its holder, fills in the
 * text and loads the images through the shared ImageLoader with the shared display options. The
 * big-image height dh is worked out once in the constructors from the screen width, and every
 * inflate reuses it. Read marks and 16号 marks are looked up in preferences keyed by each item's
 * keyID. The two updateList methods swap the list or the delete-mode flag, and each one triggers a
 * redraw.
 */
package com.miledex.sixteenhourapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.MyEnshrineActivity;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.db.DBManage;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.utils.DisplayUtil;

import java.util.List;

public class NewsListViewAdapter extends BaseAdapter {

    /**
     * Rows are drawn by position straight from this list. It holds the caller's own list object,
     * and the delete click handlers remove items from it in place, so the caller sees those
     * removals too.
     */
    private List<MNewsInfo> data; // 数据源
    private Context mContext; //上下文
    /**
     * Only updateList(boolean) changes this flag. When it is true, video rows and gallery rows
     * show their delete button on the next redraw.
     */
    private boolean isdelete = false; //删除状态
    /**
     * Only the seven-argument constructor sets this. When it is true, video rows never turn grey
     * for read items; gallery and topic rows ignore it.
     */
    private boolean isTuijian = false; //推荐tab状态
    /**
     * getView compares this with 视频, which hides the video label on video rows, and with 16号,
     * which forces the 16号 tag on video and gallery rows.
     */
    public String tableName;
    /**
     * The delete click handlers are the only users of this field. Only the seven-argument
     * constructor assigns it, so an adapter built with the five-argument form has it null.
     */
    public DBManage dbManage;
    /**
     * Every displayImage call in getView receives these options unchanged.
     */
    public DisplayImageOptions options;

    /**
     * 图片加载器
     */
    public ImageLoader mImageLoader;

    /**
     * Stores the list, loader and options but not dbManage or isTuijian, so rows built by this
     * form cannot run the delete handler's database step. It then derives the big-image size dh
     * and dw.
     */
    public NewsListViewAdapter(String tablename, Context context, List<MNewsInfo> listdata, ImageLoader loader,
            DisplayImageOptions options) {
        this.tableName = tablename;
        this.mContext = context;
        this.data = listdata;
        this.mImageLoader = loader;
        this.options = options;
        //计算大图高度和宽度
        dh = DisplayUtil.getWidth(mContext) / 3 * 9 / 16;
        dw = DisplayUtil.getWidth(mContext) / 3 - DisplayUtil.dip2px(mContext, 10);
        // The ratio check shrinks whichever side is too large so the box lands on 16:9. With dw
        // 330 and dh 202, dar is about 1.63, which is below 16/9 ≈ 1.78, so dh becomes (int)(330 /
        // 1.778) = 185. If dar were above 16/9, dw would be cut to dh*16/9 instead.
        double dar = (double) dw
                / dh;
        double globle = 16.0d / 9.0d;
        if (dar < globle) {
            dh = (int) ((double) dw / globle);
        } else {
            dw = (int) ((double) dh * globle);
        }
    }

    /**
     * Same as the five-argument form, plus dbManage and isTuijian. The delete handlers need this
     * form, because they call dbManage and cast the context to MyEnshrineActivity.
     */
    public NewsListViewAdapter(String tablename, Context context, List<MNewsInfo> listdata, ImageLoader loader,
            DisplayImageOptions options, DBManage dbManage, boolean isTuijian) {
        this.tableName = tablename;
        this.mContext = context;
        this.data = listdata;
        this.mImageLoader = loader;
        this.options = options;
        this.dbManage = dbManage;
        this.isTuijian = isTuijian;
        //计算大图高度和宽度
        dh = DisplayUtil.getWidth(mContext) / 3 * 9 / 16;
        dw = DisplayUtil.getWidth(mContext) / 3 - DisplayUtil.dip2px(mContext, 10);

        double dar = (double) dw
                / dh;
        double globle = 16.0d / 9.0d;
        if (dar < globle) {
            dh = (int) ((double) dw / globle);
        } else {
            dw = (int) ((double) dh * globle);
        }
    }

    @Override
    public int getCount() {
        // The row count follows whichever list was last given to a constructor or to
        // updateList(List), including any removals made by the delete handler.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so after the delete handler removes an item, every id
        // below it shifts up by one.
        return position;
    }

    /**
     * Maps newsType to a layout slot: 1 or 3 gives 0 (video/article), 4 gives 1 (gallery), 5 gives
     * 2 (topic) and 21 gives 3 (ad). Any other code, or an empty list, gives -1. That value equals
     * AdapterView.ITEM_VIEW_TYPE_IGNORE, so the ListView does not recycle those rows. For example,
     * newsType 2 yields -1, and getView builds a bare View for it.
     */
    @Override
    public int getItemViewType(int position) {
        // 这里判断该item的类型
        int type = -1;
        //返回item布局的类型，这是可以根据数据进行判断
        if ((data != null) && data.size() > 0) {

            if ((data.get(position).getNewsType() == 3)
                    || (data.get(position).getNewsType() == 1)) {
                // 文章类型
                type = 0;
            } else if (data.get(position).getNewsType() == 4) {
                // 图集类型
                type = 1;
            } else if (data.get(position).getNewsType() == 5) {
                // 专题类型
                type = 2;
            } else if (data.get(position).getNewsType() == 21) {
                // 广告类型
                type = 3;
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // 多少种布局
        return 4;
    }

    /**
     * These fields are declared after the constructors, but instance field initializers run before
     * any constructor body. The zeros are therefore overwritten by the constructor's computed
     * values and never reset. Only dh is read in getView.
     */
    private int dw = 0;
    private int dh = 0;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // pos is the final copy that the delete click listeners capture. The listener is
        // reinstalled on every bind, so a recycled row deletes the item it currently shows, not
        // its earlier one.
        final int pos = position;
        // Only the holder that matches this row's type gets assigned. The other three stay null,
        // and each fill block below checks only its own holder.
        VideoViewHolder videoViewhHolder = null; // 视频的布局
        PictureViewHolder pictureViewHolder = null; // 图集的布局
        SubjectViewHolder subjectViewHolder = null; // 专题的布局
        AdvertisementViewHolder advertiseViewHolder = null; // 广告的布局
        int type = getItemViewType(position);
        // A fresh row is inflated with a null root, but the inner views still carry the
        // LayoutParams type of their parent in the XML. The casts below to
        // RelativeLayout.LayoutParams or LinearLayout.LayoutParams depend on that parent type and
        // throw ClassCastException if a layout changes it.
        if (convertView == null) {
            if (type >= 0) {

                if (type == 0) { // 视频
                    videoViewhHolder = new VideoViewHolder();
                    // Type 0 serves newsType 1 and 3 alike. The holder is stored as the view's
                    // tag, so a reused row can skip every findViewById call.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.news_listitem_layout_type1,
                            null); // 加载视频的布局

                    // 视频布局的初始化
                    videoViewhHolder.news_listitem_picture = (ImageView) convertView
                            .findViewById(R.id.news_listitem_picture);
                    videoViewhHolder.news_listitem_sp_tag = (ImageView) convertView
                            .findViewById(R.id.news_listitem_sp_tag);
                    videoViewhHolder.news_listitem_sp_tag2 = (ImageView) convertView
                            .findViewById(R.id.news_listitem_sp_tag2);
                    videoViewhHolder.type1_img1 = (ImageView) convertView
                            .findViewById(R.id.type1_img1);
                    videoViewhHolder.type1_img2 = (ImageView) convertView
                            .findViewById(R.id.type1_img2);
                    videoViewhHolder.type1_img3 = (ImageView) convertView
                            .findViewById(R.id.type1_img3);
                    videoViewhHolder.news_listitem_ismovie = (TextView) convertView
                            .findViewById(R.id.news_listitem_ismovie);
                    videoViewhHolder.news_listitem_title = (TextView) convertView
                            .findViewById(R.id.news_listitem_title);
                    videoViewhHolder.news_listitem_discuss = (TextView) convertView
                            .findViewById(R.id.news_listitem_discuss);
                    videoViewhHolder.news_listitem_support = (TextView) convertView
                            .findViewById(R.id.news_listitem_support);
                    videoViewhHolder.news_listitem_source = (TextView) convertView
                            .findViewById(R.id.news_listitem_source);
                    videoViewhHolder.news_listitem_16tag = (TextView) convertView
                            .findViewById(R.id.news_listitem_16tag);
                    videoViewhHolder.news_listitem_tag = (TextView) convertView
                            .findViewById(R.id.news_listitem_tag);
                    videoViewhHolder.news_listitem_tag_rp1 = (TextView) convertView
                            .findViewById(R.id.news_listitem_tag_rp1);
                    videoViewhHolder.news_listitem_tag_rp2 = (TextView) convertView
                            .findViewById(R.id.news_listitem_tag_rp2);
                    videoViewhHolder.delete = (TextView) convertView.findViewById(R.id.delete);

                    videoViewhHolder.news_listitem_iszd = (TextView) convertView
                            .findViewById(R.id.news_listitem_iszd);
                    // The big picture's height is set to dh once, at inflate time. Because dh does
                    // not change after construction, reused rows keep the right height without
                    // resetting it in the fill step.
                    ImageView mImageView311 = videoViewhHolder.news_listitem_picture; // 视频封面的控件很大
                    RelativeLayout.LayoutParams params311 = (RelativeLayout.LayoutParams) mImageView311
                            .getLayoutParams();
                    // 取控件 iv 当前的布局参数
                    params311.height = dh;// 把高度值设置到布局参数中
                    mImageView311.setLayoutParams(params311);
                    convertView.setTag(videoViewhHolder);
                } else if (type == 1) { // 图集
                    pictureViewHolder = new PictureViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.news_listitem_layout_type2,
                            null); // 加载图集的布局

                    // 图集布局的初始化
                    pictureViewHolder.type2_img1 = (ImageView) convertView
                            .findViewById(R.id.type2_img1);
                    pictureViewHolder.type2_img2 = (ImageView) convertView
                            .findViewById(R.id.type2_img2);
                    pictureViewHolder.type2_img3 = (ImageView) convertView
                            .findViewById(R.id.type2_img3);
                    pictureViewHolder.type2_title = (TextView) convertView
                            .findViewById(R.id.type2_title);
                    pictureViewHolder.news_listitem_16tag = (TextView) convertView
                            .findViewById(R.id.news_listitem_16tag);
                    pictureViewHolder.news_listitem_type = (TextView) convertView
                            .findViewById(R.id.news_listitem_type);
                    pictureViewHolder.news_listitem_discuss = (TextView) convertView
                            .findViewById(R.id.news_listitem_discuss);
                    pictureViewHolder.news_listitem_support = (TextView) convertView
                            .findViewById(R.id.news_listitem_support);
                    pictureViewHolder.news_listitem_source = (TextView) convertView
                            .findViewById(R.id.news_listitem_source);
                    pictureViewHolder.news_listitem_ttag = (TextView) convertView
                            .findViewById(R.id.news_listitem_ttag);
                    pictureViewHolder.news_listitem_iszd = (TextView) convertView
                            .findViewById(R.id.news_listitem_iszd);
                    pictureViewHolder.delete = (TextView) convertView.findViewById(R.id.delete);
                    convertView.setTag(pictureViewHolder);
                } else if (type == 2) { // 专题
                    subjectViewHolder = new SubjectViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.news_listitem_layout_type3,
                            null); // 加载专题的布局

                    // 专题布局的初始化
                    subjectViewHolder.type3_title = (TextView) convertView
                            .findViewById(R.id.type3_title);
                    subjectViewHolder.type3_content = (TextView) convertView
                            .findViewById(R.id.type3_content);
                    subjectViewHolder.news_listitem_type = (TextView) convertView
                            .findViewById(R.id.news_listitem_type);
                    subjectViewHolder.news_listitem_iimage = (ImageView) convertView
                            .findViewById(R.id.news_listitem_iimage);
                    subjectViewHolder.news_listitem_source = (TextView) convertView
                            .findViewById(R.id.news_listitem_source);
                    subjectViewHolder.news_listitem_iszd = (TextView) convertView
                            .findViewById(R.id.news_listitem_iszd);
                    // The topic image gets the same one-time dh height as the video row's big
                    // picture. For the sample screen above, that is 185 pixels.
                    ImageView mImageView33 = subjectViewHolder.news_listitem_iimage; // 专题封面的控件也很大
                    LinearLayout.LayoutParams params33 = (LinearLayout.LayoutParams) mImageView33
                            .getLayoutParams(); // 取控件 iv 当前的布局参数
                    params33.height = dh;// 把高度值设置到布局参数中
                    mImageView33.setLayoutParams(params33); // 最后记得吧设置好的布局参数赋给原来的ImageView
                    convertView.setTag(subjectViewHolder);
                } else if (type == 3) { // 广告
                    advertiseViewHolder = new AdvertisementViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.advertisement, null); // 加载广告布局

                    // 广告布局初始化
                    advertiseViewHolder.ad_title = (TextView) convertView.findViewById(R.id.ad_title);
                    advertiseViewHolder.ad_image = (ImageView) convertView.findViewById(R.id.ad_image);
                    // The ad image height is a third of the screen width, for example 1080/3 = 360
                    // pixels; its width is left to the layout.
                    int width = DisplayUtil.getWidth(mContext) / 3;
                    ImageView mImageView3 = advertiseViewHolder.ad_image;
                    LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) mImageView3
                            .getLayoutParams();
                    // 取控件 iv 当前的布局参数
                    params3.height = width;// 把高度值设置到布局参数中
                    mImageView3.setLayoutParams(params3);
                    convertView.setTag(advertiseViewHolder);
                }
            } else {
                // An unknown type gets a bare View with no tag. The fill step below is skipped for
                // it because its type is negative.
                convertView = new View(mContext);
            }
        } else {
            // Reuse relies on the ListView passing back a view that was inflated for the same
            // type, as getItemViewType and getViewTypeCount promise, so each tag cast matches its
            // holder.
            if (type >= 0) {
                if (type == 0) { // 视频
                    videoViewhHolder = (VideoViewHolder) convertView.getTag();
                } else if (type == 1) { // 图片集
                    pictureViewHolder = (PictureViewHolder) convertView.getTag();
                } else if (type == 2) { // 专题
                    subjectViewHolder = (SubjectViewHolder) convertView.getTag();
                } else if (type == 3) { // 广告
                    advertiseViewHolder = (AdvertisementViewHolder) convertView.getTag();
                }
            }
        }
        if (type >= 0) {
            if (type == 0) { // 视频相关的初始化
                if (videoViewhHolder != null) {

                    // 腾讯视频
                    if ((data.get(position).getTencentVideoUrl() != null) &&
                            !data.get(position).getTencentVideoUrl().equals("")) {
                        videoViewhHolder.type1_img1.setVisibility(View.GONE);
                        videoViewhHolder.type1_img2.setVisibility(View.GONE);
                        videoViewhHolder.type1_img3.setVisibility(View.GONE);
                        videoViewhHolder.news_listitem_picture.setVisibility(View.VISIBLE);
                        mImageLoader.displayImage(data.get(position).getTencentVideoCoverUrl(),
                                videoViewhHolder.news_listitem_picture,
                                options);
                        videoViewhHolder.news_listitem_title.setMinLines(2);// 设置最小两行
                        videoViewhHolder.news_listitem_title.setMaxLines(3); // 设置最大三行
                    }

                    // 我们自己的视频
                    else if ((data.get(position).getNewPicUrls() != null)
                            && (data.get(position).getNewPicUrls().size() > 0)) {
                        if (data.get(position).getNewPicUrls().size() == 1) {
                            // 一张图片时的新闻显示模式：小图
                            if (data.get(position).getShowMode() == 0) {
                                videoViewhHolder.type1_img1.setVisibility(View.VISIBLE);
                                videoViewhHolder.type1_img2.setVisibility(View.GONE);
                                videoViewhHolder.type1_img3.setVisibility(View.GONE);
                                videoViewhHolder.news_listitem_picture.setVisibility(View.GONE);
                                int dwith = DisplayUtil.getWidth(mContext) * 9 / 16;
                                ImageView mImageView311 = videoViewhHolder.type1_img1;
                                LinearLayout.LayoutParams params311 = (LinearLayout.LayoutParams) mImageView311
                                        .getLayoutParams();
                                // 取控件 iv 当前的布局参数
                                params311.height = dwith;// 把高度值设置到布局参数中
                                mImageView311.setLayoutParams(params311);

                                // A path starting with h or H is used as a full URL. Anything else
                                // is appended to the static host prefix and, in this small-image
                                // case, followed by a fixed query suffix.
                                if (data.get(position).getNewPicUrls().get(0).startsWith("h") ||
                                        data.get(position).getNewPicUrls().get(0).startsWith("H")) {
                                    mImageLoader.displayImage(
                                            data.get(position).getNewPicUrls().get(0),
                                            videoViewhHolder.type1_img1,
                                            options);
                                } else {
                                    mImageLoader.displayImage(
                                            "http://static.newsapp.example" +
                                            data.get(position).getNewPicUrls().get(0)
                                            + "?imageView2/1/220/120",
                                            videoViewhHolder.type1_img1,
                                            options);
                                }
                                videoViewhHolder.news_listitem_title.setMinLines(1);// 设置最小一行
                                videoViewhHolder.news_listitem_title.setMaxLines(2); // 设置最大两行
                                // 一张图片时的新闻显示模式：大图
                            } else {
                                videoViewhHolder.type1_img1.setVisibility(View.GONE);
                                videoViewhHolder.type1_img2.setVisibility(View.GONE);
                                videoViewhHolder.type1_img3.setVisibility(View.GONE);
                                videoViewhHolder.news_listitem_picture.setVisibility(View.VISIBLE);

                                if (data.get(position).getNewPicUrls().get(0).startsWith("h") ||
                                        data.get(position).getNewPicUrls().get(0).startsWith("H")) {
                                    mImageLoader.displayImage(
                                            data.get(position).getNewPicUrls().get(0),
                                            videoViewhHolder.news_listitem_picture,
                                            options);
                                } else {
                                    mImageLoader.displayImage(
                                            "http://static.newsapp.example"
                                            + data.get(position).getNewPicUrls().get(0),
                                            videoViewhHolder.news_listitem_picture,
                                            options);
                                }
                                videoViewhHolder.news_listitem_title.setMinLines(2);
                                videoViewhHolder.news_listitem_title.setMaxLines(3);
                            }

                        } else if (data.get(position).getNewPicUrls().size() == 2) {
                            videoViewhHolder.type1_img1.setVisibility(View.VISIBLE);
                            videoViewhHolder.type1_img2.setVisibility(View.VISIBLE);
                            videoViewhHolder.type1_img3.setVisibility(View.GONE);
                            videoViewhHolder.news_listitem_picture.setVisibility(View.GONE);
                            int dwith = DisplayUtil.getWidth(mContext) / 2 * 9 / 16;
                            ImageView mImageView311 = videoViewhHolder.type1_img1;
                            LinearLayout.LayoutParams params311 = (LinearLayout.LayoutParams) mImageView311
                                    .getLayoutParams();
                            // 取控件 iv 当前的布局参数
                            params311.height = dwith;// 把高度值设置到布局参数中
                            mImageView311.setLayoutParams(params311);

                            mImageView311 = videoViewhHolder.type1_img2;
                            params311 = (LinearLayout.LayoutParams) mImageView311.getLayoutParams();
                            // 取控件 iv 当前的布局参数
                            params311.height = dwith;// 把高度值设置到布局参数中
                            mImageView311.setLayoutParams(params311);

                            mImageView311 = videoViewhHolder.type1_img3;
                            params311 = (LinearLayout.LayoutParams) mImageView311.getLayoutParams();
                            // 取控件 iv 当前的布局参数
                            params311.height = dwith;// 把高度值设置到布局参数中
                            mImageView311.setLayoutParams(params311);

                            // Only the first URL's prefix is tested, and the result is applied to
                            // both loads. The two entries are therefore expected to be of the same
                            // kind, both full URLs or both host paths.
                            if (data.get(position).getNewPicUrls().get(0).startsWith("h") ||
                                    data.get(position).getNewPicUrls().get(0).startsWith("H")) {
                                mImageLoader.displayImage(
                                        data.get(position).getNewPicUrls().get(0),
                                        videoViewhHolder.type1_img1,
                                        options);
                                mImageLoader.displayImage(
                                        data.get(position).getNewPicUrls().get(1),
                                        videoViewhHolder.type1_img2,
                                        options);
                            } else {
                                mImageLoader.displayImage(
                                        "http://static.newsapp.example" +
                                        data.get(position).getNewPicUrls().get(0),
                                        videoViewhHolder.type1_img1,
                                        options);
                                mImageLoader.displayImage(
                                        "http://static.newsapp.example" +
                                        data.get(position).getNewPicUrls().get(1),
                                        videoViewhHolder.type1_img2,
                                        options);
                            }

                            videoViewhHolder.news_listitem_title.setMinLines(1);// 设置最小1行
                            videoViewhHolder.news_listitem_title.setMaxLines(2); // 设置最大2行
                        } else if (data.get(position).getNewPicUrls().size() >= 3) {
                            videoViewhHolder.type1_img1.setVisibility(View.VISIBLE);
                            videoViewhHolder.type1_img2.setVisibility(View.VISIBLE);
                            videoViewhHolder.type1_img3.setVisibility(View.VISIBLE);
                            videoViewhHolder.news_listitem_picture.setVisibility(View.GONE);
                            int dwith = DisplayUtil.getWidth(mContext) / 3 * 9 / 16;
                            ImageView mImageView311 = videoViewhHolder.type1_img1;
                            LinearLayout.LayoutParams params311 = (LinearLayout.LayoutParams) mImageView311
                                    .getLayoutParams();
                            // 取控件 iv 当前的布局参数
                            params311.height = dwith;// 把高度值设置到布局参数中
                            mImageView311.setLayoutParams(params311);

                            mImageView311 = videoViewhHolder.type1_img2;
                            params311 = (LinearLayout.LayoutParams) mImageView311.getLayoutParams();
                            // 取控件 iv 当前的布局参数
                            params311.height = dwith;// 把高度值设置到布局参数中
                            mImageView311.setLayoutParams(params311);

                            mImageView311 = videoViewhHolder.type1_img3;
                            params311 = (LinearLayout.LayoutParams) mImageView311.getLayoutParams();
                            // 取控件 iv 当前的布局参数
                            params311.height = dwith;// 把高度值设置到布局参数中
                            mImageView311.setLayoutParams(params311);
                            if (data.get(position).getNewPicUrls().get(0).startsWith("h") ||
                                    data.get(position).getNewPicUrls().get(0).startsWith("H")) {
                                mImageLoader.displayImage(
                                        data.get(position).getNewPicUrls().get(0),
                                        videoViewhHolder.type1_img1,
                                        options);
                                mImageLoader.displayImage(
                                        data.get(position).getNewPicUrls().get(1),
                                        videoViewhHolder.type1_img2,
                                        options);
                                mImageLoader.displayImage(
                                        data.get(position).getNewPicUrls().get(2),
                                        videoViewhHolder.type1_img3,
                                        options);
                            } else {
                                mImageLoader.displayImage(
                                        "http://static.newsapp.example" +
                                                data.get(position).getNewPicUrls().get(0),
                                        videoViewhHolder.type1_img1,
                                        options);
                                mImageLoader.displayImage(
                                        "http://static.newsapp.example" +
                                                data.get(position).getNewPicUrls().get(1),
                                        videoViewhHolder.type1_img2,
                                        options);
                                mImageLoader.displayImage(
                                        "http://static.newsapp.example" +
                                                data.get(position).getNewPicUrls().get(2),
                                        videoViewhHolder.type1_img3,
                                        options);
                            }

                            videoViewhHolder.news_listitem_title.setMinLines(1);// 设置最小1行
                            videoViewhHolder.news_listitem_title.setMaxLines(2); // 设置最大2行
                        }
                    } else {
                        //maybe contentPics.
                        if (data.get(position).getContentPics() == null) {
                            videoViewhHolder.type1_img1.setVisibility(View.GONE);
                            videoViewhHolder.type1_img2.setVisibility(View.GONE);
                            videoViewhHolder.type1_img3.setVisibility(View.GONE);
                            videoViewhHolder.news_listitem_picture.setVisibility(View.GONE);
                            videoViewhHolder.news_listitem_title.setMinLines(1);// 设置最小1行
                            videoViewhHolder.news_listitem_title.setMaxLines(3); // 设置最大3行
                        } else if (data.get(position).getContentPics().size() == 1) {
                            videoViewhHolder.type1_img1.setVisibility(View.GONE);
                            videoViewhHolder.type1_img2.setVisibility(View.GONE);
                            videoViewhHolder.type1_img3.setVisibility(View.GONE);
                            videoViewhHolder.news_listitem_picture.setVisibility(View.VISIBLE);

                            mImageLoader.displayImage(data.get(position).getContentPics().get(0),
                                    videoViewhHolder.news_listitem_picture,
                                    options);

                            videoViewhHolder.news_listitem_title.setMinLines(2);// 设置最小2行
                            videoViewhHolder.news_listitem_title.setMaxLines(3); // 设置最大3行
                        } else if (data.get(position).getContentPics().size() == 2) {
                            videoViewhHolder.type1_img1.setVisibility(View.VISIBLE);
                            videoViewhHolder.type1_img2.setVisibility(View.VISIBLE);
                            videoViewhHolder.type1_img3.setVisibility(View.GONE);
                            videoViewhHolder.news_listitem_picture.setVisibility(View.GONE);

                            int dwith = DisplayUtil.getWidth(mContext) / 2 * 9 / 16;
                            ImageView mImageView311 = videoViewhHolder.type1_img1;
                            LinearLayout.LayoutParams params311 = (LinearLayout.LayoutParams) mImageView311
                                    .getLayoutParams();
                            // 取控件 iv 当前的布局参数
                            params311.height = dwith;// 把高度值设置到布局参数中
                            mImageView311.setLayoutParams(params311);

                            mImageView311 = videoViewhHolder.type1_img2;
                            params311 = (LinearLayout.LayoutParams) mImageView311.getLayoutParams();
                            // 取控件 iv 当前的布局参数
                            params311.height = dwith;// 把高度值设置到布局参数中
                            mImageView311.setLayoutParams(params311);

                            mImageView311 = videoViewhHolder.type1_img3;
                            params311 = (LinearLayout.LayoutParams) mImageView311.getLayoutParams();
                            // 取控件 iv 当前的布局参数
                            params311.height = dwith;// 把高度值设置到布局参数中
                            mImageView311.setLayoutParams(params311);

                            mImageLoader.displayImage(data.get(position).getContentPics().get(0),
                                    videoViewhHolder.type1_img1,
                                    options);
                            mImageLoader.displayImage(data.get(position).getContentPics().get(1),
                                    videoViewhHolder.type1_img2,
                                    options);

                            videoViewhHolder.news_listitem_title.setMinLines(1);// 设置最小1行
                            videoViewhHolder.news_listitem_title.setMaxLines(2); // 设置最大2行
                        } else if (data.get(position).getContentPics().size() >= 3) {
                            videoViewhHolder.type1_img1.setVisibility(View.VISIBLE);
                            videoViewhHolder.type1_img2.setVisibility(View.VISIBLE);
                            videoViewhHolder.type1_img3.setVisibility(View.VISIBLE);
                            videoViewhHolder.news_listitem_picture.setVisibility(View.GONE);
                            int dwith = DisplayUtil.getWidth(mContext) / 3 * 9 / 16;
                            ImageView mImageView311 = videoViewhHolder.type1_img1;
                            LinearLayout.LayoutParams params311 = (LinearLayout.LayoutParams) mImageView311
                                    .getLayoutParams();
                            // 取控件 iv 当前的布局参数
                            params311.height = dwith;// 把高度值设置到布局参数中
                            mImageView311.setLayoutParams(params311);

                            mImageView311 = videoViewhHolder.type1_img2;
                            params311 = (LinearLayout.LayoutParams) mImageView311.getLayoutParams();
                            // 取控件 iv 当前的布局参数
                            params311.height = dwith;// 把高度值设置到布局参数中
                            mImageView311.setLayoutParams(params311);

                            mImageView311 = videoViewhHolder.type1_img3;
                            params311 = (LinearLayout.LayoutParams) mImageView311.getLayoutParams();
                            // 取控件 iv 当前的布局参数
                            params311.height = dwith;// 把高度值设置到布局参数中
                            mImageView311.setLayoutParams(params311);

                            mImageLoader.displayImage(data.get(position).getContentPics().get(0),
                                    videoViewhHolder.type1_img1,
                                    options);
                            mImageLoader.displayImage(data.get(position).getContentPics().get(1),
                                    videoViewhHolder.type1_img2,
                                    options);
                            mImageLoader.displayImage(data.get(position).getContentPics().get(2),
                                    videoViewhHolder.type1_img3,
                                    options);

                            videoViewhHolder.news_listitem_title.setMinLines(1);// 设置最小1行
                            videoViewhHolder.news_listitem_title.setMaxLines(2); // 设置最大2行
                        } else if (data.get(position).getContentPics().size() == 0) {
                            videoViewhHolder.type1_img1.setVisibility(View.GONE);
                            videoViewhHolder.type1_img2.setVisibility(View.GONE);
                            videoViewhHolder.type1_img3.setVisibility(View.GONE);
                            videoViewhHolder.news_listitem_picture.setVisibility(View.GONE);

                            videoViewhHolder.news_listitem_title.setMinLines(1);// 设置最小1行
                            videoViewhHolder.news_listitem_title.setMaxLines(3); // 设置最大3行
                        }
                    }

                    // The delete button follows the adapter-wide isdelete flag, so it is set
                    // explicitly on every bind and a recycled row never keeps the old state.
                    if (isdelete) {
                        videoViewhHolder.delete.setVisibility(View.VISIBLE);
                    } else {
                        videoViewhHolder.delete.setVisibility(View.GONE);
                    }
                    videoViewhHolder.news_listitem_title.setText(data.get(position).getTitle());

                    // The discuss view shows getHits, and the support view further down shows
                    // getPraiseNum. updateItem later rewrites only the support view.
                    videoViewhHolder.news_listitem_discuss.setText(data.get(position).getHits());

                    // Video badges work as follows. A Tencent URL shows sp_tag. newsType 1 hides
                    // the video label and both badges. newsType 3 shows the label and picks sp_tag
                    // for the big layout or sp_tag2 for the small one, and neither when there are
                    // no newPicUrls.
                    if ((data.get(position).getTencentVideoUrl() != null) &&
                            !data.get(position).getTencentVideoUrl().equals("")) {
                        videoViewhHolder.news_listitem_sp_tag.setVisibility(View.VISIBLE);
                    } else if (data.get(position).getNewsType() == 1) {
                        videoViewhHolder.news_listitem_ismovie.setVisibility(View.GONE);
                        videoViewhHolder.news_listitem_sp_tag.setVisibility(View.GONE);
                        videoViewhHolder.news_listitem_sp_tag2.setVisibility(View.GONE);
                    } else if (data.get(position).getNewsType() == 3) {
                        videoViewhHolder.news_listitem_ismovie.setVisibility(View.VISIBLE);
                        if ((data.get(position).getNewPicUrls() != null)
                                && (data.get(position).getNewPicUrls().size() > 0)) {
                            if (data.get(position).getShowMode() == 0) { // 小图
                                videoViewhHolder.news_listitem_sp_tag.setVisibility(View.GONE);
                                videoViewhHolder.news_listitem_sp_tag2.setVisibility(View.VISIBLE);
                            } else { // 大图
                                videoViewhHolder.news_listitem_sp_tag.setVisibility(View.VISIBLE);
                                videoViewhHolder.news_listitem_sp_tag2.setVisibility(View.GONE);
                            }
                        } else {
                            // 没有图的情况下
                            videoViewhHolder.news_listitem_sp_tag.setVisibility(View.GONE);
                            videoViewhHolder.news_listitem_sp_tag2.setVisibility(View.GONE);
                        }
                    }

                    // 标记是否已读
                    String readId = PreferenceUtils.getPrefString(mContext,
                            "readId" + data.get(position).getKeyID(), "");
                    if (data.get(position).getKeyID().equals(readId) && !isTuijian) {
                        videoViewhHolder.news_listitem_title.setTextColor(Color.parseColor("#999999"));
                    } else {
                        videoViewhHolder.news_listitem_title.setTextColor(Color.parseColor("#333333"));
                    }

                    // In a list whose tableName is 视频, the video label is hidden, which overrides
                    // whatever the badge block above set.
                    if ("视频".equals(tableName)) {
                        // 隐藏视频标签
                        videoViewhHolder.news_listitem_ismovie.setVisibility(View.GONE);
                    }

                    // 16号标签
                    if ("16号".equals(data.get(position).getCategory())
                            || "16号".equals(tableName)) {
                        videoViewhHolder.news_listitem_16tag.setVisibility(View.VISIBLE);
                    } else {
                        // 判断16来自标签
                        String hour = PreferenceUtils.getPrefString(mContext, "16hour"
                                + data.get(position).getKeyID(), "");
                        if (data.get(position).getKeyID().equals(hour)) {
                            videoViewhHolder.news_listitem_16tag.setVisibility(View.VISIBLE);
                        } else {
                            videoViewhHolder.news_listitem_16tag.setVisibility(View.GONE);
                        }
                    }
                    // Both extra tag slots are hidden first, so a recycled row does not keep tags
                    // from its previous item. The split below reopens only the slots it fills.
                    videoViewhHolder.news_listitem_tag_rp1.setVisibility(View.GONE);
                    videoViewhHolder.news_listitem_tag_rp2.setVisibility(View.GONE);
                    // Whether any tag shows depends on the first item in the list having a
                    // non-null tag. If that tag is null, this row's tag view is hidden even when
                    // this item has a tag.
                    if (data.get(0).getTag() != null) {
                        if (data.get(position).getTag() == null || "".equals(data.get(position).getTag())) {
                            videoViewhHolder.news_listitem_tag.setVisibility(View.GONE);
                        } else {
                            if (data.get(position).getTag().contains(",")) {
                                // 需要分割
                                String[] strs = data.get(position).getTag().split(",");
                                int len = strs.length;

                                for (int i = 0; i < len; i++) {
                                    System.out.println(">>>>>sss>>>>>" + strs[i].toString());
                                    // Any exception while filling one slot is swallowed, so the
                                    // loop carries on to the remaining pieces.
                                    try {
                                        if (i == 0) {
                                            videoViewhHolder.news_listitem_tag.setVisibility(View.VISIBLE);
                                            videoViewhHolder.news_listitem_tag
                                                    .setText(strs[i].toString());
                                        } else if (i == 1) {
                                            videoViewhHolder.news_listitem_tag_rp1
                                                    .setVisibility(View.VISIBLE);
                                            videoViewhHolder.news_listitem_tag_rp1.setText(strs[i]
                                                    .toString());
                                        } else if (i == 2) {
                                            videoViewhHolder.news_listitem_tag_rp2
                                                    .setVisibility(View.VISIBLE);
                                            videoViewhHolder.news_listitem_tag_rp2.setText(strs[i]
                                                    .toString());
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            } else {
                                videoViewhHolder.news_listitem_tag.setVisibility(View.VISIBLE);
                                videoViewhHolder.news_listitem_tag.setText(data.get(position)
                                        .getTag());
                            }
                        }
                    } else {
                        videoViewhHolder.news_listitem_tag.setVisibility(View.GONE);
                    }
                    videoViewhHolder.news_listitem_support.setText(data.get(position).getPraiseNum());
                    // A source longer than 10 characters is cut to its first 10 characters
                    // followed by an ellipsis; for example, a 12-character source shows 10
                    // characters and then .... Gallery rows use a limit of 11.
                    if (data.get(position).getSource().length() > 10) {
                        videoViewhHolder.news_listitem_source.setText(data.get(position).getSource()
                                .substring(0, 10)
                                + "...");

                    } else {
                        videoViewhHolder.news_listitem_source.setText(data.get(position).getSource());
                    }
                }
                // The handler clears the Collect preference for the item, deletes it from the
                // database through dbManage, removes it from the list and redraws, then asks
                // MyEnshrineActivity to reload. It needs dbManage from the seven-argument
                // constructor and a context that is that activity.
                videoViewhHolder.delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        PreferenceUtils.setPrefString(mContext,
                                "Collect" + data.get(pos).getKeyID(), "");
                        dbManage.deleteCollectById(data.get(pos).getKeyID());
                        data.remove(pos);
                        NewsListViewAdapter.this.notifyDataSetChanged();
                        ((MyEnshrineActivity) mContext).getList();
                    }
                });
            } else if (type == 1) { // 图集相关初始化
                if (pictureViewHolder != null) {
                    // Gallery rows draw from contentPics. Unlike video rows, they test each entry
                    // on its own for the h/H prefix and add the query suffix to every prefixed
                    // path.
                    List<String> AtlasPicses = data.get(position).getContentPics();
                    if ((AtlasPicses != null) && (AtlasPicses.size() > 0)) {
                        // The size test sits inside the loop, so the sizing repeats for each
                        // picture and i picks the slot. Lists longer than three show their first three.
                        for (int i = 0; i < AtlasPicses.size(); i++) {
                            if (AtlasPicses.size() >= 3) {
                                pictureViewHolder.type2_img1.setVisibility(View.VISIBLE);
                                pictureViewHolder.type2_img2.setVisibility(View.VISIBLE);
                                pictureViewHolder.type2_img3.setVisibility(View.VISIBLE);

                                int dwith = DisplayUtil.getWidth(mContext) / 3 * 9 / 16;
                                ImageView mImageView311 = pictureViewHolder.type2_img1;
                                LinearLayout.LayoutParams params311 = (LinearLayout.LayoutParams) mImageView311
                                        .getLayoutParams();
                                // 取控件 iv 当前的布局参数
                                params311.height = dwith;// 把高度值设置到布局参数中
                                mImageView311.setLayoutParams(params311);

                                mImageView311 = pictureViewHolder.type2_img2;
                                params311 = (LinearLayout.LayoutParams) mImageView311.getLayoutParams();
                                // 取控件 iv 当前的布局参数
                                params311.height = dwith;// 把高度值设置到布局参数中
                                mImageView311.setLayoutParams(params311);

                                mImageView311 = pictureViewHolder.type2_img3;
                                params311 = (LinearLayout.LayoutParams) mImageView311.getLayoutParams();
                                // 取控件 iv 当前的布局参数
                                params311.height = dwith;// 把高度值设置到布局参数中
                                mImageView311.setLayoutParams(params311);

                                // i picks the slot: entry 0 goes to type2_img1, entry 1 to
                                // type2_img2 and entry 2 to type2_img3. Because each entry runs
                                // its own prefix test, full URLs and host paths can mix within one
                                // gallery.
                                if (i == 0) {
                                    if (!(AtlasPicses.get(i).equals(""))) {
                                        if (AtlasPicses.get(i).startsWith("h") ||
                                                AtlasPicses.get(i).startsWith("H")) {
                                            mImageLoader.displayImage(
                                                    AtlasPicses.get(i),
                                                    pictureViewHolder.type2_img1,
                                                    options);
                                        } else {
                                            mImageLoader.displayImage(
                                                    "http://static.newsapp.example" +
                                                            AtlasPicses.get(i)
                                                            + "?imageView2/1/220/120",
                                                    pictureViewHolder.type2_img1,
                                                    options);
                                        }
                                    } else {
                                        mImageLoader.displayImage(
                                                "http://static.newsapp.example" +
                                                AtlasPicses.get(i) + "?imageView2/1/220/120",
                                                pictureViewHolder.type2_img1,
                                                options);
                                    }
                                } else if (i == 1) {
                                    if (!(AtlasPicses.get(i).equals(""))) {
                                        if (AtlasPicses.get(i).startsWith("h") ||
                                                AtlasPicses.get(i).startsWith("H")) {
                                            mImageLoader.displayImage(
                                                    AtlasPicses.get(i),
                                                    pictureViewHolder.type2_img2,
                                                    options);
                                        } else {
                                            mImageLoader.displayImage(
                                                    "http://static.newsapp.example" +
                                                            AtlasPicses.get(i)
                                                            + "?imageView2/1/220/120",
                                                    pictureViewHolder.type2_img2,
                                                    options);
                                        }
                                    } else {
                                        mImageLoader.displayImage(
                                                "http://static.newsapp.example" +
                                                        AtlasPicses.get(i) + "?imageView2/1/220/120",
                                                pictureViewHolder.type2_img2,
                                                options);
                                    }
                                } else if (i == 2) {
                                    if (!(AtlasPicses.get(i).equals(""))) {
                                        if (AtlasPicses.get(i).startsWith("h") ||
                                                AtlasPicses.get(i).startsWith("H")) {
                                            mImageLoader.displayImage(
                                                    AtlasPicses.get(i),
                                                    pictureViewHolder.type2_img3,
                                                    options);
                                        } else {
                                            mImageLoader.displayImage(
                                                    "http://static.newsapp.example" +
                                                            AtlasPicses.get(i)
                                                            + "?imageView2/1/220/120",
                                                    pictureViewHolder.type2_img3,
                                                    options);
                                        }
                                    } else {
                                        mImageLoader.displayImage(
                                                "http://static.newsapp.example" +
                                                        AtlasPicses.get(i) + "?imageView2/1/220/120",
                                                pictureViewHolder.type2_img3,
                                                options);
                                    }
                                }
                            } else if (AtlasPicses.size() == 2) {
                                pictureViewHolder.type2_img1.setVisibility(View.VISIBLE);
                                pictureViewHolder.type2_img2.setVisibility(View.VISIBLE);
                                pictureViewHolder.type2_img3.setVisibility(View.GONE);

                                // With two pictures, each slot is half the screen width at 9:16,
                                // for example 303 on a 1080-pixel screen, and type2_img3 is
                                // hidden.
                                int dwith = DisplayUtil.getWidth(mContext) / 2 * 9 / 16;
                                ImageView mImageView311 = pictureViewHolder.type2_img1;
                                LinearLayout.LayoutParams params311 = (LinearLayout.LayoutParams) mImageView311
                                        .getLayoutParams();
                                // 取控件 iv 当前的布局参数
                                params311.height = dwith;// 把高度值设置到布局参数中
                                mImageView311.setLayoutParams(params311);

                                mImageView311 = pictureViewHolder.type2_img2;
                                params311 = (LinearLayout.LayoutParams) mImageView311.getLayoutParams();
                                // 取控件 iv 当前的布局参数
                                params311.height = dwith;// 把高度值设置到布局参数中
                                mImageView311.setLayoutParams(params311);
                                if (i == 0) {
                                    if (!(AtlasPicses.get(i).equals(""))) {
                                        if (AtlasPicses.get(i).startsWith("h") ||
                                                AtlasPicses.get(i).startsWith("H")) {
                                            mImageLoader.displayImage(
                                                    AtlasPicses.get(i),
                                                    pictureViewHolder.type2_img1,
                                                    options);
                                        } else {
                                            mImageLoader.displayImage(
                                                    "http://static.newsapp.example" +
                                                            AtlasPicses.get(i)
                                                            + "?imageView2/1/220/120",
                                                    pictureViewHolder.type2_img1,
                                                    options);
                                        }
                                    } else {
                                        mImageLoader.displayImage(
                                                "http://static.newsapp.example" +
                                                AtlasPicses.get(i) + "?imageView2/1/220/120",
                                                pictureViewHolder.type2_img1,
                                                options);
                                    }
                                } else if (i == 1) {
                                    if (!(AtlasPicses.get(i).equals(""))) {
                                        if (AtlasPicses.get(i).startsWith("h") ||
                                                AtlasPicses.get(i).startsWith("H")) {
                                            mImageLoader.displayImage(
                                                    AtlasPicses.get(i),
                                                    pictureViewHolder.type2_img2,
                                                    options);
                                        } else {
                                            mImageLoader.displayImage(
                                                    "http://static.newsapp.example" +
                                                            AtlasPicses.get(i)
                                                            + "?imageView2/1/220/120",
                                                    pictureViewHolder.type2_img2,
                                                    options);
                                        }
                                    } else {
                                        mImageLoader.displayImage(
                                                "http://static.newsapp.example" +
                                                AtlasPicses.get(i) + "?imageView2/1/220/120",
                                                pictureViewHolder.type2_img2,
                                                options);
                                    }
                                }
                            } else if (AtlasPicses.size() == 1) {
                                pictureViewHolder.type2_img3.setVisibility(View.GONE);
                                pictureViewHolder.type2_img2.setVisibility(View.GONE);
                                pictureViewHolder.type2_img1.setVisibility(View.VISIBLE);

                                // With one picture, the first slot takes the full screen width at
                                // 9:16, for example 607 on a 1080-pixel screen, and the other two
                                // are hidden.
                                int dwith = DisplayUtil.getWidth(mContext) * 9 / 16;
                                ImageView mImageView311 = pictureViewHolder.type2_img1;
                                LinearLayout.LayoutParams params311 = (LinearLayout.LayoutParams) mImageView311
                                        .getLayoutParams();
                                // 取控件 iv 当前的布局参数
                                params311.height = dwith;// 把高度值设置到布局参数中
                                mImageView311.setLayoutParams(params311);

                                if (i == 0) {
                                    if (!(AtlasPicses.get(i).equals(""))) {
                                        if (AtlasPicses.get(i).startsWith("h")||
                                                AtlasPicses.get(i).startsWith("H")) {
                                            mImageLoader.displayImage(AtlasPicses.get(i),
                                                    pictureViewHolder.type2_img1,
                                                    options);
                                        } else {
                                            mImageLoader.displayImage(
                                                    "http://static.newsapp.example" +
                                                            AtlasPicses.get(i)
                                                            + "?imageView2/1/220/120",
                                                    pictureViewHolder.type2_img1,
                                                    options);
                                        }
                                    } else {
                                        mImageLoader.displayImage(
                                                "http://static.newsapp.example" +
                                                AtlasPicses.get(i) + "?imageView2/1/220/120",
                                                pictureViewHolder.type2_img1,
                                                options);
                                    }
                                }
                            }
                        }
                    } else {
                        // A null or empty contentPics list hides all three slots, so a recycled
                        // row does not show stale images.
                        pictureViewHolder.type2_img1.setVisibility(View.GONE);
                        pictureViewHolder.type2_img2.setVisibility(View.GONE);
                        pictureViewHolder.type2_img3.setVisibility(View.GONE);
                    }

                    if (isdelete) {
                        pictureViewHolder.delete.setVisibility(View.VISIBLE);
                    } else {
                        pictureViewHolder.delete.setVisibility(View.GONE);
                    }

                    // This is the same delete sequence as on video rows, with the same needs:
                    // dbManage set and a MyEnshrineActivity context.
                    pictureViewHolder.delete.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            PreferenceUtils.setPrefString(mContext,
                                    "Collect" + data.get(pos).getKeyID(), "");
                            dbManage.deleteCollectById(data.get(pos).getKeyID());
                            data.remove(pos);
                            NewsListViewAdapter.this.notifyDataSetChanged();
                            ((MyEnshrineActivity) mContext).getList();
                        }
                    });

                    // 16号标签
                    if ("16号".equals(data.get(position).getCategory())
                            || "16号".equals(tableName)) {
                        pictureViewHolder.news_listitem_16tag.setVisibility(View.VISIBLE);
                    } else {
                        pictureViewHolder.news_listitem_16tag.setVisibility(View.GONE);
                    }

                    // Gallery rows use the same first-item gate as video rows. Here the whole tag
                    // string, commas included, goes into a single view.
                    if (data.get(0).getTag() != null) {
                        if ("".equals(data.get(position).getTag())) {
                            pictureViewHolder.news_listitem_ttag.setVisibility(View.GONE);
                        } else {
                            pictureViewHolder.news_listitem_ttag.setText(data.get(position).getTag());
                            pictureViewHolder.news_listitem_ttag.setVisibility(View.VISIBLE);
                        }
                    } else {
                        pictureViewHolder.news_listitem_ttag.setVisibility(View.GONE);
                    }

                    // 标记是否已读
                    String readId = PreferenceUtils.getPrefString(mContext,
                            "readId" + data.get(position).getKeyID(), "");
                    // Read marking works as in video rows, but without the isTuijian exception, so
                    // read gallery titles always turn grey.
                    if (data.get(position).getKeyID().equals(readId)) {
                        pictureViewHolder.type2_title.setTextColor(Color.parseColor("#999999"));
                    } else {
                        pictureViewHolder.type2_title.setTextColor(Color.parseColor("#333333"));
                    }
                    pictureViewHolder.news_listitem_discuss.setText(data.get(position).getHits());
                    pictureViewHolder.type2_title.setText(data.get(position).getTitle());
                    // Every gallery row gets the same fixed type label text.
                    pictureViewHolder.news_listitem_type.setText("图集");
                    pictureViewHolder.news_listitem_support.setText(data.get(position).getPraiseNum());
                    // The truncation limit here is 11 characters: a 15-character source shows its
                    // first 11 characters followed by ....
                    if (data.get(position).getSource().length() > 11) {
                        pictureViewHolder.news_listitem_source.setText(data.get(position)
                                .getSource()
                                .substring(0, 11)
                                + "...");

                    } else {
                        pictureViewHolder.news_listitem_source.setText(data.get(position)
                                .getSource());

                    }
                }
            } else if (type == 2) { // 专题相关的初始化
                if (subjectViewHolder != null) {
                    subjectViewHolder.type3_content.setText(data.get(position).getDigest());
                    subjectViewHolder.news_listitem_type.setText("专题");

                    // 标记是否已读
                    String readId = PreferenceUtils.getPrefString(mContext,
                            "readId" + data.get(position).getKeyID(), "");
                    if (data.get(position).getKeyID().equals(readId)) {
                        subjectViewHolder.type3_title.setTextColor(Color.parseColor("#999999"));
                    } else {
                        subjectViewHolder.type3_title.setTextColor(Color.parseColor("#333333"));
                    }
                    // An empty picUrl hides the image and lets the title use 1 to 3 lines.
                    // Otherwise the image loads from the static host prefix plus picUrl plus the
                    // query suffix, and the title gets 2 to 3 lines. type3_content is hidden in
                    // both cases, so the digest set above stays off-screen.
                    if ("".equals(data.get(position).getPicUrl())) {
                        subjectViewHolder.news_listitem_iimage.setVisibility(View.GONE);
                        subjectViewHolder.type3_content.setVisibility(View.GONE);
                        subjectViewHolder.type3_title.setMinLines(1);// 设置最小1行
                        subjectViewHolder.type3_title.setMaxLines(3); // 设置最大3行
                    } else {
                        mImageLoader.displayImage(
                                "http://static.newsapp.example" +
                                        data.get(position).getPicUrl()
                                        + "?imageView2/1/220/120",
                                subjectViewHolder.news_listitem_iimage,
                                options);

                        subjectViewHolder.news_listitem_iimage.setVisibility(View.VISIBLE);
                        subjectViewHolder.type3_content.setVisibility(View.GONE);
                        subjectViewHolder.type3_title.setMinLines(2);// 设置最小2行
                        subjectViewHolder.type3_title.setMaxLines(3); // 设置最大3行
                    }
                    subjectViewHolder.type3_title.setText(data.get(position).getTitle());
                    subjectViewHolder.news_listitem_source.setText(data.get(position).getSource());
                }
            } else if (type == 3) { // 广告
                // Ad rows set the title and load picUrl with the host prefix and query suffix,
                // with no h/H test, so picUrl is always joined to the host as a path.
                if (advertiseViewHolder != null) {
                    advertiseViewHolder.ad_title.setText(data.get(position).getTitle());
                    mImageLoader.displayImage(
                            "http://static.newsapp.example" +
                                    data.get(position).getPicUrl()
                                    + "?imageView2/1/220/120",
                            advertiseViewHolder.ad_image,
                            options);
                }
            }
        }
        return convertView;
    }

    /**
     * Rewrites only the support-count text of one row that is on screen, without a full redraw.
     * index is an adapter position, and the child index is index minus the first visible position;
     * for example, index 7 with position 5 first on screen is child 2. For an off-screen row,
     * getChildAt returns null and nothing changes. The list itself is not updated, so the next
     * getView for that row writes getPraiseNum back.
     */
    public void updateItem(int index, ListView listView, String value) {
        // 得到第一个可显示控件的位置
        int visiblePosition = listView.getFirstVisiblePosition();
        listView.getLastVisiblePosition();
        // 得到要更新的item的view
        View view = listView.getChildAt(index
                - visiblePosition);
        // 不可见时跳过不更新
        if (view != null) {
            TextView txt_raise = (TextView) view
                    .findViewById(R.id.news_listitem_support);
            // The lookup gives null when the row's layout has no view with that id, and then
            // nothing is written.
            if (txt_raise != null) {
                txt_raise.setText(value);
            }
        }
    }

    /**
     * Swaps the list reference and redraws. From then on, the delete handlers remove items from
     * this new list.
     */
    public void updateList(List<MNewsInfo> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    /**
     * Turns delete mode on or off for all rows at once. The redraw makes video and gallery rows
     * show or hide their delete button, while topic and ad rows have no delete button.
     */
    public void updateList(boolean isdelete) {
        this.isdelete = isdelete;
        notifyDataSetChanged();
    }

    // 视频的布局
    class VideoViewHolder {
        // 三张小图
        ImageView type1_img1;
        ImageView type1_img2;
        ImageView type1_img3;
        // 视频标签
        TextView news_listitem_ismovie;
        // 标题，简介，评论，点赞，新闻来源，16号标签，tag标签
        TextView news_listitem_title;
        TextView news_listitem_content;
        TextView news_listitem_discuss;
        TextView news_listitem_support;
        TextView news_listitem_source;
        TextView news_listitem_16tag;
        TextView news_listitem_tag;
        TextView news_listitem_tag_rp1;
        TextView news_listitem_tag_rp2;
        // 视频的图标
        ImageView news_listitem_sp_tag;
        /**
         * sp_tag goes with the big-picture layout and sp_tag2 with the small single-image layout,
         * following the newsType 3 badge logic in getView.
         */
        ImageView news_listitem_sp_tag2;
        //大图
        ImageView news_listitem_picture;
        //删除
        TextView delete;
        TextView news_listitem_iszd;
    }

    // 图集的布局
    class PictureViewHolder {

        // 3个图
        ImageView type2_img1;
        ImageView type2_img2;
        ImageView type2_img3;
        // 标题
        TextView type2_title;
        // 16号的标签
        TextView news_listitem_16tag;
        // 类型
        TextView news_listitem_type;
        // 评论，点赞，新闻来源，tag标签
        TextView news_listitem_discuss;
        TextView news_listitem_support;
        TextView news_listitem_source;
        /**
         * news_listitem_ttag holds the whole tag string, unsplit, unlike the three tag views on
         * video rows.
         */
        TextView news_listitem_ttag;
        //删除
        TextView delete;
        TextView news_listitem_iszd;
    }

    // 专题的布局
    class SubjectViewHolder {
        // 标题，专题内容
        TextView type3_title;
        TextView type3_content;
        // 类型
        TextView news_listitem_type;
        // 右边的小图，来源
        ImageView news_listitem_iimage;
        TextView news_listitem_source;
        // 点赞，评论
        TextView news_listitem_support;
        TextView news_listitem_discuss;
        TextView news_listitem_iszd;
    }

    // 广告的布局
    class AdvertisementViewHolder {
        // 标题，图
        TextView ad_title;
        /**
         * ad_image gets a height of one third of the screen width when the row is inflated, and
         * keeps it on reuse.
         */
        ImageView ad_image;
    }

}
