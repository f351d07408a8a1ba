/*
 * Stand-in for BigImageViewPager's preview screen (cc.shinichi.library, not served on Maven
 * Central): shows the image at ImagePreview's index (loaded with Glide) and hands a long press on
 * it to ImagePreview's long-click listener.
 */
package cc.shinichi.library.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import cc.shinichi.library.ImagePreview;

import com.bumptech.glide.Glide;

public class ImagePreviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImagePreview preview = ImagePreview.getInstance();
        int index = preview.getIndex();
        ImageView image = new ImageView(this);
        setContentView(image);
        if (index >= 0 && index < preview.getImageList().size()) {
            Glide.with(this).load(preview.getImageList().get(index)).into(image);
        }
        image.setOnLongClickListener(v -> preview.getBigImageLongClickListener() != null
                && preview.getBigImageLongClickListener().onLongClick(this, v, index));
        if (preview.isShowCloseButton()) image.setOnClickListener(v -> finish());
    }
}
