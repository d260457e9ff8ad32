/*
 * Shows a list of views as an endless banner. When there is more than one view, the adapter
 * reports maxValue pages and maps each position onto picList with modulo, and start jumps to the
 * middle page so the user can swipe either way. A java.util.Timer sends message 1 to a Handler,
 * which moves one page forward; a touch stops the timer and lifting the finger starts it again. A
 * page-change listener turns each position into an index into adList and updates the badge image,
 * the title and the indicator dots. start must be called before the pager is used, because it
 * supplies the lists, the maxValue and the adapter.
 */
package com.miledex.sixteenhourapp.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.entity.MNewsInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *创建自定义ViewPager
 */

public class CyclicViewPager extends ViewPager {
    Activity mActivity;
    List<View> picList;//加载图片的容器
    Timer timer;
    /**
     * Auto-scroll interval passed to Timer.schedule as both the first delay and the period; 0
     * turns auto-scroll off.
     */
    int mScrollTime = 0;
    /**
     * Indicator dot that is currently focused, so the listener can reset it; it starts at 0 to
     * match the first dot, which setOvalLayout focuses.
     */
    int oldIndex = 0;
    /**
     * Real item index, that is, the pager position modulo the number of views.
     */
    int curIndex = 0;
    private int maxValue = 0; // 最大轮播值
    //定时切换到下一页
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setCurrentItem(getCurrentItem() + 1);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private List<MNewsInfo> adList;//加载广告图片的容器
    private ImageView picture;//图片上的广告项目，展示图片、视频、广告
    private TextView title;//标题
    public CyclicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 对viewpager进行相关的设定<br>
     * 1.activity<br>
     * 2.viewpager将要显示的页面<br>
     * 3.每页显示的间隔时间<br>
     * 4.定位点的容器<br>
     * 5.定位点的布局<br>
     * 6.定位点布局中的控件id<br>
     * 7.选中时的定位点背景<br>
     * 8.未选中时的定位点背景<br>
     * 9.广告的list数据<br>
     * 10.viewpager上的图标view<br>
     * 11.viewpager上的标题textview<br>
     */
    public void start(Activity mainActivity, List<View> imgList, int scrollTime, LinearLayout ovalLayout,
                      int ovalLayoutId, int ovalLayoutItemId, int focusedId, int normalId, List<MNewsInfo> list, ImageView pic, TextView tit) {
        curIndex = 0;
        mActivity = mainActivity;
        picList = imgList;
        mScrollTime = scrollTime;
        // The page count the adapter reports when there is more than one view, which is large
        // enough that swiping rarely reaches an end.
        maxValue = 3000;
        this.adList = list;
        this.picture = pic;
        this.title = tit;
        // A failure while building the indicators is only printed, so the adapter below is still
        // set.
        try {
            setOvalLayout(ovalLayout, ovalLayoutId, ovalLayoutItemId, focusedId, normalId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setAdapter(new CyclicViewPageAdapter());
        // Auto-scroll and the touch pause are only set up when there is an interval and more than
        // one view to cycle through.
        if (scrollTime != 0 && imgList.size() > 1) {
            //设置滑动速度
            SlidingSpeedScroller scroller = new SlidingSpeedScroller(mActivity);
            scroller.setSpeed(this, 1500);
            //启动自动轮播
            startTimer();
            this.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch pauses auto-scroll, and lifting the finger or a cancelled touch
                    // resumes it. Returning false still lets the pager handle the swipe.
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        startTimer();
                    } else {
                        stopTimer();
                    }
                    return false;
                }

            });
        }
        if (picList.size() > 1) {
            // Starts in the middle so the user can swipe backwards as well. Example: with 4 views,
            // 1500 % 4 = 0, so the first view is shown.
            setCurrentItem(maxValue / 2);
        }
    }

    /**
     * Inflates one indicator per view and focuses only the first. It also sets the badge and title
     * from adList entry 0, because onPageSelected only fires on later page changes. The badge is a
     * picture icon for news type 4, a movie icon for type 3, an ad icon for the tag "广告", and
     * hidden otherwise.
     */
    private void setOvalLayout(LinearLayout ovalLayout, int ovalLayoutId, int ovalLayoutItemId, int focusedId, int normalId) {
        if (ovalLayout != null) {
            LayoutInflater mInflater = LayoutInflater.from(mActivity);
            for (int i = 0; i < picList.size(); i++) {
                ovalLayout.addView(mInflater.inflate(ovalLayoutId, null));
            }
            // The count includes any children ovalLayout already had, so every existing child gets
            // a background.
            int count = ovalLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                if (i == 0) {
                    //初始化第一项的角标、标题和定位点
                    if (adList.get(i).getNewsType() == 4) {
                        picture.setImageResource(R.drawable.is_pictrue);
                        picture.setVisibility(View.VISIBLE);
                    } else if (adList.get(i).getNewsType() == 3) {
                        picture.setImageResource(R.drawable.is_movie);
                        picture.setVisibility(View.VISIBLE);
                    } else if (adList.get(0).getTag() != null && adList.get(i).getTag().equals("广告")) {
                        picture.setImageResource(R.drawable.img_adv);
                        picture.setVisibility(View.VISIBLE);
                    } else {
                        picture.setVisibility(View.GONE);
                    }
                    title.setText(adList.get(i).getTitle());
                    ovalLayout.getChildAt(i).findViewById(ovalLayoutItemId).setBackgroundResource(focusedId);
                } else {
                    ovalLayout.getChildAt(i).findViewById(ovalLayoutItemId).setBackgroundResource(normalId);
                }
            }
            setOnPageChangeListener(new OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {

                    // Any exception here is swallowed, for example when adList has fewer entries
                    // than picList, so paging itself carries on.
                    try {
                        // Example: with 4 views, page 1503 maps to item 3.
                        curIndex = position % picList.size();
                        if (adList.get(curIndex).getNewsType() == 4) {
                            picture.setImageResource(R.drawable.is_pictrue);
                            picture.setVisibility(View.VISIBLE);
                        } else if (adList.get(curIndex).getNewsType() == 3) {
                            picture.setImageResource(R.drawable.is_movie);
                            picture.setVisibility(View.VISIBLE);
                        } else if (adList.get(curIndex).getTag() != null && adList.get(curIndex).getTag().equals("广告")) {
                            picture.setImageResource(R.drawable.img_adv);
                            picture.setVisibility(View.VISIBLE);
                        } else {
                            picture.setVisibility(View.GONE);
                        }
                        title.setText(adList.get(curIndex).getTitle());

                        // The old dot is cleared before the new one is focused, so exactly one dot
                        // stays highlighted.
                        ovalLayout.getChildAt(oldIndex).findViewById(ovalLayoutItemId).setBackgroundResource(normalId);
                        ovalLayout.getChildAt(curIndex).findViewById(ovalLayoutItemId).setBackgroundResource(focusedId);
                        oldIndex = curIndex;
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    public int getCurIndex() {
        return curIndex;
    }

    /**
     * Clears the field after cancelling, so a repeated call does nothing.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * start only calls this when scrollTime is nonzero; Timer.schedule throws for a period of zero
     * or less.
     */
    public void startTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, mScrollTime, mScrollTime);
    }

    /**
     * 自定义ViewPager适配器
     */
    class CyclicViewPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // With 0 or 1 views the real count is used, so a single view does not cycle.
            return picList.size() <= 1 ? picList.size() : maxValue;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                // The same View objects serve many positions and destroyItem removes nothing, so a
                // view may still be attached. Once the container holds as many children as there
                // are views, the view for this position is detached before it is added again.
                // Errors such as adding a view that already has a parent are swallowed.
                if (((ViewPager) container).getChildCount() == picList.size()) {
                    ((ViewPager) container).removeView(picList.get(position % picList.size()));
                }
                ((ViewPager) container).addView(picList.get(position % picList.size()), 0);
            } catch (Exception e) {
            }
            // Returns the view itself as the page key, which is what the identity check in
            // isViewFromObject expects.
            return picList.get(position % picList.size());
        }

        /**
         * Views are left in the container; instantiateItem deals with reattaching them.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

    }
}
