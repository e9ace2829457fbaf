package com.zalrafen.face;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;

import com.zalrafen.biometrics.Biometrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Interface that should be implemented by whoever wants to provide
 * face biometrics functionality to the application.
 */
public interface FaceEngine
{
	/*------------------------------Constants---------------------------------*/
	/**
	 * Genders.
	 * 
	 * Can be one of: UNKNOWN, FEMALE, MALE.
	 */
	public enum Gender
	{
		/**
		 * Values skip 0, so Gender.valueOf(0) returns null rather than UNKNOWN.
		 */
		UNKNOWN(-1),
		FEMALE(1),
		MALE(2);
		
		private int value;
		/**
		 * Raw map from the boxed int value to the constant, filled once by the static block below,
		 * which runs after all constants exist.
		 */
		private static Map valueMap = new HashMap();
		
		static
		{
			// Two constants sharing a value would leave only the later one reachable through
			// valueOf, so values must stay unique.
			for(Gender g : Gender.values())
				valueMap.put(g.value, g);
		}
		
		/**
		 * Constructor of a Gender enum value.
		 * 
		 * @param value Integer value
		 */
		Gender(int value)
		{
			// This number is what getValue returns and valueOf looks up; changing it changes the
			// mapping both ways.
			this.value = value;
		}
		
		/**
		 * Gets this enum's integer value.
		 * 
		 * @return Integer value
		 */
		public int getValue()
		{
			return this.value;
		}
		
		/**
		 * Gets a Gender enum value from an integer value.
		 * 
		 * @param value Integer value
		 * @return Gender enum value
		 */
		public static Gender valueOf(int value)
		{
			// Overloads the built-in valueOf(String). Returns null for any value not listed above,
			// so check the result before switching on it.
			return (Gender) valueMap.get(value);
		}
	}
	
	/**
	 * Head pose directions.
	 * 
	 * Can be one of: UNKNOWN, STRAIGHT, TILT_LEFT, TILT_RIGHT, UP, DOWN, LEFT,
	 * RIGHT.
	 */
	public enum HeadPoseDirection
	{
		/**
		 * UNKNOWN is -1 while the real directions run from 0 to 6.
		 */
		UNKNOWN(-1),
		STRAIGHT(0),
		TILT_LEFT(1),
		TILT_RIGHT(2),
		UP(3),
		DOWN(4),
		LEFT(5),
		RIGHT(6);
		
		private int value;
		private static Map valueMap = new HashMap();
		
		static
		{
			// Same lookup table as Gender; keep values unique.
			for(HeadPoseDirection e : HeadPoseDirection.values())
				valueMap.put(e.value, e);
		}
		
		/**
		 * Constructor of a HeadPoseDirection enum value.
		 * 
		 * @param value Integer value
		 */
		HeadPoseDirection(int value)
		{
			this.value = value;
		}
		
		/**
		 * Gets this enum's integer value.
		 * 
		 * @return Integer value
		 */
		public int getValue()
		{
			return this.value;
		}
		
		/**
		 * Gets a HeadPoseDirection enum value from an integer value.
		 * 
		 * @param value Integer value
		 * @return HeadPoseDirection enum value
		 */
		public static HeadPoseDirection valueOf(int value)
		{
			// Returns null for values outside -1..6.
			return (HeadPoseDirection) valueMap.get(value);
		}
	}
	
	/**
	 * Emotions.
	 * 
	 * Can be one of: ANGER, DISGUST, FEAR, HAPPY, NEUTRAL, SAD, SURPRISED,
	 * UNKNOWN.
	 */
	public enum Emotion
	{
		/**
		 * Values 0 to 7 match the list documented on AnalyzeFaceSyncResponse.dominantEmotion; keep
		 * both in step.
		 */
		ANGER(0),
		DISGUST(1),
		FEAR(2),
		HAPPY(3),
		NEUTRAL(4),
		SAD(5),
		SURPRISED(6),
		/**
		 * Unlike Gender and HeadPoseDirection, UNKNOWN here is 7, not -1, so Emotion.valueOf(-1)
		 * returns null.
		 */
		UNKNOWN(7);
		
		private int value;
		private static Map valueMap = new HashMap();
		
		/**
		 * Same lookup table as Gender; keep values unique.
		 */
		static
		{
			for(Emotion e : Emotion.values())
				valueMap.put(e.value, e);
		}
		
		/**
		 * Constructor of an Emotion enum value.
		 * 
		 * @param value Integer value
		 */
		Emotion(int value)
		{
			this.value = value;
		}
		
		/**
		 * Gets this enum's integer value.
		 * 
		 * @return Integer value
		 */
		public int getValue()
		{
			return this.value;
		}
		
