/*
 * Wraps a NexID_SDK engine that scores an image and calls it fake when the score is below a
 * selectable threshold. A subclass constructor fills _MLPFakeThreshold, m_numThresholds,
 * m_nDefaultThreshold and the image size, then calls Initialize, which checks that both files
 * exist, starts the engine, loads model 29 and copies the thresholds. CheckFake and IsFake then
 * score images, and IsFake also keeps a copy that GetImage returns. finalize releases the model
 * and the engine only if each was set up.
 */
package ValdaTor.Driver;

import java.io.File;

import nex_sdk.NexID_SDK;

public class NexLiveFingerDetector 
{
	/**
	 * Capacity of _MLPFakeThreshold and m_dbThresholds; m_numThresholds says how many entries are
	 * in use.
	 */
	public static int NEX_NUM_THRESHOLDS = 11;
	
	private NexID_SDK	nex_sdk;
	
	private boolean m_bEngineInit;
	private boolean m_bEngineModelLoaded;
	private double m_dbScore;
	private double[] m_dbThresholds;
	protected int m_nDefaultThreshold;
	private int m_nThreshold;
	protected int m_imageHeight;
	protected int m_imageWidth;
	protected String m_dataFilePath;
	
	private byte[] m_image;
		
	protected int m_numThresholds = 11;
	
	protected int[] _MLPFakeThreshold;
	
	public NexLiveFingerDetector(String dataFilePath) 
	{
		m_dataFilePath = dataFilePath;
		
		_MLPFakeThreshold = new int[NEX_NUM_THRESHOLDS];
	}

	public boolean CheckFake(byte[] pixels, int pixelFormat, int width, double[] score) 
	{
		boolean isFake = false;
		double dbScore = 0.0;
		
		nex_sdk.load_image_bytes(pixels, width, pixelFormat);
		
		dbScore = nex_sdk.get_score(29);
		
		// If the engine reports an error the image counts as live, but the score is still returned
		// and stored.
		if(nex_sdk.error_query() == 0)
		{
			// Fake means below the current threshold: with a threshold of 346, a score of 300 is
			// fake and 400 is not; entries of -1 flag only scores under -1.
			isFake = dbScore < m_dbThresholds[m_nThreshold] ? true: false;
		}
		else
		{
			isFake = false;
		}
		    	
    	if(score != null)
    	{
    		score[0] = dbScore;
    	}
		
		m_dbScore = dbScore;
		
		return isFake;
	}
	
	public int GetDefaultThreshold() 
	{
		return this.m_nDefaultThreshold;
	}
	
	public byte[] GetImage(int[] img_size) 
	{
		// Returns a copy, so callers cannot change the stored image; its length is width times
		// height.
		byte[] image = new byte[m_image.length];
		
		for(int i = 0; i < m_image.length; i++)
        {
        	image[i] = m_image[i];
        }
		
		if(img_size != null)
    	{
    		img_size[0] = image.length;
    	}
		
		return image;
	}
	
	public int GetNumOfThresholds() 
	{
		return m_numThresholds;
	}
	
	public double GetScore() 
	{
		return this.m_dbScore;
	}
	
	public int GetThreshold() 
	{
		return this.m_nThreshold;
	}
    
	public double GetThresholdValue() 
	{
		return this.m_dbThresholds[this.m_nThreshold];
	}
	
	public double GetThresholdValue(int nThreshold) 
	{
		double dbValue = 0.0;
		
		// Clamps the index, e.g. -3 reads entry 0 and 20 reads entry m_numThresholds - 1.
		if(nThreshold < 0)
        {
			nThreshold = 0;
        }
		
		if(nThreshold >= m_numThresholds)
        {
			nThreshold = m_numThresholds - 1;
        }
		
		dbValue = m_dbThresholds[nThreshold];
		
		return dbValue;
	}

	protected boolean Init()
	{
		return this.m_bEngineInit && this.m_bEngineModelLoaded;
	}

	protected void Initialize(String libDir, String modelDir)
	{
		boolean bNexNativeLibPathExist = false;
		boolean bNexModelPathExist = false;
		
	    int i = 0;
	    
		this.m_bEngineInit = false;
		this.m_bEngineModelLoaded = false;

		// Both arrays exist before the file checks, so on any failure path the thresholds stay
		// 0.0; m_image is sized from the dimensions the subclass set before calling.
		this.m_dbThresholds = new double[NEX_NUM_THRESHOLDS];
		this.m_image = new byte[m_imageWidth * m_imageHeight];

		nex_sdk = new NexID_SDK();
		
		bNexNativeLibPathExist = new File(libDir).exists();
		bNexModelPathExist = new File(modelDir).exists();
		
		// If either path is missing the engine is destroyed and both flags stay false.
		if(bNexModelPathExist && bNexNativeLibPathExist)
        {
            nex_sdk.initialize(libDir, modelDir);
        }
		else
		{
			nex_sdk.destroy();
            return;
		}
			
		if(nex_sdk.error_query() == 0)
		{
			m_bEngineInit = true;
            m_bEngineModelLoaded =  LoadModel();
            
            // A failed model load also clears m_bEngineInit, so finalize does not destroy the
            // engine a second time.
            if(!m_bEngineModelLoaded)
            {
                m_bEngineInit = false;
                nex_sdk.destroy();
            }
            else
            {
            	for (i = 0; i < m_numThresholds; i++)
            		m_dbThresholds[i] = _MLPFakeThreshold[i];
            	
            	m_nThreshold = m_nDefaultThreshold;
            	m_dbScore = 0.0;
            }
				
		}
		else
		{
			nex_sdk.destroy();	
			return;
		}
	}
	
	public boolean IsFake(byte[] pixels, int pixelFormat, int width, double[] score) 
	{
		boolean isFake = CheckFake(pixels, pixelFormat, width, score);
    	
		// pixels must hold at least m_imageWidth * m_imageHeight bytes; they are copied after
		// scoring.
		for(int i = 0; i < m_imageWidth * m_imageHeight; i++)
        {
            m_image[i] = pixels[i];
        }
    	
    	return isFake;
	}
	
	protected boolean LoadModel()
	{
		nex_sdk.load_model(29);
		
		if(nex_sdk.error_query() == 0)	
		{
			return true;
		}
				
		return false;
	}

	public void SetThreshold(int idx)
	{
		if (idx < 0)
			idx = 0;

		if (m_numThresholds <= idx)
			idx = m_numThresholds - 1;

		m_nThreshold = idx;
	}

	public int SetThresholdToDefault() 
	{
		m_nThreshold = m_nDefaultThreshold;
		return m_nDefaultThreshold;
	}

	@Override
	protected void finalize() throws Throwable 
	{    	
		super.finalize();
		
		// The model and the engine are each released only if their own flag is set.
		if(m_bEngineModelLoaded)
        {
        	nex_sdk.destroy_model();
        }
		
		if(this.m_bEngineInit == true)
		{
			this.nex_sdk.destroy();
		}
	}
}
