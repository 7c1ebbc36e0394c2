/*
 * One lazily created Random, shared through getInstace, backs helpers for floats around a centre
 * or within bounds, bounded ints and lists of distinct ints.
 */
package com.lenovo.weatherlivewallpaper.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomUtil {

	private static RandomUtil instace=null;
	private Random mRandom=null;
	
	private RandomUtil()
	{
		mRandom=new Random();
	}
	
	public static RandomUtil getInstace()
	{
		if(instace==null)
		{
			instace=new RandomUtil();
		}
		return instace;
	}
	
	public float getRandomFloat(float start,float range){
		// Result lies in [start - range, start + range); with start 5, range 2 and nextFloat 0.5
		// it gives 2 + 5 - 2 = 5.
		return (mRandom.nextFloat()*range)*2+start-range;
	}
	
	/**
	 * Takes max first; max 10 and min 4 give values in [4, 10).
	 */
	public float getRandomFloatOfRange(float max, float min) {
		return mRandom.nextFloat() * (max - min) + min;
	}
	
	public int getRandomofInt(int num){
		// num must be positive, otherwise Random.nextInt throws IllegalArgumentException.
		return mRandom.nextInt(num);
	}
	
	public List<Integer> getRandomIntList(int listSize, int maxNum){
		List<Integer> list=new ArrayList<Integer>();
		
		// Distinct values are impossible when listSize exceeds maxNum, so null is returned and
		// callers must check for it.
		if(listSize>maxNum)
		{
			Log.d("error", "listSize "+listSize+" maxNum "+maxNum);
			return null;
		}
		for(int i=0;i<listSize;i++)
		{
			int num=getRandomofInt(maxNum);
			// Redraws until an unused value appears; 3 of 5 gives three different values in 0..4.
			while(list.contains(num))
			{
				num=getRandomofInt(maxNum);
			}
			list.add(num);
		}
		return list;
	}

}
