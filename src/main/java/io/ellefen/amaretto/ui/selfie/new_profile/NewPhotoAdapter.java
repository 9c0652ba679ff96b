/*
 * Pager adapter that shows one photo per page, which Picasso loads asynchronously into a new
 * ImageView. fitInside chooses letterboxing over cropping, and every page shares one click
 * listener.
 */
package io.ellefen.amaretto.ui.selfie.new_profile;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import io.ellefen.model.hps.HPSPhoto;

import java.util.List;

public class NewPhotoAdapter extends PagerAdapter {

    private final Activity activity;
    private final List<HPSPhoto> photos;
    private final View.OnClickListener onPhotoClick;
    private final boolean fitInside;

    public NewPhotoAdapter(Activity activity, List<HPSPhoto> photos, View.OnClickListener onPhotoClick, boolean fitInside) {
        this.activity = activity;
        this.photos = photos;
        this.onPhotoClick = onPhotoClick;
        this.fitInside = fitInside;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so comparing by identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(activity);
        // FIT_CENTER shows the whole photo, while CENTER_CROP fills the page and trims the edges.
        image.setScaleType(fitInside ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        image.setOnClickListener(onPhotoClick);
        Picasso.with(activity).load(photos.get(position).getUrl()).into(image);
        // The pager keeps the returned object and passes it to destroyItem, which removes the same
        // view.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
