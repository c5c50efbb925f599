/*
 * Shows a tab with a label and an image, using the layout id returned by getLayoutId. setIconUrl
 * loads a drawable resource with Picasso into the image.
 */
package com.mitero.baseandroidapp.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitero.baseandroidapp.R;
import com.squareup.picasso.Picasso;

public class TabIconView extends BaseView {

    ImageView imageView;
    TextView text;

    public TabIconView(Context context) {
        super(context);
        // Looked up right after super(context), so these exist only if the layout is in place by
        // then.
        imageView = findViewById(R.id.imageView);
        text = findViewById(R.id.text);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_tab_icon;
    }

    public void setText(String text) {
        this.text.setText(text);
    }

    public void setIconUrl(int drawableId) {
        // Picasso loads the resource id asynchronously into imageView.
        Picasso.with(getContext())
                .load(drawableId)
                .into(imageView);
    }
}
