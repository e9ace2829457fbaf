/*
 * Draws one friction-ridge sample in an Android view: its gray and binarized images, the features
 * of an NFRecord template, and a box per detected object with quality and pattern-class notes. The
 * native accessors turn the record's lists into the base class's generic core, delta, minutia and
 * neighbor types, and the set methods write edited values back into the record. setFinger moves
 * the listeners to the new finger, takes the first object's template as the record, loads both
 * images and redraws. Property and collection listeners keep the images, the record and the
 * monitored objects current, and drawFeatures adds double cores, rotated quality-colored boxes,
 * text and star rows.
 */
package com.pelnenor.biometrics.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.pelnenor.biometrics.NBiometricTypes;
import com.pelnenor.biometrics.NFAttributes;
import com.pelnenor.biometrics.NFCore;
import com.pelnenor.biometrics.NFDelta;
import com.pelnenor.biometrics.NFDoubleCore;
import com.pelnenor.biometrics.NFIQQuality;
import com.pelnenor.biometrics.NFMinutia;
import com.pelnenor.biometrics.NFMinutiaNeighbor;
import com.pelnenor.biometrics.NFMinutiaType;
import com.pelnenor.biometrics.NFPatternClass;
import com.pelnenor.biometrics.NFRecord;
import com.pelnenor.biometrics.NFrictionRidge;
import com.pelnenor.geometry.NRect;
import com.pelnenor.images.NImage;
import com.pelnenor.images.NImages;
import com.pelnenor.images.NPixelFormat;
import com.pelnenor.images.NRGB;
import com.pelnenor.util.NCollectionChangedAction;
import com.pelnenor.util.NVersion;
import com.pelnenor.util.event.NCollectionChangeEvent;
import com.pelnenor.util.event.NCollectionChangeListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The type arguments bind the base class's generic feature hooks to the record's own minutia,
 * core, delta and neighbor types.
 */
public class NFingerView extends NFingerViewBase<NFMinutia, NFCore, NFDelta, NFMinutiaNeighbor> {
	public NFingerView(Context context) {
		super(context);
	}

	public NFingerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NFingerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@SuppressWarnings("unused")
	private static final String TAG = "NFingerView";
	private static final boolean DEBUG = false;
	/**
	 * Template whose lists feed the native accessors; while it is null they return empty lists,
	 * zero size and 500 dpi. setFinger and the listeners replace it.
	 */
	private NFRecord mRecord;
	/**
	 * Sample whose images and objects are observed; this view's listeners stay attached to it for
	 * as long as it is set.
	 */
	private NFrictionRidge mFinger;

	/**
	 * Chooses how NFIQ quality is shown: not at all, as a text line, or as a row of five stars.
	 */
	public enum QualityVisualStyle {
		NONE,
		TEXT,
		STARS
	}
	private int mBoundingRectColor = Color.RED;
	/**
	 * Passed to TextPaint.setTextSize, so it is in pixels.
	 */
	private int mTextSize = 15;
	private boolean showPatternClassConfidence = true;
	/**
	 * With the default STARS the text line carries only the pattern class.
	 */
	private QualityVisualStyle qualityStyle = QualityVisualStyle.STARS;
	/**
	 * Objects that currently carry attributesPCL, kept so the listener can be removed from each
	 * one on reset or when the finger is replaced.
	 */
	private final List<NFAttributes> monitoredAttributes = new ArrayList<NFAttributes>();
	/**
	 * Base color of the binarized overlay; createResultImage darkens each channel by 25 before
	 * use.
	 */
	private int resultImageColor = Color.GREEN;

	@Override
	protected List<NFCore> getNativeCores() {
		// With no record the base class gets an empty list and draws nothing.
		if (mRecord == null) return Collections.emptyList();
		return mRecord.getCores();
	}

	/**
	 * Not a base-class hook; only drawFeatures uses it, to draw double cores.
	 */
	protected List<NFDoubleCore> getNativeDoubleCores() {
		if (mRecord == null) return Collections.emptyList();
		return mRecord.getDoubleCores();
	}

	@Override
	protected List<NFDelta> getNativeDeltas() {
		if (mRecord == null) return Collections.emptyList();
		return mRecord.getDeltas();
	}

	@Override
	protected List<NFMinutia> getNativeMinutiae() {
		if (mRecord == null) return Collections.emptyList();
		return mRecord.getMinutiae();
	}

