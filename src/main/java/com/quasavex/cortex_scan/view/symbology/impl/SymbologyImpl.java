package com.quasavex.cortex_scan.view.symbology.impl;

import com.quasavex.cortex_scan.objs.SymbologyObj;

/**
 * Contract for a symbology adapter: switch it on or off, restore its defaults, and bind its
 * SymbologyObj.
 */
public interface SymbologyImpl {

    /**
     * Enables/disables Symbology Adapter
     * @param enable
     */
    void enableSymbology(boolean enable);

    /**
     * Resets Symbology Adapter to default value
     */
    void resetDefault();

    /**
     * Sets the Symbology Adapter object
     * @param symbologyObj
     */
    void setSymbologyObj(SymbologyObj symbologyObj);
}
