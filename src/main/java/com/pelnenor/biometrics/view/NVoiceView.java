/*
 * Shows the status of an NVoice plus voice detection and sound level for one tracked attributes
 * object, taken from the voice's object collection. setVoice moves listeners to the new voice, and
 * the property listeners only call invalidate. onDraw then copies the current values into the text
 * views and progress bar. The collection listener picks a new tracked object when the tracked one
 * is removed, or when one is added while none is tracked.
 */
package com.pelnenor.biometrics.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnenor.biometrics.NSAttributes;
import com.pelnenor.biometrics.NVoice;
import com.pelnenor.util.NCollectionChangedAction;
import com.pelnenor.util.event.NCollectionChangeEvent;
import com.pelnenor.util.event.NCollectionChangeListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class NVoiceView extends LinearLayout {

	// ===========================================================
	// Private fields
	// ===========================================================

	private NVoice mVoice;
	/**
	 * The one attributes object shown and listened to; null when none is tracked.
	 */
	private NSAttributes mAttributes;

	private ProgressBar pbSoundLevel;
	private TextView tfStatus, tfVoiceActivity, tfSoundLevel;

	// ===========================================================
	// Constructors
	// ===========================================================

	public NVoiceView(Context context) {
		super(context);
		initComponents();
	}

	public NVoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponents();
	}

	public NVoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponents();
	}

	// ===========================================================
	// Private methods
	// ===========================================================

	private void initComponents() {
		// A LinearLayout doesn't draw itself by default; without this, invalidate would never
		// reach onDraw to refresh the labels.
		setWillNotDraw(false);

		tfStatus = new TextView(getContext());
		tfStatus.setText("Status");
		tfStatus.setTextSize(20f);
		tfStatus.setGravity(Gravity.CENTER_HORIZONTAL);

		tfVoiceActivity = new TextView(getContext());
		tfVoiceActivity.setText("Voice activity");
		tfVoiceActivity.setTextSize(20.f);
		tfVoiceActivity.setGravity(Gravity.CENTER_HORIZONTAL);

		tfSoundLevel = new TextView(getContext());
		tfSoundLevel.setText("Sound level");
		tfSoundLevel.setTextSize(20.f);
		tfSoundLevel.setGravity(Gravity.CENTER_HORIZONTAL);

		pbSoundLevel = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		pbSoundLevel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 50));

		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.setGravity(Gravity.CENTER);

		addView(tfStatus);
		addView(tfVoiceActivity);
		addView(tfSoundLevel);
		addView(pbSoundLevel);
	}

	/**
	 * Tracks only the object at index 0, and only when the collection isn't empty.
	 */
	private void subscribeToVoiceEvents() {
		if (mVoice != null) {
			mVoice.getObjects().addCollectionChangeListener(objectsCollectionChanged);
			mVoice.addPropertyChangeListener(voicePropertyChanged);
			if (mVoice.getObjects().size() > 0) {
				mAttributes = mVoice.getObjects().get(0);
				mAttributes.addPropertyChangeListener(attributesPropertyChanged);
			}
		}
	}

	/**
	 * mAttributes is detached and cleared even when the voice is null.
	 */
	private void unsubscribeFromVoiceEvents() {
		if (mVoice != null) {
			mVoice.getObjects().removeCollectionChangeListener(objectsCollectionChanged);
			mVoice.removePropertyChangeListener(voicePropertyChanged);
		}
		if (mAttributes != null) {
			mAttributes.removePropertyChangeListener(attributesPropertyChanged);
			mAttributes = null;
		}
	}

	/**
	 * Linear scan with equals over the current objects; needs both mVoice and mAttributes
	 * non-null.
	 */
	private boolean isTrackedObjectInVoice() {
		for (int i = 0; i < mVoice.getObjects().size(); i++) {
			if (mAttributes.equals(mVoice.getObjects().get(i))) {
				return true;
			}
		}
		return false;
	}

	// ===========================================================
	// Public methods
	// ===========================================================

	public NVoice getVoice() {
		return mVoice;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A ProgressBar's default maximum is 100, so the level's 0 to 1 range is scaled by 100.
		final int progressCoeff = 100;
		if (mVoice != null) {
			tfStatus.setText(String.format("Status: %s", mVoice.getStatus()));
		} else {
			tfStatus.setText("Status: None");
		}
		if (mAttributes != null) {
			tfVoiceActivity.setText(String.format("Voice detected: %s", mAttributes.isVoiceDetected() ? "Yes" : "No"));
			// Clamped then truncated: 1.3 gives 100, -0.2 gives 0, 0.456 gives 45.
			double voiceLevel = Math.min(Math.max(0.0, mAttributes.getSoundLevel()), 1.0);
			pbSoundLevel.setProgress((int) (voiceLevel * progressCoeff));
		} else {
			tfVoiceActivity.setText("Voice detected: No");
			pbSoundLevel.setProgress(0);
		}
	}

	/**
	 * The same voice does nothing; otherwise the old subscriptions are dropped before mVoice
	 * changes, since unsubscribe reads mVoice.
	 */
	public void setVoice(NVoice voice) {
		if (mVoice != voice) {
			unsubscribeFromVoiceEvents();
			mVoice = voice;
			subscribeToVoiceEvents();
			invalidate();
		}
	}

	// ===========================================================
	// Listeners
	// ===========================================================

	private final PropertyChangeListener voicePropertyChanged = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if ("Status".equals(event.getPropertyName())) {
				invalidate();
			}
		}
	};

	/**
	 * Only the two properties that onDraw shows trigger a redraw.
	 */
	private final PropertyChangeListener attributesPropertyChanged = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if ("SoundLevel".equals(event.getPropertyName()) || "IsVoiceDetected".equals(event.getPropertyName())) {
				invalidate();
			}
		}
	};

	private final NCollectionChangeListener objectsCollectionChanged = new NCollectionChangeListener() {

		@Override
		public void collectionChanged(NCollectionChangeEvent event) {
			if (NCollectionChangedAction.ADD == event.getAction()) {
				// Adopts the first new item only when nothing is tracked and the event's
				// collection belongs to the current voice.
				if (mAttributes == null && mVoice.equals(((NVoice.ObjectCollection) event.getSource()).getOwner())) {
					mAttributes = (NSAttributes) event.getNewItems().get(0);
					mAttributes.addPropertyChangeListener(attributesPropertyChanged);
				}

			} else if (NCollectionChangedAction.REMOVE == event.getAction()) {
				// the event source is the voice's object collection, so compare its owner
				if (mVoice.equals(((NVoice.ObjectCollection) event.getSource()).getOwner())) {
					// Acts only if the tracked object is gone from the collection: it switches to
					// the first remaining object, or to none, and redraws.
					if (mAttributes != null && !isTrackedObjectInVoice()) {
						mAttributes.removePropertyChangeListener(attributesPropertyChanged);
						mAttributes = null;
						if (mVoice.getObjects().size() > 0) {
							mAttributes = mVoice.getObjects().get(0);
							mAttributes.addPropertyChangeListener(attributesPropertyChanged);
						}
						invalidate();
					}
				}
			}
		}
	};
}
