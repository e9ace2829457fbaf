/*
 * Reads the device's firmware calibration record into Java objects. The internal Read fills a raw
 * byte buffer from the sensor and parses it field by field into FW_DATA_INTERNAL, where each cross
 * point is an integer part plus a hundredths byte. The two-argument Read turns that into the
 * public FW_DATA, with float points and version-dependent defaults. The one-argument Read adopts
 * the result into the object's own FW_DATA only when the device read succeeded. The last raw
 * buffer stays available through GetFwDataInternalBuffer.
 */
package ValdaTor.Driver;

public class Fdu05FwData{
   private static final int FW_DATA_VERSION = 3;
   private static final int BLC_NUM_OF_REGIONS = 16;
   private static final int SIZE_OF_BLEND_CURVE = 256;
   private static final int XPOINT = 31;
   private static final int YPOINT = 41;
   public static final int BACKGROUND_IMAGE_WIDTH = 150;
   public static final int BACKGROUND_IMAGE_HEIGHT = 100;
   private static final int SGDEV_SN_LEN = 15;
   private static final int XBOX = 30;
   private static final int YBOX = 40;
   
   /**
    * Fixed-point value: an integer part plus a fraction byte, which ConvertToPoint reads as
    * hundredths. It takes one short and one byte in the record.
    */
   private static class DECIMAL_
   {
      short integer;
      byte fraction;
      
      public static int length(){ 
         return DataConversion.shortLength + DataConversion.byteLength; 
      }
   }

   /**
    * With 2-byte shorts a point is 6 bytes, which matches the step of the cross-point loop in the
    * internal Read.
    */
   private static class DECIMAL_POINT{
       DECIMAL_ x;
       DECIMAL_ y;

       public DECIMAL_POINT(){
           x = new DECIMAL_();
           y = new DECIMAL_();
       }

       public static int length(){ 
           return DECIMAL_.length()*2; 
       }     
   }

   private static class Point_{
      float x;
      float y;
      public static int length(){ 
         return DataConversion.floatLength*2; 
      }
   }

   public static class SENSOR_WINDOW
   {   
      short x;
      short y;
      short width;
      short height;
      public static int length(){ 
         return DataConversion.shortLength*4; 
      }
   }
   
   private static class SHARPNESS
   {
      byte level;
      byte min;
      byte max;

      public static int length(){
         return DataConversion.byteLength * 3;
      }
   }

   private static class LOWER_PART_ENHANCEMENT
   {
      short pos;
      byte level;
      public static int length(){
         return DataConversion.byteLength + DataConversion.shortLength;
      }
   }

   /**
    * Public form of the record. Its fields match FW_DATA_INTERNAL, except that cross points are
    * Point_ floats instead of integer/fraction pairs, so only that term of length() differs.
    */
   public class FW_DATA{
      short version;
      int reserved;
      SENSOR_WINDOW window = new SENSOR_WINDOW();
      short [] offset_values = new short[BLC_NUM_OF_REGIONS];
      Point_[][] cross_points = new Point_[YPOINT][XPOINT];
      /**
       * Indexed [column][row] as Read fills it: the outer index covers the 150 width columns and
       * the inner the 100 rows, 15000 bytes in all.
       */
      byte [][] background_image = new byte[BACKGROUND_IMAGE_WIDTH][BACKGROUND_IMAGE_HEIGHT];
      short exposure_time;
      short mean_value_blend;
      byte [] blend_curve = new byte [SIZE_OF_BLEND_CURVE];
      SHARPNESS sharpness = new SHARPNESS();
      LOWER_PART_ENHANCEMENT lower_part_enhancement = new LOWER_PART_ENHANCEMENT();
      short gain_value;
      short checksum;
      
      public FW_DATA(){
         // Every point is created here because ConvertToPoint writes into existing Point_ objects
         // instead of allocating them.
         for(int i = 0;i< YPOINT;i++){
            for(int j = 0; j<XPOINT; j++){
               cross_points[i][j] = new Point_();
            }
         }
      }

      public int length(){
         int length = DataConversion.shortLength + DataConversion.intLength + 
                      SENSOR_WINDOW.length() + DataConversion.shortLength*BLC_NUM_OF_REGIONS +
                      Point_.length()*(YPOINT*XPOINT) +
                      DataConversion.byteLength*(BACKGROUND_IMAGE_WIDTH*BACKGROUND_IMAGE_HEIGHT) + 
                      DataConversion.shortLength + DataConversion.shortLength + DataConversion.byteLength*SIZE_OF_BLEND_CURVE + 
                      SHARPNESS.length() + LOWER_PART_ENHANCEMENT.length() + DataConversion.shortLength + DataConversion.shortLength ;

         return length;
      }
   }

