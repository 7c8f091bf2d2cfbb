/*
 * Supplies a list view with one row per Hostel from the given list, showing the hostel's picture,
 * name and average rating. Rows are inflated once and then reused, with their child views cached
 * in a ViewHolder stored as the row's tag. Each getView call binds the row for its position and
 * starts an asynchronous picture load whose callback fills the image view.
 */
package com.zenroLio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroLio.R;
import com.zenroLio.data.Hostel;
import com.zenroLio.util.AsyncImageLoader;

import java.util.List;

public class HostelAdapter extends BaseAdapter 
{

    /**
     * Held as passed in, not copied; getCount treats null as empty, but getItem and getView index
     * it directly.
     */
    private List<Hostel> mHostels;
    private LayoutInflater mInflater;

    public HostelAdapter(Context context, List<Hostel> hostels)
    {
        mHostels = hostels;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() 
    {
        return (mHostels == null) ? 0 : mHostels.size();
    }

    public Object getItem(int position)
    {
        return mHostels.get(position);
    }

    public long getItemId(int position) 
    {
        // Row ids are simply positions, so an id refers to a different hostel once the list
        // changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) 
    {
        ViewHolder holder;
        // A null convertView means there is nothing to recycle, so the row is inflated and its
        // child lookups are cached in a holder; later reuse then skips findViewById.
        if (convertView == null) 
        {
            convertView = mInflater.inflate(R.layout.hostel_list_item, null);
            holder = new ViewHolder();

            holder.HostelImage = (ImageView) convertView.findViewById(R.id.hostel_picture);
            holder.HostelName = (TextView) convertView.findViewById(R.id.hostel_name);
            holder.HostelScore = (TextView) convertView.findViewById(R.id.hostel_averRating);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Hostel hotel = mHostels.get(position);

        AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
        // The callback shows the loaded drawable, or the app icon when the load yields null.
        asyncImageLoader.loadDrawable(hotel.getPicture(),
                holder.HostelImage, new AsyncImageLoader.ImageCallback()
                {
                    public void imageLoaded(Drawable imageDrawable, ImageView imageView,
                            String imageUrl)
                    {
                        if(imageDrawable != null)
                        {
                            imageView.setImageDrawable(imageDrawable);
                        }
                        else
                        {
                            imageView.setImageResource(R.drawable.icon);
                        }
                    }
                });
        
        holder.HostelName.setText(hotel.getName());
        holder.HostelScore.setText(hotel.getAverRating());

        return convertView;
    }

    private class ViewHolder 
    {
        ImageView HostelImage;
        TextView HostelName;
        TextView HostelScore;
    }
}
