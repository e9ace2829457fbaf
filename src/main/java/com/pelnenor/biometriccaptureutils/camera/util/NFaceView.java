/*
 * Shows a camera face frame with an overlay of detected face data. Two stacked TextureView
 * children each redraw on their own thread: the lower one paints the latest NImage, and the
 * transparent upper one paints face rectangles, landmarks, attribute text, ICAO arrows and text,
 * liveness guidance and an optional guide oval. setFace attaches property and collection listeners
 * to the NFace and its objects, and every change ends in updateImage, which hands a new image to
 * the image layer and may request a layout, or in updateAttributes, which hands the object
 * collection to the overlay. Each render thread sleeps on a ConditionVariable that a post opens,
 * and a one-permit Semaphore per layer keeps posting, drawing and surface teardown from
 * overlapping. onLayout fits the rotated image into the view and stores the matrices both threads
 * use to map image pixels to the screen, taking display rotation, device orientation and the flip
 * flag into account.
 */
package com.pelnenor.biometriccaptureutils.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.SurfaceTexture;
import android.hardware.SensorManager;
import android.os.ConditionVariable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import com.pelnenor.biometrics.NBiometricAttributeId;
import com.pelnenor.biometrics.NFace;
import com.pelnenor.biometrics.NGender;
import com.pelnenor.biometrics.view.NGraphicComponents;
import com.pelnenor.biometrics.NICAOWarning;
import com.pelnenor.biometrics.NLAttributes;
import com.pelnenor.biometrics.NLFeaturePoint;
import com.pelnenor.biometrics.NLivenessAction;
import com.pelnenor.biometrics.view.NGraphicComponents;
import com.pelnenor.biometrics.view.R;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.util.VerificationDataUtil;
import com.pelnenor.geometry.NRect;
import com.pelnenor.images.NImage;
import com.pelnenor.util.NCollectionChangedAction;
import com.pelnenor.util.event.NCollectionChangeEvent;
import com.pelnenor.util.event.NCollectionChangeListener;
import com.pelnenor.view.NViewBase;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

/** A view that displays information from an {@link NFace} object. */
public class NFaceView extends NViewBase {

	// ===========================================================
	// Public static fields
	// ===========================================================

	public enum DISPLAY_ROTATION {
		/**
		 * The -1 is never used as an angle: both rotation getters compare against ROTATION_AUTO as
		 * an enum constant and then derive the angle from the display rotation and mOrientation
		 * instead.
		 */
		ROTATION_AUTO(-1),
		ROTATION_FIXED_0(0),
		ROTATION_FIXED_90(90),
		ROTATION_FIXED_180(180),
		ROTATION_FIXED_270(270);

		/**
		 * Angle in degrees that getFaceImageRotationAngle and getLivenessActionRotationAngle
		 * return unchanged for the fixed constants.
		 */
		private final int value;