	/**
	 * Most recent successfully read record; until then, the default FW_DATA made by the
	 * constructor.
	 */
	private FW_DATA m_fwData; 
	/**
	 * Raw record bytes from the last internal Read. Each call replaces it with a new array, failed
	 * calls included.
	 */
	byte[] buffer;
   byte[] m_deviceSN;
   private ISensor m_device;

	private class FW_DATA_INTERNAL
	{
	   short version;
	   int reserved;
	   SENSOR_WINDOW window = new SENSOR_WINDOW();
	   short [] offset_values = new short[BLC_NUM_OF_REGIONS];
      DECIMAL_POINT[][] cross_points = new DECIMAL_POINT[YPOINT][XPOINT];
	   byte [][] background_image = new byte[BACKGROUND_IMAGE_WIDTH][BACKGROUND_IMAGE_HEIGHT];
	   short exposure_time;
	   short mean_value_blend;
	   byte [] blend_curve = new byte [SIZE_OF_BLEND_CURVE];
	   SHARPNESS sharpness = new SHARPNESS();
	   LOWER_PART_ENHANCEMENT lower_part_enhancement = new LOWER_PART_ENHANCEMENT();
	   short gain_value;
	   short checksum;
	
	   /**
	    * Number of record bytes; the internal Read allocates exactly this many. With 2-byte shorts
	    * the cross points alone take 41*31 points * 6 bytes = 7626 bytes.
	    */
	   public int length(){
	      int length = DataConversion.shortLength + DataConversion.intLength + 
	             SENSOR_WINDOW.length() + DataConversion.shortLength*BLC_NUM_OF_REGIONS +
	             DECIMAL_POINT.length()*(YPOINT*XPOINT) +
	             DataConversion.byteLength*(BACKGROUND_IMAGE_WIDTH*BACKGROUND_IMAGE_HEIGHT) + 
	             DataConversion.shortLength + DataConversion.shortLength + DataConversion.byteLength*SIZE_OF_BLEND_CURVE + 
	             SHARPNESS.length() + LOWER_PART_ENHANCEMENT.length() + DataConversion.shortLength + DataConversion.shortLength ;
	
	      return length;
	   }

	
	   /**
	    * Points are allocated up front so the parsing loop can assign straight into their x and y
	    * parts.
	    */
	   private FW_DATA_INTERNAL(){
	      
	      for(int i = 0;i< YPOINT;i++){
	         for(int j = 0; j<XPOINT; j++){
	            cross_points[i][j] = new DECIMAL_POINT();
	         }
	      }  
	}
	}



