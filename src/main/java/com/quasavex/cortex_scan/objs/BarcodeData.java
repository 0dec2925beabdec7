/*
 * Serializable record of one decoded barcode: its data, symbology and decode time as passed in,
 * plus a scan timestamp that the constructor takes from the current clock via DateUtils.
 */
package com.quasavex.cortex_scan.objs;

import com.quasavex.CDSymbology.CDSymbologyType;
import com.quasavex.cortex_scan.utils.DateUtils;

import java.io.Serializable;

public class BarcodeData implements Serializable {
    private String data;
    private CDSymbologyType type;
    private int decodeTime;
    private String scanTime;

    public BarcodeData (String data, CDSymbologyType type, int decodeTime) {
        this.data = data;
        this.type = type;
        this.decodeTime = decodeTime;
        // Stamped at construction; setScanTime is the only way to change it afterwards.
        this.scanTime = DateUtils.formatDateFromCurrent();
    }

    public String getData() {return data;}
    public CDSymbologyType getType() {return type;}
    public int getDecodeTime() {return decodeTime;}
    public String getScanTime() {return scanTime;}
    public void setScanTime(String scanTime) {this.scanTime = scanTime;}
}
