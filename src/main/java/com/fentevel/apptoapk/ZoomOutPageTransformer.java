package com.fentevel.apptoapk;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Transformer halaman ViewPager2 dengan efek zoom out.
 */
public class ZoomOutPageTransformer implements ViewPager2.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        // The position is the page offset from the center: 0 is the current page, and -1 and 1 are
        // the neighbours.
        if (position < -1) { // [-Infinity,-1)
            // Halaman sepenuhnya di luar layar ke kiri
            page.setAlpha(0f);
        } else if (position <= 1) { // [-1,1]
            // Transformasi untuk halaman saat ini dan berdekatan

            // Skala halaman berdasarkan posisinya
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // These are the space each side loses by scaling. For example, at scaleFactor 0.85 and
            // width 1000, horzMargin is 75.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;

            // Logika untuk menjaga halaman agar tetap rapat
            if (position < 0) {
                // Halaman di sebelah kiri
                page.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                // Halaman di sebelah kanan
                page.setTranslationX(-horzMargin + vertMargin / 2);
            }

            // Terapkan skala
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);

            // Terapkan transparansi
            float alpha = MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA);
            page.setAlpha(alpha);

        } else { // (1,+Infinity]
            // Halaman sepenuhnya di luar layar ke kanan
            page.setAlpha(0f);
        }
    }
}