	private static final int FWDATA_DEAULT_GAIN_VALUE = 8;
	private static final int FWDATA_DEFAULT_LOWER_PART_ENHANCEMENT_POS = 200;
	private static final int FWDATA_DEFAULT_LOWER_PART_ENHANCEMENT_LEVEL = 5;
	private static final int FWDATA_DEFAULT_SHARPNESS_LEVEL = 6;
	private static final int FWDATA_DEFAULT_SHARPNESS_MIN = 10;
	private static final int FWDATA_DEFAULT_SHARPNESS_MAX = 30;

/**
 * Constructor
 * 
 * @param dev ISensor object of the FDU5 device
 * @param devSN device serial number (first 16 bytes are copied)
 */
public Fdu05FwData(ISensor dev, byte[] devSN){
   m_device = dev;
   m_deviceSN = new byte[16];
   // devSN must hold at least 16 bytes, or this copy throws ArrayIndexOutOfBoundsException.
   for(int i = 0; i < 16; i++){
      m_deviceSN[i] = devSN[i];
   }
   setM_fwData(new FW_DATA());
}

/**
 * private method to convert from short + byte to float
 * 
 */
private void ConvertToPoint(DECIMAL_POINT[][] integerFractionFWPoints, Point_[][] floatPoints){

   for(int i = 0; i < YPOINT;i++){
      for(int j = 0; j < XPOINT; j++){

         // The fraction counts hundredths: integer 12 with fraction 34 gives 12.34. The byte is
         // signed, so fraction -5 with integer 12 gives 11.95.
         floatPoints[i][j].x = integerFractionFWPoints[i][j].x.integer + (float)integerFractionFWPoints[i][j].x.fraction / (float)100;
         floatPoints[i][j].y = integerFractionFWPoints[i][j].y.integer + (float)integerFractionFWPoints[i][j].y.fraction / (float)100;
      }
   }

}

public FW_DATA GetFwData(){
   return getM_fwData();
}

public byte [] GetFwDataInternalBuffer(){
	return buffer;
}

/**
 * Parses into a temporary FW_DATA, so m_fwData stays unchanged when the device read fails. On
 * success, m_fwData takes over the temporary's arrays and objects by reference rather than copying
 * them.
 */
public boolean Read(boolean[] pFirefly){

   FW_DATA fwDataTemp = new FW_DATA();

   boolean rc = Read(fwDataTemp, pFirefly);
   
   if(rc == true){
      getM_fwData().version= fwDataTemp.version;
      getM_fwData().reserved= fwDataTemp.reserved;
      getM_fwData().window=fwDataTemp.window;
      getM_fwData().offset_values = fwDataTemp.offset_values;

      getM_fwData().cross_points = fwDataTemp.cross_points;
      
      getM_fwData().background_image=fwDataTemp.background_image; 
      getM_fwData().exposure_time= fwDataTemp.exposure_time; 
      getM_fwData().mean_value_blend =fwDataTemp.mean_value_blend;
      getM_fwData().blend_curve=fwDataTemp.blend_curve;
      getM_fwData().sharpness = fwDataTemp.sharpness;
      getM_fwData().lower_part_enhancement = fwDataTemp.lower_part_enhancement;
      getM_fwData().gain_value = fwDataTemp.gain_value;
      getM_fwData().checksum = fwDataTemp.checksum;
   }
   return rc;
}

public FW_DATA getM_fwData() {
	return m_fwData;
}

public void setM_fwData(FW_DATA m_fwData) {
	this.m_fwData = m_fwData;
}
/**
 * Fields are copied into fwData whatever rc is; rc only decides the return value and whether
 * pFirefly is set. The window is copied field by field into fwData's existing window object.
 */
public boolean Read(FW_DATA fwData, boolean[] pFirefly){
    
   boolean rc;

   FW_DATA_INTERNAL fwDataTemp = new FW_DATA_INTERNAL();

   rc = Read(fwDataTemp);
   
   fwData.version= fwDataTemp.version;
   fwData.window.x=fwDataTemp.window.x;
   fwData.window.y=fwDataTemp.window.y;
   fwData.window.width=fwDataTemp.window.width;
   fwData.window.height=fwDataTemp.window.height;
   
   for(int i = 0; i < BLC_NUM_OF_REGIONS; i++)
      fwData.offset_values[i]= fwDataTemp.offset_values[i];

   ConvertToPoint(fwDataTemp.cross_points, fwData.cross_points);

   // Only row references are copied, so fwData shares the inner arrays of the temporary record.
   for(int i = 0 ; i<fwDataTemp.background_image.length;i++){
      fwData.background_image[i] = fwDataTemp.background_image[i];
   }

   fwData.exposure_time = fwDataTemp.exposure_time;
   fwData.mean_value_blend = fwDataTemp.mean_value_blend;
   fwData.checksum = fwDataTemp.checksum;
   
   for(int i = 0; i < fwDataTemp.blend_curve.length;i++){
      fwData.blend_curve[i] = fwDataTemp.blend_curve[i];
   }
   
   // Version 3 and above supply every tuning field. Version 2 has no gain, so gain falls back to
   // 8. Older versions take sharpness, enhancement and gain all from the defaults.
   if(fwDataTemp.version >= 3){
      fwData.sharpness.level = fwDataTemp.sharpness.level;
      fwData.sharpness.min = fwDataTemp.sharpness.min;
      fwData.sharpness.max = fwDataTemp.sharpness.max;
      fwData.lower_part_enhancement.pos = fwDataTemp.lower_part_enhancement.pos;
      fwData.lower_part_enhancement.level = fwDataTemp.lower_part_enhancement.level;
      fwData.gain_value = fwDataTemp.gain_value;
   }
   else if (fwDataTemp.version >= 2 ){
      fwData.sharpness.level = fwDataTemp.sharpness.level;
      fwData.sharpness.min = fwDataTemp.sharpness.min;
      fwData.sharpness.max = fwDataTemp.sharpness.max;
      fwData.lower_part_enhancement.pos = fwDataTemp.lower_part_enhancement.pos;
      fwData.lower_part_enhancement.level = fwDataTemp.lower_part_enhancement.level;
      fwData.gain_value = FWDATA_DEAULT_GAIN_VALUE;
   }
   else
   {
      fwData.sharpness.level = FWDATA_DEFAULT_SHARPNESS_LEVEL;
      fwData.sharpness.min = FWDATA_DEFAULT_SHARPNESS_MIN;
      fwData.sharpness.max = FWDATA_DEFAULT_SHARPNESS_MAX;
      fwData.lower_part_enhancement.pos = (short) FWDATA_DEFAULT_LOWER_PART_ENHANCEMENT_POS;
      fwData.lower_part_enhancement.level = FWDATA_DEFAULT_LOWER_PART_ENHANCEMENT_LEVEL;
      fwData.gain_value = FWDATA_DEAULT_GAIN_VALUE;
   }

   
   // pFirefly is optional; when it is given, a successful read sets its first element to false.
   if(rc == true){
      if(pFirefly != null)
         pFirefly[0] = false;
   }

   return rc;
}


/**
 * Sizes a new buffer from length(), fills it through the device's WriteFWData call and, when that
 * returns 0, parses it in order, with end as the running byte offset. Each multi-byte field's
 * bytes go to DataConversion in reverse of their buffer order. On a non-zero return the record
 * keeps its default values and false is returned.
 */
boolean Read(FW_DATA_INTERNAL pFwData){
   
   boolean rc = false;
   
   int size =  pFwData.length();
   
   buffer = new byte[size];
   
   if(m_device.WriteFWData(buffer, buffer.length, false) == 0 ){
   
      rc = true;
      // parse data here.
      // version
      pFwData.version = DataConversion.toShort(new byte[]{buffer[1], buffer[0]});
   
      // reserved
   
      int end  = DataConversion.shortLength;
   
      // Buffer bytes 2..5, passed highest offset first.
      pFwData.reserved = DataConversion.toInt(new byte[]{buffer[end+3], buffer[end+2], buffer[end+1], buffer[end+0]});
   
      end += DataConversion.intLength;
   
      // window x
      pFwData.window.x = DataConversion.toShort(new byte[]{buffer[end+1], buffer[end+0]});
   
      // window y
      pFwData.window.y = DataConversion.toShort(new byte[]{buffer[end+3], buffer[end+2]});
   
      // window width
      pFwData.window.width = DataConversion.toShort(new byte[]{buffer[end+5], buffer[end+4]});
   
      // window height
      pFwData.window.height = DataConversion.toShort(new byte[]{buffer[end+7], buffer[end+6]});
   
      // With 2-byte shorts the window covers 8 bytes, so the offset values start at byte 14.
      end += SENSOR_WINDOW.length();
   
      // offset values
      for(int i = 0; i < BLC_NUM_OF_REGIONS; i++){
         // Region i occupies bytes end+2i and end+2i+1.
         pFwData.offset_values[i] = DataConversion.toShort(new byte[]{buffer[end+1+(i*2)], buffer[end+0+(i*2)]});
      }
   
      end += pFwData.offset_values.length*DataConversion.shortLength;
   
      // cross points
      for(int i = 0; i < YPOINT;i++){
         for(int j = 0; j < XPOINT; j++){
   
            // short
            pFwData.cross_points[i][j].x.integer = DataConversion.toShort(new byte[]{buffer[end+1],buffer[end+0]});
   
            // byte
            pFwData.cross_points[i][j].x.fraction = buffer[end+2];
   
            // short
            pFwData.cross_points[i][j].y.integer = DataConversion.toShort(new byte[]{buffer[end+4],buffer[end+3]});
   
            // byte
            pFwData.cross_points[i][j].y.fraction = buffer[end+5];
   
            // there are 6 bytes in the section above.
            end+=6;
         }
      }
      
      // background image
      for(int i = 0; i < BACKGROUND_IMAGE_WIDTH; i++){
         for(int j = 0; j < BACKGROUND_IMAGE_HEIGHT; j++){
            
            pFwData.background_image[i][j] = buffer[end];
            end += 1;
         }
      }
   
      // exposure time
      pFwData.exposure_time = DataConversion.toShort(new byte[]{buffer[end+1],buffer[end+0]});
   
      end+= DataConversion.shortLength;
   
      // mean value blend
      pFwData.mean_value_blend = DataConversion.toShort(new byte[]{buffer[end+1],buffer[end+0]});
   
      end+= DataConversion.shortLength;
   
      // blend curve
      for(int i = 0; i < SIZE_OF_BLEND_CURVE; i++){
         pFwData.blend_curve[i] = buffer[end];
         end += 1;
      }
   
      // Sharpness (3 bytes) and lower-part enhancement (a short position, then a level byte) exist
      // only from version 2. Older records end after the blend curve, and these fields keep their
      // zero defaults.
      if(pFwData.version >= 2)
      {
         // new stuff defined in version 002 of firmware.
   
         // sharpness
         pFwData.sharpness.level = buffer[end];
         pFwData.sharpness.min = buffer[end+1];
         pFwData.sharpness.max = buffer[end+2];   
         end+=SHARPNESS.length();
         
         pFwData.lower_part_enhancement.pos = DataConversion.toShort(new byte[]{buffer[end+1],buffer[end+0]});
         pFwData.lower_part_enhancement.level = buffer[end+2]; 
         end+=LOWER_PART_ENHANCEMENT.length();
         
      }
      //if there is newer version of firmware...
      if(pFwData.version >= 3){
         pFwData.gain_value = DataConversion.toShort(new byte[]{buffer[end+1],buffer[end+0]});
         end+= DataConversion.shortLength;
         
         pFwData.checksum = DataConversion.toShort(new byte[]{buffer[end+1],buffer[end+0]});
   
         end+= DataConversion.byteLength;
   }
   }
   return rc;
}

}
