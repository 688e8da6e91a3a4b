package com.draletro.crown.photo.editor_apps.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.draletro.crown.photo.editor_apps.R;
import com.draletro.crown.photo.editor_apps.constants.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class stickerItemsAdapter extends BaseAdapter {

    private List<String> items;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * Written by setSel but never read by getView.
     */
    int pos;
    Context context;


    String path;
    public stickerItemsAdapter(Context context) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // No init call here. The singleton must already be initialized, as StickersMenuAdapter's
        // constructor does.
        imageLoader = ImageLoader.getInstance();
        options = Constants.optionsadapter;

    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A view is inflated only when none is recycled. The holder tag saves a findViewById call
        // on each reuse.
        if (convertView == null) {
            ViewHolder newHolder = new ViewHolder();

            View v = inflater.inflate(R.layout.sticker_item, null);
            newHolder.image = v.findViewById(R.id.ivSticker);

            v.setTag(newHolder);
            convertView = v;
        }
        // Logs each URI at error level on every getView call.
        Log.e("Shape Path","assets://"+path + "/" + items.get(position));

        ViewHolder holder = (ViewHolder) convertView.getTag();

        imageLoader.displayImage("assets://"+path + "/" + items.get(position), holder.image, options,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {


                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {


                    }
                });


        // Tags the ImageView with its file name so code holding the view can read which sticker it
        // shows.
        holder.image.setTag(items.get(position));

        return convertView;
    }

    static class ViewHolder {
        public ImageView image;
    }

    /**
     * Empties the list in place; a null or empty list is left as it is.
     */
    public void clear() {
        if (items != null && items.size() > 0) {
            items.clear();
        }
    }
    public List<String> getList() {
        return  items ;
    }


    /**
     * Replaces the contents. A non-empty list is cleared and reused; otherwise a new ArrayList is
     * made. The given names are copied in, so later changes to the caller's list do not reach the
     * adapter.
     */
    public void addList(List<String> items) {

        if ( this.items != null && this.items.size() > 0) {
            this.items.clear();
        } else {
            this.items = new ArrayList<String>();
        }


        this.items.addAll(items);
        notifyDataSetChanged();
    }
    public String getPath() {
        return path;
    }
    public void setpath(String path) {
        this.path = path ;
    }
    /**
     * Only stores the value. Unlike the RecyclerView adapters, this one does not trigger a redraw.
     */
    public void setSel(int pos) {
        this.pos=pos;
    }

}
