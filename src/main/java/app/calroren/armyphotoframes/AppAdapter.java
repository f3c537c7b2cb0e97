/*
 * Feeds a list of AppItem entries to an adapter-backed view, one row per entry, each row showing
 * the entry's title and an image that Glide loads from the entry's URL. The constructor keeps the
 * caller's list by reference, and the count and lookups read that list directly.
 */
package app.calroren.armyphotoframes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import common.AppItem;

import java.util.ArrayList;

public class AppAdapter extends BaseAdapter {

    TextView titleView;
    ImageView imageView;
    LayoutInflater inflater;
    Context context;
    /**
     * The constructor always replaces this empty list with the one passed in.
     */
    ArrayList<AppItem> items = new ArrayList<>();

    public AppAdapter(Context context, ArrayList<AppItem> items)
    {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell entries apart; only the position identifies a
        // row.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A row is inflated only when no recycled view is passed in; a recycled row is refilled
        // with this position's data below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.items, viewGroup, false);
        }

        imageView = convertView.findViewById(R.id.image_orignal);
        titleView = convertView.findViewById(R.id.text);
        titleView.setText(items.get(i).getTitle());

        // The logo drawable shows until the image at the URL arrives, and the result is
        // center-cropped to fill the row's image view.
        Glide.with(context).load(items.get(i).getImageUrl()).placeholder(R.drawable.logo).centerCrop().into(imageView);

        return convertView;
    }

}