	@Override
	protected List<NFMinutiaNeighbor[]> getNativeMinutiaeNeighbours() {
		if (mRecord == null) return Collections.emptyList();
		return mRecord.getMinutiaeNeighbors();
	}

	@Override
	protected NFingerViewBase.MinutiaNeighbor convertMinutiaeNeighbor(NFMinutiaNeighbor minutiaNeighbor) {
		// Masking keeps the low eight bits as a 0..255 count, so a byte value of -1 becomes 255
		// rather than a negative count.
		return new NFingerViewBase.MinutiaNeighbor(minutiaNeighbor.index, minutiaNeighbor.ridgeCount & 0xFF);
	}

	@Override
	protected int getNativeVertResolution() {
		// 500 dpi is assumed without a record, the same base that drawDoubleCore scales from.
		if (mRecord == null) return 500;
		return mRecord.getVertResolution();
	}

	@Override
	protected int getNativeHorzResolution() {
		if (mRecord == null) return 500;
		return mRecord.getHorzResolution();
	}

	@Override
	protected int getNativeWidth() {
		if (mRecord == null) return 0;
		return mRecord.getWidth();
	}

	@Override
	protected int getNativeHeight() {
		if (mRecord == null) return 0;
		return mRecord.getHeight();
	}

	@Override
	protected NFingerViewBase.Core convertToCore(NFCore core) {
		// Both the converted angle and the raw stored field are passed, so the base class holds
		// both and setCore can copy the raw one back.
		return new NFingerViewBase.Core(core.x, core.y, core.getAngle(), core.angle);
	}

	@Override
	protected NFingerViewBase.Delta convertToDelta(NFDelta delta) {
		return new NFingerViewBase.Delta(delta.x, delta.y, delta.getAngle1(), delta.getAngle2(), delta.getAngle3(), delta.angle1, delta.angle2, delta.angle3);
	}

	@Override
	protected NFingerViewBase.Minutia convertToMinutia(NFMinutia minutia) {
		// Only BIFURCATION sets the flag; every other type counts as not a bifurcation.
		return new NFingerViewBase.Minutia(minutia.x, minutia.y, minutia.getAngle(), minutia.angle, NFMinutiaType.BIFURCATION.equals(minutia.type));
	}

	@Override
	protected NFingerViewBase.MinutiaNeighbor[] convertMinutiaNeighbors(NFMinutiaNeighbor[] minutiaNeigbhors) {
		// Output keeps input order, so neighbor i still matches native neighbor i.
		NFingerViewBase.MinutiaNeighbor[] neighbors = new NFingerViewBase.MinutiaNeighbor[minutiaNeigbhors.length];
		int i = 0;
		for (NFMinutiaNeighbor neighbour : minutiaNeigbhors) {
			neighbors[i] = new NFingerViewBase.MinutiaNeighbor(neighbour.index, neighbour.ridgeCount & 0xFF);
			i++;
		}
		return neighbors;
	}

	@Override
	protected void setCore(int i, NFingerViewBase.Core c) {
		// Needs a non-null record and a valid index. The existing native object is edited in place
		// and then stored again with set, and the short casts wrap coordinates outside
		// -32768..32767.
		NFCore native_core = mRecord.getCores().get(i);
		native_core.angle = c.getRawAngle();
		native_core.setAngle(c.getAngle());
		native_core.x = (short) c.getX();
		native_core.y = (short) c.getY();
		mRecord.getCores().set(i, native_core);
	}

	@Override
	protected void setDelta(int i, NFingerViewBase.Delta d) {
		NFDelta native_delta = mRecord.getDeltas().get(i);
		native_delta.x = (short) d.getX();
		native_delta.y = (short) d.getY();
		native_delta.angle1 = d.getRawAngle1();
		native_delta.angle2 = d.getRawAngle2();
		native_delta.angle3 = d.getRawAngle3();
		native_delta.setAngle1(d.getAngle1());
		native_delta.setAngle2(d.getAngle2());
		native_delta.setAngle3(d.getAngle3());
		mRecord.getDeltas().set(i, native_delta);
	}

