/*
 * Supplies banner pages that each show one network image full width and open something when
 * tapped. A data string may hold an image and a video separated by a comma; only the part before
 * the first comma is displayed. Paths not starting with h or H get a fixed image host prefix. Taps
 * are routed first by the hosting Context's type: four detail activities open the image browser,
 * or in BusinessActivity a video for .mp4 data. After that, routing follows the constructor's
 * mode: store list, quick-purchase list, or news list. The instance keeps a single imageView, so
 * createView must run before UpdateUI.
 */
package com.miledex.sixteenhourapp.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.talterio.imagebrowse.activity.ImageBrowseActivity;
import com.longner.lib.JZVideoPlayerStandard;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.BusinessActivity;
import com.miledex.sixteenhourapp.HousesDetailActivity;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.ShopDetailActivity;
import com.miledex.sixteenhourapp.TehuiDetailActivity;
import com.miledex.sixteenhourapp.account.UserRole;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.entity.IntegralStoreNewEntity;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.entity.QuickPurchaseItem;

import java.util.List;

/**
 * 加载网络图片的轮播页
 */
public class NetworkImageHolderView implements CBPageAdapter.Holder<String> {
    /**
     * Built in createView; UpdateUI relies on it having run first.
     */
    private DisplayImageOptions options = null;
    private List<MNewsInfo> mList;
    private List<IntegralStoreNewEntity> mList2;
    private List<QuickPurchaseItem> quickPurchaseItem;
    private Activity activity;
    private String keyID;
    /**
     * Only the view from the latest createView call is updated by UpdateUI.
     */
    private ImageView imageView;
    /**
     * isStore and isQuickPurchase choose the click branch used outside the four detail activities;
     * store is tested before quick purchase.
     */
    private boolean isStore = false;
    private boolean isQuickPurchase = false;

    /**
     * Leaves lists, activity and keyID unset, so only the activity-type click branches avoid them.
     */
    public NetworkImageHolderView() {

    }

    public NetworkImageHolderView(List<MNewsInfo> mList, Activity activity, String keyID) {
        this.mList = mList;
        this.activity = activity;
        this.keyID = keyID;
        this.isStore = false;

    }

    public NetworkImageHolderView(List<IntegralStoreNewEntity> mList2, Activity activity, String keyID, boolean isStore) {
        this.mList2 = mList2;
        this.activity = activity;
        this.keyID = keyID;
        this.isStore = isStore;
    }

    public NetworkImageHolderView(List<QuickPurchaseItem> quickPurchaseItem, Activity activity, boolean isQuickPurchase) {
        this.quickPurchaseItem = quickPurchaseItem;
        this.activity = activity;
        this.isQuickPurchase = isQuickPurchase;
        this.isStore = false;

    }

    @Override
    public View createView(Context context) {
        //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        options = BaseActivity.initImageOptions(R.drawable.no_property, R.drawable.no_property, R.drawable.no_property);
        return imageView;
    }

    @Override
    public void UpdateUI(final Context context, final int position, final String data) {
        if (data.contains(",")) {
            String strArry[] = data.split(",");
            String strSet = strArry[0];
            if (strSet.startsWith("h") || strSet.startsWith("H"))
                ImageLoader.getInstance().displayImage(strSet, imageView, options);
            else
                ImageLoader.getInstance().displayImage("http://static.image-host.example" + strSet, imageView, options);
        } else {
            if (data.startsWith("h") || data.startsWith("H"))
                ImageLoader.getInstance().displayImage(data, imageView, options);
            else
                ImageLoader.getInstance().displayImage("http://static.image-host.example" + data, imageView, options);

        }
        // A new listener is set on each update, capturing this page's position and data.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Context type is checked before the mode flags, so in these four activities the
                // lists and flags are never consulted.
                if (context instanceof HousesDetailActivity) {
                    Intent intent = new Intent();
                    intent.putExtra("objectName", "1");
                    intent.putStringArrayListExtra("imageList", ((HousesDetailActivity) context).getNetworkList());
                    intent.setClass(context, ImageBrowseActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Opens the browser at the tapped page, so the activity's image list must
                    // follow the banner's page order.
                    intent.putExtra("selectPager", position);
                    context.startActivity(intent);
                } else if (context instanceof BusinessActivity) {
                    // The .mp4 test applies to the whole string. The video URL is the part after
                    // the first comma, or the whole string when there is no comma.
                    if (data.endsWith(".mp4")) {
                        // Example: "cover.jpg,clip.mp4" plays "clip.mp4", and "clip.mp4" alone
                        // plays the whole string.
                        String[] arry = data.split(",");
                        JZVideoPlayerStandard.startFullscreen(context, JZVideoPlayerStandard.class, arry.length > 1 ? arry[1] : data, "");

                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("objectName", "1");
                        intent.putStringArrayListExtra("imageList", ((BusinessActivity) context).getNetworkList());
                        intent.setClass(context, ImageBrowseActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("selectPager", position);
                        context.startActivity(intent);
                    }


                } else if (context instanceof ShopDetailActivity) {
                    Intent intent = new Intent();
                    intent.putExtra("objectName", "1");
                    intent.putStringArrayListExtra("imageList", ((ShopDetailActivity) context).getShopMallImageList());
                    intent.setClass(context, ImageBrowseActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("selectPager", position);
                    context.startActivity(intent);
                } else if (context instanceof TehuiDetailActivity) {
                    Intent intent = new Intent();
                    intent.putExtra("objectName", "1");
                    intent.putStringArrayListExtra("imageList", ((TehuiDetailActivity) context).getTehuiImageList());
                    intent.setClass(context, ImageBrowseActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("selectPager", position);
                    context.startActivity(intent);
                } else if (isStore) {
                    // position indexes mList2 directly, so the store list must match the banner's
                    // page order.
                    IntegralStoreNewEntity integralStoreNew = mList2.get(position);
                    BaseActivity.intentShopDetail(activity, integralStoreNew);
                } else if (isQuickPurchase) {
                    QuickPurchaseItem qpItem = quickPurchaseItem.get(position);
                    BaseActivity.intentQuickDetail(activity, qpItem);
                } else {
                    MNewsInfo mNewsInfo = mList.get(position);
                    // Stored in the static UserRole field before the null check, so a null entry
                    // sets that field to null too.
                    UserRole.mNewsInfo = mNewsInfo;
                    if (mNewsInfo != null) {
                        BaseActivity.intentNext(mNewsInfo, activity, keyID);
                    }
                }

            }
        });


    }
}
