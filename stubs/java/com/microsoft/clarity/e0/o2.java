package com.microsoft.clarity.e0;

import java.util.ArrayList;
import java.util.List;

/** CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered): UseCaseGroup (Preview, ImageCapture and ImageAnalysis use cases and their view port). */
public final class o2 {
    private final List<Object> useCases;
    private final p2 viewPort;

    private o2(List<Object> useCases, p2 viewPort) {
        this.useCases = useCases;
        this.viewPort = viewPort;
    }

    /** UseCaseGroup.Builder */
    public static final class a {
        private final List<Object> useCases = new ArrayList<>();
        private p2 viewPort;

        /** addUseCase */
        public a a(Object useCase) {
            useCases.add(useCase);
            return this;
        }

        /** setViewPort */
        public a d(p2 viewPort) {
            this.viewPort = viewPort;
            return this;
        }

        /** build */
        public o2 b() {
            return new o2(useCases, viewPort);
        }
    }
}
