/*
 * Builds the float window's side menu from a list of CustomerSideData entries, one
 * CustomerSideView per entry. The constructor reads the SDK style flag. initView then creates each
 * view, sets its URL, name and text colour, and picks its icon through updateIcon, which chooses
 * between bundled drawables (onDefalutClick) and remote icons with a disk-cache check (onClick).
 * The entry whose index equals the position passed to initView is drawn as selected and marked
 * with setState. getContainer returns the built views in list order.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view;

import android.app.Activity;
import android.content.Context;

import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.CustomerSideData;
import com.solrotra.sdk.oversea.na.module.floatwindow.utils.ImageCacheUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.FloatBaseChildView;

import java.util.ArrayList;
import java.util.HashMap;

public class FWSideContainer {

    /**
     * Type strings that CustomerSideView compares to decide which child view a tap opens.
     */
    public static final String CHILD_SIDE_ACCOUNT = "sideAccount";
    public static final String CHILD_SIDE_MORE = "sideMore";
    public static final String CHILD_SIDE_WEB = "sideWeb";
    public static final String CHILD_SIDE_OTHER = "otherBtn";

    private Context context;
    private Activity activity;
    /**
     * Set once in the constructor. A value of "1" in sdkStyle selects the deep palette, which
     * changes the selected text colour and the pressed drawable suffix.
     */
    private boolean deepStyle = false;
    private FloatWindowView floatWindowView;
    private HashMap<String, FloatBaseChildView> containerMap = new HashMap<>();
    /**
     * Replaced in the constructor by the caller's list itself, so later changes to that list
     * appear the next time initView runs.
     */
    private ArrayList<CustomerSideData> containerDate = new ArrayList<>();
    /**
     * Filled by initView and not cleared there, so each call appends another full set of views.
     */
    private ArrayList<FloatBaseChildView> containerArray = new ArrayList<>();

    public FWSideContainer(Context context, FloatWindowView floatWindowView, ArrayList<CustomerSideData> arrayList) {
        this.context = context;
        // The context must be an Activity; anything else throws ClassCastException here. The
        // activity is later used to post Glide loads to the UI thread.
        this.activity = (Activity) context;
        this.floatWindowView = floatWindowView;
        this.containerDate = arrayList;
        deepStyle = "1".equals(RastarSDKCore.getInstance().sdkConfiguration.sdkStyle);
    }

    /**
     * postion is the selected index; a value outside the list leaves every entry unselected.
     */
    public void initView(int postion) {
        int mainLength = containerDate.size();
        for (int index = 0; index < mainLength; index++) {
            String type = containerDate.get(index).getType();
            // ext_icon is the URL of the normal icon and ext_a_icon the URL of the selected one;
            // onClick chooses between them.
            String imageUrl = containerDate.get(index).getDate().getExt_icon();
            String downIcon = containerDate.get(index).getDate().getExt_a_icon();
            String name = containerDate.get(index).getDate().getShow_name();
            CustomerSideView sideView = new CustomerSideView(context, floatWindowView, type, index);
            // The setters below write to the image and text views that createView looks up, so
            // creation comes first.
            sideView.create();
            sideView.setDownUrl(containerDate.get(index).getDate().getUrl());
            updateIcon(sideView, imageUrl, downIcon, postion, index, mainLength, containerDate.get(index));
            sideView.setName(name);
            // Selected text is white in the deep style and uses the FE5848 colour resource
            // otherwise. Unselected text uses the 999999 colour in both styles.
            if (deepStyle) {
                if (postion == index) {
                    sideView.setState(true);
                    sideView.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_white", context)));
                } else {
                    sideView.setState(false);
                    sideView.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_999999", context)));
                }
            } else {
                if (postion == index) {
                    sideView.setState(true);
                    sideView.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_FE5848", context)));
                } else {
                    sideView.setState(false);
                    sideView.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_999999", context)));
                }
            }
            containerArray.add(sideView);
        }
    }

    /**
     * 更新图片
     *
     * @param imageUrl        图片URL
     * @param downIcon        下载的图片URL
     */
    private void updateIcon(CustomerSideView sideView, String imageUrl, String downIcon, int postion, int index, int mainLength, CustomerSideData contData) {
        // The first entry always shows the bundled account icons. With a single entry, index 0 is
        // also the last index, and this branch wins.
        if (index == 0) {
            if (deepStyle) {
                onDefalutClick(sideView, postion, index, "rastar_sdk_float_side_account_icon_l", "rastar_sdk_float_side_account_icon_p");
            } else {
                onDefalutClick(sideView, postion, index, "rastar_sdk_float_side_account_icon_l", "rastar_sdk_float_side_account_icon_pl");
            }
        } else if (index == mainLength - 1) {
            // The last entry uses the bundled "more" icons whenever RastarSDKCore's insideDateList
            // is non-empty; otherwise it is treated like a middle entry.
            if (RastarSDKCore.getInstance().insideDateList.size() != 0) {
                if (deepStyle) {
                    onDefalutClick(sideView, postion, index, "rastar_sdk_float_side_more_icon_l", "rastar_sdk_float_side_more_icon_p");
                } else {
                    onDefalutClick(sideView, postion, index, "rastar_sdk_float_side_more_icon_l", "rastar_sdk_float_side_more_icon_pl");
                }
            } else {
                if (deepStyle) {
                    // The location picks the icon: gift_display uses the package drawables,
                    // kefu_display the service drawables, and any other value a remote icon with
                    // the office drawables as fallback. The deep style uses the _p pressed suffix
                    // and the light style _pl.
                    if ("gift_display".equals(contData.getDate().getLocation())) {
                        onDefalutClick(sideView, postion, index, "rastar_sdk_float_side_package_icon_l", "rastar_sdk_float_side_package_icon_p");
                    } else if ("kefu_display".equals(contData.getDate().getLocation())) {
                        onDefalutClick(sideView, postion, index, "rastar_sdk_float_side_service_icon_l", "rastar_sdk_float_side_service_icon_p");
                    } else {
                        onClick(sideView, postion, index, downIcon, imageUrl, "rastar_sdk_float_side_office_icon_l", "rastar_sdk_float_side_office_icon_p");
                    }
                } else {
                    if ("gift_display".equals(contData.getDate().getLocation())) {
                        onDefalutClick(sideView, postion, index, "rastar_sdk_float_side_package_icon_l", "rastar_sdk_float_side_package_icon_pl");
                    } else if ("kefu_display".equals(contData.getDate().getLocation())) {
                        onDefalutClick(sideView, postion, index, "rastar_sdk_float_side_service_icon_l", "rastar_sdk_float_side_service_icon_pl");
                    } else {
                        onClick(sideView, postion, index, downIcon, imageUrl, "rastar_sdk_float_side_office_icon_l", "rastar_sdk_float_side_office_icon_pl");
                    }
                }
            }
        } else {
            // Example with four entries, a non-empty insideDateList and postion 2: index 0 gets
            // account_icon_l, indexes 1 and 2 go by location with index 2 pressed, and index 3
            // gets more_icon_l.
            if (deepStyle) {
                if ("gift_display".equals(contData.getDate().getLocation())) {
                    onDefalutClick(sideView, postion, index, "rastar_sdk_float_side_package_icon_l", "rastar_sdk_float_side_package_icon_p");
                } else if ("kefu_display".equals(contData.getDate().getLocation())) {
                    onDefalutClick(sideView, postion, index, "rastar_sdk_float_side_service_icon_l", "rastar_sdk_float_side_service_icon_p");
                } else {
                    onClick(sideView, postion, index, downIcon, imageUrl, "rastar_sdk_float_side_office_icon_l", "rastar_sdk_float_side_office_icon_p");
                }
            } else {
                if ("gift_display".equals(contData.getDate().getLocation())) {
                    onDefalutClick(sideView, postion, index, "rastar_sdk_float_side_package_icon_l", "rastar_sdk_float_side_package_icon_pl");
                } else if ("kefu_display".equals(contData.getDate().getLocation())) {
                    onDefalutClick(sideView, postion, index, "rastar_sdk_float_side_service_icon_l", "rastar_sdk_float_side_service_icon_pl");
                } else {
                    onClick(sideView, postion, index, downIcon, imageUrl, "rastar_sdk_float_side_office_icon_l", "rastar_sdk_float_side_office_icon_pl");
                }
            }
        }
    }

    /**
     * 点击
     *
     * @param downIcon        下载的图片URL
     * @param imageUrl        图片URL
     * @param name            默认图片名
     * @param onclikName      点击时图片名
     */
    private void onClick(CustomerSideView sideView, int postion, int index, String downIcon, String imageUrl, String name, String onclikName) {
        // The selected entry shows its downIcon URL and the others show their imageUrl; each URL
        // is first turned into a cache file name.
        if (postion == index) {
            // A null or empty URL gives an empty name, which matches no cached file, so the lookup
            // falls through to Glide.
            String bitmapName = ImageCacheUtils.getBitmapName(downIcon);
            if (ImageCacheUtils.isExistFile(context, bitmapName)) {
                // A cache hit is decoded synchronously on the calling thread.
                ImageCacheUtils.loadCacheImage(context, sideView.getImageView(), bitmapName);
            } else {
                // The pressed drawable is the placeholder and error image of the selected entry,
                // the normal one of the others.
                ImageCacheUtils.loadDownImage(activity, downIcon, sideView.getImageView(), onclikName);
            }
        } else {
            String bitmapName = ImageCacheUtils.getBitmapName(imageUrl);
            if (ImageCacheUtils.isExistFile(context, bitmapName)) {
                ImageCacheUtils.loadCacheImage(context, sideView.getImageView(), bitmapName);
            } else {
                // On a miss, Glide loads the image from the network with the normal drawable as
                // placeholder and error image; the result is not added to the cache.
                ImageCacheUtils.loadDownImage(activity, imageUrl, sideView.getImageView(), name);
            }
        }
    }

    /**
     * 默认点击
     *
     * @param name            默认图片名
     * @param onclikName      点击时图片名
     */
    private void onDefalutClick(CustomerSideView sideView, int postion, int index, String name, String onclikName) {
        // Uses only bundled drawables, with no network or cache; name is the normal image and
        // onclikName the pressed one.
        if (postion == index) {
            sideView.getImageView().setImageResource(ResourcesUtils.getDrawableID(onclikName, context));
        } else {
            sideView.getImageView().setImageResource(ResourcesUtils.getDrawableID(name, context));
        }
    }

    /**
     * Returns the live list, not a copy, so callers see views added by later initView calls.
     */
    public ArrayList<FloatBaseChildView> getContainer() {
        return containerArray;
    }
}
