/*
 * Holds one lightning piece's settings parsed from its attribute map, plus the per-wave state
 * PieceThunder keeps on it: the rolled position, the start delay and the time already lit.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;

import java.util.HashMap;

public class ThunderRes extends CommonRes
{
    private static final long serialVersionUID = 1L;

    public ThunderRes(HashMap<String, String> attributes, Context c)
    {
        super(attributes, c);
        order = Integer.valueOf(attributes.get("order"));
        rangeX = Float.valueOf(attributes.get("rangeX"));
        rangeY = Float.valueOf(attributes.get("rangeY"));
        rangeZ = Float.valueOf(attributes.get("rangeZ"));
        lifeTime = Float.valueOf(attributes.get("lifeTime"));
        lightUpTime = Float.valueOf(attributes.get("lightUpTime"));
        peakDuration = Float.valueOf(attributes.get("peakDuration"));
        // Fade time is what remains of the lifetime, e.g. lifeTime 300, lightUpTime 60 and
        // peakDuration 90 give 150.
        fadeTimeSum = lifeTime - lightUpTime - peakDuration;
    }

    /**
     * Matched against the current wave's random index list to decide whether this piece flashes.
     */
    int order = 0;
    float rangeX = 0;// 可以出现的X范围
    float rangeY = 0;// 可以出现的Y范围
    float rangeZ = 0;// 可以出现的Z范围
    float translateX = 0;
    float translateY = 0;
    float translateZ = 0;
    float lifeTime = 0;// 该PIECE的存活时间
    float lightUpTime = 0;// 该PIECE加强光线所用的时间
    float peakDuration = 0;// 该PIECE光线强度峰值维持的时间
    float fadeTimeSum = 0;// 该PIECE减弱光线所用的时间
    float emergeTime = 0;// 该PIECE已经存活的时间
    float startEmerge = 0;// 该PIECE起始闪动的时间
}
