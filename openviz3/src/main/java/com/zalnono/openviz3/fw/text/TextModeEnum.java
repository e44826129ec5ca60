package com.zalnono.openviz3.fw.text;

// Text modes that determine how text objects are positioned in the scene.
public enum TextModeEnum
{
  BILLBOARD,   // The text always faces the camera.
  
  THREE_D    // The text is drawn into the scene with no transform.
}
