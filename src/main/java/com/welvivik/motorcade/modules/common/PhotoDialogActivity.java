/*
 * Full-screen image viewer built in code: a black ViewPager whose adapter makes one ImageView per
 * URL from the "imageUrls" extra, loads it with Picasso and closes the activity when tapped. The
 * pager creates and removes pages on demand, and the starting page comes from the
 * "currentPosition" extra.
 */
package com.welvivik.motorcade.modules.common;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvivik.foundation.base.BaseActivity;
import com.squareup.picasso.Picasso;

/**
 * Shows the images "imageUrls" full screen, one per page, starting at "currentPosition";
 * a tap closes it. "flag" tells which screen opened it.
 */
public class PhotoDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declared final so the anonymous adapter can capture it.
        final String[] imageUrls = getIntent().getStringArrayExtra("imageUrls");
        ViewPager viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(Color.BLACK);
        setContentView(viewPager);
        // Without URLs the screen stays an empty black pager with no adapter.
        if (imageUrls == null) {
            return;
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key object, so identity is
                // the test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // A null or empty URL leaves a blank page instead of being passed to Picasso.
                if (imageUrls[position] != null && !imageUrls[position].isEmpty()) {
                    Picasso.with(container.getContext()).load(imageUrls[position]).into(imageView);
                }
                // The view must be added to the container before it is returned, or the page would
                // not be displayed.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages leaving the pager's offscreen range are removed here and rebuilt by
                // instantiateItem when needed again.
                container.removeView((View) object);
            }
        });
        // Runs after the adapter is set; a missing extra opens page 0, and ViewPager clamps
        // out-of-range values to the first or last page.
        viewPager.setCurrentItem(getIntent().getIntExtra("currentPosition", 0));
    }
}
