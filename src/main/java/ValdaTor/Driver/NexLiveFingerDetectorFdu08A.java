/*
 * Sets up the detector for 300 by 400 images with nine thresholds, default index 1, and engine
 * files under the data path.
 */
package ValdaTor.Driver;

public class NexLiveFingerDetectorFdu08A extends NexLiveFingerDetector
{
	public NexLiveFingerDetectorFdu08A(String dataPath)
	{
		super(dataPath);
		
		_MLPFakeThreshold[0] = -1;
        _MLPFakeThreshold[1] = -1;
        // Thresholds rise with the index: a score of 800 is fake at index 4 (905) but live at
        // index 3 (758).
        _MLPFakeThreshold[2] = 159;
        _MLPFakeThreshold[3] = 758;
        _MLPFakeThreshold[4] = 905;
        _MLPFakeThreshold[5] = 931;
        _MLPFakeThreshold[6] = 943;
        _MLPFakeThreshold[7] = 951;
        _MLPFakeThreshold[8] = 970;
        _MLPFakeThreshold[9] = -1;
        _MLPFakeThreshold[10] = -1;


        m_numThresholds = 9;
        m_nDefaultThreshold = 1;

        m_imageWidth = 300;
        m_imageHeight = 400;
        
        Initialize(m_dataFilePath + "/libhu20a_231l.so", m_dataFilePath + "/libhu20a_231m.so");
	}
}
