package com.zalnono.openviz3.geometry;

/** List of available gradient color repeat styles. */
public enum ColorRepeatEnum {
    /** Starts with startColor and finishes with endColor.
    @see Background#getColorRepeat()
    @see Background#setColorRepeat(ColorRepeatEnum)
*/
    START_END,
    /** Starts with endColor and finishes with startColor.
    @see Background#getColorRepeat()
    @see Background#setColorRepeat(ColorRepeatEnum)
*/
    END_START,
    /** Starts and finishes with startColor (endColor in between).
    @see Background#getColorRepeat()
    @see Background#setColorRepeat(ColorRepeatEnum)
*/
    START_END_START,
    /** Starts and finishes with endColor (startColor in between).
    @see Background#getColorRepeat()
    @see Background#setColorRepeat(ColorRepeatEnum)
*/
    END_START_END
}