	@Override
	protected void setMinutia(int i, NFingerViewBase.Minutia m) {
		NFMinutia native_minutia = mRecord.getMinutiae().get(i);
		native_minutia.x = (short) m.getX();
		native_minutia.y = (short) m.getY();
		// The byte cast keeps only the low eight bits of the raw angle.
		native_minutia.angle = (byte) m.getRawAngle();
		native_minutia.setAngle(m.getAngle());
		mRecord.getMinutiae().set(i, native_minutia);
	}

	/**
	 * Gets NFRecord of this view. Value of this property can be
	 * <code>null</code>.
	 *
	 * @return NFRecord of this view.
	 */
	public NFRecord getRecord() {
		return mRecord;
	}

	/**
	 * Sets NFRecord to be displayed in this view.
	 *
	 * @param value
	 *            NFRecord to be displayed in this view.
	 */
	public void setRecord(NFRecord value) {
		// Only replaces the field and does not redraw; callers follow it with updateAttributes or
		// updateView.
		mRecord = value;
	}

	/**
	 * @return the finger
	 */
	public NFrictionRidge getFinger() {
		return mFinger;
	}

	/**
	 * Sets the NFinger to be viewed. Value of this parameter can be
	 * <code>null</code>.
	 *
	 * @param value
	 *            the NFinger to be viewed.
	 */
	public void setFinger(NFrictionRidge value) {
		// Listeners come off the old finger before the field changes, so its later events stop
		// reaching this view.
		unsubscribeFromFingerEvents(mFinger);
		mFinger = value;
		subscribeToFingerEvents(mFinger);
		// Only the first object's template is shown; with no finger or no objects the record is
		// cleared.
		if ((mFinger == null) || (mFinger.getObjects().isEmpty())) {
			mRecord = null;
		} else {
			mRecord = mFinger.getObjects().get(0).getTemplate();
		}
		setImages(mFinger);
		updateView();
	}

	private void setImages(NFrictionRidge finger) {
		if (finger != null) {
			setImage(finger.getImage());
			setResultImage(createResultImage(finger));
		} else {
			setImage(null);
			setResultImage(null);
		}
	}

	private NImage createResultImage(NFrictionRidge finger) {
		if ((finger == null) || (finger.getBinarizedImage() == null))
			return null;
		// Wraps the 8-bit binarized image as grayscale mapped between two colors: the result color
		// darkened by 25 per channel (clamped at 0) and white. For example, green (0,255,0)
		// becomes (0,230,0).
		return NImages.getGrayscaleColorWrapper(NImage.fromImage(NPixelFormat.GRAYSCALE_8U, finger.getBinarizedImage().getStride(),
				finger.getBinarizedImage()), new NRGB(
				Math.max(android.graphics.Color.red(resultImageColor) - 25, 0), Math.max(android.graphics.Color.green(resultImageColor) - 25, 0),
				Math.max(android.graphics.Color.blue(resultImageColor) - 25, 0)), new NRGB(255, 255, 255));

	}