		/**
		 * Gets an Emotion enum value from an integer value.
		 * 
		 * @param value Integer value
		 * @return Emotion enum value
		 */
		public static Emotion valueOf(int value)
		{
			// Returns null for values outside 0..7.
			return (Emotion) valueMap.get(value);
		}
	}
	/*----------------------------Listeners-----------------------------------*/
	/** Interface for receiving OnDetectFace calls back via a listener. */
	public interface OnDetectFaceListener
	{
		/**
		 * Receives the result of detectFace; faceRect carries the face rectangle.
		 */
		public void onDetectFace(Biometrics.ResultCode resultCode, RectF faceRect);
	}
	
	/**
	 * Event listener to be notified after an async face analysis operation.
	 */
	public interface OnAnalyzeFaceImageListener
	{
		/**
		 * Method invoked by implementation of AnalyzeFace in order to notify
		 * that face analysis has finished.
		 * 
		 * @param resultCode Result code
		 * @param faceRect Face's bounding box
		 * @param landmark5 List of face landmarks' coordinates.
		 * @param landmark68 List of face landmarks' coordinates.
		 * @param headPoseEstimations Head pose angles.
		 * @param headPoseDirections Head pose directions.
		 * @param gender Face gender
		 * @param age Face age
		 * @param dominantEmotion Emotion with the highest probability
		 * @param hasGlasses Flag indicating if the person wears glasses
		 * @param imageQuality Image quality.
		 */
		public void onFaceAnalyzed(
			Biometrics.ResultCode resultCode,
			RectF faceRect,
			ArrayList<PointF> landmark5,
			ArrayList<PointF> landmark68,
			float[] headPoseEstimations,
			HeadPoseDirection[] headPoseDirections,
			Gender gender,
			int age,
			Emotion dominantEmotion,
			boolean hasGlasses,
			int imageQuality);
	}
	
	/**
	 * Event listener to be notified after an async face template's creation
	 * operation.
	 */
	public interface OnCreateFaceTemplateListener
	{
		/**
		 * Method invoked by implementation of CreateFaceTemplate in order to
		 * notify that face template's creation has finished.
		 * 
		 * @param resultCode Result code
		 * @param faceTemplate The face template
		 */
		public void onCreateFaceTemplate(
			Biometrics.ResultCode resultCode, byte[] faceTemplate);
	}
	
	/** Interface for receiving OnMatchFaceTemplates calls back via a listener. */
	public interface OnMatchFaceTemplatesListener
	{
		/**
		 * Receives the result of compareFace with the computed match score.
		 */
		public void onMatchFaceTemplates(Biometrics.ResultCode resultCode, int score);
	}
	
	/** Interface for receiving OnVerifyFaceLiveness calls back via a listener. */
	public interface OnVerifyFaceLiveness
	{
		/**
		 * Receives the result of verifyFaceLiveness.
		 */
		public void onVerifyFaceLiveness(
			Biometrics.ResultCode resultCode,
			String token,
			String environment,
			int score,
			int code,
			boolean override);
	}
	/*----------------------------Methods-------------------------------------*/
	/**
	 * Analyzes a face image.
	 * 
	 * Waits until analysis is finished in order to return.
	 * 
	 * @param data Data of the input face image.
	 * @param width Width of the image
	 * @param height Height of the image.
	 * @param bitFlags Flags for detection
	 * @return analyzeFaceSyncResponse object
	 */
	public AnalyzeFaceSyncResponse analyzeFaceSync(byte[] data, int width, int height, int bitFlags);
	
	/**
	 * Analyzes a face image.
	 * 
	 * Waits until analysis is finished in order to return.
	 * 
	 * @param bitmap Data of the input face image.
	 * @param bitFlags Flags for detection
	 * @return analyzeFaceSyncResponse object
	 */
	public AnalyzeFaceSyncResponse analyzeFaceSync(Bitmap bitmap, int bitFlags);
	
	/**
	 * Analyzes a face image.
	 * 
	 * Calling this async method will make result of operation be obtained by
	 * an event listener.
	 * 
	 * @param data Data of the input face image.
	 * @param width Width of the image
	 * @param height Height of the image.
	 * @param listener Listener to be notified when analysis has finished.
	 */
	public void analyzeFace(
		byte[] data,
		int width,
		int height,
		OnAnalyzeFaceImageListener listener);
	
	/**
	 * Analyzes a face image.
	 * 
	 * Calling this async method will make result of operation be obtained by
	 * an event listener.
	 * 
	 * @param bitmap Data of the input face image.
	 * @param listener Listener to be notified when analysis has finished.
	 */
	public void analyzeFace(Bitmap bitmap, OnAnalyzeFaceImageListener listener);
	
