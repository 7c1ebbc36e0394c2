/*
 * Sleeps the calling thread for the given milliseconds; an interrupt is printed and swallowed, so
 * the call may return early.
 */
package com.lenovo.weatherlivewallpaper.util;

public class Utilities {
    
    public static void SleepMesc(long times){
        try {
            Thread.sleep(times);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    } 
    
}
