/*
 * Keeps a banner's indicator dots in step with the selected ViewPager page. In carousel mode
 * (isLun) it also updates a caption and badge views. The four constructors pick a mode: dots only,
 * a special-offer picture list, a news list with badges, or a quick-purchase list. onPageSelected
 * tests isQuick first, then isTehui, then falls to the news branch. Each branch gives the selected
 * dot page_indicatorId[1] and every other dot page_indicatorId[0], and any exception is caught and
 * printed.
 */
package com.miledex.sixteenhourapp.banner;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.entity.QuickPurchaseItem;

import java.util.ArrayList;
import java.util.List;

public class CBPageChangeListener implements ViewPager.OnPageChangeListener {
    private TextView title;
    private ImageView picture, picture2;
    /**
     * When false, only the dots change and the title and badge views are never touched.
     */
    private boolean isLun = false;
    private boolean isTehui = false;
    private boolean isQuick = false;
    private ArrayList<ImageView> pointViews;
    /**
     * Two drawables are read: index 0 for unselected dots and index 1 for the selected one.
     */
    private int[] page_indicatorId;
    private ArrayList<String> thPicList;
    private List<MNewsInfo> adList;
    private List<QuickPurchaseItem> quickList;

    /**
     * Dots only: adList stays null and isLun false, so onPageSelected marks the dots alone.
     */
    public CBPageChangeListener(ArrayList<ImageView> pointViews, int[] page_indicatorId) {
        this.pointViews = pointViews;
        this.page_indicatorId = page_indicatorId;
    }

    /**
     * If tehui is false while lun is true, onPageSelected takes the news branch, finds adList null
     * and returns without marking any dot.
     */
    public CBPageChangeListener(ArrayList<ImageView> pointViews, int[] page_indicatorId, ArrayList<String> thPicList,
                                ImageView picture, TextView title, boolean lun, boolean tehui) {
        this.pointViews = pointViews;
        this.page_indicatorId = page_indicatorId;
        this.thPicList = thPicList;
        this.picture = picture;
        this.title = title;
        this.isLun = lun;
        this.isTehui = tehui;
    }

    /**
     * picture2 comes before picture in the parameter list, the reverse of the field order.
     */
    public CBPageChangeListener(ArrayList<ImageView> pointViews, int[] page_indicatorId, List<MNewsInfo> adList,
                                ImageView picture2, ImageView picture, TextView title, boolean lun) {
        this.pointViews = pointViews;
        this.page_indicatorId = page_indicatorId;
        this.adList = adList;
        this.picture = picture;
        this.picture2 = picture2;
        this.title = title;
        this.isLun = lun;
    }

    /**
     * Both tehui and isQuick may be true here; isQuick is tested first, so the quick branch wins.
     */
    public CBPageChangeListener(List<QuickPurchaseItem> quickList, ArrayList<ImageView> pointViews, int[] page_indicatorId,
                                ArrayList<String> thPicList, ImageView picture, TextView title, boolean lun, boolean tehui, boolean isQuick) {
        this.pointViews = pointViews;
        this.page_indicatorId = page_indicatorId;
        this.thPicList = thPicList;
        this.quickList = quickList;
        this.picture = picture;
        this.title = title;
        this.isLun = lun;
        this.isTehui = tehui;
        this.isQuick = isQuick;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int index, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        try {
            if (isQuick) {
                if (quickList == null || quickList.size() <= 0)
                    return;

                // The selected dot is set again on every pass, but the outcome is the same: index
                // gets [1] and all others [0]. An index past pointViews raises an exception that
                // the catch below swallows.
                for (int i = 0; i < pointViews.size(); i++) {
                    pointViews.get(index).setImageResource(page_indicatorId[1]);
                    if (isLun) {
                        picture.setVisibility(View.GONE);
                        // Quick items hide the badge and show the item name as caption; index must
                        // also be valid in quickList.
                        title.setText(quickList.get(index).getName());
                    }
                    if (index != i) {
                        pointViews.get(i).setImageResource(page_indicatorId[0]);
                    }
                }
            } else if (isTehui) {
                if (thPicList == null || thPicList.size() <= 0)
                    return;

                for (int i = 0; i < pointViews.size(); i++) {
                    pointViews.get(index).setImageResource(page_indicatorId[1]);
                    if (isLun) {
                        picture.setVisibility(View.GONE);
                        // Special-offer pages have no caption, so the title is blanked.
                        title.setText("");
                    }
                    if (index != i) {
                        pointViews.get(i).setImageResource(page_indicatorId[0]);
                    }
                }
            } else {
                // In dots-only mode isLun is false, so a null adList passes here and the loop
                // never reads it.
                if (isLun && (adList == null || adList.size() <= 0))
                    return;

                for (int i = 0; i < pointViews.size(); i++) {
                    pointViews.get(index).setImageResource(page_indicatorId[1]);
                    if (isLun) {
                        // newsType 4 shows the picture badge and 3 the movie badge plus picture2.
                        // Tag "广告" shows the ad badge. In the type 4 and ad branches picture2
                        // is hidden.
                        if (adList.get(index).getNewsType() == 4) {
                            picture.setImageResource(R.drawable.is_pictrue);
                            picture.setVisibility(View.VISIBLE);
                            picture2.setVisibility(View.GONE);
                        } else if (adList.get(index).getNewsType() == 3) {
                            picture.setImageResource(R.drawable.is_movie);
                            picture.setVisibility(View.VISIBLE);
                            picture2.setVisibility(View.VISIBLE);
                        } else if (adList.get(index).getTag() != null && adList.get(index).getTag().equals("广告")) {
                            picture.setImageResource(R.drawable.img_adv);
                            picture.setVisibility(View.VISIBLE);
                            picture2.setVisibility(View.GONE);
                        } else {
                            picture.setVisibility(View.GONE);
                            picture2.setVisibility(View.GONE);
                        }
                        // The caption is set after the badges, for every news page, whichever
                        // badge case matched.
                        title.setText(adList.get(index).getTitle());
                    }
                    if (index != i) {
                        pointViews.get(i).setImageResource(page_indicatorId[0]);
                    }
                }
            }
        } catch (Exception e) {
            // Failures such as an index beyond a list are only logged, which can leave dots or
            // captions partly updated.
            e.printStackTrace();
        }

    }

}
