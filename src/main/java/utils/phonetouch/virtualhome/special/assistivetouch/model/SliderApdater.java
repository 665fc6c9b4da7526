/*
 * A ViewPager adapter that builds four slides, each showing a logo, a heading and a message taken
 * from the same index of three parallel arrays. getCount uses the logo array's length, so both
 * string arrays must hold at least that many entries. instantiateItem inflates a page, adds it to
 * the container and returns the view itself as the page key. isViewFromObject and destroyItem cast
 * that key to RelativeLayout, so slide_layout's root must be a RelativeLayout.
 */
package utils.phonetouch.virtualhome.special.assistivetouch.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import utils.phonetouch.virtualhome.special.assistivetouch.R;

public class SliderApdater extends PagerAdapter {
    /**
     * The length of this array sets the page count, here 4; adding a logo without matching heading
     * and message entries makes instantiateItem index past the string arrays.
     */
    public int[] logos = {
            R.drawable.panel_ic_power_key,
            R.drawable.panel_ic_theme,
            R.drawable.panel_ic_apps,
            R.drawable.panel_ic_home_key
    };
    public String[] sliderDesk;
    public String[] sliderHead;
    LayoutInflater inflater;
    private Context context;

    public SliderApdater(Context context) {
        this.sliderHead = new String[]{"adfdsfsdf sdfs", "adfdsfsdf sdfs", "adfdsfsdf sdfs", "adfdsfsdf sdfs"};
        this.sliderDesk = new String[]{"adfdsfsdf sdfs", "adfdsfsdf sdfs", "adfdsfsdf sdfs", "adfdsfsdf sdfs"};
        this.context = context;
    }

    public int getCount() {
        return this.logos.length;
    }

    public boolean isViewFromObject(View view, Object o) {
        // The key returned by instantiateItem is the page view itself, so an identity comparison
        // is enough.
        return view == ((RelativeLayout) o);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot false keeps the view detached, so the explicit addView below
        // attaches it exactly once.
        View view = this.inflater.inflate(R.layout.slide_layout, container, false);
        TextView desk = view.findViewById(R.id.slider_head);
        TextView sub_desk = view.findViewById(R.id.slider_messs);
        ((ImageView) view.findViewById(R.id.logo)).setImageResource(this.logos[position]);
        desk.setText(this.sliderHead[position]);
        sub_desk.setText(this.sliderDesk[position]);
        container.addView(view);
        return view;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the view added in instantiateItem, so removing it detaches that page.
        container.removeView((RelativeLayout) object);
    }
}
