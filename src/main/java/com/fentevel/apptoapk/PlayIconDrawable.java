/*
 * Draws a play icon: a translucent filled circle sized to the smaller side of the bounds, with a
 * right-pointing triangle centred on it. onBoundsChange rebuilds the triangle path, so draw only
 * paints. Until bounds are set, the circle has radius 0 and the path is empty. Alpha and colour
 * filter changes apply to both paints.
 */
package com.fentevel.apptoapk;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PlayIconDrawable extends Drawable {
    
	private final int color;
	private final int circleAlpha;
	
	private final Paint circlePaint;
	private final Paint trianglePaint;
	private final Path trianglePath;
	
	public PlayIconDrawable (int color, int circleAlpha) {
		this.color = color;
		this.circleAlpha = circleAlpha;
		
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setColor(color);
		// setAlpha has to come after setColor, because setColor also sets the paint's alpha from
		// the colour.
		circlePaint.setAlpha(circleAlpha);
		
		trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trianglePaint.setColor(color);
		trianglePaint.setStyle(Paint.Style.FILL);
		
		trianglePath = new Path();
	} // end Construtor
	
	@Override
	public void draw (@NonNull Canvas canvas) {
		Rect bounds = getBounds();
		
		float cx = bounds.exactCenterX();
		float cy = bounds.exactCenterY();
		float radius = Math.min(bounds.width(), bounds.height()) / 2f;
		
		canvas.drawCircle(cx, cy, radius, circlePaint);
		canvas.drawPath(trianglePath, trianglePaint);
	} 
	
	@Override
	protected void onBoundsChange(@NonNull Rect bounds) {
		super.onBoundsChange(bounds);
		
		trianglePath.reset();
		
		float triangleHeight = Math.min(bounds.width(), bounds.height()) / 2f;
		// Equilateral proportions: the vertical side equals triangleHeight, and the horizontal
		// extent is 0.866 of it.
		float sideLength = triangleHeight * 0.866f;
		
		float centerX = bounds.exactCenterX();
		float centerY = bounds.exactCenterY();
		
		// Putting the vertical edge one third of the width left of centre and the tip two thirds
		// right places the triangle's centroid at the circle's centre. Example: bounds of 120 by
		// 100 give a height of 50 and a width of 43.3, with the edge at cx minus 14.4, the tip at
		// cx plus 28.9 and the corners at cy plus or minus 25.
		float leftEdgeX = centerX - sideLength / 3f;
		
		// Top Point (Left Edge 1/3 & Highest Point)
		trianglePath.moveTo(leftEdgeX, centerY - triangleHeight / 2f);
		// Buttom Point (Left Edge 1/3 & Lowest Point)
		trianglePath.lineTo(leftEdgeX, centerY + triangleHeight / 2f);
		// 3rd Point (Right Point 2/3 of side length & In The Horizontal Point)
		trianglePath.lineTo(centerX + (sideLength * 2f / 3f), centerY);
		trianglePath.close();
	} 
	
	@Override
	public void setAlpha (int alpha) {
		// The circle's own alpha is scaled, not replaced. For example, circleAlpha 80 with alpha
		// 128 gives round(40.16) = 40, while the triangle takes 128 directly.
		circlePaint.setAlpha(Math.round(circleAlpha * (alpha / 255f)));
		trianglePaint.setAlpha(alpha);
		invalidateSelf();
	} 
	
	@Override
	public void setColorFilter (@Nullable ColorFilter colorFilter) {
		circlePaint.setColorFilter(colorFilter);
		trianglePaint.setColorFilter(colorFilter);
		invalidateSelf();
	} 
	
	@Override
	public int getOpacity () {
		return PixelFormat.TRANSLUCENT;
	} 
	
}
