/*
 * Shows thumbnails named by a list of strings in a RecyclerView, loads each one from the app's
 * assets through Universal Image Loader, and highlights the selected row. The asset folder is
 * picked on every bind from the flag_frame_shape string resource: "frame", "shape" and "overlay"
 * each map to their own thumbnail folder. A tap reports the position to the listener, stores it as
 * the selection and redraws every row; setSel does the same from code. The path, overlay and
 * overlay-mask strings are only stored and returned for callers; binding never reads them.
 */
package com.draletro.crown.photo.editor_apps.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draletro.crown.photo.editor_apps.Interface.stickersMenuItemClickListener;
import com.draletro.crown.photo.editor_apps.R;
import com.draletro.crown.photo.editor_apps.constants.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class StickersMenuAdapter extends RecyclerView.Adapter<StickersMenuAdapter.GroceryViewHolder> {

    String path;
    String pathOverlay;
    String pathOverlayMask;

    Context context;
    /**
     * -1 leaves every row unselected until a tap or a setSel call.
     */
    int pos=-1;
    stickersMenuItemClickListener listener;
    DisplayImageOptions options;
    private ImageLoader imageLoader ;
    private List<String> BottomMenuList;
    public StickersMenuAdapter(Context context, List<String> BottomMenuList, stickersMenuItemClickListener listener) {
        this.BottomMenuList = BottomMenuList;
        this.context = context;
        this.listener=listener;
        // Shared display options from Constants; stickerItemsAdapter loads its images with the
        // same object.
        options = Constants.optionsadapter;


        // ImageLoader is a process-wide singleton. It is initialized here with a default
        // configuration so that it is ready before the first displayImage call in
        // onBindViewHolder.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }
    @Override
    public GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item_stickers, parent, false);
        final GroceryViewHolder mViewHolder = new GroceryViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v,mViewHolder.getPosition());
                pos=mViewHolder.getPosition();
                // Rebinds every row so the old highlight returns to white and the new one gets the
                // sticker background.
                notifyDataSetChanged();
            }
        });
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(GroceryViewHolder holder, final int position)
    {

        if(context.getString(R.string.flag_frame_shape).equals("frame")) imageLoader.displayImage("assets://mask/type2/"+BottomMenuList.get(position),holder.imageView,options);
        else if(context.getString(R.string.flag_frame_shape).equals("shape")) imageLoader.displayImage("assets://shape_blur_thumb/"+BottomMenuList.get(position),holder.imageView,options);
        else if(context.getString(R.string.flag_frame_shape).equals("overlay")) imageLoader.displayImage("assets://overlay_thumb/"+BottomMenuList.get(position),holder.imageView,options);

        // Only the row whose position equals pos gets the Stickers_Background color; every other
        // row is reset to white so recycled views do not carry an old highlight.
        if (pos == position) {
            holder.iv_bg.setBackgroundColor(ContextCompat.getColor(context, R.color.Stickers_Background));
        }
        else {
            holder.iv_bg.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
    }
    public void setSel(int pos) {
        this.pos=pos;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return BottomMenuList.size();
    }

    /**
     * Stored only. onBindViewHolder builds its URIs from the flag resource, not from this value.
     */
    public void setpath(String path) {
        this.path = path ;
    }
    public void setpathOverlay(String pathOverlay) {
        this.pathOverlay = pathOverlay ;
    }public void setpathOverlayMask(String pathOverlayMask) {
        this.pathOverlayMask = pathOverlayMask ;
    }

    public String getpathOverlay() {
        return pathOverlay ;
    }
    public String getpathOverlayMask() {
        return pathOverlayMask ;
    }

    public class GroceryViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        RelativeLayout iv_bg;

        public GroceryViewHolder(View view)
        {
            super(view);
            imageView =  view.findViewById(R.id.iv_image);
            iv_bg =  view.findViewById(R.id.iv_bg);
        }
    }

    /**
     * Returns the same list object the constructor received, not a copy. Changes made through it
     * appear after the next notify call.
     */
    public List<String> getList (){
        return BottomMenuList;
    }

}
