/*
 * Shared constants for the wallpaper. They cover hour ranges for choosing the day or night weather
 * id, screen and background sizes, fade and timing factors, asset and shader file names, and XML
 * tag names. They also hold string arrays of numeric weather codes placed beside the scene names
 * sunny, dreary_fog, cloudy, storm and snow.
 */
package com.lenovo.weatherlivewallpaper.util;

public class Constant {
	/**
	 * Hours from WEATHER_DAY_ID_START up to WEATHER_DAY_ID_END read today's day weather id, and
	 * hours from there up to WEATHER_NIGHT_ID_END read the night id.
	 */
	public final static int WEATHER_DAY_ID_START=0;//白天天气ID
	public final static int WEATHER_DAY_ID_END=12;
	
	public final static int WEATHER_NIGHT_ID_END=24;//夜晚天气ID
	public final static int NIGHT_TIME = 18;
	public final static int DAY_TIME = 6;
	public static final int SCREEN_WIDTH = 1080;
	public static final int SCREEN_HEIGHT = 1920;
	public static final int BG_HEIGHT = 1920;
	public static final float FadeRate=0.02f;
	public static final float divideElapsedTime=5f;
	/**
	 * BackgroundEntity/ForegroundEntity and CurrentState/TargetState reuse the values 1 and 2, so
	 * a value only has meaning when compared within its own pair.
	 */
	public final static int BackgroundEntity = 1;
	public final static int ForegroundEntity = 2;
	public final static int CurrentState = 1;
	public final static int TargetState = 2;

	public final static String BG_OBJ_FILE = "bg.obj";
	public final static String COMPONENT_LIST_XML = "component_list.xml";
	public final static String WEATHER_LIST_XML = "weather_list.xml";
	public final static String CLASS_NAME_LIST = "classname_list.xml";
	public final static String LIVEWALLPAPER_XML = "livewallpaper.xml";
	
	public final static String FACE = "face";
	public final static String WEATHER = "weather";
	public final static String PIECEMODEL = "piecemodel";	
	public final static String PARTICLES = "particles";	
	public static final String WEATHER_INFO = "WeatherInfo";
	
	public final static String XML_RES_SPLITER=";";
	
	/**
	 * Matches SCREEN_HEIGHT / SCREEN_WIDTH: 1920 / 1080 is about 1.7778, rounded here to 1.78.
	 */
	public static final float SCREEN_RATIO = 1.78f;
	
	public static final String CLOUDY = "cloudy";
    public static final String DEARY_FOG = "dreary_fog";
    /**
     * Codes are kept as strings, so a lookup must compare the text form, for example "33" and not
     * 33.
     */
    public static final String[] SUNNY_SOURCE = new String[] { "1", "2", "3", "4", "33", "34", "35", "36"};
    public static final String[] DEARY_FOG_SOURCE = new String[] { "5","8","11","37","61","62","63","67","68","69","70","71", "72"};
    public static final String[] CLOUD_SOURCE = new String[] { "6", "7", "38"};
    /**
     * No code appears in two of the five arrays. Codes 9, 10, 27, 28, 30, 31 and 32 appear in
     * none, so a lookup over these arrays finds no group for them.
     */
    public static final String[] STORM_SOURCE = new String[] { "12","13","14","15","16","17","18","24","25","26","29","39","40","41","42","45","46","47","48","49","50","51","52","53","64","65","66"};
    public static final String[] SNOW_SOURCE = new String[] { "19", "20", "21", "22", "23", "43", "44",  "54", "55", "56", "57", "58", "59", "60"};
    
    public static final String SUNNY = "sunny"; 
    public static final String STORM = "storm"; 
    public static final String SNOW = "snow"; 
    public static final String LOOKDOWN="lookdown";
    public static final String LOOKUP="lookup";
    public static final String DAY = "day";
    public static final String NIGHT = "night";
	public static final String VERTEX_OPENGL_SHADER = "vertex_openglshader.sh";
    public static final String FRAG_OPENGL_SHADER = "frag_openglshader.sh";
    // Darkclouds particle effect resources.
    public static final String FRAG_DARKCLOUDS_BACK_DOWN_SHADER = "frag_darkclouds_back_down_shader.sh";
    public static final String FRAG_DARKCLOUDS_DOWN_SHADER = "frag_darkclouds_down_shader.sh";
    public static final String FRAG_DARKCLOUDS_BACKGROUND_SHADER = "frag_darkclouds_background.sh";
}
