/*
 * Binds CSVModel products to RecyclerView items: each item loads its icon over the network with
 * Picasso, picks a blue or gray background from iconBackgroundColor, and sizes both images to a
 * fraction of the screen height that depends on orientation. The list comes from setData, and
 * clicks are forwarded through the optional ProductClickInterface.
 */
package com.lanrotra.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrotra.ProductClickInterface;
import com.lanrotra.R;
import com.lanrotra.models.CSVModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ProductHolder> {

    Context mContext;
    /**
     * Null until setData is called, and getItemCount then reports 0. setData keeps the caller's
     * list by reference and calls no notify method, so the caller decides when the view refreshes.
     */
    ArrayList<CSVModel> mProductsList;
    ProductClickInterface productClickInterface;

    public void setProductClickInterface(ProductClickInterface productClickInterface) {
        this.productClickInterface = productClickInterface;
    }

    public ProductsAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(ArrayList<CSVModel> arrayList) {
        this.mProductsList = arrayList;
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.list_item_products, parent, false);
        // Replaces the inflated layout params: full parent width, height from content.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(layoutParams);
        return new ProductHolder(v);
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, int position) {
        CSVModel product = mProductsList.get(position);
        // The icon file is iconImage plus .png under a fixed icon path; for iconImage chair it
        // loads chair.png.
        Picasso.get().load("https://cdn.example/app/assets/img/icons/" + product.iconImage + ".png").into(holder.imgModel);
        // Only the exact lowercase string blue gives the blue background; any other value gets
        // gray. iconBackgroundColor must be non-null here.
        if (product.iconBackgroundColor.equals("blue")) {
            holder.imgBackImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bgblue));
        } else {
            holder.imgBackImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bggray));
        }
        int heightPixel = mContext.getResources().getDisplayMetrics().heightPixels;
        int widthPixel = mContext.getResources().getDisplayMetrics().widthPixels;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // Landscape images take 1300/1794 of the screen height, about 72%; with heightPixels
            // 1080 that is 1080*1300/1794 = 782 px. Multiplying first keeps integer division from
            // losing precision.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, heightPixel * 1300 / 1794);
            holder.imgModel.setLayoutParams(params);
            holder.imgBackImage.setLayoutParams(params);
        } else {
            // Portrait uses 700/1794, about 39%, so heightPixels 1920 gives 749 px. Both images
            // get the same height so the background lines up with the icon.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, heightPixel * 700 / 1794);
            holder.imgModel.setLayoutParams(params);
            holder.imgBackImage.setLayoutParams(params);
        }

    }

    @Override
    public int getItemCount() {
        if (mProductsList == null) {
            return 0;
        }
        return mProductsList.size();
    }

    public class ProductHolder extends RecyclerView.ViewHolder {
        ImageView imgModel, imgBackImage;

        public ProductHolder(View itemView) {
            super(itemView);

            imgModel = itemView.findViewById(R.id.imgModelImage);
            imgBackImage = itemView.findViewById(R.id.imgBackImage);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (productClickInterface != null) {
                        // Reads the item at the holder's position at click time, so clicks follow
                        // items that moved after binding.
                        productClickInterface.onProductClick(mProductsList.get(getAdapterPosition()));
                    }
                }
            });

        }
    }
}
