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

    public void setTargetRotation(int rotation) {
        this.targetRotation = rotation;
    }

    public static final class Builder {

        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public Builder setOutputImageFormat(int format) {
            return this;
        }

        public Builder setTargetResolution(Size size) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
