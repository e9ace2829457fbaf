package ValdaTor.FDxSDKPro;

/**
 * Stand-in for the fingerprint reader vendor's device information (see JSGFPLib); never filled
 * here, since no reader is attached.
 */
public class SGDeviceInfoParam {
    public int imageWidth;
    public int imageHeight;
    public int imageDPI;
    private final byte[] serialNumber = new byte[0];

    public byte[] deviceSN() {
        return serialNumber;
    }
}
