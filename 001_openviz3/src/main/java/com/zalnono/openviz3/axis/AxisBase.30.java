package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import java.math.BigDecimal;
import java.text.DecimalFormat;

//##########################################################################
//##### AxisBase Class
//##########################################################################
/**
* The AxisBase class provides the basic functionality of an axis.
**/
abstract public class AxisBase 
extends ComponentSceneNode
implements IContextDispatched, IAxisComponent
{
   
   //##########################################################################
   //##### UTILITY FUNCTIONS
   //##########################################################################
   /**
   * Gets the exception text corresponding to the given error code.
   * @param methodID the error code.
   * @return String object representing the exception text.
   */
   protected final String getAxisExceptionString (int methodID)
   {
      // Every branch of the switch assigns this, including the default, so the method never
      // returns null.
      String exceptionString;
      
      // The codes are sparse. Zero, negative numbers, 110 to 129, 162, 167 to 176, 201 to 205, 208
      // and anything above 213 have no case and fall to the default text. Renumbering an existing
      // case changes the text returned to every caller that passes that number.
      switch (methodID)
      {
         case 1:
            exceptionString = "Axle element is not specified";
            break;
         case 2:
            exceptionString = "Major tick mark element is not specified";
            break;
         case 3:
            exceptionString = "Minor tick mark element is not specified";
            break;
         case 4:
            exceptionString = "Invalid combination of major and minor tick mark options";
            break;
         case 5:
            exceptionString = "Axis-label element is not specified";
            break;
         case 6:
            exceptionString = "Axis-unit element is not specified";
            break;
         case 7:
            exceptionString = "Axis-text element is not specified";
            break;
         case 8:
            exceptionString = "Major tick line element is not specified";
            break;
         case 9:
            exceptionString = "Minor tick line element is not specified";
            break;
         case 10:
            exceptionString = "Invalid combination of major tick mark layout and step options";
            break;
         case 11:
            exceptionString = "Output matrix is not specified";
            break;
         case 12:
            // Templates come back unformatted, with %S placeholders. A caller that passes one to
            // String.format must supply one argument per placeholder, in order, or get
            // MissingFormatArgumentException. %S prints each argument in upper case, so "x"
            // appears as "X". Codes 17, 18 and 24 take three arguments and 25 takes four. Codes 1
            // to 11 take none.
            exceptionString = "Axis start (%S) and end (%S) are almost equal or identical";
            break;
         case 13:
            exceptionString = "Axis-label size is too large (%S), consider reducing it to less than half the length of the axle";
            break;
         case 14:
            exceptionString = "Axis-label size is too small (%S), consider increasing it";
            break;
         case 15:
            exceptionString = "First reference major tick mark is not specified for attribute %S";
            break;
         case 16:
            exceptionString = "Second reference major tick mark is not specified for attribute %S";
            break;
         case 17:
            exceptionString = "First reference major tick mark (%S) is outside range (%S, %S)";
            break;
         case 18:
            exceptionString = "Second reference major tick mark (%S) is outside range (%S, %S)";
            break;
         case 19:
            exceptionString = "First (%S) and Second (%S) reference major tick marks are almost equal or identical";
            break;
         case 20:
            exceptionString = "Axis start value (%S) and first reference major tick mark (%S) are almost equal or identical";
            break;
         case 21:
            exceptionString = "Axis end value (%S) and second reference major tick mark (%S) are almost equal or identical";
            break;
         case 22:
            exceptionString = "First reference major tick mark (%S) is greater than the second (%S)";
            break;
         case 23:
            exceptionString = "First reference major tick mark (%S) is less than the second (%S)";
            break;
         case 24:
            exceptionString = "Major tick mark step value (%S) exceeds range(%S, %S)";
            break;
         case 25:
            exceptionString = "Axis values (%S, %S) exceeded the maximum range (%S, %S)";
            break;
         case 26:
            exceptionString = "Invalid axis enumerator (%S) for attribute (%S)";
            break;
         case 27:
            exceptionString = "Major tick mark step (%S) is zero or almost zero ";
            break;
         case 28:
            exceptionString = "Text height extent is zero for a font size of 10 points";
            break;
         case 29:
            exceptionString = "Axis-unit size is too small (%S)";
            break;
         case 30:
            exceptionString = "Axis-text size is too small (%S)";
            break;
         case 31:
            exceptionString = "Axle length (%S) is too short, consider increasing it to more than twice the size of the axis-labels";
            break;
         case 32:
            exceptionString = "Invalid axis type (%S) specified for attribute %S";
            break;
         case 33:
            exceptionString = "Invalid axis justification (%S) specified for attribute %S";
            break;
         case 34:
            exceptionString = "Invalid axis scale resolution (%S) specified for attribute %S";
            break;
         case 35:
            exceptionString = "Invalid axle color style (%S) specified for attribute %S";
            break;
         case 36:
            exceptionString = "Invalid axle element status (%S) specified for attribute %S";
            break;
         case 37:
            exceptionString = "Negative axle width (%S) specified for attribute %S";
            break;
         case 38:
            exceptionString = "Invalid axis-label justification (%S) specified for attribute %S";
            break;
         case 39:
            exceptionString = "Negative axis-label size (%S) specified for attribute %S";
            break;
         case 40:
            exceptionString = "Negative axis-label clearance (%S) specified for attribute %S";
            break;
         case 41:
            exceptionString = "Invalid axis-label horizontal alignment (%S) specified for attribute %S";
            break;
         case 42:
            exceptionString = "Invalid axis-label vertical alignment (%S) specified for attribute %S";
            break;
         case 43:
            exceptionString = "Invalid axis-label color style (%S) specified for attribute %S";
            break;
         case 44:
            exceptionString = "Invalid axis-label format (%S) specified for attribute %S";
            break;
         case 45:
            exceptionString = "Invalid number of decimal places (%S) specified for attribute %S";
            break;
         case 46:
            exceptionString = "Invalid zero fractions (%S) specified for attribute %S";
            break;
         case 47:
            exceptionString = "Invalid axis-label element status (%S) specified for attribute %S";
            break;
         case 48:
            exceptionString = "Invalid axis-label ends (%S) specified for attribute %S";
            break;
         case 49:
            exceptionString = "Invalid axis-unit justification (%S) specified for attribute %S";
            break;
         case 50:
            exceptionString = "Negative axis-unit clearance (%S) specified for attribute %S";
            break;
         case 51:
            exceptionString = "Negative axis-unit size (%S) specified for attribute %S";
            break;
         case 52:
            exceptionString = "Invalid axis-unit horizontal alignment (%S) specified for attribute %S";
            break;
         case 53:
            exceptionString = "Invalid axis-unit vertical alignment (%S) specified for attribute %S";
            break;
         case 54:
            exceptionString = "Invalid axis-unit color style (%S) specified for attribute %S";
            break;
         case 55:
            exceptionString = "Invalid axis-unit element status (%S) specified for attribute %S";
            break;
         case 56:
            exceptionString = "Invalid axis-text justification (%S) specified for attribute %S";
            break;
         case 57:
            exceptionString = "Negative axis-text size (%S) specified for attribute %S";
            break;
         case 58:
            exceptionString = "Invalid axis-text horizontal alignment (%S) specified for attribute %S";
            break;
         case 59:
            exceptionString = "Invalid axis-text vertical alignment (%S) specified for attribute %S";
            break;
         case 60:
            exceptionString = "Invalid axis-text color style (%S) specified for attribute %S";
            break;
         case 61:
            exceptionString = "Negative axis-text clearance (%S) specified for attribute %S";
            break;
         case 62:
            exceptionString = "Invalid element status (%S) specified for attribute %S";
            break;
         case 63:
            exceptionString = "Negative major tick line width (%S) specified for attribute %S";
            break;
         case 64:
            exceptionString = "Invalid major tick line color style (%S) specified for attribute %S";
            break;
         case 65:
            exceptionString = "Invalid major tick line element status (%S) specified for attribute %S";
            break;
         case 66:
            exceptionString = "Invalid major tick line ends (%S) specified for attribute %S";
            break;
         case 67:
            exceptionString = "Negative minor tick line width (%S) specified for attribute %S";
            break;
         case 68:
            exceptionString = "Invalid minor tick line color style (%S) specified for attribute %S";
            break;
         case 69:
            exceptionString = "Invalid minor tick line element status (%S) specified for attribute %S";
            break;
         case 70:
            exceptionString = "Invalid major tick mark justification (%S) specified for attribute %S";
            break;
         case 71:
            exceptionString = "Invalid major tick mark layout (%S) specified for attribute %S";
            break;
         case 72:
            exceptionString = "Negative major tick mark step (%S) specified for attribute %S";
            break;
         case 73:
            exceptionString = "Negative major tick mark length (%S) specified for attribute %S";
            break;
         case 74:
            exceptionString = "Invalid major tick mark color style (%S) specified for attribute %S";
            break;
         case 75:
            exceptionString = "Negative major tick mark width (%S) specified for attribute %S";
            break;
         case 76:
            exceptionString = "Negative major tick mark clearance (%S) specified for attribute %S";
            break;
         case 77:
            exceptionString = "Invalid major tick mark element status (%S) specified for attribute %S";
            break;
         case 78:
            exceptionString = "Invalid major tick mark ends (%S) specified for attribute %S";
            break;
         case 79:
            exceptionString = "Invalid minor tick mark justification (%S) specified for attribute %S";
            break;
         case 80:
            exceptionString = "Invalid minor tick mark range (%S) specified for attribute %S";
            break;
         case 81:
            exceptionString = "Invalid minor tick mark frequency (%S) specified for attribute %S";
            break;
         case 82:
            exceptionString = "Negative minor tick mark length (%S) specified for attribute %S";
            break;
         case 83:
            exceptionString = "Invalid minor tick mark color style (%S) specified for attribute %S";
            break;
         case 84:
            exceptionString = "Negative minor tick mark width (%S) specified for attribute %S";
            break;
         case 85:
            exceptionString = "Negative minor tick mark clearance (%S) specified for attribute %S";
            break;
         case 86:
            exceptionString = "Invalid minor tick mark element status (%S) specified for attribute %S";
            break;
         case 87:
            exceptionString = "Invalid YZ plane specified for the axis in the X direction of the workbox";
            break;
         case 88:
            exceptionString = "Invalid XZ plane specified for the axis in the Y direction of the workbox";
            break;
         case 89:
            exceptionString = "Invalid XY plane specified for the axis in the Z direction of the workbox";
            break;
         case 90:
            exceptionString = "Invalid YZ tick line plane specified for the axis in the X direction of the workbox";
            break;
         case 91:
            exceptionString = "Invalid XZ tick line plane specified for the axis in the Y direction of the workbox";
            break;
         case 92:
            exceptionString = "Invalid XY tick line plane specified for the axis in the Z direction of the workbox";
            break;
         case 93:
            exceptionString = "Invalid axis (%S) specified for attribute %S";
            break;
         case 94:
            exceptionString = "Axle length (%S) is zero or almost zero, increase the appropriate workbox dimension";
            break;
         case 95:
            exceptionString = "Invalid axis scale plane (%S) specified for attribute %S";
            break;
         case 96:
            exceptionString = "Invalid tick line plane (%S) specified for attribute %S";
            break;
         case 97:
            exceptionString = "Invalid axis scale orientation (%S) specified for attribute %S";
            break;
         case 98:
            exceptionString = "Invalid axis-label font style (%S) specified for attribute %S";
            break;
         case 99:
            exceptionString = "Invalid axis-label font weight (%S) specified for attribute %S";
            break;
         case 100:
            exceptionString = "Invalid axis-unit font style (%S) specified for attribute %S";
            break;
         case 101:
            exceptionString = "Invalid axis-unit font weight (%S) specified for attribute %S";
            break;
         case 102:
            exceptionString = "Invalid axis-text font style (%S) specified for attribute %S";
            break;
         case 103:
            exceptionString = "Invalid axis-text font weight (%S) specified for attribute %S";
            break;
         case 104:
            exceptionString = "Invalid axle style (%S) specified for attribute %S";
            break;
         case 105:
            exceptionString = "Invalid major tick mark style (%S) specified for attribute %S";
            break;
         case 106:
            exceptionString = "Invalid minor tick mark style (%S) specified for attribute %S";
            break;
         case 107:
            exceptionString = "Invalid major tick line style (%S) specified for attribute %S";
            break;
         case 108:
            exceptionString = "Invalid minor tick line style (%S) specified for attribute %S";
            break;
         case 109:
            exceptionString = "Invalid text mode (%S) specified for attribute %S";
            break;
         case 130:
            exceptionString = "Invalid axis map specified";
            break;
         case 131:
            exceptionString = "Axis map is not connected";
            break;
         case 132:
            exceptionString = "Invalid holiday status (%S) specified for attribute %S";
            break;
         case 133:
            exceptionString = "Invalid calendar date (%S) specified for attribute %S";
            break;
         case 134:
            exceptionString = "Invalid calendar date (%S) specified for attribute %S";
            break;
         case 135:
            exceptionString = "Invalid time period (%S) specified for attribute %S";
            break;
         case 136:
            exceptionString = "Invalid weekend status (%S) specified for attribute %S";
            break;
         case 137:
            exceptionString = "Invalid date and time scale (%S) specified for attribute %S";
            break;
         case 138:
            exceptionString = "Invalid time element (%S) specified for attribute %S";
            break;
         case 139:
            exceptionString = "Zero or negative step value (%S) specified for attribute %S";
            break;
         case 140:
            exceptionString = "Axis start (%S) and end (%S) date and time values are identical";
            break;
         case 141:
            exceptionString = "Reference major tick mark (%S) is outside range (%S, %S)";
            break;
         case 142:
            exceptionString = "Invalid label alignment (%S) specified for attribute %S";
            break;
         case 143:
            exceptionString = "Number of time label qualifiers (%S) specified for attribute %S must be four";
            break;
         case 144:
            exceptionString = "Number of day label names (%S) specified for attribute %S must be 14";
            break;
         case 145:
            exceptionString = "Number of week label designators (%S) specified for attribute %S must be two";
            break;
         case 146:
            exceptionString = "Number of month label names (%S) specified for attribute %S must be 24";
            break;
         case 147:
            exceptionString = "Number of quarter label names (%S) specified for attribute %S must be eight";
            break;
         case 148:
            exceptionString = "Invalid label name format (%S) specified for attribute %S";
            break;
         case 149:
            exceptionString = "Invalid first quarter month (%S) specified for attribute %S";
            break;
         case 150:
            exceptionString = "Invalid date and time (%S) specified for attribute %S";
            break;
         case 151:
            exceptionString = "Date and time (%S) specified is eliminated";
            break;
         case 152:
            exceptionString = "Major tick mark step value cannot be specified without specifying a valid major tick mark time element attribute %S";
            break;
         case 153:
            exceptionString = "Invalid compressed time element specified";
            break;
         case 154:
            exceptionString = "Invalid uncompressed time element specified";
            break;
         case 155:
            exceptionString = "Invalid time periods specified for a whole day";
            break;
         case 156:
            exceptionString = "Zero or negative day number specified";
            break;
         case 157:
            exceptionString = "Data type must be java.util.Date";
            break;
         case 158:
            exceptionString = "Date type axis map must support the axis date and time utility interface";
            break;
         case 159:
            exceptionString = "Axis start and end coordinates (%S, %S) are identical";
            break;
         case 160:
            exceptionString = "Invalid label fitting (%S) specified for attribute %S";
            break;
         case 161:
            exceptionString = "Start or end date is eliminated, no valid inner dates found";
            break;
         case 163:
            exceptionString = "Degenerate transformation matrix cannot be used with a 3D axis";
            break;
         case 164:
            exceptionString = "Invalid axis dimension (%S) specified for attribute %S";
            break;
         case 165:
            exceptionString = "Invalid axis order (%S) specified for attribute %S";
            break;
         case 166:
            exceptionString = "Invalid axis scope (%S) specified for attribute %S";
            break;
         case 177:
            exceptionString = "Invalid base-10 logarithm of zero or negative axis start or end value (%S, %S) specified";
            break;
         case 178:
            exceptionString = "Invalid base-10 logarithmic pattern (%S) specified for attribute %S";
            break;
         case 179:
            exceptionString = "Invalid billboard text angle range (%S) specified for attribute %S";
            break;
         case 180:
            exceptionString = "Invalid color map value (%S) specified for attribute %S";
            break;
         case 181:
            exceptionString = "Required  axis map for the axis is not set in the domain or connected";
            break;
         case 182:
            exceptionString = "Incompatible data types found in the axis map and the position attribute %S";
            break;
         case 183:
            exceptionString = "Invalid position (%S) specified for attribute %S";
            break;
         case 184:
            exceptionString = "Number of master label formats (%S) specified for attribute %S must be 12";
            break;
         case 185:
            exceptionString = "Invalid master label order (%S) specified for attribute %S";
            break;
         case 186:
            exceptionString = "Invalid position units (%S) specified for attribute %S";
            break;
         case 187:
            exceptionString = "Invalid time element algorithm (%S) specified for attribute %S";
            break;
         case 188:
            exceptionString = "Zero or negative number of maximum label levels (%S) specified for attribute %S";
            break;
         case 189:
            exceptionString = "Invalid label levels reduction (%S) specified for attribute %S";
            break;
         case 190:
            exceptionString = "Minimum font size is too small (%S), consider increasing it";
            break;
         case 191:
            exceptionString = "Output data type must be color for attribute %S";
            break;
         case 192:
            exceptionString = "Numeric input data type must be supported by attribute %S";
            break;
         case 193:
            exceptionString = "Numeric or date input data type must be supported by attribute %S";
            break;
         case 194:
            exceptionString = "Invalid axis-label text justification (%S) specified for attribute %S";
            break;
         case 195:
            exceptionString = "Invalid axis-unit text justification (%S) specified for attribute %S";
            break;
         case 196:
            exceptionString = "Invalid axis-text text justification (%S) specified for attribute %S";
            break;
         case 197:
            exceptionString = "Invalid label rotation (%S) specified for attribute %S";
            break;
         case 198:
            exceptionString = "Invalid hierarchical scale layout (%S) specified for attribute %S";
            break;
         case 199:
            exceptionString = "Incompatible data types found in the color map input data and the specified color map value";
            break;
         case 200:
            exceptionString = "Axis base-10 logarithm of the start (%S) and end (%S) values are almost equal or identical";
            break;
         case 206:
            exceptionString = "Invalid label filtering option (%S) specified for attribute %S";
            break;
         case 207:
            exceptionString = "Invalid billboard text size mode (%S) specified for attribute %S";
            break;
         case 209:
            exceptionString = "Maximum font size is too small (%S), consider increasing it";
            break;
         case 210:
            exceptionString = "Invalid label truncation (%S) specified for attribute %S";
            break;
         case 211:
            exceptionString = "Invalid dimension units (%S) specified for attribute %S";
            break;
         case 212:
            exceptionString = "Invalid label level alignment (%S) specified for attribute %S";
            break;
         case 213:
            exceptionString = "Axis-text size does not fit viewport (%S)";
            break;
         // This is reached for every code without a case. The returned text does not contain the
         // code itself, so a caller that wants it reported must add it.
         default:
            exceptionString = "Unknown or invalid error code. Please report error code.";
            break; 
      }
      
      return (exceptionString);
   }
   
   /**
   * Formats the value as an integer, zero-padded to at least the given
   * number of digits (the sign of the digit count is ignored).
   */
   protected String integerToString (final int value, final int decimalPlaces) 
   {
      // Math.abs makes -3 and 3 behave alike, and both pad 7 to "007". Math.abs(Integer.MIN_VALUE)
      // stays negative. That is the only input for which the check below is false, and it leaves
      // the pattern's single minimum digit in force.
      int numPlaces = Math.abs (decimalPlaces);
      
      // The pattern "0" has no grouping and no fraction. So 1234567 formats as "1234567", and the
      // sign stays in front of the padding: -7 with 3 places gives "-007". The formatter takes its
      // symbols from the default locale.
      DecimalFormat numberFormatter = new DecimalFormat ("0");
      if (numPlaces >= 0)
      {
         numberFormatter.setMinimumIntegerDigits (numPlaces);
      }
      // Padding only adds leading zeros. A value with more digits than requested is never cut, so
      // 12345 with 2 places stays "12345".
      String valueString = numberFormatter.format (value);
      
      return (valueString);
   }
   
   /**
    * This is an identity conversion. Overloads are chosen by the argument's static type, so a
    * double argument lands here and a BigDecimal argument lands in the overload further down.
    */
   protected double AxisValueToColorMapInputDoubleValue (final double axisValue)
   {
      return (axisValue);
   }
   
   protected BigDecimal AxisValueToColorMapInputCurrencyValue (final double axisValue)
   {
      // new BigDecimal(double) keeps the exact binary value of the double. So 0.1 becomes
      // 0.1000000000000000055511151231257827021181583404541015625 rather than 0.1, which changes
      // comparisons and scale. NaN or an infinite value throws NumberFormatException.
      BigDecimal currencyValue = new BigDecimal (axisValue);
      
      return (currencyValue);
   }
   
   protected double AxisValueToColorMapInputDoubleValue (final BigDecimal axisValue)
   {
      // A null argument throws NullPointerException here. Digits beyond double precision are lost.
      // A magnitude beyond the double range comes back as positive or negative infinity.
      return (axisValue.doubleValue ());
   }
   
   protected BigDecimal AxisValueToColorMapInputCurrencyValue (final BigDecimal axisValue)
   {
      // This returns the same instance, not a copy. BigDecimal is immutable, so sharing it lets no
      // holder change the value seen by another. A null argument comes back as null.
      return (axisValue);
   }
   
   /**
   * Returns the value unchanged; no compression is applied here.
   */
   protected double uncompressedAxisValueToCompressed (final double axisValue)
   {
      // The method is protected and not final, so a subclass can replace this identity mapping.
      // NaN and infinities pass through unchanged.
      return (axisValue);
   }
   
}
