/*
 * Hands each image URL to Picasso, which loads it into the given ImageView.
 */
package com.norbezo.chsu_abookn;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageLoader {
	Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void DisplayImage(String url, ImageView imageView) {
		Picasso.with(context).load(url).into(imageView);
	}
}
