/*
 * Shows a bitmap scaled to the view's layout height and, when drawing is enabled, overlays a
 * rounded face rectangle and landmark points. setBitmap stores the scale factor that setFaceRect
 * and the array form of setFaceLandmarks apply to source-image coordinates, so it must run before
 * them; setFaceRect also reads the scaled bitmap's width. Landmarks are kept relative to the face
 * rectangle and shifted by its top-left corner when drawn.
 */
package com.zalrafen.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;

public class FaceView extends ImageView
{
	private Paint paint;
	private boolean  showFaceData;
	private ArrayList<PointF> faceLandmarks = null;
	private RectF faceRect;
	private Bitmap bitmap;
	private float scale;
	
	public FaceView( Context context, AttributeSet Aset)
	{
		super( context, Aset );

		// create a Paint
		paint = new Paint();
		paint.setColor(Color.GREEN);
		paint.setStyle(Style.STROKE); // default
		paint.setStrokeWidth(4); // default
		paint.setAntiAlias(true);

		showFaceData = false;
		faceRect = new RectF();
	}
	
	private void drawLandmarks(Canvas canvas)
	{
		if(faceLandmarks == null)
			return;

		for(PointF lm : faceLandmarks)
		{
			canvas.drawPoint(faceRect.left+lm.x, faceRect.top+lm.y, paint);
		}
	}

	public void clearFaceLandmarks()
	{
		this.faceLandmarks = null;
	}
	
	public void configureDrawPaint( Paint paint )
	{
		this.paint = paint;
	}
	
	public void drawFaceData(boolean show)
	{
		this.showFaceData = show;
	}
	
	@Override
	public void onDraw( Canvas canvas )
	{
		super.onDraw( canvas );
		
		if( showFaceData )
		{
			// Color and width come from the constructor defaults or configureDrawPaint.
			canvas.drawRoundRect(faceRect, 10, 10, paint);
			drawLandmarks(canvas);
		}
	}

	public void setBitmap(Bitmap bitmap)
	{
		// For a bitmap 600 wide and 800 high in a layout 400 high, scale is 0.5 and the copy
		// becomes 300 by 400, keeping the aspect ratio.
		this.scale = ((float)this.getLayoutParams().height)/bitmap.getHeight();
		int newH = this.getLayoutParams().height;
		int newW = (int)(bitmap.getWidth()*scale);
		this.bitmap = Bitmap.createScaledBitmap(bitmap, newW, newH, false);
		this.setImageBitmap(this.bitmap);
	}
	
	public boolean setFaceLandmarks(float[] landmarksX, float[] landmarksY)
	{
		if(landmarksX.length != landmarksY.length)
			return false;

		faceLandmarks = new ArrayList<PointF>(landmarksX.length);
		for(int i=0; i<landmarksX.length; i++)
			faceLandmarks.add(new PointF(landmarksX[i]*scale, landmarksY[i]*scale));
		return true;
	}
	
	public boolean setFaceLandmarks(ArrayList<PointF> faceLandmarks)
	{
		if(faceLandmarks == null)
			return false;
		// ArrayList.clone copies the list but shares the PointF objects, and unlike the array form
		// these points are not multiplied by scale.
		@SuppressWarnings("unchecked")
		ArrayList<PointF> tmp = (ArrayList<PointF>)faceLandmarks.clone();
		this.faceLandmarks = tmp;
		return true;
	}
	
	public void setFaceRect(int left, int top, int right, int bottom)
	{
		// Centres the scaled image horizontally: a 500-wide layout holding a 300-wide bitmap gives
		// an offset of 100, so a source left of 200 maps to 200; vertical coordinates get no
		// offset.
		float xOffset = ((float)(this.getLayoutParams().width-bitmap.getWidth())/2);
		faceRect.set(xOffset + left*scale,
					 top*scale,
					 xOffset + right*scale,
					 bottom*scale);
	}

	public void configureDrawPaint( int color, Style style, int stroke )
	{
		// This changes whichever Paint is current, including one handed in through the other
		// configureDrawPaint.
		paint.setColor(color);
		paint.setStyle(style);
		paint.setStrokeWidth(stroke);
	}
}
