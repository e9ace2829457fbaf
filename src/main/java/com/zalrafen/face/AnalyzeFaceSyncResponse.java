package com.zalrafen.face;

import android.graphics.PointF;
import android.graphics.RectF;

import com.zalrafen.biometrics.Biometrics;

import java.util.ArrayList;

/*
 * Response of FaceEngine's analyzeFaceSync method.
 * This class is the return type of the analyzeFaceSync method.
 */
public class AnalyzeFaceSyncResponse
{
	/** Result code of face analysis operation. */
	public Biometrics.ResultCode resultCode;
	
	/** Bounding box of the detected face. */
	public RectF faceRect = new RectF();
	
	/** List of 5 face landmarks' coordinates. */
	public ArrayList<PointF> landmark5 = new ArrayList<PointF>();
	
	/** List of 68 face landmarks' coordinates. */
	public ArrayList<PointF> landmark68 = new ArrayList<PointF>();
	
	/** Estimations of three head pose angles. */
	public float[] headPoseEstimations = new float[3];
	
	/** Head pose directions. */
	public FaceEngine.HeadPoseDirection[] headPoseDirections
		= new FaceEngine.HeadPoseDirection[3];
	
	/** Detected gender. */
	public FaceEngine.Gender gender = FaceEngine.Gender.UNKNOWN;
	
	/** Detected age. */
	public int age = 0;
	
	/**
	 * Emotion with the highest probability.
	 * Can be one of the following values:
	 *   ANGER     = 0
	 *   DISGUST   = 1
	 *   FEAR      = 2
	 *   HAPPY     = 3
	 *   NEUTRAL   = 4
	 *   SAD       = 5
	 *   SURPRISED = 6
	 *   UNKNOWN   = 7
	 */
	public FaceEngine.Emotion dominantEmotion
		= FaceEngine.Emotion.UNKNOWN;
	
	/**
	 * Flag indicating if the detected person wears glasses.
	 * If True - the person is wearing glasses.
	 */
	public boolean hasGlasses = false;
	
	/** Detected image quality. */
	public int imageQuality = 0;

	/**
	 * Constructor of AnalyzeFaceSyncResponse.
	 * 
	 * @param resultCode Result code
	 */
	public AnalyzeFaceSyncResponse(Biometrics.ResultCode resultCode)
	{
		// Only the result code is set; every other field keeps its default, and headPoseDirections
		// holds three null entries.
		this.resultCode = resultCode;
	}
	
	public AnalyzeFaceSyncResponse(
		Biometrics.ResultCode resultCode,
		RectF faceRect,
		ArrayList<PointF> landmark5,
		ArrayList<PointF> landmark68,
		float[] headPoseEstimations,
		FaceEngine.HeadPoseDirection[] headPoseDirections,
		FaceEngine.Gender gender,
		int age,
		FaceEngine.Emotion dominantEmotion,
		boolean hasGlasses,
		int imageQuality)
	{
		// Stores the given objects without copying, so null arguments replace the non-null
		// defaults and later changes by the caller show through here.
		this.resultCode = resultCode;
		this.faceRect = faceRect;
		this.landmark5 = landmark5;
		this.landmark68 = landmark68;
		this.headPoseEstimations = headPoseEstimations;
		this.headPoseDirections = headPoseDirections;
		this.gender = gender;
		this.age = age;
		this.dominantEmotion = dominantEmotion;
		this.hasGlasses = hasGlasses;
		this.imageQuality = imageQuality;
	}
}
