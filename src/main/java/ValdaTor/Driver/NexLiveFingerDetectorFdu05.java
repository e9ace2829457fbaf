/*
 * Sets up the detector for 300 by 400 images with nine thresholds and default index 1, then starts
 * the engine from two files in the data directory.
 */
package ValdaTor.Driver;

public class NexLiveFingerDetectorFdu05 extends NexLiveFingerDetector 
{
    public NexLiveFingerDetectorFdu05(String dataPath) 
    {
        super(dataPath);
        
        _MLPFakeThreshold[0] = -1;
        _MLPFakeThreshold[1] = -1;
        _MLPFakeThreshold[2] = 31;
        _MLPFakeThreshold[3] = 71;
        _MLPFakeThreshold[4] = 346;
        _MLPFakeThreshold[5] = 775;
        _MLPFakeThreshold[6] = 860;
        _MLPFakeThreshold[7] = 896;
        _MLPFakeThreshold[8] = 965;       

        m_numThresholds = 9;
        m_nDefaultThreshold = 1;

        m_imageWidth = 300;
        m_imageHeight = 400;

        // Runs last because Initialize sizes its buffers and copies thresholds from the fields set
        // above.
        Initialize(m_dataFilePath + "/libhu20_231l.so", m_dataFilePath + "/libhu20_231m.so");
    }
}
