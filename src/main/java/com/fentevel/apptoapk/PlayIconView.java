/*
 * An image view that always shows a PlayIconDrawable, coloured and faded by the optional
 * playIconColor and circleAlpha XML attributes. Every constructor calls init, which falls back to
 * white and a circle alpha of 80 when no attributes are given.
 */
package com.fentevel.apptoapk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class PlayIconView extends AppCompatImageView {
    
    public PlayIconView (@NonNull Context context) {
        super(context);
        init(null);
    } 
    
    public PlayIconView (@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    } 
    
    public PlayIconView (@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr); 
        init(attrs);
    } 
    
    private void init (@Nullable AttributeSet attrs) {
        int color = Color.WHITE;
        int alpha = 80; 

        if (attrs != null) {
            TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.PlayIconView);
            color = styledAttrs.getColor(R.styleable.PlayIconView_playIconColor, Color.WHITE);
            alpha = styledAttrs.getInteger(R.styleable.PlayIconView_circleAlpha, 80);
            // The TypedArray must be recycled after reading so that its storage can be reused.
            styledAttrs.recycle(); 
        }
        
        setImageDrawable(new PlayIconDrawable(color, alpha));
    } 
    
}
