package nex_sdk;

/**
 * Stand-in for the native finger liveness engine used by the fingerprint reader drivers, which
 * can't be had. It never initializes: error_query always reports an error, so the drivers run
 * without liveness detection.
 */
public class NexID_SDK {
    private static final int ERROR_NOT_AVAILABLE = -1;

    public void initialize(String libDir, String modelDir) {
    }

    public void load_model(int model) {
    }

    public void load_image_bytes(byte[] pixels, int width, int pixelFormat) {
    }

    public double get_score(int model) {
        return 0;
    }

    public int error_query() {
        return ERROR_NOT_AVAILABLE;
    }

    public void destroy_model() {
    }

    public void destroy() {
    }
}
