package com.quasavex.cortex_scan.objs;

import com.quasavex.CDSymbology.CDSymbologyType;

public class SymbologyObj {
  private String mModuleName;
  private CDSymbologyType mSymbology;
  private boolean mDefaultState;
  private String mTitle;
  private boolean mDisplaySub;

  /**
   * Chains with an empty title, then sets mDisplaySub; this is the only way that flag can become
   * true, since the title constructor leaves it false.
   */
  public SymbologyObj(String moduleName, CDSymbologyType symbology, boolean defaultState, boolean displaySub) {
    this(moduleName, symbology, defaultState, "");
    mDisplaySub = displaySub;
  }


  public SymbologyObj(String moduleName, CDSymbologyType symbology, boolean defaultState, String title) {
    mModuleName = moduleName;
    mSymbology = symbology;
    mDefaultState = defaultState;
    mTitle = title;
  }

  public String getModuleName() {
    return mModuleName;
  }

  public CDSymbologyType getSymbology() {
    return mSymbology;
  }

  public boolean getDefaultState() { return mDefaultState; }

  public String getTitle() {
    return mTitle;
  }

  public boolean getDisplaySub() {
    return mDisplaySub;
  }
}