		DISPLAY_ROTATION(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Latest face-object collection handed over by postAttributes and read by the overlay render
	 * thread on every frame. It is written through updateAttributes with
	 * mTextureViewAvailabilityLock held, and read with the same permit held. When it is null or
	 * empty, the overlay draws nothing but the guide oval, and that only when the oval is enabled.
	 */
	private NFace.ObjectCollection mAttributesToRender = null;


	/**
	 * Transparent overlay layer. A fresh AttributeRenderThread starts each time the surface
	 * becomes available and leaves its loop after the surface is destroyed. Between those points
	 * every post redraws the whole overlay from mAttributesToRender, using mAttributeMatrix from
	 * onLayout to place image coordinates on screen.
	 */
	private class NFaceAttributesView extends TextureView implements TextureView.SurfaceTextureListener {

		/**
		 * One pass of the loop draws one frame. Frames are triggered only by opening
		 * mAttributesWaitingLock, so several posts that arrive while a frame is being drawn
		 * collapse into a single following redraw.
		 */
		private class AttributeRenderThread extends Thread {

			@Override
			public void run() {
				// stopRendering clears this flag and then opens the condition, so a sleeping
				// thread wakes, finds no surface, skips drawing and leaves the loop at this check.
				while (NFaceAttributesView.this.mAttributesTextureViewAvailable) {
					// block returns once the condition is open; close re-arms it straight away so
					// the next pass sleeps again until another post, open from startRendering or
					// open from stopRendering.
					mAttributesWaitingLock.block();
					mAttributesWaitingLock.close();
					Canvas canvas = null;
					try {
						// The permit is held for the whole frame, so updateAttributes cannot swap
						// mAttributesToRender and stopRendering cannot release mSurface while the
						// canvas is locked.
						mTextureViewAvailabilityLock.acquire();
						try {
							if (mSurface != null) {
								// A null dirty rectangle locks the whole surface, which is then
								// cleared and fully repainted, so no part of an older frame
								// survives.
								canvas = mSurface.lockCanvas(null);
							}
						} catch (Surface.OutOfResourcesException e) {
							// A surface without resources leaves canvas null; the frame is
							// skipped, but the permit is still given back further down.
							e.getMessage();
						}
						if (canvas != null) {
							// Clears to fully transparent, so the previous overlay disappears and
							// the image layer underneath shows through wherever nothing is drawn.
							canvas.drawColor(0, PorterDuff.Mode.CLEAR);
							if(mAttributesToRender != null && !mAttributesToRender.isEmpty()) {
								int savedCount = canvas.save();
								// Built once per frame from getMirrorMatrix followed by a shift of
								// one overlay width, the same pair onLayout appends to
								// mAttributeMatrix when the view is flipped.
								Matrix flipMatrix = new Matrix(getMirrorMatrix());
								flipMatrix.postTranslate(mAttributesView.getWidth(), 0);
								// toArray takes a snapshot for this frame; each face gets its own
								// save, so its transforms do not carry over to the next face.
								for (NLAttributes a : mAttributesToRender.toArray()) {
									int attrSavedCount = canvas.save();
									// From here on the canvas takes image pixel coordinates;
									// mAttributeMatrix turns, centres and scales them into the
									// overlay.
									canvas.concat(mAttributeMatrix);

									NRect boundingRect = a.getBoundingRect();
									// Centre of the bounding box: (left * 2 + width) / 2 equals
									// left + width / 2, so left 100 and width 80 give (200 + 80) /
									// 2 = 140.
									float pivotX = (boundingRect.left * 2f + boundingRect.width()) / 2f;
									float pivotY = (boundingRect.top * 2f + boundingRect.height()) / 2f;
									Matrix rotationMatrix = new Matrix();
									// Tilts the rectangle, text and arrows with the head roll
									// around the box centre; each drawing step applies it only
									// where mRotateFaceRectangle allows.
									rotationMatrix.postRotate(a.getRoll(), pivotX, pivotY);

									// Landmarks and the rectangle are drawn before the flip
									// handling, so they stay aligned with the mirrored image in
									// mAttributeMatrix.
									drawAttributePoints(canvas, a, rotationMatrix);
									if (mIsFlipped) {
										canvas.concat(flipMatrix);
										// The flip plus this shift put the face box back onto
										// itself: with getMirrorMatrix negating x as onLayout's
										// pairing with a width shift implies, a point x lands at
										// left + right - x, so for left 100 and right 180 the edge
										// at 100 moves to 180 and the reverse. Text drawn next is
										// therefore mirrored back over the same face.
										canvas.translate(mAttributesView.getWidth() - (boundingRect.right + boundingRect.left), 0);
										rotationMatrix.reset();
										// In the re-flipped space a rotation turns the other way,
										// so the roll is negated modulo 360: roll 20 becomes 340,
										// and roll -20 becomes (360 + 20) % 360 = 20.
										rotationMatrix.postRotate((360f - a.getRoll()) % 360f, pivotX, pivotY);
									}
									// Text, ICAO arrows, ICAO text and liveness guidance appear
									// only while VerificationDataUtil reports the face peripheral
									// ready; otherwise each face shows only its points, rectangle
									// and oval.
									if(VerificationDataUtil.isPeripheralReady(IdDataSubType.FACE)){
										drawAttributeText(canvas, a, rotationMatrix);
										drawIcaoArrows(canvas, a, rotationMatrix);
										// Dropping the face transform here makes drawIcaoText and
										// drawLivenessComponent work in plain overlay pixels,
										// since their placement depends on the view size and the
										// liveness angle, not on where the face is.
										canvas.restoreToCount(attrSavedCount);
										drawIcaoText(canvas, a);
										drawLivenessComponent(canvas, a);

									}
									// The face's own save is undone here also when no text was
									// drawn, so the next face's matrix does not stack on this one.
									canvas.restoreToCount(attrSavedCount);
								}
								canvas.restoreToCount(savedCount);
							}
							else {
								// No faces: the oval is drawn alone with null attributes, which
								// selects its grey ring.
								int savedCount = canvas.save();
								canvas.concat(mAttributeMatrix);
								drawFaceOval(canvas,null);
								canvas.restoreToCount(savedCount);
							}
							// Posting returns the locked canvas and shows the frame; mSurface
							// cannot have been cleared meanwhile, because stopRendering needs the
							// permit this thread holds.
							if (mSurface != null) {
								mSurface.unlockCanvasAndPost(canvas);
							}
						}
						mTextureViewAvailabilityLock.release();
					} catch (InterruptedException e) {
						// An interrupt ends the thread after the permit is handed back.
						e.getMessage();
						mTextureViewAvailabilityLock.release();
						break;
					} catch (RuntimeException e) {
						// Any drawing failure is logged, and a locked canvas is still posted so
						// the surface does not stay locked; the loop then waits for the next post.
						android.util.Log.e(TAG, "Drawing face attributes failed", e);
						if (canvas != null && mSurface != null)
							mSurface.unlockCanvasAndPost(canvas);
						mTextureViewAvailabilityLock.release();
					}
				}
			}
		}

			/**
			 * Rectangle and oval share one optional roll rotation, which is undone before the
			 * landmarks, because eye, nose, mouth and base points are already exact image
			 * positions.
			 */
			private void drawAttributePoints(Canvas canvas, NLAttributes a, final Matrix rotationMatrix) {
				int savedTransform = canvas.save();

				// No roll is applied when the oval is shown, because the oval is a fixed guide
				// that does not follow a face.
				if (!isShowFaceOval() && mRotateFaceRectangle) {
					canvas.concat(rotationMatrix);
				}
				drawFaceRectangle(canvas, a);
				drawFaceOval(canvas, a);
				canvas.restoreToCount(savedTransform);

				// These are still drawn under the face transform, only without the roll rotation.
				drawEyes(canvas, a);
				drawNose(canvas, a);
				drawMouth(canvas, a);
				drawBaseFeaturePoints(canvas, a);
			}

			private void drawBaseFeaturePoints(Canvas canvas, NLAttributes a) {
				// Returns early when the toggle is off or the object carries no feature points.
				if (!mShowBaseFeaturePoints || a.getFeaturePoints() == null) {
					return;
				}

				for (NLFeaturePoint bfp : a.getFeaturePoints().toArray()) {
					// Any positive confidence is enough here, while the named landmarks need
					// isConfidenceOk, which also rejects values above 100.
					if (bfp.confidence > 0) {
						// The halving is integer division on the dp size, so a size of 2 gives a
						// radius of 1 dp and an odd size such as 3 also gives 1 dp.
						canvas.drawCircle(bfp.x, bfp.y, dipToPx(mBaseFeaturePointSize / 2), mFeaturePointPaint);
					}
				}
			}

			private void drawMouth(Canvas canvas, NLAttributes a) {
				if (!mShowMouth) {
					return;
				}

				// The mouth point needs a confidence in 1..100; it is skipped for 0 and for
				// anything larger.
				if (isConfidenceOk((short) a.getMouthCenter().confidence)) {
					canvas.drawCircle(a.getMouthCenter().x, a.getMouthCenter().y, dipToPx(mFeaturePointSize / 2), mFeaturePointPaint);
				}
			}

			private void drawNose(Canvas canvas, NLAttributes a) {
				if (!mShowNose) {
					return;
				}

				// Same rule as the mouth point; the radius is half of mFeaturePointSize, 2 dp with
				// the default of 4.
				if (isConfidenceOk((short) a.getNoseTip().confidence)) {
					canvas.drawCircle(a.getNoseTip().x, a.getNoseTip().y, dipToPx(mFeaturePointSize / 2), mFeaturePointPaint);
				}
			}

			private void drawEyes(Canvas canvas, NLAttributes a) {
				if (!mShowEyes) {
					return;
				}

				// Nothing is drawn unless at least one eye passes; the connecting line needs both
				// eyes, each dot only its own.
				if (isConfidenceOk((short)a.getLeftEyeCenter().confidence) || isConfidenceOk((short)a.getRightEyeCenter().confidence)) {
					if (isConfidenceOk((short)a.getLeftEyeCenter().confidence) && isConfidenceOk((short)a.getRightEyeCenter().confidence)) {
						canvas.drawLine(a.getLeftEyeCenter().x, a.getLeftEyeCenter().y, a.getRightEyeCenter().x, a.getRightEyeCenter().y, mLinePaint);
					}

					if (isConfidenceOk((short)a.getLeftEyeCenter().confidence)) {
						canvas.drawCircle(a.getLeftEyeCenter().x, a.getLeftEyeCenter().y, dipToPx(mFeaturePointSize / 2), mFeaturePointPaint);
					}
					if (isConfidenceOk((short)a.getRightEyeCenter().confidence)) {
						canvas.drawCircle(a.getRightEyeCenter().x, a.getRightEyeCenter().y, dipToPx(mFeaturePointSize / 2), mFeaturePointPaint);
					}
				}
			}

			/**
			 * Draws a fixed guide oval in image coordinates and covers everything outside it with
			 * near-opaque white; the ring colour depends on the pending liveness actions. Nothing
			 * happens unless isShowFaceOval is true, which also needs the face peripheral to be
			 * ready.
			 */
			private void drawFaceOval(Canvas canvas, NLAttributes a) {
				if (isShowFaceOval()) {
					int savedCounter = canvas.save();

					Path greenPath = new Path();
					Path whitePath = new Path();
					// Ring stroke width grows with the aspect ratio, longer side times 6 over
					// shorter side: 480×640 gives 640 × 6 / 480 = 8 and 720×1280 about 10.7. This
					// is float division, so a zero side gives Infinity, or NaN when both sides are
					// zero.
					float squareRate = ((float) Math.max(mImageHeight, mImageWidth) * 6 / Math.min(mImageHeight, mImageWidth));
					// Half the stroke width; the ring oval is shrunk by this much on every side so
					// the outer edge of its stroke lies on the unshrunk oval.
					float offset = squareRate / 2;

					mBlueOvalPaint.setStrokeWidth(squareRate);
					mGreyOvalPaint.setStrokeWidth(squareRate);
					mRedOvalPaint.setStrokeWidth(squareRate);
					boolean isImageWidthLessThanHeight = mImageWidth < mImageHeight;
					boolean isImageWidthMoreThanHeight = mImageWidth > mImageHeight;
					boolean isImageWidthEqualHeight = mImageWidth == mImageHeight;
					// In the portrait and square branches, left and top receive the larger
					// coordinates and right and bottom the smaller ones; the RectF calls pass
					// right and bottom first, so those rectangles run from low to high.
					float left = 0f;
					float top = 0f;
					float right = 0f;
					float bottom = 0f;
					// Horizontal inset of the cut-out oval, used only in landscape
					float inset = 0f;

					if (isImageWidthLessThanHeight) { //PORTRAIT
						// The oval is picked by the height-to-width band: up to 4:3, up to 16:9,
						// or taller. For 480×640 the ratio is exactly 4/3 and the first band gives
						// x 96..384 and y 128..512; for 720×1280 it is 16/9 and the second band
						// gives x 74.88..645.12 and y 256..1024.
						float ratio = (float) mImageHeight / mImageWidth;
						if(ratio>1f && ratio<=4f/3f){
							left = mImageWidth*0.8f;
							top = mImageHeight*0.8f;
							right = mImageWidth*0.2f;
							bottom = mImageHeight*0.2f;
						}
						else if(ratio>4f/3f && ratio <=16f/9f) {
							left = mImageWidth*0.896f;
							top = mImageHeight*0.8f;
							right = mImageWidth*0.104f;
							bottom = mImageHeight*0.2f;
						}
						else {
							left = mImageWidth* 0.96f;
							top = mImageHeight* 0.8f;
							right = mImageWidth* 0.04f;
							bottom = mImageHeight* 0.2f;
						}
					}
					else if (isImageWidthMoreThanHeight) { //LANDSCAPE
						// In landscape the horizontal bounds are scaled from the height and the
						// vertical bounds from the width, in three bands split at 4:3 and 16:9.
						// For 640×480 the first band gives left 192, top 422.4, right 456 and
						// bottom 64.
						float ratio = (float) mImageWidth / mImageHeight;
						if(ratio>1f && ratio<=4f/3f){
							left = 0.40f*mImageHeight;
							top = 0.66f*mImageWidth;
							right = 0.95f*mImageHeight;
							bottom = 0.10f*mImageWidth;
						}
						else if(ratio>4f/3f && ratio<=16f/9f) {
							left = 0.60f*mImageHeight;
							top = 0.50f*mImageWidth;
							right = 1.17f*mImageHeight;
							bottom = 0.05f*mImageWidth;
						}
						else {
							left = 0.815f*mImageHeight;
							top = 0.40f*mImageWidth;
							right = 1.40f*mImageHeight;
							bottom = 0.05f*mImageWidth;
						}
						// Only landscape narrows the cut-out horizontally, by one full stroke
						// width on each side.
						inset = squareRate;
					}
					else if (isImageWidthEqualHeight) {
						// Square images use fixed fractions: x from 0.2 to 0.8 of the width, y
						// from 0.12 to 0.95 of the height.
						left = 0.8f*mImageWidth;
						top = 0.95f*mImageHeight;
						right = 0.2f*mImageWidth;
						bottom = 0.12f*mImageHeight;
					}

					// Ring oval, inset by half the stroke on every side.
					RectF greenRect = new RectF(right + offset, bottom + offset, left - offset, top - offset);
					greenPath.addOval(greenRect, Path.Direction.CW);

					// Cut-out oval: the bounds before the ring's inset, less the landscape-only
					// horizontal inset.
					RectF whiteRect = new RectF(right + inset, bottom, left - inset, top);
					whitePath.addOval(whiteRect, Path.Direction.CW);

					boolean isArrowShown = false;

					boolean isTurnShown = false;

					// With null attributes both flags stay false and the ring is grey.
					if(a != null) {
						EnumSet<NLivenessAction> actions = a.getLivenessAction();
						if(actions.contains(NLivenessAction.KEEP_STILL) || actions.contains(NLivenessAction.BLINK)) {
							isArrowShown = true;
						}

						if(actions.contains(NLivenessAction.MOVE_BACK) || actions.contains(NLivenessAction.MOVE_CLOSER) || actions.contains(NLivenessAction.TURN_TO_CENTER)) {
							isTurnShown = true;
						}
					}
					// Red outranks blue: with MOVE_BACK, MOVE_CLOSER or TURN_TO_CENTER pending the
					// ring is red even when BLINK or KEEP_STILL is also pending.
					if(isTurnShown) {
						canvas.drawPath(greenPath, mRedOvalPaint);
					} else if(isArrowShown) {
						canvas.drawPath(greenPath, mBlueOvalPaint);
					}
					else {
						canvas.drawPath(greenPath, mGreyOvalPaint);
					}
					// DIFFERENCE clipping removes the cut-out oval from the drawable area, so the
					// fill only covers the outside; the ring was drawn before the clip and stays
					// visible.
					canvas.clipPath(whitePath, Region.Op.DIFFERENCE);
					// White at alpha 242 out of 255, almost opaque, so the camera image stays
					// clearly visible only inside the oval.
					canvas.drawARGB(242, 255, 255, 255);

					if(!getIsGyroscopeWorking() && getFaceImageRotation() != DISPLAY_ROTATION.ROTATION_AUTO) {
						Matrix m = new Matrix();
						m.postScale(1.15f, 1.15f, mImageWidth/2f, mImageHeight/2f);
						m.postRotate(90f, mImageWidth/2f, mImageHeight/2f);
						canvas.concat(m);
					}

					// Drops the clip along with everything else saved here, so later drawing on
					// this canvas is not limited to the area outside the oval.
					canvas.restoreToCount(savedCounter);
				}
			}

			/**
			 * The rectangle shows only while the oval is off. Its outline bulges out of one side
			 * by an amount proportional to yaw, pointing to where the head is turned.
			 */
			private void drawFaceRectangle(Canvas canvas, NLAttributes a) {
				if (!isShowFaceOval() && isShowFaceRectangle()) {
					NRect boundingRect = a.getBoundingRect();

					Path path = new Path();
					path.moveTo(boundingRect.left, boundingRect.top);
					path.lineTo(boundingRect.right, boundingRect.top);
					// Negative yaw adds a midpoint beyond the right edge: width 100 and yaw -45
					// give right - (20 × -45) / 45 = right + 20.
					if (a.getYaw() < 0) {
						path.lineTo(boundingRect.right - ((boundingRect.width() / 5f) * a.getYaw()) / 45,
								boundingRect.top + (boundingRect.height() / 2f));
					}
					path.lineTo(boundingRect.right, boundingRect.bottom);
					path.lineTo(boundingRect.left, boundingRect.bottom);
					// Positive yaw does the same on the left: width 100 and yaw 45 put the
					// midpoint 20 px left of the left edge, yaw 22.5 puts it 10 px out.
					if (a.getYaw() > 0) {
						path.lineTo(boundingRect.left - ((boundingRect.width() / 5f ) * a.getYaw()) / 45,
								boundingRect.top + (boundingRect.height() / 2f));
					}
					// The path ends by retracing the top edge instead of calling close, so it is
					// stroked as an open outline.
					path.lineTo(boundingRect.left, boundingRect.top);
					path.lineTo(boundingRect.right, boundingRect.top);

					canvas.drawPath(path, mLinePaint);
				}
			}

			/**
			 * Draws head-pose and position arrows from the ICAO warnings. Every arrow path is
			 * scaled so its width is one fifth of the box width, 40 px for a 200 px wide face.
			 * Nothing is drawn when FACE_NOT_DETECTED is among the warnings.
			 */
			private void drawIcaoArrows(Canvas canvas, NLAttributes a, final Matrix rotationMatrix) {
				if (a.getIcaoWarnings().isEmpty() || !isShowIcaoArrows()){
					return;
				}
				int savedCount = canvas.save();
				// The whole arrow set follows the head roll, like the rectangle, when
				// mRotateFaceRectangle is set.
				if (mRotateFaceRectangle) {
					canvas.concat(rotationMatrix);
				}
				EnumSet<NICAOWarning> warnings = a.getIcaoWarnings();
				// Arrow paint is rebuilt on each call from the current colour and width fields, so
				// setter changes take effect on the next frame.
				Paint arrowPaint = new Paint();
				arrowPaint.setColor(mIcaoArrowsColor);
				arrowPaint.setStyle(Paint.Style.STROKE);
				arrowPaint.setStrokeWidth(mIcaoArrowsWidth);
				Matrix translationMatrix = new Matrix();
				Matrix scalingMatrix = new Matrix();
				NRect boundingRect = a.getBoundingRect();

				if ((!warnings.contains(NICAOWarning.FACE_NOT_DETECTED))) {
					// ROLL_RIGHT always draws the roll arrow; ROLL_LEFT draws it only for a roll
					// above 15 degrees in magnitude, the same limit getIcaoWarningText uses for
					// its text.
					if ((warnings.contains(NICAOWarning.ROLL_LEFT) && Math.abs(a.getRoll()) > 15) ||
							warnings.contains(NICAOWarning.ROLL_RIGHT)) {

						RectF bounds = new RectF();
						Path path = NGraphicComponents.getRollPath();
						path.computeBounds(bounds, true);
						// Uniform scale to one fifth of the face width; the same factor reappears
						// in the translations that follow.
						scalingMatrix.postScale(((boundingRect.width()/5f)/bounds.width()), ((boundingRect.width()/5f)/bounds.width()));
						path.transform(scalingMatrix);
						// The arrow starts at the box's top-left corner.
						translationMatrix.postTranslate(boundingRect.left, boundingRect.top);

						boolean flipLeft = false;
						// XOR: the arrow moves to the other corner when exactly one of "image
						// flipped" and ROLL_LEFT holds, so flipping swaps which roll direction is
						// drawn on the right.
						if (mIsFlipped ^ (warnings.contains(NICAOWarning.ROLL_LEFT))) {
							flipLeft = true;
						}

						if(flipLeft) {
							path.transform(getMirrorMatrix());
							// Moves the mirrored arrow across by the box width plus its own scaled
							// width, so that after the centring step it sits on the top-right
							// corner.
							translationMatrix.postTranslate(boundingRect.width() + bounds.width()*((boundingRect.width()/5f)/bounds.width()), 0);
						}
						// Centres the arrow on the chosen corner by moving it back half its scaled
						// width and height.
						translationMatrix.postTranslate(-bounds.width()*((boundingRect.width()/5f)/bounds.width()) / 2, -bounds.height()*((boundingRect.width()/5f)/bounds.width()) / 2);
						int savedCount2 = canvas.save();
						canvas.concat(translationMatrix);
						canvas.drawPath(path, arrowPaint);
						canvas.restoreToCount(savedCount2);
					}


					// Both matrices are reset so each arrow group starts from identity.
					translationMatrix.reset();
					scalingMatrix.reset();
					if (warnings.contains(NICAOWarning.YAW_LEFT) || warnings.contains(NICAOWarning.YAW_RIGHT)) {
						// A yaw arrow is skipped when the matching position warning is present,
						// TOO_EAST for YAW_LEFT and TOO_WEST for YAW_RIGHT, unless TOO_NEAR is
						// also set.
						if ((warnings.contains(NICAOWarning.YAW_LEFT) && !warnings.contains(NICAOWarning.TOO_EAST)) ||
								(warnings.contains(NICAOWarning.YAW_RIGHT) && !warnings.contains(NICAOWarning.TOO_WEST)) ||
								(warnings.contains(NICAOWarning.TOO_NEAR))) {
							RectF bounds = new RectF();
							Path path = NGraphicComponents.getYawPath();
							path.computeBounds(bounds, true);
							// Negative x scale mirrors the yaw path, and the translation right
							// after moves it right by its scaled width.
							scalingMatrix.postScale(-((boundingRect.width()/5f)/bounds.width()), (boundingRect.width()/5f)/bounds.width());
							scalingMatrix.postTranslate(bounds.width()*((boundingRect.width()/5f)/bounds.width()), 0);
							path.transform(scalingMatrix);

							// Pivot values are half of the scaled right and bottom bounds of the
							// path; they are subtracted later to place the arrow around the point
							// reached.
							float pivotX = (bounds.left + bounds.width()) / 2 * ((boundingRect.width()/5f)/bounds.width());
							float pivotY = (bounds.top + bounds.height()) / 2 * ((boundingRect.width()/5f)/bounds.width());

							// Yaw shift: one fifth of the box width per 45 degrees, so a 200 px
							// wide face at yaw 22.5 moves the arrow 20 px.
							float dx = ((boundingRect.width()/5f) * a.getYaw()) / 45;

							translationMatrix.postTranslate(boundingRect.left, boundingRect.top);
							// Same XOR rule as the roll arrow decides whether the arrow is
							// mirrored and moved to the right side of the box.
							if (mIsFlipped ^ (warnings.contains(NICAOWarning.YAW_LEFT))) {
								path.transform(getMirrorMatrix());
								translationMatrix.postTranslate(boundingRect.width() + bounds.width()*((boundingRect.width()/5f)/bounds.width()), 0);
							}
							// Applies the yaw shift and lowers the arrow to the box's mid-height.
							translationMatrix.postTranslate(dx - pivotX, (boundingRect.height()/2f) - pivotY);
							int savedCount2 = canvas.save();
							canvas.concat(translationMatrix);
							canvas.drawPath(path, arrowPaint);
							canvas.restoreToCount(savedCount2);
						}
					}


					translationMatrix.reset();
					scalingMatrix.reset();
					// Position arrows: TOO_NORTH, TOO_SOUTH, TOO_EAST and TOO_WEST each draw one
					// copy of the move path around the face, all turned from one base placement.
					if (warnings.contains(NICAOWarning.TOO_SOUTH) || warnings.contains(NICAOWarning.TOO_NORTH) ||
							warnings.contains(NICAOWarning.TOO_EAST) || warnings.contains(NICAOWarning.TOO_WEST)) {
						Paint movePaint = new Paint();
						movePaint.setColor(Color.RED);
						movePaint.setStyle(Paint.Style.FILL);
						movePaint.setStrokeWidth(5);
						RectF bounds = new RectF();
						Path path = NGraphicComponents.getMovePath();
						path.computeBounds(bounds, true);
						// Common scale that makes the move path one fifth of the box width; the
						// scaling that follows also mirrors it horizontally.
						float finalScale = (boundingRect.width()/5f)/bounds.width();
						scalingMatrix.postScale(-((boundingRect.width()/5f)/bounds.width()), ((boundingRect.width()/5f)/bounds.width()));
						path.transform(scalingMatrix);
						float pathWidth = bounds.width()*finalScale;
						// Half the scaled path height, used to centre the path vertically on the
						// box middle.
						float pathHeight = bounds.height()/2 * finalScale;

						int savedCounter = canvas.save();

						float centerX = (boundingRect.width())/2f;
						float centerY = (boundingRect.height())/2f;
						translationMatrix.postTranslate(boundingRect.left, boundingRect.top);
						// Base placement: 10 dp left of the box's left edge with the path's middle
						// at mid-height. In this frame the box centre sits at (10 dp + half the
						// box width, pathHeight), the pivot every later rotation uses.
						translationMatrix.postTranslate(-dipToPx(10), centerY - pathHeight);
						canvas.concat(translationMatrix);

						// The left-side copy stands for TOO_WEST, or TOO_EAST when the image is
						// flipped; it is shifted by the yaw offset when YAW_LEFT is also set.
						boolean renderHorizontal = (mIsFlipped ? (warnings.contains(NICAOWarning.TOO_EAST)) : (warnings.contains(NICAOWarning.TOO_WEST)));
						if (renderHorizontal) {
							int horizontalSavedCount = canvas.save();

							float dx = (warnings.contains(NICAOWarning.YAW_LEFT) ? ((boundingRect.width()/5f) * a.getYaw())/45 : 0);
							translationMatrix.reset();
							translationMatrix.postTranslate(dx, 0);
							canvas.concat(translationMatrix);
							canvas.drawPath(path, arrowPaint);

							canvas.restoreToCount(horizontalSavedCount);
						}

						renderHorizontal = (mIsFlipped ? (warnings.contains(NICAOWarning.TOO_WEST)) : (warnings.contains(NICAOWarning.TOO_EAST)));
						if (renderHorizontal) {
							int horizontalSavedCount = canvas.save();

							float dx = (warnings.contains(NICAOWarning.YAW_RIGHT) ? ((boundingRect.width()/5f) * a.getYaw() )/45 : 0);
							translationMatrix.reset();
							// Turning 180 degrees about the box centre moves the copy to the other
							// side: a point 10 dp left of the left edge lands 10 dp right of the
							// right edge, with the path turned round.
							translationMatrix.postRotate(180, dipToPx(10) + centerX, pathHeight);
							translationMatrix.postTranslate(dx, 0);
							canvas.concat(translationMatrix);
							canvas.drawPath(path, arrowPaint);

							canvas.restoreToCount(horizontalSavedCount);
						}

						if (warnings.contains(NICAOWarning.TOO_NORTH)) {
							int horizontalSavedCount = canvas.save();

							translationMatrix.reset();
							// A 270 degree turn about the box centre takes the left-side copy to
							// below the centre, half a box width plus 10 dp away, for TOO_NORTH.
							translationMatrix.postRotate(270, dipToPx(10) + centerX, pathHeight);
							canvas.concat(translationMatrix);
							canvas.drawPath(path, arrowPaint);

							canvas.restoreToCount(horizontalSavedCount);
						}

						if (warnings.contains(NICAOWarning.TOO_SOUTH)) {
							int horizontalSavedCount = canvas.save();

							translationMatrix.reset();
							// A 90 degree turn takes it above the centre by the same distance, for
							// TOO_SOUTH.
							translationMatrix.postRotate(90, dipToPx(10) + centerX, pathHeight);
							canvas.concat(translationMatrix);
							canvas.drawPath(path, arrowPaint);

							canvas.restoreToCount(horizontalSavedCount);
						}
						canvas.restoreToCount(savedCounter);
					}


					translationMatrix.reset();
					scalingMatrix.reset();
					// Pitch arrows follow the yaw rule: PITCH_DOWN is skipped with TOO_SOUTH and
					// PITCH_UP with TOO_NORTH, unless TOO_NEAR is set.
					if (warnings.contains(NICAOWarning.PITCH_DOWN) || warnings.contains(NICAOWarning.PITCH_UP)) {
						if ((warnings.contains(NICAOWarning.PITCH_DOWN) && !warnings.contains(NICAOWarning.TOO_SOUTH)) ||
								(warnings.contains(NICAOWarning.PITCH_UP) && !warnings.contains(NICAOWarning.TOO_NORTH)) ||
								(warnings.contains(NICAOWarning.TOO_NEAR))) {

							float centerX = (boundingRect.width())/2f;
							float centerY = (boundingRect.height())/2f;
							int savedCount2 = canvas.save();
							Path path = NGraphicComponents.getPitchPath();

							RectF bounds = new RectF();
							path.computeBounds(bounds, true);
							float sizeScale = (boundingRect.width()/5f)/bounds.width();
							// Negative y scale flips the pitch path vertically, and the shift down
							// by its scaled height moves it back below the origin.
							scalingMatrix.postScale(sizeScale, -sizeScale);
							scalingMatrix.postTranslate(0, bounds.height()*sizeScale);
							path.transform(scalingMatrix);

							translationMatrix.postTranslate(boundingRect.left, boundingRect.top);
							float pivotX = (bounds.left + bounds.width()) / 2 *  sizeScale;
							float pivotY = (bounds.top + bounds.height()) / 2 * sizeScale;

							// PITCH_DOWN flips the path back and moves it to the box's bottom
							// edge; PITCH_UP leaves it at the top edge.
							if (warnings.contains(NICAOWarning.PITCH_DOWN)) {
								Matrix flipMatrix = new Matrix();
								flipMatrix.postScale(1f, -1f);
								flipMatrix.postTranslate(0, bounds.height() * sizeScale);
								path.transform(flipMatrix);
								translationMatrix.postTranslate(0f, boundingRect.height());
							}

							// Centres the arrow horizontally on the box and lifts it by the pivot
							// value so it straddles the chosen edge.
							translationMatrix.postTranslate(centerX - pivotX, -pivotY);
							canvas.concat(translationMatrix);
							canvas.drawPath(path, arrowPaint);

							canvas.restoreToCount(savedCount2);
						}
					}

					canvas.restoreToCount(savedCount);
				}
			}

			/**
			 * Shows the text of one ICAO warning near the bottom of the overlay, in a frame turned
			 * by the liveness rotation angle.
			 */
			private void drawIcaoText(Canvas canvas, NLAttributes a) {
				if (!mShowIcaoText) {
					return;
				}
				int savedCount = canvas.save();
				int currentRotation = getLivenessActionRotationAngle();
				canvas.rotate(currentRotation);
				float yTrans = 0;
				float xTrans = 0;
				// Each translation brings the turned canvas back over the view: for 180 the pair
				// maps (x, y) to (width - x, height - y), so the view rectangle maps onto itself.
				// Angles other than 90, 180 and 270 get no translation.
				switch(currentRotation) {
					case 90: {
						yTrans = -canvas.getWidth();
						break;
					}
					case 180: {
						yTrans = -canvas.getHeight();
						xTrans = -canvas.getWidth();
						break;
					}
					case 270: {
						xTrans = -canvas.getHeight();
						break;
					}
				}
				canvas.translate(xTrans, yTrans);
				Paint textPaint = new Paint();
				textPaint.setColor(mIcaoTextColor);
				textPaint.setStyle(Paint.Style.FILL);
				textPaint.setTextSize(dipToPx(mIcaoTextSize));
				// getIcaoWarningText may return null, in which case only the save and restore
				// happen.
				String s = getIcaoWarningText(a.getIcaoWarnings(), a);
				if (s != null) {
					Layout textLayout;
					// The layout width is the measured text width plus one pixel, so the text
					// starts at x = 0 of the turned frame.
					textLayout = new StaticLayout(s, new TextPaint(textPaint),
							(int) Layout.getDesiredWidth(s, new TextPaint(textPaint)) + 1, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
					// Moves the layout so its bottom is 10 px above the bottom of the canvas.
					canvas.translate(0.0f, canvas.getHeight() - textLayout.getHeight() - 10);
					textLayout.draw(canvas);
				}
				canvas.restoreToCount(savedCount);
			}

			/**
			 * Draws the liveness guidance for one face: an optional translucent band, a yaw target
			 * with an arrow or a blink icon for ROTATE_YAW, and one instruction line chosen by
			 * priority. Returns at once when no liveness action is pending.
			 */
			private void drawLivenessComponent(Canvas canvas, NLAttributes a) {
				if (a.getLivenessAction().isEmpty()) {
					return;
				}
				int savedCount = canvas.save();
				int livenessActionRotation = getLivenessActionRotationAngle();
				// Turns the graphics about the view centre and then shifts them sideways by
				// sin(angle) × (height − width) / 2; for a 1080×1920 view that is +420 px at 90,
				// −420 px at 270 and about 0 at 180.
				if(livenessActionRotation != 0){
					Matrix composeMatrix = new Matrix();
					float ax = (getWidth()/2f);
					float ay = (getHeight()/2f);
					composeMatrix.postRotate(livenessActionRotation, ax, ay);
					float xTranslation = (float) (Math.sin(Math.toRadians(livenessActionRotation)) * (getHeight() - getWidth()) / 2);
					composeMatrix.postTranslate(xTranslation, 0);
					canvas.concat(composeMatrix);
				}
				boolean isBlinkLiveness = a.getLivenessAction().contains(NLivenessAction.BLINK);
				boolean isRotateLiveness = a.getLivenessAction().contains(NLivenessAction.ROTATE_YAW);
				boolean isStillLiveness = a.getLivenessAction().contains(NLivenessAction.KEEP_STILL);
				boolean isKeepRotatingLiveness = a.getLivenessAction().contains(NLivenessAction.KEEP_ROTATING_YAW);
				boolean isTurnToCenterLiveness = a.getLivenessAction().contains(NLivenessAction.TURN_TO_CENTER);
				boolean isTurnLeftLiveness = a.getLivenessAction().contains(NLivenessAction.TURN_LEFT);
				boolean isTurnRightLiveness = a.getLivenessAction().contains(NLivenessAction.TURN_RIGHT);
				boolean isTurnUpLiveness = a.getLivenessAction().contains(NLivenessAction.TURN_UP);
				boolean isTurnDownLiveness = a.getLivenessAction().contains(NLivenessAction.TURN_DOWN);
				boolean isMoveCloserLiveness = a.getLivenessAction().contains(NLivenessAction.MOVE_CLOSER);
				boolean isMoveBackLiveness = a.getLivenessAction().contains(NLivenessAction.MOVE_BACK);

				byte score = a.getLivenessScore();
				StringBuilder instructionString = new StringBuilder();
				float yaw = a.getYaw();
				float targetYaw = a.getLivenessTargetYaw();
				// One tenth of the view width is the unit of the guidance band: 108 px for a 1080
				// px wide view, which makes twoThirds 864 px.
				int thirdWidth = getWidth() / 10;
				int twoThirds = thirdWidth * 8;
				// Band from 1/10 to 9/10 of the width along the bottom, two units tall; for
				// 1080×1920 it is (108, 1704, 972, 1920).
				NRect rect = new NRect(thirdWidth, getHeight() - thirdWidth * 2, thirdWidth + twoThirds, getHeight());
				boolean showRedColorText = false;

				// Without the oval a translucent band, default black paint at alpha 90, lies
				// behind the guidance; it is two units plus 30 dp high, the liveness text size of
				// 20 dp plus 10 dp.
				if (!isShowFaceOval()) {
					int editZoneHeight = (int) dipToPx(DEFAULT_LIVENESS_TEXT_SIZE) + (int) dipToPx(10);
					Rect editZone = new Rect(0, getHeight() - 2 * thirdWidth - editZoneHeight, getWidth(), getHeight());
					Paint grayPaint = new Paint();
					grayPaint.setAlpha(90);
					canvas.drawRect(editZone,grayPaint);
				}

				if (isRotateLiveness) {
					// When the image is not flipped the yaw graphics are mirrored across the
					// overlay width; when it is flipped they are drawn as computed.
					if (!mIsFlipped) {
						canvas.translate(mAttributesView.getWidth(), 0);
						canvas.concat(getMirrorMatrix());
					}
					if (!isBlinkLiveness) {
						instructionString.append(STRING_LIVENESS_ROTATE);
						// Target marker position: band centre minus half a unit, plus half the
						// band width times targetYaw / 35, so 35 degrees moves it by half the
						// band. With 1080 px and targetYaw 17.5 the marker spans 702..810.
						NRect targetRect = new NRect(rect.centerX() - thirdWidth / 2 + (int) (twoThirds / 2 * (targetYaw / 35)), rect.top,
								rect.centerX() - thirdWidth / 2 + (int) (twoThirds / 2 * (targetYaw / 35)) + thirdWidth, rect.top + thirdWidth);
						// The icon is mirrored when the target lies at a smaller yaw than the
						// current one.
						Path targetPath = preparePath(NGraphicComponents.getTargetPath(), targetRect, (targetYaw < yaw));
						canvas.drawPath(targetPath, mLivenessAreaPaint);
						// Arrow marker at the current yaw, with the same mapping as the target.
						NRect rect2 = new NRect(rect.centerX() - thirdWidth / 2 + (int) (twoThirds / 2 * (yaw / 35)), rect.top,
								rect.centerX() - thirdWidth / 2 + (int) (twoThirds / 2 * (yaw / 35)) + thirdWidth, rect.top + thirdWidth);
						Path arrowPath = preparePath(NGraphicComponents.getArrowPath(), rect2, (targetYaw < yaw));
						canvas.drawPath(arrowPath, mLivenessAreaPaint);
					} else {
						instructionString.append(STRING_LIVENESS_BLINK);
						// With BLINK pending together with ROTATE_YAW, an eye icon at the current
						// yaw replaces the target and arrow.
						NRect rect2 = new NRect(rect.centerX() - thirdWidth / 2 + (int) (twoThirds / 2 * (yaw / 35)), rect.top,
								rect.centerX() - thirdWidth / 2 + (int) (twoThirds / 2 * (yaw / 35)) + thirdWidth, rect.top + thirdWidth);
						Path eyePath = preparePath(NGraphicComponents.getBlinkPath(), rect2, (targetYaw < yaw));
						canvas.drawPath(eyePath, mLivenessAreaPaint);
					}
				}
				else if (isBlinkLiveness) {
					// Only the first matching action of this chain is shown, in the order rotate,
					// blink, keep still, keep rotating, turn to centre, turn left, right, up,
					// down, move closer, move back.
					instructionString.append(STRING_LIVENESS_BLINK);
				}
				else if (isStillLiveness)
				{
					if (score <= 100) {
						instructionString.append(STRING_LIVENESS_KEEP_STILL);
					}
					else {
						instructionString.append(STRING_LIVENESS_KEEP_STILL);
					}
				}
				else if (isKeepRotatingLiveness) {
					instructionString.append(STRING_LIVENESS_KEEP_ROTATING_YAW);
				}
				else if(isTurnToCenterLiveness) {
					instructionString.append(STRING_LIVENESS_TURN_TO_CENTER);
					// TURN_TO_CENTER, MOVE_CLOSER and MOVE_BACK mark the text red; the mark only
					// matters while the oval is shown.
					showRedColorText = true;
				}
				else if(isTurnLeftLiveness) {
					instructionString.append(STRING_LIVENESS_TURN_LEFT);
				}
				else if(isTurnRightLiveness) {
					instructionString.append(STRING_LIVENESS_TURN_RIGHT);
				}
				else if(isTurnUpLiveness) {
					instructionString.append(STRING_LIVENESS_TURN_UP);
				}
				else if(isTurnDownLiveness) {
					instructionString.append(STRING_LIVENESS_TURN_DOWN);
				}
				else if(isMoveCloserLiveness) {
					instructionString.append(STRING_LIVENESS_MOVE_CLOSER);
					showRedColorText = true;
				}
				else if(isMoveBackLiveness) {
					instructionString.append(STRING_LIVENESS_MOVE_BACK);
					showRedColorText = true;
				}
				// The restore drops the mirror and turn before the text is placed;
				// drawLivenessText applies its own rotation.
				canvas.restoreToCount(savedCount);
				if(isShowFaceOval()) {
					// The paint colour is set on each call, red or blue with the oval and
					// DEFAULT_LIVENESS_TEXT_COLOR without it, replacing any colour given to
					// setLivenessTextColor.
					mLivenessTextPaint.setColor(showRedColorText ? Color.RED : Color.BLUE);
				}
				else {
					mLivenessTextPaint.setColor(DEFAULT_LIVENESS_TEXT_COLOR);
				}
				mLivenessTextPaint.setStyle(Paint.Style.FILL);
				String s = instructionString.toString();
				// The above placement reads the raw mShowFaceOval flag and
				// mShowInstructionAboveFaceOval, without the peripheral check in isShowFaceOval.
				drawLivenessText(canvas, rect, s, mLivenessTextPaint, mShowFaceOval && mShowInstructionAboveFaceOval);
			}
			
			
			/**
			 * Draws one centred line of text near the bottom of the view, or near the top when
			 * isAboveRect, in a frame turned by the liveness rotation angle.
			 */
			private void drawLivenessText(Canvas canvas, NRect rect, String s, Paint textPaint, boolean isAboveRect) {
				int savedCount = canvas.save();
				textPaint.setTextAlign(Paint.Align.CENTER);
				
				final int AboveRectMultiplyIndex = -10;
				final int BelowRectMultiplyIndex = 10;
				int multiply = BelowRectMultiplyIndex;
				// The gap is 10 dp, negated while the oval is shown.
				if(isShowFaceOval()) {
					multiply = AboveRectMultiplyIndex;
				}
				
				float offsetX=0;
				float offsetY=0;
				int currentRotation = getLivenessActionRotationAngle();
				// After the turn the view covers a different range of this frame: x 0..height and
				// y −width..0 at 90, x −width..0 and y −height..0 at 180, x −height..0 and y
				// 0..width at 270. Each case picks its point inside that range.
				canvas.rotate(currentRotation);
				
				
				switch(currentRotation) {
					// Angle 0 and any value besides 90, 180 and 270 use the unturned layout. For a
					// 1920 px tall view with a 216 px band and no oval, the baseline lies at 1920
					// − 216 − 10 dp, that is 1704 px minus 10 dp.
					default:
						offsetX = (float)canvas.getWidth()/2;
						if(!isAboveRect) {
							offsetY = canvas.getHeight() - rect.height() - dipToPx(multiply);
						}
						else {
							offsetY = 2*dipToPx(multiply);
						}
						break;
					// After a quarter turn the centre along the view height becomes the x
					// coordinate.
					case 90:
						offsetX = (float)canvas.getHeight()/2;
						if(!isAboveRect) {
							offsetY = -rect.height() - dipToPx(multiply);
						}
						else {
							offsetY = -canvas.getWidth() + 2*dipToPx(multiply);
						}					
						break;
					case 180:
						offsetX = (float)-canvas.getWidth()/2;
						if(!isAboveRect) {
							offsetY = -rect.height() - dipToPx(multiply);
						}
						else {
							offsetY = -canvas.getHeight() + 2*dipToPx(multiply);
						}
						break;
					case 270:
						offsetX = (float)-canvas.getHeight()/2;
						if(!isAboveRect) {
							offsetY = canvas.getWidth() - rect.height() - dipToPx(multiply);
						}
						else {
							offsetY = 2*dipToPx(multiply);
						}
						break;
				}
				// With Align.CENTER the x offset is the middle of the text.
				canvas.drawText(s,offsetX,offsetY,textPaint);
				canvas.restoreToCount(savedCount);
			}
			
			/**
			 * Fits a path into rect: moves its bounds to the origin, optionally mirrors it in its
			 * own width, scales it uniformly by the smaller ratio so it keeps its shape, and moves
			 * it to rect's top-left. Bounds of 50×100 in a 108×108 rect give min(2.16, 1.08) =
			 * 1.08, that is 54×108.
			 */
			private Path preparePath(final Path path,final NRect rect,boolean isInversed) {
				Matrix m = new Matrix();
				RectF bounds = new RectF();
				path.computeBounds(bounds,true);
				// Path.offset changes the given path itself before the result is built from it.
				path.offset(-bounds.left, -bounds.top);
				
				if(isInversed) {
					m.postConcat(getMirrorMatrix());
					// The width shift follows the mirror in the same pairing onLayout uses for a
					// flipped view, placing the mirrored path back over its original span.
					m.postTranslate(bounds.width(), 0);
				}
				
				float sizeScale = Math.min((float)rect.width()/bounds.width(),(float)rect.height()/bounds.height());
				m.postScale(sizeScale, sizeScale);
				m.postTranslate(rect.left, rect.top);
				Path result = new Path();
				result.addPath(path, m);
				return result;
			}

			/**
			 * Builds the multi-line attribute label: age, gender, smile, then glasses, mouth open,
			 * eyes open, dark glasses, beard, mustache and head covering. Each item needs its
			 * toggle, and all but age also need isConfidenceOk; a null object gives an empty
			 * string.
			 */
			private String getAttributesString(NLAttributes a) {
				StringBuilder s = new StringBuilder();

				if (a != null) {
					// Age is shown only for values below 254; larger values are left out.
					if (isShowAge() && a.getAttributeValue(NBiometricAttributeId.AGE) < 254) {
						s.append(String.format(STRING_ATTRIBUTES_AGE_FORMAT, a.getAttributeValue(NBiometricAttributeId.AGE)));
					}

					if (isShowGender() && isConfidenceOk((short)a.getGenderConfidence())) {
						if (s.length() > 0) {
							// A line separator goes only between items, never before the first.
							s.append(System.getProperty("line.separator"));
						}
						// The gender label comes from mGenderMap filled by loadStrings; a gender
						// without an entry appends the text "null".
						s.append(mGenderMap.get(a.getGender()));
						if (isShowGenderConfidence()) {
							s.append(String.format(STRING_GENDER_CONFIDENCE_FORMAT, a.getGenderConfidence()));
						}
					}

					if (isShowExpression()) {
						if (isConfidenceOk(a.getAttributeValue(NBiometricAttributeId.SMILE))) {
							if (s.length() > 0) {
								s.append(System.getProperty("line.separator"));
							}
							s.append(mAttributeMap.get(NBiometricAttributeId.SMILE));
							if (isShowExpressionConfidence()) {
								s.append(String.format(STRING_EXPRESSION_CONFIDENCE_FORMAT, a.getAttributeValue(NBiometricAttributeId.SMILE)));
							}
						}
					}

					if (isShowProperties()) {

						if (isConfidenceOk(a.getAttributeValue(NBiometricAttributeId.GLASSES))) {
							if (s.length() > 0) {
								s.append(System.getProperty("line.separator"));
							}
							s.append(mAttributeMap.get(NBiometricAttributeId.GLASSES));
							if (isShowPropertiesConfidence()) {
								s.append(String.format(STRING_PROPERTY_CONFIDENCE_FORMAT, a.getAttributeValue(NBiometricAttributeId.GLASSES)));
							}
						}

						if (isConfidenceOk(a.getAttributeValue(NBiometricAttributeId.MOUTH_OPEN))) {
							if (s.length() > 0) {
								s.append(System.getProperty("line.separator"));
							}
							s.append(mAttributeMap.get(NBiometricAttributeId.MOUTH_OPEN));
							if (isShowPropertiesConfidence()) {
								s.append(String.format(STRING_PROPERTY_CONFIDENCE_FORMAT, a.getAttributeValue(NBiometricAttributeId.MOUTH_OPEN)));
							}
						}

						if (isConfidenceOk(a.getAttributeValue(NBiometricAttributeId.EYES_OPEN))) {
							if (s.length() > 0) {
								s.append(System.getProperty("line.separator"));
							}
							s.append(mAttributeMap.get(NBiometricAttributeId.EYES_OPEN));
							if (isShowPropertiesConfidence()) {
								s.append(String.format(STRING_PROPERTY_CONFIDENCE_FORMAT, a.getAttributeValue(NBiometricAttributeId.EYES_OPEN)));
							}
						}

						if (isConfidenceOk(a.getAttributeValue(NBiometricAttributeId.DARK_GLASSES))) {
							if (s.length() > 0) {
								s.append(System.getProperty("line.separator"));
							}
							s.append(mAttributeMap.get(NBiometricAttributeId.DARK_GLASSES));
							if (isShowPropertiesConfidence()) {
								s.append(String.format(STRING_PROPERTY_CONFIDENCE_FORMAT, a.getAttributeValue(NBiometricAttributeId.DARK_GLASSES)));
							}
						}

						if (isConfidenceOk(a.getAttributeValue(NBiometricAttributeId.BEARD))) {
							if (s.length() > 0) {
								s.append(System.getProperty("line.separator"));
							}
							s.append(mAttributeMap.get(NBiometricAttributeId.BEARD));
							if (isShowPropertiesConfidence()) {
								s.append(String.format(STRING_PROPERTY_CONFIDENCE_FORMAT, a.getAttributeValue(NBiometricAttributeId.BEARD)));
							}
						}

						if (isConfidenceOk(a.getAttributeValue(NBiometricAttributeId.MUSTACHE))) {
							if (s.length() > 0) {
								s.append(System.getProperty("line.separator"));
							}
							s.append(mAttributeMap.get(NBiometricAttributeId.MUSTACHE));
							if (isShowPropertiesConfidence()) {
								s.append(String.format(STRING_PROPERTY_CONFIDENCE_FORMAT, a.getAttributeValue(NBiometricAttributeId.MUSTACHE)));
							}
						}


						if (isConfidenceOk(a.getAttributeValue(NBiometricAttributeId.HEAD_COVERING))) {
							if (s.length() > 0) {
								s.append(System.getProperty("line.separator"));
							}
							s.append(mAttributeMap.get(NBiometricAttributeId.HEAD_COVERING));
							if (isShowPropertiesConfidence()) {
								// HEAD_COVERING builds its confidence suffix by hand as "(value%)"
								// instead of using STRING_PROPERTY_CONFIDENCE_FORMAT.
								s.append("(");
								s.append(a.getAttributeValue(NBiometricAttributeId.HEAD_COVERING));
								s.append("%)");
							}
						}
					}
				}
				return s.toString();
			}

			/**
			 * Reports a single warning: the first in EnumSet order, which is the declaration order
			 * of NICAOWarning. Null when the set is empty, when that first warning is ROLL_LEFT
			 * with a roll below 15 degrees in magnitude, or when mIcaoWarningMap has no text for
			 * it.
			 */
			private String getIcaoWarningText(EnumSet<NICAOWarning> warnings, NLAttributes a) {
				if (warnings.iterator().hasNext()) {
					if(warnings.iterator().next() == NICAOWarning.ROLL_LEFT && Math.abs(a.getRoll()) < 15) {
						return null;
					}
					return mIcaoWarningMap.get(warnings.iterator().next());
				} else {
					return null;
				}
			}

			private void drawFPS(Canvas canvas, float x, float y) {
			}

			/**
			 * Detection confidence goes below the box's bottom-left corner, one text height plus 4
			 * dp down, and only while no liveness action is pending.
			 */
			private void drawFaceConfidence(Canvas canvas, NLAttributes a, float x, float y) {
				if (!isShowFaceConfidence()) {
					return;
				}

				if (isConfidenceOk((short) a.getDetectionConfidence()) && a.getLivenessAction().isEmpty()) {
					canvas.drawText(String.valueOf(a.getDetectionConfidence()), x, y + mTextPaint.getTextSize() + dipToPx(4), mTextPaint);
				}
			}

			/**
			 * Text size is 15 dp divided by mScale because mAttributeMatrix scales everything by
			 * mScale: with mScale 2 the size is set to 7.5 dp and appears at 15 dp on screen.
			 */
			private void drawAttributeText(Canvas canvas, NLAttributes a, final Matrix rotationMatrix) {
				mTextPaint.setTextSize(dipToPx(15 / mScale));
				int savedCount = canvas.save();
				if (mRotateFaceRectangle) {
					canvas.concat(rotationMatrix);
				}

				drawFPS(canvas, a.getBoundingRect().left, a.getBoundingRect().top);

				drawFaceConfidence(canvas, a, a.getBoundingRect().left, a.getBoundingRect().bottom);

				drawFaceQuality(canvas, a, a.getBoundingRect().right, a.getBoundingRect().bottom);

				// The attribute label ends at the box's top edge, so it stands above the face.
				drawAttributesString(getAttributesString(a), canvas, a.getBoundingRect().left, a.getBoundingRect().top);

				// Confidence numbers for eyes, nose and mouth are drawn after this restore, at
				// their landmark positions without the roll rotation.
				canvas.restoreToCount(savedCount);
				drawEyesConfidence(canvas, a, a.getLeftEyeCenter().x, a.getLeftEyeCenter().y, a.getRightEyeCenter().x, a.getRightEyeCenter().y);

				drawNoseConfidence(canvas, a, a.getNoseTip().x, a.getNoseTip().y);

				drawMouthConfidence(canvas, a, a.getMouthCenter().x, a.getMouthCenter().y);
			}

			/**
			 * Mouth confidence is drawn 10 dp under the mouth point with the feature-point paint,
			 * and needs the mouth toggle, a passing confidence and the mouth-confidence toggle.
			 */
			private void drawMouthConfidence(Canvas canvas, NLAttributes a, float x, float y) {
				if (isShowMouth() && isConfidenceOk((short) a.getMouthCenter().confidence) && isShowMouthConfidence()) {
					canvas.drawText(String.valueOf(a.getMouthCenter().confidence), x, y + dipToPx(10), mFeaturePointPaint);
				}
			}

			private void drawNoseConfidence(Canvas canvas, NLAttributes a, float x, float y) {
				if (isShowNose() && isConfidenceOk((short) a.getNoseTip().confidence) && isShowNoseConfidence()) {
					canvas.drawText(String.valueOf(a.getNoseTip().confidence), a.getNoseTip().x, a.getNoseTip().y + dipToPx(10), mTextPaint);
				}
			}

			/**
			 * Eye confidences appear 10 dp under each eye that passes isConfidenceOk, and only
			 * when both the eye toggle and the eye-confidence toggle are on.
			 */
			private void drawEyesConfidence(Canvas canvas, NLAttributes a, float lx, float ly, float rx, float ry) {
				if (!isShowEyes()) {
					return;
				}

				if (isConfidenceOk((short)a.getLeftEyeCenter().confidence) || isConfidenceOk((short)a.getRightEyeCenter().confidence)) {
					if (isShowEyesConfidence()) {
						if (isConfidenceOk((short)a.getLeftEyeCenter().confidence))
							canvas.drawText(String.valueOf(a.getLeftEyeCenter().confidence), lx, ly + dipToPx(10), mTextPaint);
						if (isConfidenceOk((short)a.getRightEyeCenter().confidence))
							canvas.drawText(String.valueOf(a.getRightEyeCenter().confidence), rx, ry + dipToPx(10), mTextPaint);
					}
				}
			}

			private void drawAttributesString(String s, Canvas canvas, float x, float y) {
				if (!isShowGender() && !isShowProperties() && !isShowExpression()) {
					return;
				}

				Layout textLayout;
				// A StaticLayout is used because the label can hold line separators that drawText
				// would not break; its width is the widest line plus one pixel.
				textLayout = new StaticLayout(s, new TextPaint(mTextPaint), (int) Layout.getDesiredWidth(s, new TextPaint(mTextPaint)) + 1,
						Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

				int savedCount = canvas.save();
				// Lifts the layout by its full height so its last line ends at y.
				canvas.translate(x, y - textLayout.getHeight());
				textLayout.draw(canvas);
				canvas.restoreToCount(savedCount);
			}

			/**
			 * Quality is right-aligned at x, the box's bottom-right corner, by subtracting its
			 * measured width, and drawn one text height plus 4 dp below; like face confidence it
			 * is hidden while a liveness action is pending.
			 */
			private void drawFaceQuality(Canvas canvas, NLAttributes a, float x, float y) {
				if (!isShowFaceQuality()) {
					return;
				}

				if (isQualityOk(a.getQuality()) && a.getLivenessAction().isEmpty()) {
					int w = (int) Layout.getDesiredWidth(String.valueOf(a.getQuality()), new TextPaint(mTextPaint)) + 1;
					canvas.drawText(String.valueOf(a.getQuality()), x - w, y + mTextPaint.getTextSize() + dipToPx(4), mTextPaint);
				}
			}


			private static final String TAG = "NFaceAttributesView";

			/**
			 * True from startRendering until stopRendering; the render loop runs only while it is
			 * true.
			 */
			private boolean mAttributesTextureViewAvailable;
			/**
			 * Wraps the SurfaceTexture for lockCanvas and unlockCanvasAndPost; released and set to
			 * null under the permit when the texture is destroyed.
			 */
			private Surface mSurface;
			/**
			 * Opened by every post, by startRendering and by stopRendering; the render thread
			 * closes it after each wake.
			 */
			private ConditionVariable mAttributesWaitingLock;

			public NFaceAttributesView(final Context context, final AttributeSet attrs, final int defStyle) {
				super(context, attrs, defStyle);
				initComponents();
			}

			public NFaceAttributesView(final Context context, final AttributeSet attrs) {
				super(context, attrs);
				initComponents();
			}

			public NFaceAttributesView(final Context context) {
				super(context);
				initComponents();
			}

			private void initComponents() {
				// Starts unavailable; onSurfaceTextureAvailable switches it on through
				// startRendering.
				mAttributesTextureViewAvailable = false;
				setSurfaceTextureListener(this);
				mAttributesWaitingLock = new ConditionVariable();
				// The outer view's one-permit semaphore is created here, so it exists only once
				// the outer initComponents has built this layer; updateAttributes and the setters
				// rely on it.
				mTextureViewAvailabilityLock = new Semaphore(1);
			}

			/**
			 * Reached through postAttributes while updateAttributes holds the permit, so the swap
			 * never happens during a frame.
			 */
			private void internalPostImage(NFace.ObjectCollection attributes) {
				mAttributesToRender = attributes;
				mAttributesWaitingLock.open();
			}

			private void startRendering(SurfaceTexture surface) {
				try {
					// Each availability gets a new Surface and a new render thread; the previous
					// thread left its loop when the texture was destroyed.
					mSurface = new Surface(surface);
					mTextureViewAvailabilityLock.acquire();
					mAttributesTextureViewAvailable = true;
					// The permit is given back before the face listeners are re-attached, because
					// subscribing runs attributesAdded and updateAttributes, which acquire this
					// same non-reentrant semaphore.
					mTextureViewAvailabilityLock.release();
					// Face listeners removed when the surface was last destroyed are restored.
					unSubscribeToFaceEvents(mFace);
					subscribeToFaceEvents(mFace);
					new AttributeRenderThread().start();
					// Opens the condition so the new thread draws a first frame at once, even
					// before any face data arrives.
					mAttributesWaitingLock.open();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			private void stopRendering(SurfaceTexture surface) {
				try {
					// The surface is released and nulled under the semaphore, so no frame is
					// between locking and posting, and the render thread checks mSurface before
					// it locks and posts. The flag is cleared and the condition opened, so the
					// thread wakes and exits its loop.
					mTextureViewAvailabilityLock.acquire();
					mAttributesTextureViewAvailable = false;
					mSurface.release();
					mSurface = null;
					// Same ordering on the way down: the permit is given back before the listeners
					// are removed, because attributesRemoved calls updateAttributes, which
					// acquires it.
					mTextureViewAvailabilityLock.release();
					mAttributesWaitingLock.open();
					// Face listeners are removed here but mFace is kept. startRendering or a
					// later setFace subscribes again.
					unSubscribeToFaceEvents(mFace);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			/**
			 * Entry used by updateAttributes, whose caller already holds
			 * mTextureViewAvailabilityLock.
			 */
			public void postAttributes(NFace.ObjectCollection attr) {
				internalPostImage(attr);
			}
			
			/**
			 * Triggers a redraw with the data already held, without touching mAttributesToRender.
			 */
			public void postExistingImage(){
				mAttributesWaitingLock.open();
			}

			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, final int width, final int height) {
				startRendering(surface);
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				stopRendering(surface);
				// Returning true lets the TextureView release the SurfaceTexture itself after this
				// callback.
				return true;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {

			}

		}

	/**
	 * Bottom layer that shows the current NImage. Its render thread stretches mImageToRender over
	 * the whole canvas; rotation, proportions and mirroring come from the transform onLayout sets
	 * with setTransform.
	 */
	private class NImageTextureView extends TextureView implements TextureView.SurfaceTextureListener {
		private static final String TAG = "NImageTextureView";

		private class ImageRenderThread extends Thread {

			/**
			 * After each frame that had an image the counter drops by one and, while still above
			 * zero, the thread reopens its own condition, so the first posted image is drawn 15
			 * times in a row; at zero only posts trigger frames. Each new thread starts again at
			 * 15, and while no image has arrived each cleared frame reopens the condition.
			 */
			int retries = 15;
			@Override
			public void run() {

				while (NImageTextureView.this.mNImageTextureViewAvailable) {
					// Same block-then-close pattern as the overlay thread: posts arriving during a
					// frame collapse into one redraw.
					mImageWaitingLock.block();
					mImageWaitingLock.close();
					try {
						mNImageTextureViewAvailabilityLock.acquire();
						// The flag is read again under the permit because stopRendering clears it
						// under the same permit; a thread woken by the stop takes the else branch
						// and leaves.
						if (mNImageTextureViewAvailable) {
							// Draws through the TextureView's own lockCanvas; mSurface is only
							// created and released by startRendering and stopRendering.
							Canvas canvas = lockCanvas();
							if (null != mImageToRender) {
								// A Bitmap is made from the image on every frame and scaled to the
								// full canvas; proportions are restored by the view transform.
								Bitmap bitmap = mImageToRender.toBitmap();
								canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
								if (retries > 0) {
									retries--;
								}
							} else if (canvas != null) {
								canvas.drawColor(0, PorterDuff.Mode.CLEAR);
								}
							unlockCanvasAndPost(canvas);
							// The permit is returned before the condition reopens, so postImage
							// can take it between repeated frames.
							mNImageTextureViewAvailabilityLock.release();
							if (retries > 0) {
								mImageWaitingLock.open();
							}
						} else {
							mNImageTextureViewAvailabilityLock.release();
							break;
						}
					} catch (InterruptedException e) {
						e.toString();
						mNImageTextureViewAvailabilityLock.release();
						break;
					}
				}
			}
		}

		private boolean mNImageTextureViewAvailable;
		private ConditionVariable mImageWaitingLock;
		private Surface mSurface;
		private Semaphore mNImageTextureViewAvailabilityLock;

		public NImageTextureView(final Context context, final AttributeSet attrs, final int defStyle) {
			super(context, attrs, defStyle);
			initComponents();
		}

		public NImageTextureView(final Context context, final AttributeSet attrs) {
			super(context, attrs);
			initComponents();
		}

		public NImageTextureView(final Context context) {
			super(context);
			initComponents();
		}

		private void initComponents() {
			mNImageTextureViewAvailable = false;
			setSurfaceTextureListener(this);
			mImageWaitingLock = new ConditionVariable();
			mNImageTextureViewAvailabilityLock = new Semaphore(1);
		}

		private void internalPostImage() {
			mImageWaitingLock.open();
		}

		private void startRendering(SurfaceTexture surface) {
			try {
				// The flag is set under the permit before the thread starts, so its loop condition
				// already holds when it runs.
				mNImageTextureViewAvailabilityLock.acquire();
				mNImageTextureViewAvailable = true;
				mNImageTextureViewAvailabilityLock.release();
				mSurface = new Surface(surface);
				new ImageRenderThread().start();
				mImageWaitingLock.open();
			} catch (InterruptedException e) {
				e.toString();
			}
		}

		private void stopRendering(SurfaceTexture surface) {
			try {
				mNImageTextureViewAvailabilityLock.acquire();
				// Cleared under the permit, then the condition is opened so the waiting thread
				// wakes, sees the flag and exits.
				mNImageTextureViewAvailable = false;
				mNImageTextureViewAvailabilityLock.release();
				mImageWaitingLock.open();
				mSurface.release();
				mSurface = null;
			} catch (InterruptedException e) {
				e.toString();
			}
		}

		/**
		 * Replaces the image to render. The old image is disposed under the permit, which the
		 * render thread holds while drawing, so it is never disposed mid-frame. Null clears the
		 * layer on the next frame; each image stays with this layer until the next call disposes
		 * it.
		 */
		public void postImage(final NImage image) {
			try {
				mNImageTextureViewAvailabilityLock.acquire();
				if (mImageToRender != null) {
					mImageToRender.dispose();
				}
				mImageToRender = image;
				internalPostImage();
			}  catch (InterruptedException e) {
				e.toString();
			} finally {
				mNImageTextureViewAvailabilityLock.release();
			}
		}

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, final int width, final int height) {
			// Re-applies the last transform from onLayout, which may have run before this surface
			// existed.
			if (null != mImageTransformationMatrix) {
				this.setTransform(mImageTransformationMatrix);
			}
			startRendering(surface);

		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			stopRendering(surface);
			return true;
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {

		}

	}

	// ===========================================================
	// Private fields
	// ===========================================================

	private NImage mImageToRender = null;

	/**
	 * Accepts 1..100 inclusive; 0, negatives and anything above 100 fail, so 100 passes and 101
	 * does not.
	 */
	protected static boolean isConfidenceOk(short confidence) {
		return (confidence > 0 && confidence <= 100);
	}
	
	/**
	 * Quality must be a value in the range [1, 100].
	 */
	protected static boolean isQualityOk(byte quality) {
		// The byte is signed, so negatives and 101..127 fail; 1 and 100 pass.
		return (quality > 0 && quality <= 100);
	}

	/**
	 * Lower layer for the camera image; added first in initComponents so the overlay is drawn
	 * above it.
	 */
	private NImageTextureView mImageView;
	/**
	 * Overlay layer; its width is also used by the overlay thread to flip graphics.
	 */
	private NFaceAttributesView mAttributesView;
	/**
	 * Read for its current rotation whenever an angle is computed in ROTATION_AUTO mode.
	 */
	private Display mDisplay;
	/**
	 * Enabled only while the view is attached to a window; keeps mOrientation up to date.
	 */
	private OrientationEventListener mOrientationListener;

	/**
	 * Current FPS value.
	 */
	private float mFPS = 0;

	private Paint mLinePaint;
	private Paint mTextPaint;
	private Paint mFeaturePointPaint;
	private Paint mLivenessTextPaint;
	private Paint mLivenessAreaPaint;
	private Paint mBlueOvalPaint;
	private Paint mGreyOvalPaint;
	private Paint mRedOvalPaint;
	/**
	 * When true, the rectangle, ICAO arrows and attribute text follow the face roll.
	 */
	private boolean mRotateFaceRectangle;
	private boolean mShowFaceRectangle;
	/**
	 * Raw flag; isShowFaceOval also requires the face peripheral to be ready.
	 */
	private boolean mShowFaceOval;
	private boolean mShowInstructionAboveFaceOval;
	private boolean mShowFaceConfidence;
	private boolean mShowEyes;
	private boolean mShowEyesConfidence;
	private boolean mShowNose;
	private boolean mShowNoseConfidence;
	private boolean mShowMouth;
	private boolean mShowMouthConfidence;
	private boolean mShowGender;
	private boolean mShowGenderConfidence;
	private boolean mShowAge;
	private boolean mShowExpression;
	private boolean mShowExpressionConfidence;
	private boolean mShowProperties;
	private boolean mShowPropertiesConfidence;
	private boolean mShowFaceQuality;
	private boolean mShowBaseFeaturePoints;
	private boolean mShowIcaoArrows;
	private boolean mShowIcaoText;
	private boolean mShowTokenImageRectangle;

	/**
	 * Size of feature points (in dp).
	 */
	private int mFeaturePointSize;
	private int mBaseFeaturePointSize;
	private int mIcaoArrowsColor;
	private int mIcaoTextColor;
	private int mIcaoTextSize;
	private int mIcaoArrowsWidth;
	/**
	 * Face whose image and objects are rendered; its listeners are attached through
	 * subscribeToFaceEvents.
	 */
	private NFace mFace;
	/**
	 * Mirrors both layers through the matrices built in onLayout and the re-flip for text in the
	 * overlay thread.
	 */
	private boolean mIsFlipped;
	private boolean mIsGyroscopeWorking;
	private DISPLAY_ROTATION mFaceImageRotation = DISPLAY_ROTATION.ROTATION_AUTO;
	private DISPLAY_ROTATION mLivenessActionRotation = DISPLAY_ROTATION.ROTATION_AUTO;
	private int mTokenImageRectangleColor, mTokenImageStrokeWidth;
	/**
	 * Filled once from resources by loadStrings, like mAttributeMap and mIcaoWarningMap.
	 */
	private Map<NGender, String> mGenderMap = new HashMap<>();
	private Map<NBiometricAttributeId, String> mAttributeMap = new HashMap<>();
	/**
	 * Screen pixels per image pixel, set in onLayout; 1 until an image size is known.
	 */
	private float mScale = 1.0f;
	/**
	 * Last transform for the image layer; kept so a surface created after the layout gets it too.
	 */
	private Matrix mImageTransformationMatrix = null;
	/**
	 * Maps image pixel coordinates to overlay coordinates; replaced as a whole in onLayout and
	 * read by the overlay thread on each frame.
	 */
	private Matrix mAttributeMatrix;
	/**
	 * One permit guarding mAttributesToRender and the overlay Surface, shared by updateAttributes,
	 * updateAttriutesView, the overlay thread and the overlay's start and stop.
	 */
	private Semaphore mTextureViewAvailabilityLock;
	/**
	 * Size of the last rendered image, 0 until the first one arrives; drives onLayout and the oval
	 * geometry.
	 */
	private int mImageWidth;
	private int mImageHeight;
	/**
	 * Device orientation in quarter turns, 0, 90, 180 or 270, from the orientation listener; added
	 * to the display angle in ROTATION_AUTO mode.
	 */
	private int mOrientation = 0;
	/**
	 * Timestamps of recent fps() calls, trimmed to MAX_SIZE on each call.
	 */
	private LinkedList<Long> mTimes = new LinkedList<>();


	private String STRING_LIVENESS_BLINK;
	private String STRING_LIVENESS_ROTATE;
	private String STRING_LIVENESS_KEEP_STILL;
	private String STRING_LIVENESS_KEEP_ROTATING_YAW;
	private String STRING_LIVENESS_TURN_TO_CENTER;
	private String STRING_LIVENESS_TURN_LEFT;
	private String STRING_LIVENESS_TURN_RIGHT;
	private String STRING_LIVENESS_TURN_UP;
	private String STRING_LIVENESS_TURN_DOWN;
	private String STRING_LIVENESS_MOVE_CLOSER;
	private String STRING_LIVENESS_MOVE_BACK;

	private String STRING_LIVENESS_SCORE_FORMAT;
	private String STRING_ATTRIBUTES_AGE_FORMAT;
	private String STRING_GENDER_CONFIDENCE_FORMAT;
	private String STRING_EXPRESSION_CONFIDENCE_FORMAT;
	private String STRING_PROPERTY_CONFIDENCE_FORMAT;

	private Map<NICAOWarning, String> mIcaoWarningMap = new HashMap<>();

	/**
	 * Face objects this view listens to, kept so every listener can be removed on reset even after
	 * the face's collection has changed.
	 */
	private final List<NLAttributes> mMonitoredAttributes = new ArrayList<>();


	/**
	 * Only the "Image" property triggers work: the new image is posted and a size change causes a
	 * relayout.
	 */
	private final PropertyChangeListener facePCL = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent e) {
			if ("Image".equals(e.getPropertyName())) {
				updateImage(false);
			}
		}
	};

	private final NCollectionChangeListener faceObjectsCCL = new NCollectionChangeListener() {
		@Override
		public void collectionChanged(NCollectionChangeEvent e) {
			// Only ADD and RESET are handled; other change actions leave the monitored list as it
			// is.
			if (e.getAction().equals(NCollectionChangedAction.ADD)) {
				// The new items are cast without a check to a list of NLAttributes, the element
				// type of a face's objects.
				attributesAdded((List<NLAttributes>) e.getNewItems());
			} else if (e.getAction().equals(NCollectionChangedAction.RESET)) {
				attributesReset();
			}
		}
	};

	/**
	 * Each new object gets the property listener, then one redraw covers the whole batch.
	 */
	private void attributesAdded(final List<NLAttributes> newItems) {
		for (NLAttributes obj : newItems) {
			mMonitoredAttributes.add(obj);
			obj.addPropertyChangeListener(faceAttributePropertyChanged);
		}
		updateAttributes();
	}

	/**
	 * Listeners are removed before the list entries, followed by one redraw.
	 */
	private void attributesRemoved(final List<NLAttributes> oldItems) {
		for (NLAttributes obj : oldItems) {
			obj.removePropertyChangeListener(faceAttributePropertyChanged);
			mMonitoredAttributes.remove(obj);
		}
		updateAttributes();
	}

	private void attributesReset() {
		// Iterate over a copy, since attributesRemoved removes from mMonitoredAttributes
		attributesRemoved(new ArrayList<>(mMonitoredAttributes));
	}

	/**
	 * Any property change on any monitored object redraws the overlay with the current data.
	 */
	private final PropertyChangeListener faceAttributePropertyChanged = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent e) {
			updateAttributes();
		}

	};

	// ===========================================================
	// Constructors
	// ===========================================================

	/**
	 * Constructs a default {@link NFaceView}.
	 * 
	 * @param context Execution context of this view.
	 */
	public NFaceView(final android.content.Context context) {
		super(context);
		// Defaults are set before initComponents builds the paints and layers; face quality reuses
		// the face-confidence default and ICAO text reuses the ICAO-arrow default.
		mRotateFaceRectangle = DEFAULT_ROTATE_FACE_RECTANGLE;
		mShowFaceRectangle = DEFAULT_SHOW_FACE_RECTANGLE;
		mShowFaceOval = DEFAULT_SHOW_FACE_OVAL;
		mShowInstructionAboveFaceOval = DEFAULT_SHOW_INSTRUCTION_ABOVE_FACE_OVAL;
		mShowFaceConfidence = DEFAULT_SHOW_FACE_CONFIDENCE;
		mShowEyes = DEFAULT_SHOW_EYES;
		mShowEyesConfidence = DEFAULT_SHOW_EYES_CONFIDENCE;
		mShowNose = DEFAULT_SHOW_NOSE;
		mShowNoseConfidence = DEFAULT_SHOW_NOSE_CONFIDENCE;
		mShowMouth = DEFAULT_SHOW_MOUTH;
		mShowMouthConfidence = DEFAULT_SHOW_MOUTH_CONFIDENCE;
		mShowGender = DEFAULT_SHOW_GENDER;
		mShowGenderConfidence = DEFAULT_SHOW_GENDER_CONFIDENCE;
		mShowAge = DEFAULT_SHOW_AGE;
		mShowExpression = DEFAULT_SHOW_EXPRESSION;
		mShowExpressionConfidence = DEFAULT_SHOW_EXPRESSION_CONFIDENCE;
		mShowProperties = DEFAULT_SHOW_PROPERTIES;
		mShowPropertiesConfidence = DEFAULT_SHOW_PROPERTIES_CONFIDENCE;
		mShowFaceQuality = DEFAULT_SHOW_FACE_CONFIDENCE;
		mShowBaseFeaturePoints = DEFAULT_SHOW_BASE_FEATURE_POINTS;
		mFeaturePointSize = DEFAULT_FEATURE_POINT_SIZE;
		mBaseFeaturePointSize = DEFAULT_BASE_FEATURE_POINT_SIZE;
		mShowIcaoArrows = DEFAULT_SHOW_ICAO_ARROWS;
		mShowIcaoText = DEFAULT_SHOW_ICAO_ARROWS;
		mIcaoArrowsColor = DEFAULT_ICAO_ARROWS_COLOR;
		mIcaoTextColor = DEFAULT_ICAO_TEXT_COLOR;
		mIcaoTextSize = DEFAULT_ICAO_TEXT_SIZE;
		mIcaoArrowsWidth = DEFAULT_ICAO_ARROWS_STROKE_WIDTH;
		mShowTokenImageRectangle = DEFAULT_SHOW_TOKEN_IMAGE_RECTANGLE;
		mTokenImageRectangleColor = DEFAULT_TOKEN_IMAGE_RECTANGLE_COLOR;
		mTokenImageStrokeWidth = DEFAULT_TOKEN_IMAGE_RECTANGLE_STROKE_WIDTH;
		mIsFlipped = false;
		mOrientation = 0;
		mIsGyroscopeWorking = true;

		// Must come after the defaults: it creates the layers and the semaphore that every
		// setter's updateAttributes uses.
		initComponents(context);
	}

	/**
	 * Inflates an {@link NFaceView} from an XML file.
	 * 
	 * @param context Execution context of this view.
	 * @param attrs Attribute set.
	 */
	public NFaceView(final android.content.Context context, final AttributeSet attrs) {
		super(context, attrs);
		// Same defaults as the one-argument constructor; attrs is only handed to the superclass
		// here.
		mRotateFaceRectangle = DEFAULT_ROTATE_FACE_RECTANGLE;
		mShowFaceRectangle = DEFAULT_SHOW_FACE_RECTANGLE;
		mShowFaceOval = DEFAULT_SHOW_FACE_OVAL;
		mShowInstructionAboveFaceOval = DEFAULT_SHOW_INSTRUCTION_ABOVE_FACE_OVAL;
		mShowFaceConfidence = DEFAULT_SHOW_FACE_CONFIDENCE;
		mShowEyes = DEFAULT_SHOW_EYES;
		mShowEyesConfidence = DEFAULT_SHOW_EYES_CONFIDENCE;
		mShowNose = DEFAULT_SHOW_NOSE;
		mShowNoseConfidence = DEFAULT_SHOW_NOSE_CONFIDENCE;
		mShowMouth = DEFAULT_SHOW_MOUTH;
		mShowMouthConfidence = DEFAULT_SHOW_MOUTH_CONFIDENCE;
		mShowGender = DEFAULT_SHOW_GENDER;
		mShowGenderConfidence = DEFAULT_SHOW_GENDER_CONFIDENCE;
		mShowAge = DEFAULT_SHOW_AGE;
		mShowExpression = DEFAULT_SHOW_EXPRESSION;
		mShowExpressionConfidence = DEFAULT_SHOW_EXPRESSION_CONFIDENCE;
		mShowProperties = DEFAULT_SHOW_PROPERTIES;
		mShowPropertiesConfidence = DEFAULT_SHOW_PROPERTIES_CONFIDENCE;
		mShowFaceQuality = DEFAULT_SHOW_FACE_CONFIDENCE;
		mShowBaseFeaturePoints = DEFAULT_SHOW_BASE_FEATURE_POINTS;
		mFeaturePointSize = DEFAULT_FEATURE_POINT_SIZE;
		mBaseFeaturePointSize = DEFAULT_BASE_FEATURE_POINT_SIZE;
		mShowIcaoArrows = DEFAULT_SHOW_ICAO_ARROWS;
		mShowIcaoText = DEFAULT_SHOW_ICAO_ARROWS;
		mIcaoArrowsColor = DEFAULT_ICAO_ARROWS_COLOR;
		mIcaoTextColor = DEFAULT_ICAO_TEXT_COLOR;
		mIcaoTextSize = DEFAULT_ICAO_TEXT_SIZE;
		mIcaoArrowsWidth = DEFAULT_ICAO_ARROWS_STROKE_WIDTH;
		mShowTokenImageRectangle = DEFAULT_SHOW_TOKEN_IMAGE_RECTANGLE;
		mTokenImageRectangleColor = DEFAULT_TOKEN_IMAGE_RECTANGLE_COLOR;
		mTokenImageStrokeWidth = DEFAULT_TOKEN_IMAGE_RECTANGLE_STROKE_WIDTH;
		mIsFlipped = false;
		mOrientation = 0;
		mIsGyroscopeWorking = true;
		initComponents(context);
	}

	/**
	 * Inflates an {@link NFaceView} from an XML file.
	 * 
	 * @param context Execution context of this view.
	 * @param attrs Attribute set.
	 * @param defStyle Default style.
	 */
	public NFaceView(final android.content.Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		// Same defaults again; attrs and defStyle are only handed to the superclass.
		mRotateFaceRectangle = DEFAULT_ROTATE_FACE_RECTANGLE;
		mShowFaceRectangle = DEFAULT_SHOW_FACE_RECTANGLE;
		mShowFaceOval = DEFAULT_SHOW_FACE_OVAL;
		mShowInstructionAboveFaceOval = DEFAULT_SHOW_INSTRUCTION_ABOVE_FACE_OVAL;
		mShowFaceConfidence = DEFAULT_SHOW_FACE_CONFIDENCE;
		mShowEyes = DEFAULT_SHOW_EYES;
		mShowEyesConfidence = DEFAULT_SHOW_EYES_CONFIDENCE;
		mShowNose = DEFAULT_SHOW_NOSE;
		mShowNoseConfidence = DEFAULT_SHOW_NOSE_CONFIDENCE;
		mShowMouth = DEFAULT_SHOW_MOUTH;
		mShowMouthConfidence = DEFAULT_SHOW_MOUTH_CONFIDENCE;
		mShowGender = DEFAULT_SHOW_GENDER;
		mShowGenderConfidence = DEFAULT_SHOW_GENDER_CONFIDENCE;
		mShowAge = DEFAULT_SHOW_AGE;
		mShowExpression = DEFAULT_SHOW_EXPRESSION;
		mShowExpressionConfidence = DEFAULT_SHOW_EXPRESSION_CONFIDENCE;
		mShowProperties = DEFAULT_SHOW_PROPERTIES;
		mShowPropertiesConfidence = DEFAULT_SHOW_PROPERTIES_CONFIDENCE;
		mShowFaceQuality = DEFAULT_SHOW_FACE_CONFIDENCE;
		mShowBaseFeaturePoints = DEFAULT_SHOW_BASE_FEATURE_POINTS;
		mFeaturePointSize = DEFAULT_FEATURE_POINT_SIZE;
		mBaseFeaturePointSize = DEFAULT_BASE_FEATURE_POINT_SIZE;
		mShowIcaoArrows = DEFAULT_SHOW_ICAO_ARROWS;
		mShowIcaoText = DEFAULT_SHOW_ICAO_ARROWS;
		mIcaoArrowsColor = DEFAULT_ICAO_ARROWS_COLOR;
		mIcaoTextColor = DEFAULT_ICAO_TEXT_COLOR;
		mIcaoTextSize = DEFAULT_ICAO_TEXT_SIZE;
		mIcaoArrowsWidth = DEFAULT_ICAO_ARROWS_STROKE_WIDTH;
		mShowTokenImageRectangle = DEFAULT_SHOW_TOKEN_IMAGE_RECTANGLE;
		mTokenImageRectangleColor = DEFAULT_TOKEN_IMAGE_RECTANGLE_COLOR;
		mTokenImageStrokeWidth = DEFAULT_TOKEN_IMAGE_RECTANGLE_STROKE_WIDTH;
		mIsFlipped = false;
		mOrientation = 0;
		mIsGyroscopeWorking = true;
		initComponents(context);
	}

	// ===========================================================
	// Private methods
	// ===========================================================

	private int getFaceImageRotationAngle() {
		// A fixed rotation uses its own value; ROTATION_AUTO adds the display's angle from
		// displayRotationToAngle to mOrientation.
		int currentRotation = getFaceImageRotation() !=  DISPLAY_ROTATION.ROTATION_AUTO ? getFaceImageRotation().getValue() :
					displayRotationToAngle(mDisplay.getRotation()) + mOrientation;
		// Only a flipped view in auto mode reverses the angle: 90 becomes (360 − 90) % 360 = 270,
		// and 0 stays 0.
		if(mIsFlipped && getFaceImageRotation() == DISPLAY_ROTATION.ROTATION_AUTO) {
			currentRotation = (360-currentRotation)%360;
		}
		return currentRotation;
	}
	
	private int getLivenessActionRotationAngle() {
		int currentRotation = getLivenessActionRotation() !=  DISPLAY_ROTATION.ROTATION_AUTO ? getLivenessActionRotation().getValue() :
					displayRotationToAngle(mDisplay.getRotation()) + mOrientation;
		// In auto mode the liveness angle is always reversed, flipped or not, so a display angle
		// of 90 gives 270; fixed rotations are returned as given.
		if(getLivenessActionRotation() == DISPLAY_ROTATION.ROTATION_AUTO) {
			currentRotation = (360-currentRotation)%360;
		}
		return currentRotation;
	}
	
	/**
	 * Resolves every visible string and fills the gender, attribute and ICAO maps; a warning
	 * missing from mIcaoWarningMap produces no ICAO text.
	 */
	private void loadStrings(final android.content.Context context) {
		STRING_LIVENESS_BLINK = context.getString(R.string.nfaceview_liveness_blink);
		STRING_LIVENESS_ROTATE = context.getString(R.string.nfaceview_liveness_rotate);
		STRING_LIVENESS_KEEP_STILL = context.getString(R.string.nfaceview_liveness_keep_still);
		STRING_LIVENESS_KEEP_ROTATING_YAW = context.getString(R.string.nfaceview_liveness_keep_rotating_yaw);
		STRING_LIVENESS_TURN_TO_CENTER = context.getString(R.string.nfaceview_liveness_turn_to_center);
		STRING_LIVENESS_TURN_LEFT = context.getString(R.string.nfaceview_liveness_turn_left);
		STRING_LIVENESS_TURN_RIGHT = context.getString(R.string.nfaceview_liveness_turn_right);
		STRING_LIVENESS_TURN_UP = context.getString(R.string.nfaceview_liveness_turn_up);
		STRING_LIVENESS_TURN_DOWN = context.getString(R.string.nfaceview_liveness_turn_down);
		STRING_LIVENESS_MOVE_CLOSER = context.getString(R.string.nfaceview_liveness_move_closer);
		STRING_LIVENESS_MOVE_BACK = context.getString(R.string.nfaceview_liveness_move_back);

		STRING_LIVENESS_SCORE_FORMAT = context.getString(R.string.nfaceview_liveness_score_format);

		STRING_ATTRIBUTES_AGE_FORMAT = context.getString(R.string.nfaceview_attributes_age_format);
		mGenderMap.put(NGender.FEMALE, context.getString(R.string.nfaceview_attributes_gender_female));
		mGenderMap.put(NGender.MALE, context.getString(R.string.nfaceview_attributes_gender_male));
		mGenderMap.put(NGender.UNKNOWN, context.getString(R.string.nfaceview_attributes_gender_unknown));
		mGenderMap.put(NGender.UNSPECIFIED, context.getString(R.string.nfaceview_attributes_gender_unspecified));

		STRING_GENDER_CONFIDENCE_FORMAT = context.getString(R.string.nfaceview_attributes_gender_confidence_format);
		STRING_EXPRESSION_CONFIDENCE_FORMAT = context.getString(R.string.nfaceview_attributes_expression_confidence_format);

		mAttributeMap.put(NBiometricAttributeId.BEARD, context.getString(R.string.nfaceview_attributes_property_beard));
		mAttributeMap.put(NBiometricAttributeId.EYES_OPEN, context.getString(R.string.nfaceview_attributes_property_eyes_open));
		mAttributeMap.put(NBiometricAttributeId.DARK_GLASSES, context.getString(R.string.nfaceview_attributes_property_dark_glasses));
		mAttributeMap.put(NBiometricAttributeId.GLASSES, context.getString(R.string.nfaceview_attributes_property_glasses));
		mAttributeMap.put(NBiometricAttributeId.HEAD_COVERING, context.getString(R.string.nfaceview_attributes_property_hat));
		mAttributeMap.put(NBiometricAttributeId.MOUTH_OPEN, context.getString(R.string.nfaceview_attributes_property_mouth_open));
		mAttributeMap.put(NBiometricAttributeId.MUSTACHE, context.getString(R.string.nfaceview_attributes_property_mustache));
		mAttributeMap.put(NBiometricAttributeId.SMILE, context.getString(R.string.nfaceview_attributes_property_smile));

		STRING_PROPERTY_CONFIDENCE_FORMAT = context.getString(R.string.nfaceview_attributes_property_confidence_format);

		mIcaoWarningMap.put(NICAOWarning.FACE_NOT_DETECTED, context.getString(R.string.nfaceview_icao_warning_face_not_detected));

		mIcaoWarningMap.put(NICAOWarning.EXPRESSION, context.getString(R.string.nfaceview_icao_warning_expression));
		mIcaoWarningMap.put(NICAOWarning.DARK_GLASSES, context.getString(R.string.nfaceview_icao_warning_dark_glasses));
		mIcaoWarningMap.put(NICAOWarning.BLINK, context.getString(R.string.nfaceview_icao_warning_blink));
		mIcaoWarningMap.put(NICAOWarning.MOUTH_OPEN, context.getString(R.string.nfaceview_icao_warning_mouth_open));
		mIcaoWarningMap.put(NICAOWarning.LOOKING_AWAY, context.getString(R.string.nfaceview_icao_warning_looking_away));
		mIcaoWarningMap.put(NICAOWarning.RED_EYE, context.getString(R.string.nfaceview_icao_warning_red_eye));

		mIcaoWarningMap.put(NICAOWarning.FACE_DARKNESS, context.getString(R.string.nfaceview_icao_warning_face_darkness));
		mIcaoWarningMap.put(NICAOWarning.UNNATURAL_SKIN_TONE, context.getString(R.string.nfaceview_icao_warning_unnatural_skin_tone));
		mIcaoWarningMap.put(NICAOWarning.WASHED_OUT, context.getString(R.string.nfaceview_icao_warning_washed_out));
		mIcaoWarningMap.put(NICAOWarning.PIXELATION, context.getString(R.string.nfaceview_icao_warning_pixelation));
		mIcaoWarningMap.put(NICAOWarning.SKIN_REFLECTION, context.getString(R.string.nfaceview_icao_warning_skin_reflection));
		mIcaoWarningMap.put(NICAOWarning.GLASSES_REFLECTION, context.getString(R.string.nfaceview_icao_warning_glasses_reflection));

		mIcaoWarningMap.put(NICAOWarning.ROLL_LEFT, context.getString(R.string.nfaceview_icao_warning_roll_left));
		mIcaoWarningMap.put(NICAOWarning.ROLL_RIGHT, context.getString(R.string.nfaceview_icao_warning_roll_right));
		mIcaoWarningMap.put(NICAOWarning.YAW_LEFT, context.getString(R.string.nfaceview_icao_warning_yaw_left));
		mIcaoWarningMap.put(NICAOWarning.YAW_RIGHT, context.getString(R.string.nfaceview_icao_warning_yaw_right));
		mIcaoWarningMap.put(NICAOWarning.PITCH_UP, context.getString(R.string.nfaceview_icao_warning_pitch_up));
		mIcaoWarningMap.put(NICAOWarning.PITCH_DOWN, context.getString(R.string.nfaceview_icao_warning_pitch_down));

		mIcaoWarningMap.put(NICAOWarning.TOO_NEAR, context.getString(R.string.nfaceview_icao_warning_too_near));
		mIcaoWarningMap.put(NICAOWarning.TOO_FAR, context.getString(R.string.nfaceview_icao_warning_too_far));
		mIcaoWarningMap.put(NICAOWarning.TOO_NORTH, context.getString(R.string.nfaceview_icao_warning_too_north));
		mIcaoWarningMap.put(NICAOWarning.TOO_SOUTH, context.getString(R.string.nfaceview_icao_warning_too_south));
		mIcaoWarningMap.put(NICAOWarning.TOO_WEST, context.getString(R.string.nfaceview_icao_warning_too_west));
		mIcaoWarningMap.put(NICAOWarning.TOO_EAST, context.getString(R.string.nfaceview_icao_warning_too_east));

		mIcaoWarningMap.put(NICAOWarning.SHARPNESS, context.getString(R.string.nfaceview_icao_warning_sharpness));
		mIcaoWarningMap.put(NICAOWarning.GRAYSCALE_DENSITY, context.getString(R.string.nfaceview_icao_warning_grayscale_density));
		mIcaoWarningMap.put(NICAOWarning.SATURATION, context.getString(R.string.nfaceview_icao_warning_saturation));
		mIcaoWarningMap.put(NICAOWarning.BACKGROUND_UNIFORMITY, context.getString(R.string.nfaceview_icao_warning_background_uniformity));
		mIcaoWarningMap.put(NICAOWarning.HEAVY_FRAME, context.getString(R.string.nfaceview_icao_warning_heavy_frame));
	}

	private void initComponents(final android.content.Context context) {
		mOrientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
			@Override
			public void onOrientationChanged(final int orientation) {
				// Quarter turns: 45..134 gives 90, 135..224 gives 180, 225..314 gives 270. Angles
				// 0..44, 315..359 and the unknown value −1 match no other branch and stay 0, so
				// 330 gives 0.
				int result = 0;
				if ((orientation < 315) && (orientation >= 0) && (orientation < 45)) {
					result = 0;
				}
				else if ((orientation >= 45) && (orientation < 135)) {
					result = 90;
				}
				else if ((orientation >= 135) && (orientation < 225)) {
					result = 180;
				}
				else if ((orientation >= 225) && (orientation < 315)) {
					result = 270;
				}
				if (result != mOrientation) {
					mOrientation = result;
				}
			}
		};

		// Strings and maps are loaded before any layer exists, so the first frame already has its
		// texts.
		loadStrings(context);

		WindowManager manager = (WindowManager)context.getSystemService(android.content.Context.WINDOW_SERVICE);
		mDisplay = manager.getDefaultDisplay();
		// Identity until the first layout supplies the real mapping.
		mAttributeMatrix = new Matrix();

		mLinePaint = new Paint();
		mLinePaint.setStyle(Style.STROKE);
		mLinePaint.setColor(DEFAULT_PAINT_COLOR);
		mLinePaint.setStrokeWidth(dipToPx(DEFAULT_FACE_RECTANGLE_WIDTH));

		mTextPaint = new Paint();
		mTextPaint.setColor(DEFAULT_PAINT_COLOR);
		// Starts at size 0; drawAttributeText sets the size on every frame from mScale.
		mTextPaint.setTextSize(dipToPx(0));
		mTextPaint.setStrokeWidth(dipToPx(DEFAULT_PAINT_TEXT_STROKE_WIDTH));

		mFeaturePointPaint = new Paint();
		mFeaturePointPaint.setColor(DEFAULT_PAINT_COLOR);
		mFeaturePointPaint.setStyle(Style.FILL);

		mLivenessTextPaint = new Paint();
		mLivenessTextPaint.setColor(DEFAULT_LIVENESS_TEXT_COLOR);
		mLivenessTextPaint.setTextSize(dipToPx(DEFAULT_LIVENESS_TEXT_SIZE));
		mLivenessTextPaint.setStrokeWidth(dipToPx(DEFAULT_PAINT_TEXT_STROKE_WIDTH));

		mLivenessAreaPaint = new Paint();
		mLivenessAreaPaint.setStyle(Style.STROKE);
		mLivenessAreaPaint.setColor(DEFAULT_LIVENESS_TEXT_COLOR);
		mLivenessAreaPaint.setStrokeWidth(dipToPx(DEFAULT_LIVENESS_AREA_WIDTH));

		mBlueOvalPaint = new Paint();
		mBlueOvalPaint.setColor(DEFAULT_BLUE_FACE_OVAL_COLOR);
		mBlueOvalPaint.setStyle(Style.STROKE);
		mGreyOvalPaint = new Paint();
		mGreyOvalPaint.setColor(DEFAULT_GREY_FACE_OVAL_COLOR);
		mGreyOvalPaint.setStyle(Style.STROKE);
		mRedOvalPaint = new Paint();
		mRedOvalPaint.setColor(DEFAULT_RED_FACE_OVAL_COLOR);
		mRedOvalPaint.setStyle(Style.STROKE);

		// Added first so it lies below the overlay.
		mImageView = new NImageTextureView(context);
		addView(mImageView);

		mAttributesView = new NFaceAttributesView(context);
		// Non-opaque lets the image layer show through cleared overlay pixels.
		mAttributesView.setOpaque(false);
		addView(mAttributesView);

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// mOrientation stops updating while the view is detached, because the listener is disabled
		// then.
		mOrientationListener.enable();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mOrientationListener.disable();
	}

	/**
	 * Fits the rotated image into the view, lays both layers out in the centred box, and builds
	 * the transform for the image layer and the image-to-overlay matrix for the attribute thread.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Negative of the face image angle; every matrix here turns by it.
		int rotation = -getFaceImageRotationAngle();

		RectF viewRect = new RectF(left, top, right, bottom);
		RectF imageRect = new RectF(0, 0, mImageWidth, mImageHeight);
		RectF boundingRect = new RectF();
		RectF rotatedBoundingRect = new RectF();
		RectF rotatedBoundingRectAttr = new RectF();
		Matrix imageMatrix = new Matrix();
		Matrix attributeMatrix = new Matrix();

		// Bounding box of the image turned about its centre: 640×480 turned by 90 degrees gives a
		// 480×640 box.
		imageMatrix.postRotate(rotation, imageRect.width() / 2.0f, imageRect.height() / 2.0f);
		imageMatrix.mapRect(boundingRect, imageRect);

		// Without an image size the scale is 1 and both layers collapse to an empty box at the
		// view centre.
		if(imageRect.width() == 0 || imageRect.height() == 0) {
			mScale = 1;
		} else {
			// Largest uniform scale that fits the turned box: a 1080×1920 view and a 480×640 box
			// give min(2.25, 3.0) = 2.25.
			mScale = Math.min(viewRect.width() / boundingRect.width(), viewRect.height() / boundingRect.height());
		}

		imageMatrix.postScale(mScale, mScale);
		// Scaled box, 1080×1440 in that example.
		imageMatrix.mapRect(rotatedBoundingRect, imageRect);

		for (int j = 0; j < getChildCount(); j++) {
			View child = getChildAt(j);
			// Both layers are centred: in the example they get (0, 240, 1080, 1680).
			child.layout((int) (viewRect.width() - rotatedBoundingRect.width()) / 2, (int) (viewRect.height() - rotatedBoundingRect.height()) / 2,
					(int) (viewRect.width() + rotatedBoundingRect.width()) / 2,
					(int) (viewRect.height() + rotatedBoundingRect.height()) / 2);
		}

		Matrix rotationAttrMatrix = new Matrix();
		// The image layer stretches each bitmap over its whole canvas, so this transform turns the
		// content about its centre and rescales it to refill the box. The 1080×1440 layer turned
		// by −90 degrees covers 1440×1080, and scaling by 1080/1440 and 1440/1080 (0.75 and 1.33)
		// brings it back to 1080×1440 with the turned image at its true proportions.
		rotationAttrMatrix.postRotate(rotation, rotatedBoundingRect.width() / 2.0f, rotatedBoundingRect.height() / 2.0f);
		rotationAttrMatrix.mapRect(rotatedBoundingRectAttr, rotatedBoundingRect);

		rotationAttrMatrix.postScale(rotatedBoundingRect.width() / rotatedBoundingRectAttr.width(),
				rotatedBoundingRect.height() / rotatedBoundingRectAttr.height(),
				rotatedBoundingRect.width() / 2, rotatedBoundingRect.height() / 2);

		// A flip mirrors the image layer too, followed by a shift of one layer width.
		if (mIsFlipped) {
			rotationAttrMatrix.postConcat(getMirrorMatrix());
			rotationAttrMatrix.postTranslate(rotatedBoundingRect.width(), 0);
		}

		// Image coordinates are turned about the image centre, shifted so the turned bounds start
		// at the origin, then scaled. For 640×480 at −90 degrees the turned bounds are x 80..560
		// and y −80..560, and the shift ((480 − 640) / 2, (640 − 480) / 2) = (−80, 80) moves them
		// to 0..480 and 0..640.
		attributeMatrix.postRotate(rotation, imageRect.width() / 2, imageRect.height() / 2);
		attributeMatrix.postTranslate((boundingRect.width() - imageRect.width()) / 2, (boundingRect.height() - imageRect.height()) / 2);
		attributeMatrix.postScale(mScale, mScale);
		if (mIsFlipped) {
			attributeMatrix.postConcat(getMirrorMatrix());
			attributeMatrix.postTranslate(rotatedBoundingRect.width(), 0);
		}

        // Stored so a surface created later gets the same transform; the overlay is then redrawn
        // with the new matrix.
        mImageTransformationMatrix = rotationAttrMatrix;
        mImageView.setTransform(rotationAttrMatrix);
		mAttributeMatrix = attributeMatrix;
        updateAttributes();
	}


	private static final boolean DEFAULT_ROTATE_FACE_RECTANGLE = true;
	private static final boolean DEFAULT_SHOW_FACE_RECTANGLE = true;
	private static final boolean DEFAULT_SHOW_FACE_OVAL = false;
	private static final boolean DEFAULT_SHOW_INSTRUCTION_ABOVE_FACE_OVAL = false;

	private static final boolean DEFAULT_SHOW_FACE_CONFIDENCE = true;

	private static final boolean DEFAULT_SHOW_EYES = true;
	private static final boolean DEFAULT_SHOW_EYES_CONFIDENCE = false;

	private static final boolean DEFAULT_SHOW_NOSE = true;
	private static final boolean DEFAULT_SHOW_NOSE_CONFIDENCE = false;

	private static final boolean DEFAULT_SHOW_MOUTH = true;
	private static final boolean DEFAULT_SHOW_MOUTH_CONFIDENCE = false;

	private static final boolean DEFAULT_SHOW_GENDER = true;
	private static final boolean DEFAULT_SHOW_GENDER_CONFIDENCE = false;
	private static final boolean DEFAULT_SHOW_AGE = false;
	private static final boolean DEFAULT_SHOW_EXPRESSION = true;
	private static final boolean DEFAULT_SHOW_EXPRESSION_CONFIDENCE = false;
	private static final boolean DEFAULT_SHOW_PROPERTIES = true;
	private static final boolean DEFAULT_SHOW_PROPERTIES_CONFIDENCE = false;

	private static final boolean DEFAULT_SHOW_BASE_FEATURE_POINTS = true;

	private static final boolean DEFAULT_SHOW_ICAO_ARROWS = false;

	private static final boolean DEFAULT_SHOW_TOKEN_IMAGE_RECTANGLE = false;

	private static final int DEFAULT_EYES_CONFIDENCE_SPACE = 10;
	private static final int DEFAULT_NOSE_CONFIDENCE_SPACE = 10;
	private static final int DEFAULT_MOUTH_CONFIDENCE_SPACE = 10;
	
	private static final int DEFAULT_LIVENESS_FACE_OVAL_STATUS_SPACE = -10;
	private static final int DEFAULT_LIVENESS_STATUS_SPACE = 10;

	/**
	 * Stroke width in dp, converted with dipToPx when the line paint is built.
	 */
	private static final int DEFAULT_FACE_RECTANGLE_WIDTH = 2;
	private static final boolean DEBUG = false;
	/**
	 * Window length for fps(): at most this many timestamps stay stored.
	 */
	private static final int MAX_SIZE = 20;
	private static final int DEFAULT_RED_FACE_OVAL_COLOR = 0xffff0000;
	private static final int DEFAULT_GREEN_FACE_OVAL_COLOR = 0xff00ff00;
	private static final int DEFAULT_BLUE_FACE_OVAL_COLOR = 0xff00008b;
	private static final int DEFAULT_GREY_FACE_OVAL_COLOR = 0xff808080;
	private static final int DEFAULT_PAINT_TEXT_STROKE_WIDTH = 0;
	private static final int DEFAULT_PAINT_TEXT_SIZE = 15;
	private static final int DEFAULT_PAINT_COLOR = 0xff33ff33;
	private static final int DEFAULT_LIVENESS_AREA_WIDTH = 2;
	/**
	 * Liveness text size in dp; also sets part of the height of the band behind the guidance.
	 */
	private static final int DEFAULT_LIVENESS_TEXT_SIZE = 20;
	private static final int DEFAULT_LIVENESS_TEXT_COLOR = Color.YELLOW;
	private static final int DEFAULT_FEATURE_POINT_SIZE = 4;
	private static final int DEFAULT_BASE_FEATURE_POINT_SIZE = 2;
	private static final int DEFAULT_ICAO_ARROWS_COLOR = 0xffff0000;
	private static final int DEFAULT_ICAO_TEXT_COLOR = 0xffff0000;
	private static final int DEFAULT_ICAO_TEXT_SIZE = 20;
	private static final int DEFAULT_ICAO_ARROWS_STROKE_WIDTH = 4;
	private static final int DEFAULT_FACE_ID_SPACE = 4;
	private static final int DEFAULT_TOKEN_IMAGE_RECTANGLE_COLOR = 0xffffffff;
	private static final int DEFAULT_TOKEN_IMAGE_RECTANGLE_STROKE_WIDTH = 2;

	private static final String TAG = "NFaceView";
	/**
	 * Number of nanoseconds in one second. Needed for FPS calculation.
	 */
	private static final double NANOS = 1e9;

	/**
	 * If true then current FPS (Frames Per Second) will be shown.
	 */
	private static final boolean SHOW_FPS = false;

	// ===========================================================
	// Getter and Setter
	// ===========================================================

	/**
	 * Returns value of action rotation of liveness text display.
	 * 
	 * @return Value of rotation.
	 */
	public DISPLAY_ROTATION getLivenessActionRotation() {
		return mLivenessActionRotation;
	}

	/**
	 * Sets rotation value of liveness text display.
	 * 
	 * @param mLivenessActionRotation New value of rotation.
	 */
	public void setLivenessActionRotation(DISPLAY_ROTATION mLivenessActionRotation) {
		// updateImage re-posts the current image and lays out again only if its size changed; the
		// overlay is redrawn either way.
		if(this.mLivenessActionRotation != mLivenessActionRotation) {
			this.mLivenessActionRotation = mLivenessActionRotation;
			updateImage(false);
			updateAttributes();
		}
	}

	/**
	 * Returns true if rotate face rectangle is true, otherwise false. Default value is {@value #DEFAULT_ROTATE_FACE_RECTANGLE}.
	 * 
	 * @return True if rotate face rectangle is true, otherwise false.
	 */
	public boolean isRotateFaceRectangle() {
		return mRotateFaceRectangle;
	}

	/**
	 * Sets flag determines if rotate face rectangle or false otherwise.
	 * 
	 * @param rotate Flag determines if rotate face rectangle or false otherwise.
	 * @see #isRotateFaceRectangle()
	 */
	public void setRotateFaceRectangle(final boolean rotate) {
		// Like the other toggles, compares with the getter and redraws the overlay only on a real
		// change.
		boolean refresh = isRotateFaceRectangle() != rotate;
		mRotateFaceRectangle = rotate;
		if (refresh) {
			updateAttributes();
		}
	}

	/**
	 * Gets flag determines if face rectangle should be displayed or false otherwise.
	 * 
	 * @return True if face rectangle should be displayed, otherwise false.
	 */
	public boolean isShowFaceRectangle() {
		// Needs both the flag and a ready face peripheral, so the result can change without any
		// setter call.
		boolean value = mShowFaceRectangle && VerificationDataUtil.isPeripheralReady(IdDataSubType.FACE);
		return value;
	}

	/**
	 * Sets flag determines if face rectangle should be displayed or false otherwise.<br>
	 * Default value is {@value #DEFAULT_SHOW_FACE_RECTANGLE}.
	 * 
	 * @param show Flag determines if face rectangle should be displayed or false otherwise.
	 */
	public void setShowFaceRectangle(final boolean show) {
		// The comparison uses the getter that includes peripheral readiness, so setting true while
		// the peripheral is not ready redraws even if the flag was already true.
		boolean refresh = isShowFaceRectangle() != show;
		mShowFaceRectangle = show;
		if (refresh) {
			updateAttributes();
		}
	}

	/**
	 * Gets flag determines if face oval should be displayed or false otherwise.
	 * 
	 * @return True if face oval should be displayed, otherwise false.
	 */
	public boolean isShowFaceOval() {
		// Same rule as the rectangle: the flag and a ready face peripheral are both needed.
		boolean value = mShowFaceOval && VerificationDataUtil.isPeripheralReady(IdDataSubType.FACE);
		return value;
	}

	/**
	 * Sets flag determines if face oval should be displayed or false otherwise.<br>
	 * Default value is {@value #DEFAULT_SHOW_FACE_OVAL}.
	 * 
	 * @param show Flag determines if face oval should be displayed or false otherwise.
	 */
	public void setShowFaceOval(final boolean show) {
		boolean refresh = isShowFaceOval() != show;
		mShowFaceOval = show;
		if (refresh) {
			updateAttributes();
		}
	}


	/**
	 * Gets flag determines if face confidence should be displayed or false otherwise.
	 * 
	 * @return True if face confidence should be displayed, otherwise false.
	 */
	public boolean isShowFaceConfidence() {
		return mShowFaceConfidence;
	}

	/**
	 * Sets flag determines if face confidence should be displayed or false otherwise.<br>
	 * Default value is {@value #DEFAULT_SHOW_FACE_CONFIDENCE}.
	 * 
	 * @param show Flag determines if face confidence should be displayed or false otherwise.
	 */
	public void setShowFaceConfidence(final boolean show) {
		boolean refresh = isShowFaceConfidence() != show;
		mShowFaceConfidence = show;
		if (refresh) {
			updateAttributes();
		}
	}

	/**
	 * Gets flag determines if face quality should be displayed or false otherwise.
	 * 
	 * @return True if face quality should be displayed, otherwise false.
	 */
	public boolean isShowFaceQuality() {
		return mShowFaceQuality;
	}

	/**
	 * Sets flag determines if face quality should be displayed or false otherwise.
	 * 
	 * @param show Flag determines if face quality should be displayed or false otherwise.
	 */
	public void setShowFaceQuality(final boolean show) {
		boolean refresh = isShowFaceQuality() != show;
		mShowFaceQuality = show;
		if (refresh) {
			updateAttributes();
		}
	}

	/**
	 * Gets flag determines if eyes should be displayed or false otherwise.
	 * 
	 * @return True if eyes should be displayed, otherwise false.
	 */
	public boolean isShowEyes() {
		return mShowEyes;
	}

	/**
	 * Sets flag determines if eyes should be displayed or false otherwise.<br>
	 * Default value is {@value #DEFAULT_SHOW_EYES}.
	 * 
	 * @param show Flag determines if eyes should be displayed or false otherwise.
	 */
	public void setShowEyes(final boolean show) {
		boolean refresh = isShowEyes() != show;
		mShowEyes = show;
		if (refresh) {
			updateAttributes();
		}
	}

	/**
	 * Gets flag determines if eyes confidence should be displayed or false otherwise.
	 * 
	 * @return True if eyes confidence should be displayed, otherwise false.
	 */
	public boolean isShowEyesConfidence() {
		return mShowEyesConfidence;
	}

	/**
	 * Sets flag determines if eyes confidence should be displayed or false otherwise.<br>
	 * Default value is {@value #DEFAULT_SHOW_EYES_CONFIDENCE}.
	 * 
	 * @param show Flag determines if eyes confidence should be displayed or false otherwise.
	 */
	public void setShowEyesConfidence(final boolean show) {
		boolean refresh = isShowEyesConfidence() != show;
		mShowEyesConfidence = show;
		if (refresh) {
			updateAttributes();
		}
	}

	/**
	 * Gets flag determines if nose should be displayed or false otherwise.
	 * 
	 * @return True if nose should be displayed, otherwise false.
	 */
	public boolean isShowNose() {
		return mShowNose;
	}

	/**
	 * Sets flag determines if nose should be displayed or false otherwise.<br>
	 * Default value is {@value #DEFAULT_SHOW_NOSE}.
	 * 
	 * @param show Flag determines if nose should be displayed or false otherwise.
	 */
	public void setShowNose(final boolean show) {
		boolean refresh = isShowNose() != show;
		mShowNose = show;
		if (refresh) {
			updateAttributes();
		}
	}

	/**
	 * Gets flag determines if nose confidence should be displayed or false otherwise.
	 * 
	 * @return True if nose confidence should be displayed, otherwise false.
	 */
	public boolean isShowNoseConfidence() {
		return mShowNoseConfidence;
	}

	/**
	 * Sets flag determines if nose confidence should be displayed or false otherwise.<br>
	 * Default value is {@value #DEFAULT_SHOW_NOSE_CONFIDENCE}.
	 * 
	 * @param show Flag determines if nose confidence should be displayed or false otherwise.
	 */
	public void setShowNoseConfidence(final boolean show) {
		boolean refresh = isShowNoseConfidence() != show;
		mShowNoseConfidence = show;
		if (refresh) {
			updateAttributes();
		}
	}

	/**
	 * Gets flag determines if mouth should be displayed or false otherwise.
	 * 
	 * @return True if mouth should be displayed, otherwise false.
	 */
	public boolean isShowMouth() {
		return mShowMouth;
	}

	/**
	 * Sets flag determines if mouth should be displayed or false otherwise.<br>
	 * Default value is {@value #DEFAULT_SHOW_MOUTH}.
	 * 
	 * @param show Flag determines if mouth should be displayed or false otherwise.
	 */
	public void setShowMouth(final boolean show) {
		boolean refresh = isShowMouth() != show;
		mShowMouth = show;
		if (refresh) {
			updateAttributes();
		}
	}

	/**
	 * Gets flag determines if mouth confidence should be displayed or false otherwise.
	 * 
	 * @return True if mouth confidence should be displayed, otherwise false.
	 */
	public boolean isShowMouthConfidence() {
		return mShowMouthConfidence;
	}

	/**
	 * Sets flag determines if mouth confidence should be displayed or false otherwise.<br>
	 * Default value is {@value #DEFAULT_SHOW_MOUTH_CONFIDENCE}.
	 * 
	 * @param show Flag determines if mouth confidence should be displayed or false otherwise.
	 */
	public void setShowMouthConfidence(final boolean show) {
		boolean refresh = isShowMouthConfidence() != show;
		mShowMouthConfidence = show;
		if (refresh) {
			updateAttributes();
		}
	}

	/**
	 * Gets flag determines if gender should be displayed or false otherwise.
	 * 
	 * @return True if gender should be displayed, otherwise false.
	 */
	public boolean isShowGender() {
		return mShowGender;
	}

	/**
	 * Sets flag determines if gender should be displayed or false otherwise.<br>
	 * Default value is {@value #DEFAULT_SHOW_GENDER}.
	 * 
	 * @param show Flag determines if gender should be displayed or false otherwise.
	 */
	public void setShowGender(final boolean show) {
		boolean refresh = isShowGender() != show;
		mShowGender = show;
		if (refresh) {
			updateAttributes();
		}
	}

	/**
	 * Gets flag determines if gender confidence should be displayed or false otherwise.
	 * 
	 * @return True if gender confidence should be displayed, otherwise false.
	 */
	public boolean isShowGenderConfidence() {
		return mShowGenderConfidence;
	}

	/**
	 * Sets flag determines if gender confidence should be displayed or false otherwise.<br>
	 * Default value is {@value #DEFAULT_SHOW_GENDER_CONFIDENCE}.
	 * 
	 * @param show Flag determines if gender confidence should be displayed or false otherwise.
	 */
	public void setShowGenderConfidence(final boolean show) {
		boolean refresh = isShowGenderConfidence() != show;
		mShowGenderConfidence = show;
		if (refresh) {
			updateAttributes();
		}
	}

	/**
	 * Gets flag determines if age should be displayed or false otherwise.
	 * 
	 * @return True if age should be displayed, otherwise false.
	 */
	public boolean isShowAge() {
		return mShowAge;
	}

	/**
	 * Sets flag determines if age should be displayed or false otherwise.<br>
	 * Default value is {@value #DEFAULT_SHOW_AGE}.
	 * 
	 * @param show Flag determines if age should be displayed or false otherwise.
	 */
	public void setShowAge(final boolean show) {
		boolean refresh = isShowAge() != show;
		mShowAge = show;
		if (refresh) {
			updateAttributes();
		}
	}

	/**
	 * Determines if expression should be displayed.
	 * 
	 * @return True if expression should be displayed, otherwise false.
	 */
	public boolean isShowExpression() {
		return mShowExpression;
	}

	/**
	 * Sets flag determines if expression should be displayed or false otherwise.
	 * 
	 * @param show Flag determines if expression should be displayed or false otherwise.
	 */
	public void setShowExpression(final boolean show) {
		boolean refresh = isShowExpression() != show;
		mShowExpression = show;
		if (refresh) {
			updateAttributes();
		}
	}

	/**
	 * Determines if expression confidence should be displayed.
	 * 
	 * @return True if expression confidence should be displayed, otherwise false.
	 */
	public boolean isShowExpressionConfidence() {
		return mShowExpressionConfidence;
	}

	/**
	 * Sets flag determines if expression confidence should be displayed or false otherwise.
	 * 
	 * @param show Flag determines if expression confidence should be displayed or false otherwise.
	 */
	public void setShowExpressionConfidence(final boolean show) {
		boolean refresh = isShowExpressionConfidence() != show;
		mShowExpressionConfidence = show;
		if (refresh) {
			updateAttributes();
		}
	}

	/**
	 * Determines if properties should be displayed.
	 * 
	 * @return True if properties should be displayed, otherwise false.
	 */
	public boolean isShowProperties() {
		return mShowProperties;
	}

	/**
	 * Sets flag determines if properties should be displayed or false otherwise.
	 * 
	 * @param show Flag determines if properties should be displayed or false otherwise.
	 */
	public void setShowProperties(final boolean show) {
		boolean refresh = isShowProperties() != show;
		mShowProperties = show;
		if (refresh) {
			updateAttributes();
		}
	}

	/**
	 * Determines if properties confidence should be displayed.
	 * 
	 * @return True if properties confidence should be displayed, otherwise false.
	 */
	public boolean isShowPropertiesConfidence() {
		return mShowPropertiesConfidence;
	}

	/**
	 * Sets flag determines if properties confidence should be displayed or false otherwise.
	 * 
	 * @param show Flag determines if properties confidence should be displayed or false otherwise.
	 */
	public void setShowPropertiesConfidence(final boolean show) {
		boolean refresh = isShowPropertiesConfidence() != show;
		mShowPropertiesConfidence = show;
		if (refresh) {
			updateAttributes();
		}
	}

	/**
	 * Determines if base feature points should be displayed.
	 * 
	 * @return True if base feature points should be displayed, otherwise false.
	 */
	public boolean isShowBaseFeaturePoints() {
		return mShowBaseFeaturePoints;
	}

	/**
	 * Sets flag determines if base feature points should be displayed or false otherwise.
	 * 
	 * @param show Flag determines if base feature points should be displayed or false otherwise.
	 */
	public void setShowBaseFeaturePoints(final boolean show) {
		boolean refresh = isShowBaseFeaturePoints() != show;
		mShowBaseFeaturePoints = show;
		if (refresh) {
			updateAttributes();
		}
	}

	/**
	 * Returns size of feature point.
	 * 
	 * @return Size of feature point.
	 */
	public int getFeaturePointSize() {
		return mFeaturePointSize;
	}

	/**
	 * Sets size of feature point. Default value is {@value #DEFAULT_FEATURE_POINT_SIZE}.
	 * 
	 * @param size Size of feature point.
	 */
	public void setFeaturePointSize(final int size) {
		int oldSize = getFeaturePointSize();
		mFeaturePointSize = size;
		if (mFeaturePointSize != oldSize) {
			updateAttributes();
		}
	}

	/**
	 * Returns size of Base Feature Points.
	 * 
	 * @return Size of Base Feature Points.
	 */
	public int getBaseFeaturePointSize() {
		return mBaseFeaturePointSize;
	}

	/**
	 * Sets size of Base Feature Points. Default value is {@value #DEFAULT_BASE_FEATURE_POINT_SIZE}.
	 * 
	 * @param size Size of Base Feature Points.
	 */
	public void setBaseFeaturePointSize(final int size) {
		int oldSize = getBaseFeaturePointSize();
		mBaseFeaturePointSize = size;
		if (mBaseFeaturePointSize != oldSize) {
			updateAttributes();
		}
	}

	/**
	 * Returns color of liveness items in given {@link NFaceView}.
	 * 
	 * @return Color of liveness items.
	 */
	public int getLivenessItemsColor() {
		// The liveness item colour lives in mLivenessAreaPaint itself, not in a separate field.
		int livenessColor = mLivenessAreaPaint.getColor();
		return livenessColor;
	}

	/**
	 * Set liveness color.
	 * 
	 * @param color Color to set.
	 */
	public void setLivenessItemsColor(int color) {
		if (getLivenessItemsColor() != color) {
			mLivenessAreaPaint.setColor(color);
			updateAttributes();
		}
	}

	public int getLivenessTextColor() {
		int textColor = mLivenessTextPaint.getColor();
		return textColor;
	}

	public void setLivenessTextColor(int color) {
		if (getLivenessTextColor() != color) {
			mLivenessTextPaint.setColor(color);
			updateAttributes();
		}
	}

	/**
	 * Returns color of face rectangle in given {@link NFaceView}.
	 * 
	 * @return Color of face rectangle.
	 */
	public int getFaceRectangleColor() {
		int faceRectangleColor = mLinePaint.getColor();
		return faceRectangleColor;
	}

	/**
	 * Sets new face rectangle color.
	 * 
	 * @param color Color to set.
	 */
	public void setFaceRectangleColor(int color) {
		if (getFaceRectangleColor() != color) {
			mLinePaint.setColor(color);
			updateAttributes();
		}
	}

	/**
	 * Returns width of face rectangle in given {@link NFaceView}.
	 * 
	 * @return Width of face rectangle.
	 */
	public int getFaceRectangleWidth() {
		// The float stroke width is truncated to int.
		int faceRectangleWidth = (int) mLinePaint.getStrokeWidth();
		return faceRectangleWidth;
	}

	/**
	 * Sets new face rectangle width.
	 * 
	 * @param width Width to set.
	 */
	public void setFaceRectangleWidth(int width) {
		int oldWidth = getFaceRectangleWidth();
		// The width is taken as pixels here, while the default was converted from dp in
		// initComponents: passing 2 gives a 2 px line, the default is 2 dp.
		mLinePaint.setStrokeWidth(width);
		if (oldWidth != width) {
			updateAttributes();
		}
	}


	/**
	 * Returns color of ICAO arrows.
	 * 
	 * @return Color of ICAO arrows.
	 */
	public int getIcaoArrowsColor() {
		return mIcaoArrowsColor;
	}

	/**
	 * Sets color of all ICAO arrows. Default value is {@value #DEFAULT_ICAO_ARROWS_COLOR}.
	 * 
	 * @param color Color of all ICAO arrows.
	 */
	public void setIcaoArrowsColor(final int color) {
		int oldColor = getIcaoArrowsColor();
		mIcaoArrowsColor = color;
		if (mIcaoArrowsColor != oldColor) {
			updateAttributes();
		}
	}

	/**
	 * Gets flag determines if ICAO arrows should be displayed or false otherwise.
	 * 
	 * @return True if ICAO arrows should be displayed, otherwise false.
	 */
	public boolean isShowIcaoArrows() {
		return mShowIcaoArrows;
	}

	/**
	 * Sets flag determines if ICAO arrows should be displayed or false otherwise.<br>
	 * Default value is {@value #DEFAULT_SHOW_ICAO_ARROWS}.
	 * 
	 * @param show Flag determines if ICAO arrows should be displayed or false otherwise.
	 */
	public void setShowIcaoArrows(final boolean show) {
		boolean refresh = isShowIcaoArrows() != show;
		mShowIcaoArrows = show;
		if (refresh) {
			updateAttributes();
		}
	}

	/**
	 * Gets flag determines if ICAO text warnings should be displayed or false otherwise.
	 *
	 * @return True if ICAO text warnings should be displayed, otherwise false.
	 */
	public boolean isShowIcaoTextWarnings() {
		return mShowIcaoText;
	}

	/**
	 * Sets flag determines if ICAO text warnings should be displayed or false otherwise.
	 *
	 * @param show Flag determines if ICAO text warnings should be displayed or false otherwise.
	 */

	public void setShowIcaoTextWarnings(final boolean show) {
		boolean refresh = isShowIcaoTextWarnings() != show;
		mShowIcaoText = show;
		if (refresh) {
			updateAttributes();
		}
	}

	/**
	 * Returns width of ICAO arrows.
	 * 
	 * @return Width of ICAO arrows.
	 */
	public int getIcaoArrowsWidth() {
		return mIcaoArrowsWidth;
	}

	/**
	 * Sets width of all ICAO arrows. Default value is {@value #DEFAULT_ICAO_ARROWS_STROKE_WIDTH}.
	 * 
	 * @param width Width of all ICAO arrows.
	 */
	public void setIcaoArrowsWidth(final int width) {
		int oldWidth = getIcaoArrowsWidth();
		mIcaoArrowsWidth = width;
		if (mIcaoArrowsWidth != oldWidth) {
			updateAttributes();
		}
	}

	/**
	 * Gets face which is used for rendering image and attributes.
	 * 
	 * @return Current face which is used for rendering image and attributes.
	 */
	public NFace getFace() {
		return mFace;
	}

	/**
	 * Sets face which is used for rendering image and attributes.
	 * 
	 * @param face Face to be used for rendering image and attributes.
	 */
	public void setFace(NFace face) {
		setFaceInternal(face);
	}

	/**
	 * Determines if the image is flipped
	 * 
	 * @return True if the image is flipped
	 */
	public boolean getIsFlipped() {
		return mIsFlipped;
	}

	/**
	 * Sets value determines if image is flipped or not.
	 * 
	 * @param isFlipped New value to set.
	 */
	public void setIsFlipped(final boolean isFlipped) {
		if (mIsFlipped != isFlipped) {
			mIsFlipped = isFlipped;
			// true forces a relayout and re-post even with an unchanged image size, since onLayout
			// builds the flip into both matrices.
			updateImage(true);
			updateAttributes();
		}
	}

	/**
	 * Checks if the gyroscope is working.
	 * 
	 * @return True if gyroscope is working
	 */
	public boolean getIsGyroscopeWorking(){
		boolean value = mIsGyroscopeWorking;
		return value;
	}

	/**
	 * Sets value determines if the gyroscope is working.
	 * 
	 * @param isGyroscopeWorking New value to set.
	 */
	public void setIsGyroscopeWorking(final boolean isGyroscopeWorking) {
		if (mIsGyroscopeWorking != isGyroscopeWorking) {
			mIsGyroscopeWorking = isGyroscopeWorking;
			// Redraws both layers, because the oval drawing reads this flag.
			updateImage(false);
			updateAttributes();
		}
	}


	public DISPLAY_ROTATION getFaceImageRotation() {
		return mFaceImageRotation;
	}

	/**
	 * Sets rotation value of the face image.
	 * 
	 * @param rotation New value of rotation.
	 */
	public void setFaceImageRotation(final DISPLAY_ROTATION rotation) {
		if (mFaceImageRotation != rotation) {
			mFaceImageRotation = rotation;
			updateImage(false);
			updateAttributes();
		}
	}

	public boolean isShowTokenImageRectangle() {
		return mShowTokenImageRectangle;
	}

	public void setShowTokenImageRectangle(final boolean show) {
		boolean refresh = isShowTokenImageRectangle() != show;
		mShowTokenImageRectangle = show;
		if (refresh) {
			updateAttributes();
		}
	}

	public int getTokenImageRectangleColor() {
		return mTokenImageRectangleColor;
	}

	/**
	 * Set token image rectangle color.
	 * 
	 * @param color Color to set.
	 */
	public void setTokenImageRectangleColor(int color) {
		int oldColor = getTokenImageRectangleColor();
		mTokenImageRectangleColor = color;
		if (mTokenImageRectangleColor != oldColor) {
			updateAttributes();
		}
	}

	public int getTokenImageStrokeWidth() {
		return mTokenImageStrokeWidth;
	}

	public void setTokenImageStrokeWidth(final int width) {
		int oldWidth = getTokenImageStrokeWidth();
		mTokenImageStrokeWidth = width;
		if (mTokenImageStrokeWidth != oldWidth) {
			updateAttributes();
		}
	}

	/**
	 * Unsubscribes the old face first, which also drops the listeners from all its monitored
	 * objects, then subscribes the new one and refreshes both layers; null leaves the view with no
	 * face.
	 */
	private void setFaceInternal(final NFace face) {
		unSubscribeToFaceEvents(getFace());
		mFace = face;
		subscribeToFaceEvents(face);
		updateView();
	}

	private void subscribeToFaceEvents(NFace face){
		if (face != null) {
			// Listeners go on mFace while the objects come from face; every caller in this class
			// passes mFace, so both are the same face.
			mFace.addPropertyChangeListener(facePCL);
			mFace.getObjects().addCollectionChangeListener(faceObjectsCCL);
			// Objects that already exist are registered now, since the collection listener reports
			// only later changes.
			attributesAdded(face.getObjects());
		}
	}

	private void unSubscribeToFaceEvents(NFace face){
		if (face != null) {
			face.removePropertyChangeListener(facePCL);
			face.getObjects().removeCollectionChangeListener(faceObjectsCCL);
			// attributesReset also redraws the overlay with whatever mFace holds at that moment.
			attributesReset();
		}
	}

	/**
	 * Synchronized on this view, so two calls never build and post images at the same time.
	 */
	private synchronized void updateImage(final boolean viewChanged) {
		NImage render = null;
		int width = 0;
		int height = 0;
		NFace face = getFace();
		if (face != null) {
			// try-with-resources closes the image returned by getImage once the render image has
			// been made from it; only render is passed on.
			try (NImage image = face.getImage()) {
				if (image != null) {
					render = NImage.fromImage(image.getPixelFormat(), image.getStride(), image);
					width = render.getWidth();
					height = render.getHeight();
				}
			}
		}

		// && binds tighter than ||: a layout is requested when a new image has a different size,
		// or whenever viewChanged is true.
		if (((width != mImageWidth) || (height != mImageHeight)) && (render != null) || viewChanged) {
			mImageWidth = width;
			mImageHeight = height;
			// post runs requestLayout on the UI thread, whatever thread raised the event.
			post(this::requestLayout);
		}

		// viewChanged without an image posts null, which disposes the previous image and clears
		// the layer.
		if ((render != null) || viewChanged) {
            mImageView.postImage(render);
		}
	}

	private synchronized void updateView() {
		// Image first, so a size change is queued for layout before the overlay redraws.
		updateImage(false);
		updateAttributes();
	}

	/**
	 * Waits for any frame in progress, then hands over the face's object collection, or null
	 * without a face, which leaves only the guide oval.
	 */
	private void updateAttributes() {
		try {
			mTextureViewAvailabilityLock.acquire();
            mAttributesView.postAttributes(mFace != null ? mFace.getObjects() : null);
			mTextureViewAvailabilityLock.release();
		} catch (InterruptedException e) {
			e.toString();
		}
	}

	/**
	 * Returns the current FPS calculated over the last {@link #MAX_SIZE} frames.
	 */
	private int fps() {
		// Sliding-window rate: the new time is appended, the span is measured from the oldest
		// stored time, then the list is trimmed to MAX_SIZE. With steady 50 ms calls, 21 stored
		// times span 1.0 s, trimming leaves 20, and the result is 20 / 1.0 = 20; the first call
		// has span 0 and returns 0.
		long now = System.nanoTime();
		mTimes.addLast(now);
		double spanInSeconds = (now - mTimes.getFirst()) / NANOS;
		if (mTimes.size() > MAX_SIZE) {
			mTimes.removeFirst();
		}
		int result = (int) Math.round(spanInSeconds > 0 ? mTimes.size() / spanInSeconds : 0);
		return result;
	}

	/**
	 * Redraws the overlay from the data it already holds, without reading mFace again, after
	 * waiting for any frame in progress.
	 */
	public void updateAttriutesView(){
		try {
			mTextureViewAvailabilityLock.acquire();
			mAttributesView.postExistingImage();
			mTextureViewAvailabilityLock.release();
		} catch (InterruptedException e) {
			e.toString();
		}
	}
}
