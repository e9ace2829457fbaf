package ValdaTor.Driver;

/**
 * Stand-in for the liveness detector of the FDU08AP reader, whose engine model and threshold
 * table can't be had. It never initializes, so the reader runs without liveness detection.
 */
public class NexLiveFingerDetectorFdu08AP extends NexLiveFingerDetector
{
	public NexLiveFingerDetectorFdu08AP(String dataPath)
	{
		super(dataPath);
	}
}
