/*
 * Answers lookups against XML resources read from the classpath with Android's pull parser. A
 * single shared instance is built on first request, and building it reads weather_list.xml once
 * into mWeathers. mWeathers is a table of weathers and their times that getComponentId's helpers,
 * getWeather, getTime and getLayerComponent, consult before moving the parser. Each public method
 * opens its resource afresh and walks its events; most return at the first match, so no parser
 * state outlives a call. A parse or I/O failure is logged or swallowed, and most methods then
 * return null.
 */
package com.lenovo.weatherlivewallpaper.xmlparse;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParse {
	private static final String TAG = "PullParse";

	/**
	 * Holds the one shared instance; getPullParse creates it on its first call and hands back the
	 * same object afterwards.
	 */
	private static XmlParse mInstace = null;

	/**
	 * Weather ids, each with its time ids, in document order; filled once by the constructor and
	 * read by getWeather and getTime to decide whether to move the parser.
	 */
	private List<WeatherEntity> mWeathers = null;

	/**
	 * Fills mWeathers before any lookup can run, since getComponentId depends on it.
	 */
	private XmlParse() {
		getWeathers();
	}

	/**
	 * 获取XmlParse单例对象
	 * 
	 * @return XmlParse对象
	 */
	public static XmlParse getPullParse() {
		if (mInstace == null) {
			mInstace = new XmlParse();
		}
		return mInstace;
	}

	/**
	 * 获取组件id
	 * 
	 * @param weather
	 *            ：天气
	 * @param time
	 *            ：时间
	 * @param layer
	 *            : 图层
	 * @return ArrayList<String>
	 */
	public ArrayList<String> getComponentId(String weather, String time,
			String layer) {

		// Filled by getLayerComponent through getWeather and getTime; it stays empty when the
		// weather, time or layer is not found.
		ArrayList<String> componentId = new ArrayList<String>();

		// Each call opens the resource again, and try-with-resources closes it on every exit,
		// including the early returns inside the loop.
		try (InputStream xml = getClass().getClassLoader()
				.getResourceAsStream("weather_list.xml")) {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(xml, "UTF-8");
			int event = pullParser.getEventType(); // 触发第一个事件
			while (event != XmlPullParser.END_DOCUMENT) {
				String nodeName = pullParser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					// getWeather may move the parser forward to the matching weather, and this
					// loop then resumes from wherever the parser was left.
					if ("weather".equals(nodeName)) {
						getWeather(pullParser, weather, time, layer,
								componentId);
					}
					break;
				case XmlPullParser.END_TAG:
					if ("weather".equals(nodeName)) {
						// Returns at the first weather end tag reached: after a match it closes
						// the matching weather, and with no match it ends the first weather
						// element, giving an empty list.
						return componentId;
					}
					break;
				}

				event = pullParser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e(TAG, "xml parse error!");
		} catch (IOException e) {
			Log.e(TAG, "IOException!");
		}
		// Reached on a parse or I/O failure, or when the document ends without any weather end
		// tag.
		return null;

	}

	/**
	 * 获取组件属性
	 * 
	 * @param id
	 *            组件id
	 * @param propertyName
	 *            属性名称
	 * 
	 * @return 组件某一属性的键值
	 */
	public String getComponentProperty(String id, String propertyName) {
		try (InputStream xml = getClass().getClassLoader()
				.getResourceAsStream("component_list.xml")) {

			XmlPullParser pullParser = Xml.newPullParser();

			pullParser.setInput(xml, "UTF-8");

			int event = pullParser.getEventType(); // 触发第一个事件
			while (event != XmlPullParser.END_DOCUMENT) {
				String nodeName = pullParser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					// The first component whose id matches wins, so later components with the same
					// id are never read.
					if ("component".equals(nodeName)
							&& id.equals(pullParser.getAttributeValue(null,
									"id"))) {
						// Returns null if that component lacks the attribute, the same result as
						// an unknown id or a failed parse.
						return pullParser.getAttributeValue(null, propertyName);
					}
					break;

				}

				event = pullParser.next();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 获取所有组件类型
	 * 
	 * @return 键值对 组件名称---组件类型
	 */
	public HashMap<String, String> getAllComponentType() {
		HashMap<String, String> componentType = new HashMap<String, String>();

		try (InputStream xml = getClass().getClassLoader()
				.getResourceAsStream("component_list.xml")) {

			XmlPullParser pullParser = Xml.newPullParser();

			pullParser.setInput(xml, "UTF-8");

			int event = pullParser.getEventType(); // 触发第一个事件
			while (event != XmlPullParser.END_DOCUMENT) {
				String nodeName = pullParser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("component".equals(nodeName)) {
						// A later component with the same id overwrites the earlier entry, and a
						// missing type attribute stores null.
						componentType.put(pullParser.getAttributeValue(null,
								"id"), pullParser.getAttributeValue(null, "type"));
					}
					break;
				case XmlPullParser.END_TAG:
					// The map is returned only at the closing component_list tag; a document
					// without that tag yields null.
					if ("component_list".equals(nodeName)) {
						return componentType;
					}

				}

				event = pullParser.next();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 获取组件指定视图中所有属性
	 * 
	 * @param id
	 *            组件id
	 * @param view
	 *            face lookup lookdown
	 * 
	 * @return 显示某一类型 视图的所有属性
	 */
	public ArrayList<HashMap<String, String>> getComponentAllProperties(
			String id, String view) {
		ArrayList<HashMap<String, String>> properties = new ArrayList<HashMap<String, String>>();

		try (InputStream xml = getClass().getClassLoader()
				.getResourceAsStream("component_list.xml")) {
			// Counts element tags: each element arrives from nextTag as a start tag and then an
			// end tag, so only even counts are start tags whose attributes are read.
			int flag = 0;
			XmlPullParser pullParser = Xml.newPullParser();

			pullParser.setInput(xml, "UTF-8");

			int event = pullParser.getEventType(); // 触发第一个事件
			while (event != XmlPullParser.END_DOCUMENT) {
				String nodeName = pullParser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					if ("component".equals(nodeName)
							&& id.equals(pullParser.getAttributeValue(null,
									"id"))) {
						// Moves to the component's first child tag before the search for the view.
						pullParser.nextTag();
						// Skips forward until a tag named by view, or to this component's end tag
						// when the view is missing under it.
						while (!(view.equals(pullParser.getName()))
								&& !"component".equals(pullParser.getName())) {
							pullParser.nextTag();
						}
						// If the view is missing, the search stopped at a component tag, and
						// scanning goes on, so a later component with the same id can still match;
						// otherwise the method ends with null.
						if (view.equals(pullParser.getName())) {
							pullParser.nextTag();

							while ("element".equals(pullParser.getName())) {
								// Example: <face><element a="1"/><element a="2"/></face> gives
								// flag 0 and a map {a=1} for the first start tag, then 1 for its
								// end tag, then 2 and a map {a=2}, then 3. The closing face tag
								// then returns both maps.
								if (flag % 2 == 0) {
									HashMap<String, String> map = new HashMap<String, String>();

									for (int i = 0; i < pullParser
											.getAttributeCount(); i++) {
										map.put(pullParser.getAttributeName(i),
												pullParser.getAttributeValue(i));
									}
									properties.add(map);
								}
								flag++;
								pullParser.nextTag();

								if (view.equals(pullParser.getName())) {
									return properties;
								}
							}

						}
					}
					break;
				}

				event = pullParser.next();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage().toString());
		}

		return null;
	}

	/**
	 * 获取组件显示的所有类型
	 * 
	 * @param id
	 *            组件id
	 * 
	 * @return view类型
	 */
	public ArrayList<String> getComponentViews(String id) {
		// 所有视图

		ArrayList<String> componentViews = new ArrayList<String>();

		// 获取组件
		try (InputStream xml = getClass().getClassLoader()
				.getResourceAsStream("component_list.xml")) {
			XmlPullParser pullParser = Xml.newPullParser();

			pullParser.setInput(xml, "UTF-8");

			int event = pullParser.getEventType(); // 触发第一个事件

			while (event != XmlPullParser.END_DOCUMENT) {

				String nodeName = pullParser.getName();

				switch (event) {

				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:

					if ("component".equals(nodeName)
							&& id.equals(pullParser.getAttributeValue(null,
									"id"))) {

						// 接下来的节点应为face、lookup或lookdown
						pullParser.nextTag();

						// A view's start tag and its end tag share one name, so the contains check
						// keeps each view once, in order of first appearance.
						while ("face".equals(pullParser.getName())
								|| "lookup".equals(pullParser.getName())
								|| "lookdown".equals(pullParser.getName())) {

							if (!(componentViews.contains(pullParser.getName()))) {
								componentViews.add(pullParser.getName());
							}

							// 跳到下一个视图节点或组件节点
							pullParser.nextTag();

							// Skips the view's children until the next view tag, possibly this
							// view's own end tag, or a component tag. The break stops at
							// component, the outer condition then fails, and the list is returned.
							while (!"face".equals(pullParser.getName())
									&& !"lookup".equals(pullParser.getName())
									&& !"lookdown"
											.equals(pullParser.getName())) {
								// Not stepping while on a component tag lets the check below see
								// it and break.
								if (!"component".equals(pullParser.getName())) {
									pullParser.nextTag();
								}

								if ("component".equals(pullParser.getName())) {
									break;
								}
							}

						}

						// 跳出循环
						return componentViews;

					}
					break;
				}

				event = pullParser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e(TAG, "xml parse error!");
		} catch (IOException e) {
			Log.e(TAG, "IOException!");
		}
		return null;
	}

	// 从天气选择

	private void getWeather(XmlPullParser pullParser, String weather,
			String time, String layer, ArrayList<String> componentId)
			throws XmlPullParserException, IOException {

		// An unknown weather matches no entry, so the parser is left where it is.
		for (WeatherEntity weatherStr : mWeathers) {
			if (weather.equals(weatherStr.getWeather())) {

				// Steps until any tag whose id attribute equals the weather; the tag's name is not
				// checked.
				while (!(weather.equals(pullParser.getAttributeValue(null,
						"id")))) {
					pullParser.nextTag();
				}

				// Moves to the weather's first child, which must be a time tag for the time search
				// to begin.
				pullParser.nextTag();
				String tagName = pullParser.getName();

				if ("time".equals(tagName)) {

					getTime(pullParser, weather, time, layer, componentId);
				}

			}

		}

	}

	// 从时间选择
	private void getTime(XmlPullParser pullParser, String weather, String time,
			String layer, ArrayList<String> componentId)
			throws XmlPullParserException, IOException {

		// Only an entry whose weather and time both match acts; its index i picks the time id to
		// seek.
		for (WeatherEntity weatherStr : mWeathers) {
			for (int i = 0; i < weatherStr.getTime().size(); i++) {

				if (weather.equals((weatherStr.getWeather()))
						&& time.equals(weatherStr.getTime().get(i))) {

					// Seeks forward to the tag whose id equals that time.
					while (!((weatherStr.getTime().get(i)).equals(pullParser
							.getAttributeValue(null, "id")))) {
						pullParser.nextTag();
					}

					// Moves to the time's first child, the first layer tag.
					pullParser.nextTag();

					// The layer may be the first child of the time tag. Otherwise later tags are
					// skipped until a tag with the layer's name appears, or up to the time tag's
					// end when this time has no such layer.
					if (layer.equals(pullParser.getName())) {
						// Steps from the layer start tag to its first component, which
						// getLayerComponent expects as the current tag.
						pullParser.nextTag();
						getLayerComponent(pullParser, componentId);
					} else {
						pullParser.nextTag();
						while (!layer.equals(pullParser.getName())
								&& !"time".equals(pullParser.getName())) {
							pullParser.nextTag();
						}
						pullParser.nextTag();
						getLayerComponent(pullParser, componentId);
					}
				}
			}
		}

	}

	// 获取组件id
	private void getLayerComponent(XmlPullParser pullParser,
			ArrayList<String> componentId) throws XmlPullParserException,
			IOException {
		// Only even counts add an id, as each component gives a start tag and an end tag; the loop
		// stops at the first tag of another name, such as the layer's end tag.
		int flag = 0;
		while ("component".equals(pullParser.getName())) {
			if (flag % 2 == 0) {
				componentId.add(pullParser.getAttributeValue(null, "id"));
			}
			flag++;
			pullParser.nextTag();
		}

	}

	/***
	 * 将xml中天气和时间数据存入list <天气,[时间,时间]>
	 * 
	 * @return
	 */
	private List<WeatherEntity> getWeathers() {
		WeatherEntity weather = null;
		List<String> time = null;
		try (InputStream xml = getClass().getClassLoader()
				.getResourceAsStream("weather_list.xml")) {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(xml, "UTF-8");
			int event = pullParser.getEventType(); // 触发第一个事件

			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {

				case XmlPullParser.START_DOCUMENT:
					// The list is created on the start-document event, which the parser reports
					// before any tag.
					mWeathers = new ArrayList<WeatherEntity>();
					break;
				case XmlPullParser.START_TAG:

					if ("weather".equals(pullParser.getName())) {
						weather = new WeatherEntity();
						// Each weather gets a fresh time list, so times never carry over from the
						// previous weather.
						time = new ArrayList<String>();
						weather.setWeather(pullParser.getAttributeValue(null,
								"id"));
					}

					if ("time".equals(pullParser.getName())) {
						time.add(pullParser.getAttributeValue(null, "id"));
						// The entity receives the time list only once a time tag appears under it.
						weather.setTime(time);
					}

					break;
				case XmlPullParser.END_TAG:

					if ("weather".equals(pullParser.getName())) {
						// Each entity is stored at its end tag, so mWeathers keeps document order.
						mWeathers.add(weather);

						weather = null;
						time = null;
					}

					break;
				}

				event = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage().toString());
		}
		return mWeathers;
	}

	/**
	 * 获取组件类名
	 * 
	 * @param id
	 * 
	 * @return classname
	 */

	public String getClassName(String id) {
		// Holds the id of the classname element that is currently open, so a matching component
		// inside it returns that id.
		String className = null;
		try (InputStream xml = getClass().getClassLoader()
				.getResourceAsStream("classname_list.xml")) {
			XmlPullParser pullParser = Xml.newPullParser();

			pullParser.setInput(xml, "UTF-8");

			int event = pullParser.getEventType(); // 触发第一个事件

			while (event != XmlPullParser.END_DOCUMENT) {
				String nodeName = pullParser.getName();

				switch (event) {

				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("classname".equals(nodeName)) {
						className = pullParser.getAttributeValue(null, "id");
					}
					if ("component".equals(nodeName)
							&& id.equals(pullParser.getAttributeValue(null,
									"id"))) {
						// Example: with <classname id="A"><component id="x"/></classname>, asking
						// for x returns A, while a matching component outside any classname
						// returns null.
						return className;
					}
					break;

				case XmlPullParser.END_TAG:
					if ("classname".equals(pullParser.getName())) {
						// Clearing the id here keeps a component placed after a classname element
						// from taking that element's id.
						className = null;
					}

					break;

				}

				event = pullParser.next();
			}

		} catch (XmlPullParserException e) {
			Log.e(TAG, "xml parse error!");
		} catch (IOException e) {
			Log.e(TAG, "IOException!");
		}

		// Reached when no component matched: null after a full parse, or after a parse or I/O
		// error the id of the classname element open at that moment.
		return className;
	}

	/**
	 * 获取工具属性
	 * 
	 * @param valueName
	 *            属性名称
	 * @return 相应属性的键值
	 */
	public String getValue(String valueName) {
		try (InputStream xml = getClass().getClassLoader()
				.getResourceAsStream("livewallpaper.xml")) {
			XmlPullParser pullParser = Xml.newPullParser();

			pullParser.setInput(xml, "UTF-8");

			int event = pullParser.getEventType(); // 触发第一个事件
			while (event != XmlPullParser.END_DOCUMENT) {
				String nodeName = pullParser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("value".equals(nodeName)) {
						// Only the first value element is read; the result is null if it lacks the
						// attribute, if there is no value element, or if an exception is
						// swallowed.
						return pullParser.getAttributeValue(null, valueName);
					}
					break;

				}

				event = pullParser.next();
			}
		} catch (Exception e) {

		}
		return null;
	}

}
