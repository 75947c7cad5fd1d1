package com.na.pushlibrary.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the picture that the notification stored as a Base64 JPEG under "Picture" in the
 * package-named prefs. A tap opens the "LaunchUrl" extra and closes the screen.
 */
public class PictureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView picture = new ImageView(this);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String stored = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("Picture", null);
        if (stored != null) {
            byte[] jpeg = Base64.decode(stored, Base64.DEFAULT);
            picture.setImageBitmap(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
        }
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("LaunchUrl"))));
                finish();
            }
        });
        setContentView(picture);
    }
}
