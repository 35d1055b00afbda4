/*
 * Decodes the file named by the PICTURE_PATH extra at full size into the picture view. A file that
 * does not decode leaves the view empty.
 */
package com.soldanix.sveye.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.zalvitec.mn6000.R;
import com.soldanix.base.ui.BaseActivity;

/**
 * Shows one downloaded picture full screen; back closes it.
 */
public class PictureBrowsingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
		ImageView imageView = (ImageView) findViewById(R.id.picture_img);
		imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("PICTURE_PATH")));
	}
}
