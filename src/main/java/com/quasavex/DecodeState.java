/*
 * Holds one lazily created, unsynchronized shared record of decode status, flag and error counts,
 * plus the last index, time and code, which start at -1.
 */
package com.quasavex;

class DecodeState {
    
    private static DecodeState instance;
    
    public static DecodeState getInstance() {
        if (instance == null) {
            instance = new DecodeState();
        }
        return instance;
    }
    
    public int status = 0;
    public int flags = 0;
    public int errors = 0;
    public int lastIndex = -1;
    public long lastTime = -1L;
    public int lastCode = -1;
    
}
