package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.widget.FrameLayout;

import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.core.ViewPort;

/** CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered): PreviewView, an empty view where the preview would be shown. */
public class PreviewView extends FrameLayout implements Preview.SurfaceProvider {
    private ScaleType scaleType = ScaleType.FILL_CENTER;
    private ImplementationMode implementationMode = ImplementationMode.PERFORMANCE;

    public enum ScaleType {
        FILL_START, FILL_CENTER, FILL_END, FIT_START, FIT_CENTER, FIT_END
    }

    public enum ImplementationMode {
        PERFORMANCE, COMPATIBLE
    }

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setImplementationMode(ImplementationMode implementationMode) {
        this.implementationMode = implementationMode;
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return this;
    }

    /** The view port of this view, turned as the display is. */
    public ViewPort getViewPort() {
        Display display = getDisplay();
        return new ViewPort(display != null ? display.getRotation() : 0);
    }

    public MeteringPointFactory getMeteringPointFactory() {
        return new MeteringPointFactory();
    }

    /** Makes metering points from view coordinates, normalised to the view's size. */
    public final class MeteringPointFactory {

        public MeteringPoint createPoint(float x, float y) {
            return new MeteringPoint(getWidth() > 0 ? x / getWidth() : 0f, getHeight() > 0 ? y / getHeight() : 0f);
        }
    }
}
