/*
 * Plain holder for one parsed weather entry: its weather name and the list of time ids that belong
 * to it. Both stay null until they are set.
 */
package com.lenovo.weatherlivewallpaper.xmlparse;

import java.util.List;

/**
 * One weather of weather_list.xml with the ids of its time tags.
 */
public class WeatherEntity {
	private String weather;
	private List<String> time;

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public List<String> getTime() {
		return time;
	}

	public void setTime(List<String> time) {
		this.time = time;
	}
}
