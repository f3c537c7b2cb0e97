/*
 * Feeds a ViewPager from a list of file paths: instantiateItem makes a new ImageView for the page,
 * adds it to the container and returns the view itself as the page's key, which isViewFromObject
 * compares by identity and destroyItem removes.
 */
package app.calroren.armyphotoframes;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * One page per saved photo, each an ImageView showing the file at that path.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Held, not copied; after changing it the pager needs notifyDataSetChanged to see a new count.
     */
    private final ArrayList<String> paths;

    public ImagePagerAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setImageURI(Uri.fromFile(new File(paths.get(position))));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