	/**
	 * Only Image and BinarizedImage changes reload an image; other property names are ignored.
	 */
	private final PropertyChangeListener fingerPCL = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent arg0) {
			if ("Image".equals(arg0.getPropertyName())) {
				setImage(mFinger.getImage());
				updateImage();
			} else if ("BinarizedImage".equals(arg0.getPropertyName())) {
				setResultImage(createResultImage(mFinger));
				updateImage();
			}
		}
	};

	private final PropertyChangeListener attributesPCL = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent arg0) {
			// A changed template replaces the shown record even when it comes from an object other
			// than the first.
			if ("Template".equals(arg0.getPropertyName())) {
				NFAttributes f = (NFAttributes) arg0.getSource();
				setRecord(f.getTemplate());
				updateAttributes();
			} else if ("BoundingRect".equals(arg0.getPropertyName()) || "Rotation".equals(arg0.getPropertyName())) {
				updateAttributes();
			}else if ("PatternClass".equals(arg0.getPropertyName()) || "PatternClassConfidence".equals(arg0.getPropertyName()) || "NfiqQuality".equals(arg0.getPropertyName())) {
				updateAttributes();
			}
		}
	};

	private final NCollectionChangeListener fingerObjectsCCL = new NCollectionChangeListener() {

		@Override
		public void collectionChanged(NCollectionChangeEvent arg0) {
			// RESET drops the listener from every monitored object, empties the list and clears
			// the record.
			if (arg0.getAction() == NCollectionChangedAction.RESET) {
				for (NFAttributes f : getMonitoredAttributes()) {
					f.removePropertyChangeListener(attributesPCL);
				}
				getMonitoredAttributes().clear();
				setRecord(null);
			} else if (arg0.getAction() == NCollectionChangedAction.ADD) {
				// The first new item's template is shown only when no record is displayed yet.
				if (getRecord() == null) {
					setRecord(((NFAttributes) arg0.getNewItems().get(0)).getTemplate());
				}
				for (Object item : arg0.getNewItems()) {
					NFAttributes f = (NFAttributes) item;
					getMonitoredAttributes().add(f);
					f.addPropertyChangeListener(attributesPCL);
				}
			} else if (arg0.getAction() == NCollectionChangedAction.REMOVE) {
				for (Object item : arg0.getOldItems()) {
					NFAttributes f = (NFAttributes) item;
					getMonitoredAttributes().remove(f);
					f.removePropertyChangeListener(attributesPCL);
				}
				// Any removal clears the record, even when the removed object was not the one
				// shown.
				setRecord(null);
			}
		}
	};

	private void subscribeToFingerEvents(NFrictionRidge finger) {
		if (finger != null) {
			finger.addPropertyChangeListener(fingerPCL);
			finger.getObjects().addCollectionChangeListener(fingerObjectsCCL);
			// Objects already present are subscribed here; ones added later arrive through
			// fingerObjectsCCL.
			for (NFAttributes f : finger.getObjects().toArray()) {
				getMonitoredAttributes().add(f);
				f.addPropertyChangeListener(attributesPCL);
			}
		}
	}

	private void unsubscribeFromFingerEvents(NFrictionRidge finger) {
		if (finger != null) {
			finger.removePropertyChangeListener(fingerPCL);
			finger.getObjects().removeCollectionChangeListener(fingerObjectsCCL);
			for (NFAttributes f : getMonitoredAttributes()) {
				f.removePropertyChangeListener(attributesPCL);
			}
			getMonitoredAttributes().clear();
		}
	}

	protected synchronized void updateView() {
		updateImage();
		updateAttributes();
	}

	protected final List<NFAttributes> getMonitoredAttributes() {
		return monitoredAttributes;
	}
	
	private String getAttributesPatternClassString(NFAttributes attributes) {
		StringBuilder str = new StringBuilder();
		// Shown only for a known class with confidence in 1..100, so a confidence of 0 or 255
		// gives an empty string.
		if ((attributes.getPatternClass() != NFPatternClass.UNKNOWN) && 
			(attributes.getPatternClassConfidence() > 0) &&
			(attributes.getPatternClassConfidence() <= 100)) {
			str.append(String.format("Pattern class: %s", attributes.getPatternClass()));
			if (showPatternClassConfidence) str.append(String.format(" (%s)", (attributes.getPatternClassConfidence())));
		}
		return str.toString();
	}
	
	private String getAttributesQualityString(NFAttributes attributes) {
		String str = "";
		// Converts the NFIQ 1.0 score to the quality enum; UNKNOWN yields an empty string.
		NFIQQuality value = NBiometricTypes.NFIQ1ToNFIQQuality(attributes.getNFIQ(new NVersion(1, 0)));
		if (value != NFIQQuality.UNKNOWN)
			str = String.format("Nfiq Quality: %s", value);
		return str;
	}

	private String getAttributesString(NFAttributes attributes) {
		StringBuilder str = new StringBuilder();
		if (qualityStyle == QualityVisualStyle.TEXT) {
			str.append(getAttributesQualityString(attributes));
		}
		// The separator is added only after quality text, so a pattern-class line alone has no
		// blank line before it.
		if (!str.toString().isEmpty())
			str.append(System.getProperty("line.separator"));
		str.append(getAttributesPatternClassString(attributes));
		return str.toString();
	}
	
	/**
	 * Linear blend across three hex stops: D83553 at 0, F2E141 at 50 and 00695C at 100. Quality 25
	 * gives coef 0.25 and weight 0.5 between the first two stops, so red is round(216 + 26*0.5) =
	 * 229, green round(83 + 172*0.5) = 169 and blue round(83 - 18*0.5) = 74. The result stays
	 * between the stops only for quality 0..100.
	 */
	private int getQualityColor(byte quality) { 
		String gradient = "F2E141";
		String color1 = "D83553";
		String color2 = "00695C";
		float weigth = 0;
		float coef = ((float)quality)/100f;
		if (coef < 0.5f) {
			color2 = gradient;
			weigth = coef*2;
		} else {
			color1 = gradient;
			weigth = coef*2 - 1;
		}
		int r = Math.round(Integer.parseInt(color1.substring(0, 2), 16) + (Integer.parseInt(color2.substring(0, 2), 16) - Integer.parseInt(color1.substring(0, 2), 16)) * weigth);
		int g = Math.round(Integer.parseInt(color1.substring(2, 4), 16) + (Integer.parseInt(color2.substring(2, 4), 16) - Integer.parseInt(color1.substring(2, 4), 16)) * weigth);
		int b = Math.round(Integer.parseInt(color1.substring(4, 6), 16) + (Integer.parseInt(color2.substring(4, 6), 16) - Integer.parseInt(color1.substring(4, 6), 16)) * weigth);
		return Color.rgb(r, g, b);
	}

	/**
	 * Fixed star outline with bounds of about x 0..300 and y 16..301; callers measure these bounds
	 * and scale the path, so only the relative coordinates matter.
	 */
	private Path getStarPath() {
		Path path = new Path();
		path.moveTo(150, 16);
		path.lineTo(150, 16);
		path.lineTo(160, 16);
		path.lineTo(187, 102);
		path.lineTo(195, 108);
		path.lineTo(203, 114);
		path.lineTo(293, 113);
		path.lineTo(296, 122);
		path.lineTo(300, 132);
		path.lineTo(226, 184);
		path.lineTo(223, 194);
		path.lineTo(220, 204);
		path.lineTo(249, 289);
		path.lineTo(240, 295);
		path.lineTo(232, 301);
		path.lineTo(160, 247);
		path.lineTo(150, 247);
		path.lineTo(139, 247);
		path.lineTo(67, 301);
		path.lineTo(59, 295);
		path.lineTo(51, 289);
		path.lineTo(80, 204);
		path.lineTo(76, 194);
		path.lineTo(73, 184);
		path.lineTo(0, 132);
		path.lineTo(3, 122);
		path.lineTo(6, 113);
		path.lineTo(96, 114);
		path.lineTo(104, 108);
		path.lineTo(113, 102);
		path.lineTo(139, 16);
		path.lineTo(150, 16);
		return path;
	}

	private void paintQualityAndPatternClass(Canvas canvas, NFAttributes attributes, NRect bounds) {
		if (attributes != null) {
			int textHeight = 0;
			StringBuilder str = new StringBuilder();
			Paint linePainter = null;
			str.append(getAttributesString(attributes));
			if (!str.toString().isEmpty()) {
				TextPaint painter = new TextPaint();
				painter.setColor(Color.RED);
				painter.setTextSize(mTextSize);
				
				int sc = canvas.save();
				float textWidth = Layout.getDesiredWidth(str.toString(), painter);
				// One pixel is added to the measured width so the single line is not wrapped by
				// the int truncation.
				StaticLayout textLayout = new StaticLayout(str.toString(), painter, (int)textWidth + 1, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
				textHeight = textLayout.getHeight();
				canvas.translate(bounds.left, bounds.bottom - textHeight); /*draw on bounding rectangle*/
				textLayout.draw(canvas);
				canvas.restoreToCount(sc);
			}
			NFIQQuality qualityValue = NBiometricTypes.NFIQ1ToNFIQQuality(attributes.getNFIQ(new NVersion(1, 0)));
			if ((qualityStyle == QualityVisualStyle.STARS) && (qualityValue != NFIQQuality.UNKNOWN)) {
				// Number of lit stars is 6 minus the enum value, so value 1 lights five stars and
				// value 5 lights one.
				int count = 6 - qualityValue.getValue();
				linePainter = new Paint();
				Shader gradient1 = null;
				Shader gradient2 = null;
				linePainter.setStyle(Paint.Style.FILL);

				int sc = canvas.save();
				Path starPath = getStarPath();
				RectF rect = new RectF();
				starPath.computeBounds(rect, true);
				// The integer division happens before the cast: a 200-wide box gives starsWidth
				// 95.
				float starsWidth = (float)(bounds.width() / 2 - 5);
				// Fits one star to the height left above the text and to a fifth of starsWidth,
				// capped at 20 pixels. For starsWidth 95: min(19, 20)/300 ≈ 0.063 unless the
				// height term is smaller.
				float scale = Math.min((bounds.height() - textHeight - 5)/rect.height(), Math.min(starsWidth/5, 20)/rect.width());
				// Puts the bottom of the scaled star row just above the text line.
				canvas.translate(bounds.left + 5, bounds.bottom - textHeight - rect.height() * scale); /*draw on bounding rectangle*/
				canvas.scale(scale, scale);
				gradient1 = new RadialGradient(rect.width() / 2, rect.height() / 2, rect.width() / 2,
						Color.YELLOW, Color.parseColor("#FFBB33"), Shader.TileMode.CLAMP);

				gradient2 = new RadialGradient(rect.width() / 2, rect.height() / 2, rect.width() / 2,
						Color.WHITE, Color.GRAY, Shader.TileMode.CLAMP);

				// Star i is lit while i+1 <= count. Each star after the first moves right by one
				// unscaled star width, and the translations add up under the scale.
				for (int i = 0; i < 5; i++) {
					if (i + 1 > count) {
						linePainter.setShader(gradient2);
					} else {
						linePainter.setShader(gradient1);
					}
	
					if (i > 0) {
						canvas.translate(rect.width(), 0);
					}
					canvas.drawPath(starPath, linePainter);	/*draw on bounding rectangle*/
				}
				canvas.restoreToCount(sc);
			}
		}
	}

	@Override
	protected void drawFeatures(Canvas canvas) {
		super.drawFeatures(canvas);
		// Double cores are drawn only with a record present and singular points enabled.
		if (mRecord != null) {
			List<NFDoubleCore> doubleCores = getNativeDoubleCores();
			if (isShowSingularPoints()) {
				if (doubleCores != null) {
					for (int i = 0, doubleCoresSize = doubleCores.size(); i < doubleCoresSize; i++) {
						drawDoubleCore(doubleCores.get(i), canvas);
					}
				}
			}
		}
		if (mFinger != null) {
			NFAttributes[] objects = mFinger.getObjects().toArray(new NFAttributes[mFinger.getObjects().size()]);
			boolean figureDetected = false;
			for (NFAttributes object : objects) {
				NRect bounds = object.getBoundingRect();
				float angle = object.getRotation();
				byte quality = object.getQuality();
				
				// Objects with empty bounds are skipped and do not set figureDetected.
				if ((bounds.width() == 0) || (bounds.height() == 0)) continue;
				int sc = canvas.save();
				// Rotating canvas clockwise, so figures' sides would be horizontal and vertical.
				canvas.rotate(90.0f - angle, bounds.centerX(), bounds.centerY());
				Paint painter = new Paint();
				painter.setStyle(Paint.Style.STROKE);
				painter.setColor(getQualityColor(quality));
				// A 25th of the box width with integer division: a width of 120 gives 4, and any
				// width under 25 gives 0, a hairline.
				painter.setStrokeWidth(bounds.width() / 25);
				Rect rect = new Rect(bounds.left, bounds.top, bounds.right, bounds.bottom);
				canvas.drawRect(rect, painter);
				paintQualityAndPatternClass(canvas, object, bounds);
				canvas.restoreToCount(sc);
				figureDetected = true;
			}
			// This fallback runs only when the single object was skipped for having empty bounds.
			if (!figureDetected && objects.length == 1) {
				// paint information at the edges of view, if there is only one sample
				paintQualityAndPatternClass(canvas, objects[0], new NRect(0, 0, canvas.getClipBounds().width(), canvas.getClipBounds().height()));
			}
		}
	}

	protected void drawDoubleCore(NFDoubleCore doubleCore, Canvas canvas){
		// position scaled from 500 dpi to the image resolution
		float sX = (int) (doubleCore.x * mImageHorizontalResolution / 500.0f);
		float sY = (int) (doubleCore.y * mImageVerticalResolution / 500.0f);
		// The radius is fixed at 15 and is not scaled by resolution.
		float sRadius = 15;
		int lRadius = Math.round(sRadius);

		// drawing to the screen
		int left = Math.round(sX - sRadius);
		int top = Math.round(sY - sRadius);

		Paint painter = new Paint();
		painter.setStrokeWidth(4);
		painter.setStyle(Paint.Style.STROKE);
		painter.setColor(getSingularPointColor());
		canvas.drawCircle(sX, sY, lRadius, painter);
	}


}
