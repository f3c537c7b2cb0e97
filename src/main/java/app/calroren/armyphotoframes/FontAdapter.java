/*
 * Turns an array of font names into centered, single-line, white-on-black text cells whose size
 * and style are set in code, not in a layout. The array sits in a static field, so constructing a
 * new adapter replaces the names that every instance reads.
 */
package app.calroren.armyphotoframes;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class FontAdapter extends BaseAdapter 
{
    Context context;
    public static String[] fontNames;
    public TextView textView;

    public FontAdapter(Context context, String[] fontNames) 
    {
        this.context = context;
        FontAdapter.fontNames = fontNames;
    }
    public final int getCount() {
        return fontNames.length;
    }
    public final Object getItem(int position) {
        // Returns null for every position, so callers index fontNames by position instead, as
        // TextActivity does in onItemSelected.
        return null;
    }

    public final long getItemId(int position) {
        return 0L;
    }
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // A new TextView is made on every call, but it is returned only when there is no recycled
        // view; otherwise the recycled view gets the new name and keeps the styling it was given
        // when it was created.
        textView = new TextView(context);
        if (convertView == null) 
        {
             textView.setText(fontNames[position]);
             textView.setPadding(6,6,6,6);
             textView.setTextColor(Color.WHITE);
             textView.setBackgroundColor(Color.BLACK);       
             textView.setGravity(Gravity.CENTER);
             textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
             textView.setSingleLine();
             // Width 250 and height 150 are in pixels, the unit that setWidth and setHeight take.
             textView.setWidth(250);
             textView.setHeight(150);

            return textView;
        }
        ((TextView) convertView).setText(fontNames[position]);
        return convertView;
    }

}
