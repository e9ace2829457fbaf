package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

/** CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered): ImageAnalysis. The analyzer is kept and never called, as no camera is bound. */
public final class ImageAnalysis {
    private Executor executor;
    private Analyzer analyzer;
    private int targetRotation;

    private ImageAnalysis() {
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** setTargetRotation */
    public void u0(int rotation) {
        this.targetRotation = rotation;
    }

    public static final class Builder {

        /** setBackpressureStrategy */
        public Builder h(int strategy) {
            return this;
        }

        /** setOutputImageFormat */
        public Builder l(int format) {
            return this;
        }

        /** setTargetResolution */
        public Builder c(Size size) {
            return this;
        }

        /** setTargetRotation */
        public Builder b(int rotation) {
            return this;
        }

        /** build */
        public ImageAnalysis e() {
            return new ImageAnalysis();
        }
    }
}