	/**
	 * Detects the face in the image provided. Returns the face rectangle.
	 * 
	 * Calling this async method will make result of operation be obtained by
	 * an event listener.
	 * 
	 * @param data Data of the input face image.
	 * @param width Width of the image
	 * @param height Height of the image.
	 * @param listener Listener to be notified when detection has finished.
	 */
	public void detectFace(byte[] data, int width, int height, OnDetectFaceListener listener);
	
	/**
	 * Detects the face in the image provided. Returns the face rectangle.
	 * 
	 * Calling this async method will make result of operation be obtained by
	 * an event listener.
	 * 
	 * @param bitmap Data of the input face image.
	 * @param listener Listener to be notified when detection has finished.
	 */
	public void detectFace(Bitmap bitmap, OnDetectFaceListener listener); 
	
	/**
	 * Detects the face in the image provided. Returns the face rectangle.
	 * 
	 * Waits until detection is finished in order to return.
	 * 
	 * @param data Data of the input face image.
	 * @param width Width of the image
	 * @param height Height of the image.
	 * @param bitFlags Flags for detection
	 * @return detectFaceSyncResponse object
	 */
	public DetectFaceSyncResponse detectFaceSync(
		byte[] data, int width, int height, int bitFlags);
	
	/**
	 * Detects the face in the image provided. Returns the face rectangle.
	 * 
	 * Waits until detection is finished in order to return.
	 * 
	 * @param bitmap Data of the input face image.
	 * @param bitFlags Flags for detection
	 * @return detectFaceSyncResponse object
	 */
	public DetectFaceSyncResponse detectFaceSync(Bitmap bitmap, int bitFlags);
	
	/**
	 * Creates a face template, using the image provided.
	 * 
	 * Calling this async method will make result of operation be obtained by
	 * an event listener.
	 * 
	 * @param data Data of the input face image.
	 * @param width Width of the image
	 * @param height Height of the image.
	 * @param listener Listener to be notified when template's creation has
	 * finished.
	 */
	public void createFaceTemplate(
		byte[] data,
		int width,
		int height,
		OnCreateFaceTemplateListener listener); 
	
	/**
	 * Creates a face template, using the image provided.
	 * 
	 * Calling this async method will make result of operation be obtained by
	 * an event listener.
	 * 
	 * @param bitmap Data of the input face image.
	 * @param listener Listener to be notified when template's creation has
	 * finished.
	 */
	public void createFaceTemplate(
		Bitmap bitmap, OnCreateFaceTemplateListener listener);
	
	/**
	 * Creates a face template, using the image provided.
	 * 
	 * Waits until template's creation is finished in order to return.
	 * 
	 * @param data Data of the input face image.
	 * @param width Width of the image
	 * @param height Height of the image.
	 * @param bitFlags Flags for detection
	 * @return createFaceTemplateSyncResponse object
	 */
	public CreateFaceTemplateSyncResponse createFaceTemplateSync(
		byte[] data, int width, int height, int bitFlags);
	
	
	/**
	 * Creates a face template, using the image provided.
	 * 
	 * Waits until template's creation is finished in order to return.
	 * 
	 * @param bitmap Data of the input face image.
	 * @param bitFlags Flags for detection
	 * @return createFaceTemplateSyncResponse object
	 */
	public CreateFaceTemplateSyncResponse createFaceTemplateSync(
		Bitmap bitmap, int bitFlags);
	
	/**
	 * Compares two face templates and computes their match score.
	 * 
	 * Waits until comparison is finished in order to return.
	 * 
	 * @param faceTemplate The face template with which verification is done.
	 * @param livenessTemplate The face template on which live detection is done.
	 * @param bitFlags Flags for comparison
	 * @return compareFaceSyncResponse object
	 */
	public CompareFaceSyncResponse compareFaceSync(
		byte[] faceTemplate,
		byte[] livenessTemplate,
		int bitFlags);
	
	/**
	 * Compares two face templates and computes their match score.
	 * 
	 * Calling this async method will make result of operation be obtained by
	 * an event listener.
	 * 
	 * @param faceTemplate The face template with which verification is done.
	 * @param livenessTemplate The face template on which live detection is done.
	 * @param listener Listener to be notified when comparison has finished.
	 */
	public void compareFace(
		byte[] faceTemplate,
		byte[] livenessTemplate,
		OnMatchFaceTemplatesListener listener);
	
	/**
	 * Verifies face liveness for the given source.
	 * 
	 * Calling this async method will make result of operation be obtained by
	 * an event listener.
	 * 
	 * @param uri Source to verify.
	 * @param listener Listener to be notified when verification has finished.
	 */
	public void verifyFaceLiveness(
		Uri uri,
		OnVerifyFaceLiveness listener);
}
