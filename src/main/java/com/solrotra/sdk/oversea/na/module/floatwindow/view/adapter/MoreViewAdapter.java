/*
 * Fills a GridView with one tile per MoreDate entry for the float window. getView either inflates
 * a new tile or reuses a recycled one, sets the title text and a title color chosen by the
 * configured sdkStyle, and lets loadImage pick the icon. Tapping a tile passes that entry's URL to
 * the owning FloatWindowView through specifiedViewShow with the "webService" key. The list,
 * context and float window view are held by reference and read on every bind, and getCount and
 * getItem index that same list.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.MoreDate;
import com.solrotra.sdk.oversea.na.module.floatwindow.utils.ImageCacheUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatWindowView;

import java.util.ArrayList;

public class MoreViewAdapter extends BaseAdapter {

    private ArrayList<MoreDate> arrayList;
    private Context context;
    private Activity activity;
    private GridView mGridView;
    private FloatWindowView floatWindowView;


    public MoreViewAdapter(Context context, FloatWindowView floatWindowView, ArrayList<MoreDate> arrayList, GridView mGridView) {
        // The context is cast to Activity because loadDownImage takes an Activity, and that is the
        // only use of this field. Passing a Context that is not an Activity throws
        // ClassCastException here.
        this.activity = (Activity) context;
        this.context = context;
        this.arrayList = arrayList;
        this.floatWindowView = floatWindowView;
        this.mGridView = mGridView;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public MoreDate getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        // Only a null convertView is inflated, and its three child views are cached in a Holder
        // set as the tag. A recycled view reuses its Holder and is rebound below, so each row pays
        // for findViewById only once.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(ResourcesUtils.getResourcesID("rastar_sdk_custom_bg", "layout", context), null);
            holder.relativeLayout = (RelativeLayout) view.findViewById(ResourcesUtils.getResourcesID("rs_fl_more_files_ly", "id", context));
            holder.image = (ImageView) view.findViewById(ResourcesUtils.getResourcesID("rs_fl_more_files_image", "id", context));
            holder.title = (TextView) view.findViewById(ResourcesUtils.getResourcesID("rs_fl_more_files_title", "id", context));
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        final MoreDate moreDate = arrayList.get(position);
        holder.title.setText(moreDate.getTitle());
        // A sdkStyle of "1" uses the dark gray text color. Any other value, null included, uses
        // the 999999 color resource, because equals is called on the literal.
        if ("1".equals(RastarSDKCore.getInstance().sdkConfiguration.sdkStyle)) {
            holder.title.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_text_dark_gray", context)));
        } else {
            holder.title.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_999999", context)));
        }
        loadImage(holder.image, moreDate);

        // The listener is set on every bind, not only when the tile is inflated. This way a
        // recycled tile opens the URL of the item it now shows, through the moreDate captured in
        // this call.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index passed is the last position of customerSideData, for example 3 when it
                // holds 4 entries, or -1 when it is empty.
                floatWindowView.specifiedViewShow("webService", moreDate.getUrl(), floatWindowView.customerSideData.size() - 1, true);
            }
        });
        return view;
    }

    //加载公告位图片
    private void loadImage(ImageView imageView, MoreDate moreDate) {
        String bitmapUrl = moreDate.getImageUrl();
        String bitmapName = ImageCacheUtils.getBitmapName(moreDate.getImageUrl());
        // Gift and customer-service entries get bundled drawables chosen by display type. Every
        // other type is handled as a notice. It loads from a cached file named from the image URL,
        // and it downloads only when that file does not exist, passing along the notice icon
        // resource name.
        if ("gift_display".equals(moreDate.getDisplay_type())) {
            //礼包处理逻辑
            imageView.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_side_package_icon_l", context));
        } else if ("kefu_display".equals(moreDate.getDisplay_type())) {
            //客服处理逻辑
            imageView.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_side_service_icon_l", context));
        } else {
            //公告处理逻辑
            if (ImageCacheUtils.isExistFile(context, bitmapName)) {
                ImageCacheUtils.loadCacheImage(context, imageView, bitmapName);
            } else {
                ImageCacheUtils.loadDownImage(activity, bitmapUrl, imageView, "rastar_sdk_float_side_notice_icon_l");
            }
        }
    }


    /**
     * Holds the tile's click area, icon and title, so that recycled rows skip the view lookups.
     */
    class Holder {
        private RelativeLayout relativeLayout;
        private ImageView image;
        private TextView title;
    }
}
