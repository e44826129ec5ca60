package com.zalnono.openviz3.chart;

/**
*   @brief This class enumerates the possible horizontal alignments for text
*/
public enum HorizontalAlignmentEnum 
{
     /**
       * Aligns the text as left justified
       */
      LEFT, 
      
      /**
      * Aligns the text as right justified
      */
      RIGHT,
      
     /**
      * Centers the text
      */
      CENTER
}
