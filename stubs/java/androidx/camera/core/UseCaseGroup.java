package androidx.camera.core;

import java.util.ArrayList;
import java.util.List;

/** CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered): UseCaseGroup (Preview, ImageCapture and ImageAnalysis use cases and their view port). */
public final class UseCaseGroup {
    private final List<Object> useCases;
    private final ViewPort viewPort;

    private UseCaseGroup(List<Object> useCases, ViewPort viewPort) {
        this.useCases = useCases;
        this.viewPort = viewPort;
    }

    public static final class Builder {
        private final List<Object> useCases = new ArrayList<>();
        private ViewPort viewPort;

        public Builder addUseCase(Object useCase) {
            useCases.add(useCase);
            return this;
        }

        public Builder setViewPort(ViewPort viewPort) {
            this.viewPort = viewPort;
            return this;
        }

        public UseCaseGroup build() {
            return new UseCaseGroup(useCases, viewPort);
        }
    }
}
