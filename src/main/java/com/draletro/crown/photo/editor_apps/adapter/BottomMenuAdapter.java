/*
 * Fills a RecyclerView with bottom-menu icons taken from a list of BottomMenuModel entries, and
 * highlights one selected row. Tapping a row sends its adapter position to the listener, stores
 * that position as the selection and rebinds every row. onBindViewHolder then paints the chosen
 * row black_02 and every other row white. setSel moves the highlight from code without a tap.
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

import com.draletro.crown.photo.editor_apps.Interface.bottomMenuItemClickListener;
import com.draletro.crown.photo.editor_apps.R;
import com.draletro.crown.photo.editor_apps.model.BottomMenuModel;

import java.util.List;

public class BottomMenuAdapter extends RecyclerView.Adapter<BottomMenuAdapter.GroceryViewHolder>{

    Context context;
    private List<BottomMenuModel> BottomMenuList;
    /**
     * Selected adapter position. -1 matches no row, so nothing is highlighted until a tap or a
     * setSel call.
     */
    int pos=-1;
    bottomMenuItemClickListener listener;


    public BottomMenuAdapter(Context context, List<BottomMenuModel> BottomMenuList, bottomMenuItemClickListener listener) {
        this.BottomMenuList = BottomMenuList;
        this.context = context;
        this.listener=listener;
    }
    @Override
    public GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item_bottom, parent, false);
        final GroceryViewHolder mViewHolder = new GroceryViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the position before pos changes and before the list is
                // redrawn.
                listener.onItemClick(v,mViewHolder.getPosition());
                pos=mViewHolder.getPosition();
                // A full refresh is needed because the row that was highlighted before must be
                // rebound to white, not only the row just tapped.
                notifyDataSetChanged();
            }
        });
        return mViewHolder;
    }
    @Override
    public void onBindViewHolder(GroceryViewHolder holder, final int position)
    {
        // getImage() is used directly as a drawable resource id.
        holder.imageView.setImageResource(BottomMenuList.get(position).getImage());
        if (pos == position) {
            holder.iv_bg.setBackgroundColor(ContextCompat.getColor(context, R.color.black_02));
        }
        else {
            holder.iv_bg.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

    }
    /**
     * Passing -1, or any index outside the list, leaves every row white, because no bound position
     * can equal it.
     */
    public void setSel(int pos) {
        this.pos=pos;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return BottomMenuList.size();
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



}
