/*
 * Backs a grid of image files with the static path list in ViewFilesActivity, so adding, clearing
 * and reading paths all act on that shared list rather than on any list held by the adapter. Each
 * cell shows the file at its path through a file URI.
 */
package app.calroren.armyphotoframes;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;

public class FileImageAdapter extends BaseAdapter
{
    private final LayoutInflater inflater;

    public FileImageAdapter(Context context)
    {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Does not notify the grid itself; ViewFilesActivity's scan task calls notifyDataSetChanged
     * once every path has been added.
     */
    void addPath(String path)
    {
        ViewFilesActivity.imagePaths.add(path);
    }

    void clearPaths()
    {
        ViewFilesActivity.imagePaths.clear();
    }

    @Override
    public int getCount()
    {
        return ViewFilesActivity.imagePaths.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getPath(position);
    }

    public String getPath(int position) {
        return ViewFilesActivity.imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids stay unique only while the list order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        if (view == null)
        {
            view = inflater.inflate(R.layout.grid_item, parent, false);
            // Stores the picture view as a tag keyed by its own id, so a recycled cell skips the
            // findViewById lookup.
            view.setTag(R.id.picture, view.findViewById(R.id.picture));
        }

        ImageView picture = (ImageView) view.getTag(R.id.picture);
        // Builds a file URI from the stored absolute path and hands it to the ImageView to load.
        picture.setImageURI(Uri.fromFile(new File(getPath(position))));

        return view;
    }
}
