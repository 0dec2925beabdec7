package com.quasavex.cortex_scan.utils;

import android.content.Context;
import android.text.TextUtils;

import com.quasavex.CDCamera.CDFocus;
import com.quasavex.CDCamera.CDPosition;
import com.quasavex.CDCamera.CDResolution;
import com.quasavex.cortex_scan.R;

public class CameraUtils {
  public static String focusModeToString(Context context, CDFocus mode){
    if(mode == CDFocus.auto){
      return context.getString(R.string.focus_normal);
    }else if(mode == CDFocus.fixed){
      return context.getString(R.string.focus_fixed);
    }else{
      return "ERROR";
    }
  }

  /**
   * Matches by case-insensitive prefix, with the normal label checked before the fixed one; null,
   * empty or unmatched names give auto.
   */
  public static CDFocus focusStringToMode(Context context, String name){
    if(TextUtils.isEmpty(name)){
      return CDFocus.auto;
    }
    if(name.toLowerCase().startsWith(context.getString(R.string.focus_normal).toLowerCase())){
      return CDFocus.auto;
    }else if(name.toLowerCase().startsWith(context.getString(R.string.focus_fixed).toLowerCase())){
      return CDFocus.fixed;
    }
    return CDFocus.auto;
  }

  /**
   * A null list is read as one that holds only auto focus; otherwise this is a plain membership
   * test.
   */
  public static boolean isFocusModeSupported(CDFocus[] focusModes, CDFocus currentMode){
    if(focusModes == null){
      if(currentMode == CDFocus.auto){
        return true;
      }else{
        return false;
      }
    }
    for (CDFocus focusMode : focusModes) {
      if (currentMode == focusMode) {
        return true;
      }
    }
    return false;
  }

  /**
   * Exact match on the "W x H" text that resolutionModeToStr produces, so the two round-trip; name
   * must not be null, and any other text falls back to 1280 x 720.
   */
  public static CDResolution resolutionStrToMode(String name){
    if(name.equals("3840 x 2160")){
      return CDResolution.res3840x2160;
    }else if(name.equals("1920 x 1080")){
      return CDResolution.res1920x1080;
    }else if(name.equals("1280 x 720")){
      return CDResolution.res1280x720;
    }else if(name.equals("640 x 360")){
      return CDResolution.res640x360;
    }else{
      return CDResolution.res1280x720;
    }
  }

  public static String resolutionModeToStr(CDResolution mode){
    if(mode == CDResolution.res3840x2160){
      return "3840 x 2160";
    }else if(mode == CDResolution.res1920x1080){
      return "1920 x 1080";
    }else if(mode == CDResolution.res1280x720){
      return "1280 x 720";
    }else if(mode == CDResolution.res640x360){
      return "640 x 360";
    }else{
      return "1280 x 720";
    }
  }

  /**
   * Same rule as for focus: a null list means only the back camera counts as supported.
   */
  public static  boolean isCameraTypeSupported(CDPosition[] cameraTypesSupported, CDPosition cameraType){
    if(cameraTypesSupported == null){
      if(cameraType == CDPosition.back){
        return true;
      }else {
        return false;
      }
    }

    for(CDPosition type : cameraTypesSupported){
      if(cameraType == type){
        return true;
      }
    }
    return false;
  }

  public static String cameraTypeToString(Context context, CDPosition cameraType){
    if(cameraType == CDPosition.back){
      return context.getString(R.string.camera_type_back);
    }else if(cameraType == CDPosition.front){
      return context.getString(R.string.camera_type_front);
    }
    return "ERROR";
  }

  /**
   * Unlike focusStringToMode this is an exact, case-sensitive match; typeString must not be null,
   * and unmatched text gives the back camera.
   */
  public static CDPosition cameraTypeStringToEnum(Context context, String typeString){
    if(typeString.equals(context.getString(R.string.camera_type_back))){
      return CDPosition.back;
    }else if(typeString.equals(context.getString(R.string.camera_type_front))){
      return CDPosition.front;
    }
    return CDPosition.back;
  }
}
