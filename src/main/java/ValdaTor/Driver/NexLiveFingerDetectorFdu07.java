/*
 * Sets up the detector for 252 by 330 images with nine of the eleven threshold slots in use,
 * default index 1, and engine files under the data path.
 */
package ValdaTor.Driver;

public class NexLiveFingerDetectorFdu07 extends NexLiveFingerDetector 
{
    public NexLiveFingerDetectorFdu07(String dataPath) 
    {
        super(dataPath);
        
        m_numThresholds = 9;
        m_nDefaultThreshold = 1;

        _MLPFakeThreshold[0] = -1;
        _MLPFakeThreshold[1] = -1;
        _MLPFakeThreshold[2] = 38;
        _MLPFakeThreshold[3] = 76;
        _MLPFakeThreshold[4] = 307;
        _MLPFakeThreshold[5] = 850;
        _MLPFakeThreshold[6] = 915;
        _MLPFakeThreshold[7] = 936;
        _MLPFakeThreshold[8] = 977;
        // Entries 9 and 10 lie past m_numThresholds, so Initialize never copies them.
        _MLPFakeThreshold[9] = -1;
        _MLPFakeThreshold[10] = -1;

        
        m_imageWidth = 252;
        m_imageHeight = 330;
        Initialize(m_dataFilePath + "/libhu10_231l.so", m_dataFilePath + "/libhu10_231m.so");

    }
}
