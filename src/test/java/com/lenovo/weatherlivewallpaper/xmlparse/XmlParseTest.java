/*
 * Checks XmlParse's answers against the app's scene XML. It covers component ids by weather, time
 * and layer in listed order; a component's class, views and properties; the type of every
 * component; and named values. Unknown names give null or an empty list rather than an exception.
 */
package com.lenovo.weatherlivewallpaper.xmlparse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlParseTest {
	private final XmlParse parse = XmlParse.getPullParse();

	@Test
	public void sceneListsAnswerByWeatherTimeAndLayer() {
		assertEquals(Arrays.asList("bg_rain_snow"), parse.getComponentId("snow", "night", "background"));
		assertEquals(Arrays.asList("snow_house", "snow_snow"), parse.getComponentId("snow", "night", "animation"));
		assertEquals(Arrays.asList("cloudy_clouds", "night_wheat"), parse.getComponentId("cloudy", "night", "animation"));
		// A weather with no scene gives an empty list, not null.
		assertTrue(parse.getComponentId("hail", "day", "animation").isEmpty());
	}

	@Test
	public void componentsAnswerTheirClassViewsAndProperties() {
		assertEquals("Rain", parse.getClassName("storm_rain"));
		assertNull(parse.getClassName("no_such_component"));
		assertEquals(Arrays.asList("face", "lookup"), parse.getComponentViews("night_clouds"));

		List<HashMap<String, String>> lotus = parse.getComponentAllProperties("sunny_lotus", "lookdown");
		// sunny_lotus lists two entries for lookdown. The second entry's source is checked, which
		// confirms that order is kept.
		assertEquals(2, lotus.size());
		assertEquals("lotusleaf_down2", lotus.get(1).get("source"));

		assertEquals("particles", parse.getComponentProperty("storm_rain", "type"));
		HashMap<String, String> types = parse.getAllComponentType();
		assertEquals("piecemodel", types.get("bg_sunny"));
		// This counts components, not classes, so it can exceed the number of distinct classes.
		assertEquals(34, types.size());
	}

	@Test
	public void valuesComeFromTheFirstValueTag() {
		assertEquals("2", parse.getValue("threshold"));
		assertEquals("-120", parse.getValue("land_lookupiew_angle_2"));
		// An unknown name gives null.
		assertNull(parse.getValue("no_such_value"));
	}
}
