/*
 * Builds and runs the layered OpenGL scene of a weather wallpaper, and cross-fades it when the
 * weather, the time of day or the view angle changes. XmlParse maps a weather, time and layer to
 * component ids, and parseComponentId turns each id into a SceneElement wrapped in a
 * SceneElementEntity. The entities sit in one list that every frame, surface and transition method
 * walks under a lock on that list. A transition starts when a notify method records a target and
 * raises the start flag. handleAlphaTranslation then lowers mAlpha from 1 to 0, which shifts
 * weight from CurrentState entities to TargetState ones. At the end, the finish step makes the
 * target the new current state. All state fields are static, so every SceneManager instance shares
 * them.
 */
package com.lenovo.weatherlivewallpaper.weather;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLES20;
import android.text.format.Time;
import android.util.Log;

import com.lenovo.weatherlivewallpaper.particlesystem.Bird;
import com.lenovo.weatherlivewallpaper.particlesystem.Firefly;
import com.lenovo.weatherlivewallpaper.particlesystem.Fish;
import com.lenovo.weatherlivewallpaper.particlesystem.FogWave;
import com.lenovo.weatherlivewallpaper.particlesystem.LightRing;
import com.lenovo.weatherlivewallpaper.particlesystem.Meteor;
import com.lenovo.weatherlivewallpaper.particlesystem.Rain;
import com.lenovo.weatherlivewallpaper.particlesystem.RainWave;
import com.lenovo.weatherlivewallpaper.particlesystem.Snow;
import com.lenovo.weatherlivewallpaper.particlesystem.Star;
import com.lenovo.weatherlivewallpaper.particlesystem.Wheat;
import com.lenovo.weatherlivewallpaper.piece.DarkCloudsBackground;
import com.lenovo.weatherlivewallpaper.piece.DarkCloudsForeground;
import com.lenovo.weatherlivewallpaper.piece.FogBackground;
import com.lenovo.weatherlivewallpaper.piece.FogForeground;
import com.lenovo.weatherlivewallpaper.piece.LotusLeaf;
import com.lenovo.weatherlivewallpaper.piece.PieceBackground;
import com.lenovo.weatherlivewallpaper.piece.PieceCloudsNoSync;
import com.lenovo.weatherlivewallpaper.piece.PieceCloudsWithMirror;
import com.lenovo.weatherlivewallpaper.piece.PieceCloudsWithShadow;
import com.lenovo.weatherlivewallpaper.piece.PieceGlare;
import com.lenovo.weatherlivewallpaper.piece.PieceHouse;
import com.lenovo.weatherlivewallpaper.piece.PieceLeaves;
import com.lenovo.weatherlivewallpaper.piece.PieceRainbow;
import com.lenovo.weatherlivewallpaper.piece.PieceShine;
import com.lenovo.weatherlivewallpaper.piece.PieceSnowHouse;
import com.lenovo.weatherlivewallpaper.piece.PieceThunder;
import com.lenovo.weatherlivewallpaper.piece.PieceThunderClouds;
import com.lenovo.weatherlivewallpaper.piece.SunnyFaceLight;
import com.lenovo.weatherlivewallpaper.util.Constant;
import com.lenovo.weatherlivewallpaper.util.ShaderUtil;
import com.lenovo.weatherlivewallpaper.util.Utilities;
import com.lenovo.weatherlivewallpaper.weatherservice.WeatherAndTimeService;
import com.lenovo.weatherlivewallpaper.xmlparse.XmlParse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/*
 * Manage all of the SceneElement
 * Note: Add new element just add (if, else if) in parseComponentId function
 */
public class SceneManager {
    private static final String TAG = "SceneManager";
    /**
     * Static but assigned through an instance in SetContext, so the last constructed manager sets
     * the context that every element and service call uses.
     */
    private static Context mContext = null;
    private static volatile float mAlpha = 1.0f;//weight of the old scene, falls from 1.0 to 0.0 during a transition
    private static volatile String mCurrentWeather = null;
    private static volatile String mTargetWeather = null;
    private static volatile String mCurrentTime = null;
    private static volatile String mTargetTime = null;
    private static volatile String mCurrentViewAngle = null;
    private static volatile String mTargetViewAngle = null;
    /**
     * Raised by the notify methods and cleared by the first translation step that sees it, so each
     * transition's start work runs once.
     */
    private static boolean mStartTranslateFlag = false;
    private static volatile AlphaTranslate mAlphaTranslateState = AlphaTranslate.NONE;
    public static enum InitState{ CONSTRUCT, CREATE, NONE};
    public static boolean mCreatedFlag = false;
    /**
     * CONSTRUCT after SetContext and CREATE after the first full scene build; onCreated reads it
     * to choose between building the scene and only reloading textures.
     */
    public static InitState mInitState = InitState.NONE;
    /**
     * While false, onUpdateFrame and onDrawFrame skip all elements and the notify methods ignore
     * new targets; onCreated holds it false while textures are being reloaded.
     */
    public static volatile boolean mLoadTextureFlag = false;
    public enum AlphaTranslate{   	WEATHER, VIEWANGLE,NONE }
    
    /**
     * Holds the entities and is also the lock for every walk over them; resetData replaces it with
     * a fresh list, and clearSceneElement sets it to null.
     */
    private LinkedList<SceneElementEntity> mSceneElementList = null;
    public Integer mCount = 0;
    
    public SceneManager(Context context) {
    	Log.d(TAG,"SceneManger SceneManager");
    	SetContext(context);
    }
    
    public void SetContext(Context context) {
    	Log.d(TAG,"SceneManger SetContext");
    	mContext = context;
    	mInitState = InitState.CONSTRUCT;
    }
    
    public Context getContext()
    {
    	return mContext;
    }
    /*
     * Note: Add new element just add (if, else if) in this function
     */
    public SceneElement parseComponentId(String componentID ) {        
        // The XML lookup gives the class name for the id; a null name, or a name not matched
        // below, makes this return null, and addSceneElementLayer then skips that id.
        String className = XmlParse.getPullParse().getClassName(componentID);
        Log.d(TAG,"SceneManger parseComponentId: " + className);
        SceneElement sceneElement = null;        
        if ( className != null ) {
        	if ( className.equals( "PieceCloudsWithMirror")) {
        		sceneElement = new PieceCloudsWithMirror( mContext ); 
            } else if ( className.equals( "PieceCloudsWithShadow")) {
            	sceneElement = new PieceCloudsWithShadow( mContext );
            } else if ( className.equals( "PieceCloudsNoSync")) {
            	sceneElement = new PieceCloudsNoSync( mContext );
            } else if ( className.equals( "PieceThunderClouds") ) {          		
        		sceneElement = new PieceThunderClouds( mContext );
            } else if ( className.equals( "PieceShine") ) {
            	sceneElement = new PieceShine( mContext );
            } else if ( className.equals( "PieceGlare") ) {
            	sceneElement = new PieceGlare( mContext );
            } else if ( className.equals( "PieceThunder") ) {
            	sceneElement = new PieceThunder( mContext );
            } else if ( className.equals( "PieceBackground") ) {
            	sceneElement = new PieceBackground( mContext );
            } else if ( className.equals( "DarkCloudsBackground") ) {
				sceneElement = new DarkCloudsBackground( mContext );
			} else if ( className.equals( "Rain") ) {
	            	sceneElement  = new Rain( mContext );
			} else if ( className.equals( "DarkCloudsForeground") ) {
				sceneElement = new DarkCloudsForeground( mContext );
			} else if ( className.equals( "FogBackground") ) {
				sceneElement = new FogBackground( mContext );
			} else if ( className.equals( "FogForeground") ) {
				sceneElement = new FogForeground( mContext );
			} else if ( className.equals( "Star") ) {
				sceneElement = new Star( mContext );
			} else if ( className.equals( "LotusLeaf") ) {
				sceneElement = new LotusLeaf( mContext );
			} else if ( className.equals( "FogWave") ) {
				sceneElement = new FogWave( mContext );
			} else if ( className.equals( "Fish") ) {
				sceneElement = new Fish( mContext );
			} else if ( className.equals( "Bird") ) {
				sceneElement = new Bird( mContext );
			} else if ( className.equals( "Meteor") ) {
				sceneElement = new Meteor( mContext );
			} else if ( className.equals( "Firefly") ) {
				sceneElement = new Firefly( mContext );
			}  else if ( className.equals( "RainWave") ) {
				sceneElement = new RainWave( mContext );
			} else if ( className.equals( "PieceHouse") ) {
				sceneElement = new PieceHouse( mContext );
			}  else if ( className.equals( "LightRing") ) {
				sceneElement = new LightRing( mContext );
			} else if ( className.equals( "PieceSnowHouse") ) {
				sceneElement = new PieceSnowHouse( mContext );
			} else if ( className.equals( "PieceRainbow") ) {
				sceneElement = new PieceRainbow( mContext );
			} else if ( className.equals( "PieceLeaves") ) {
				sceneElement = new PieceLeaves( mContext );
			} else if ( className.equals( "Snow") ) {
				sceneElement = new Snow( mContext );
			} else if ( className.equals( "Wheat") ) {
				sceneElement = new Wheat( mContext );
			} else if ( className.equals( "SunnyFaceLight") ) {
				sceneElement = new SunnyFaceLight( mContext );
			}
        }
        return sceneElement;
    }

    
    /*
     * To set the state, the state includes weather, time, view angle
     * Note: the function will load resources from resource directory with GL cotext
     */
    public void onCreated(GL10 gl, EGLConfig config) {
    	Log.d(TAG,"SceneManger onCreated");
    	// The first call after construction starts the weather service, wipes any earlier state
    	// and builds the full scene; later calls, made once the state is CREATE, only reload
    	// textures on the existing elements.
    	if(mInitState == InitState.CONSTRUCT){
    		startWeatherAndTimeService();
    		resetData();
    		onCreatedScene(gl, config);
    		mInitState = InitState.CREATE;
    		mLoadTextureFlag = true;
    	} else if(mInitState == InitState.CREATE){
    		mLoadTextureFlag = false;
    		boolean visibilityFlag = false;
    		// A visibility change or preview mode makes the existing elements reload their
    		// textures; visibilityFlag stops the preview case from reloading a second time in the
    		// same call.
    		if(GLWallpaperService.mVisibilityChanged){
				updateTexture();
				visibilityFlag = true;
    		}
    		if(!visibilityFlag && GLWallpaperService.mIsPreview){
				updateTexture();
    		}
			mLoadTextureFlag = true;
    	}
    }
    
    public void updateTexture(){
    	Log.d(TAG,"SceneManger updataTexture");
    	if( mSceneElementList != null) {
        	synchronized( mSceneElementList ) {
        		// Asks each element to reload its textures and then pauses through
        		// Utilities.SleepMesc(200) before returning.
        		Iterator<SceneElementEntity> iter = mSceneElementList.iterator();
                while( iter.hasNext() ) {
                	SceneElementEntity sceneElementEntity = iter.next();
                	sceneElementEntity.getSceneElement().reloadTexture();
                }
        	}
    	}
    	Utilities.SleepMesc(200);
    }
    
    public void onCreatedScene(GL10 gl, EGLConfig config){
    	Log.d(TAG,"SceneManger onCreatedScene");
    	 // Starts from the last saved weather under key "weather" in the "WeatherInfo"
    	 // preferences, or "sunny" if none is stored, and from "face" when the service reports no
    	 // view yet.
    	 String currentWeather =  mContext.getSharedPreferences("WeatherInfo",Context.MODE_PRIVATE).getString("weather", "sunny");
         String currentTime =  getTime();
         String currentViewAngle = WeatherAndTimeService.getCurrentView();
         if(currentViewAngle == null){
      	   currentViewAngle = "face";
         }
         // Current and target are set equal first, so the first frames have no pending transition.
         initSceneWeatherState( currentTime, currentWeather, currentViewAngle);
         // All starting entities are CurrentState and draw with weight mAlpha, which is 1 here.
         createWallPaperScene( currentWeather, currentTime, Constant.CurrentState );//1.last 2.new
         mCreatedFlag = true;
    }
    
    private void resetData(){
    	Log.d(TAG,"SceneManger resetData");
    	if( mSceneElementList != null ) {
			// Elements left from an earlier build are dropped before the fresh list is made, so a
			// rebuild does not draw both sets.
			clearSceneElement();
		}
		mSceneElementList = new LinkedList<SceneElementEntity>();		//init sceneelementlist
		mAlpha = 1.0f;
		mCurrentWeather = null;
		mTargetWeather = null;
		mCurrentTime = null;
		mTargetTime = null;
		mCurrentViewAngle = null;
		mTargetViewAngle = null; 
		setStartFlag(false);
        setAlphaTranslateState( AlphaTranslate.NONE);
        mCreatedFlag = false;
        // Both SceneElement flags are reset along with the local state; notifyViewAngle and the
        // translation steps read these flags to decide when to act.
        SceneElement.resetWeatherTimeFlag();
        SceneElement.resetViewAngleFlag();
    }
    
    private String getTime(){
    	Time now = new Time();  
        now.setToNow();  
        int time = now.hour;
        String currentTime = null;
        // The two tests are exact complements, so the result is never null. For example, if
        // DAY_TIME were 6 and NIGHT_TIME 18, hour 17 gives "day", while hours 18 and 5 give
        // "night".
        if( time >= Constant.DAY_TIME && time < Constant.NIGHT_TIME) {
     	   currentTime = "day";
        } else if( time >= Constant.NIGHT_TIME || time < Constant.DAY_TIME ) {
     	   currentTime = "night";
        }
        return currentTime;
    }
    /*
     * Init all states of the scene, include weather, time, current view angle    
     */
    public void initSceneWeatherState(String currentTime, String currentWeather, String currentViewAngle) {
    	Log.d(TAG,"SceneManger initWeatherState");
    	mCurrentWeather = currentWeather;
        mTargetWeather = currentWeather;
        mCurrentTime = currentTime;
        mTargetTime = currentTime;
        mCurrentViewAngle = currentViewAngle;
        mTargetViewAngle = currentViewAngle;
    }
    
    /*
     *  Add new SceneElementEntity to the SceneElementList
     */
    public void addSceneElement(GL10 gl, EGLConfig config, SceneElementEntity entity) { 	
        Log.d(TAG,"SceneManger addSceneElement");
        // The element's GL setup runs before the lock is taken, so threads walking the list are
        // not blocked while it loads; addSceneElementLayer passes null for both gl and config.
        entity.getSceneElement().onCreated(gl, config);
        
    	// The entity joins the list only after its setup, so update and draw never see an element
    	// that has not been created.
    	synchronized(mSceneElementList) {
    		mSceneElementList.add(entity);
        }	
    }
    
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	Log.d(TAG,"SceneManger onSurfaceChanged");
    	if( mSceneElementList != null) {    		
        	synchronized( mSceneElementList ) {
        		Iterator<SceneElementEntity> iter = mSceneElementList.iterator();
        		// Passes the new surface size to every element, both current and target.
        		if(iter != null) {
        			while( iter.hasNext() ) {
                    	SceneElementEntity sceneElementEntity = iter.next();
                        sceneElementEntity.getSceneElement().onChanged(gl, width, height);
                    }	
            	}
            }
        }
    }

	 public void onUpdateFrame(float elapsedTime) {
		 if(mLoadTextureFlag){
			 if( mSceneElementList != null) {
			        synchronized(mSceneElementList) {
					Iterator<SceneElementEntity> iter = mSceneElementList.iterator();
					if(iter != null ) {
						while( iter.hasNext() ) {
							// Weight is mAlpha for CurrentState entities and 1 - mAlpha for
							// TargetState ones, and 0 for any other state. For example, with
							// mAlpha at 0.25, old entities get 0.25 and new ones 0.75.
							float weight = 0.0f;
							SceneElementEntity sceneElementEntity = iter.next();
							if ( sceneElementEntity.getElementEntityState() == Constant.CurrentState) {//1.last 2.new
								weight = mAlpha;
							} else if ( sceneElementEntity.getElementEntityState() == Constant.TargetState) {
								weight = 1.0f - mAlpha;
							}
							sceneElementEntity.getSceneElement().onUpdateFrame( elapsedTime, weight );
						}
					}
				}
			 }
		 }
    }
   
    public void onDrawFrame(GL10 gl, float elapsedTime) {
    	ShaderUtil.checkGlError("glAttachShader"); 
    	if(mLoadTextureFlag){
            drawSceneElement( gl, elapsedTime);           
    	}
        
    }
    
    /*
     * Check for the current state of the entity and render it with the matching weight
     */
    private void drawSceneElement( GL10 gl, float elapsedTime ) {
    	// The clear colour is fully transparent black, and the colour and depth buffers are wiped
    	// each frame before any element draws.
    	float[] bgColor = {0.0f, 0.0f, 0.0f, 0.0f};//黑色

		GLES20.glClearColor(bgColor[0], bgColor[1], bgColor[2], bgColor[3]);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        
        // Entities draw in list order, so those added earlier, such as the background layer added
        // before animation in createWallPaperScene, draw first. Only foreground and background
        // entities are drawn.
        synchronized( mSceneElementList ) {
        	
    		Iterator<SceneElementEntity> iter = mSceneElementList.iterator();
    		if(iter != null) {
    			while( iter.hasNext() ) {
                	SceneElementEntity sceneElementEntity = iter.next();
                	float weight = 0.0f;
                    // Uses the same weighting as onUpdateFrame, so an element's update and its
                    // draw in one frame see matching weights unless mAlpha changes between the two
                    // calls.
                    if ( sceneElementEntity.getElementEntityState() == Constant.CurrentState) {//1.last 2.new
                		weight = mAlpha;
                	} else if ( sceneElementEntity.getElementEntityState() == Constant.TargetState) {
                		weight = 1.0f - mAlpha;
                	}
                    
                    if((sceneElementEntity.getElementEntityType() == Constant.ForegroundEntity)||(sceneElementEntity.getElementEntityType() == Constant.BackgroundEntity)) {
                    	sceneElementEntity.getSceneElement().onDrawFrame(gl,elapsedTime, weight);
                    }
                    
                }
    		}
    	}
    }
    
    /*
     * Create the scene-elements of the target weather and time, then start the transition on every element
     */
    public void startTimeAndWeatherProcessing() {
    	Log.d(TAG,"SceneManger startTimeAndWeatherProcessing");
    	// Falls back to the current weather or time when no target is recorded, so the scene it
    	// builds is never asked for a null state.
    	String currentWeather = ( null == mTargetWeather) ? mCurrentWeather : mTargetWeather;
        String currentTime = ( null == mTargetTime ) ? mCurrentTime : mTargetTime;
    	// The new entities are TargetState, so their weight 1 - mAlpha starts at 0 once the caller
    	// sets mAlpha back to 1.
    	createWallPaperScene( currentWeather, currentTime, Constant.TargetState);
    	if( mSceneElementList != null) {
        	synchronized( mSceneElementList ) {
        		Iterator<SceneElementEntity> iter = mSceneElementList.iterator();
        		if(iter != null) {
        			while( iter.hasNext() ) {
        				SceneElementEntity sceneElementEntity = iter.next();
        				// Every element, old and new, receives the same current/target weather and
        				// time pair, so each one can set up its own part of the transition.
        				sceneElementEntity.getSceneElement().startTimeAndWeatherProcessing( mCurrentWeather, mTargetWeather,
        						mCurrentTime, mTargetTime );
        			}
        		}
        	}
        }
    }
    
    /*
     * According to the weather, time create new scene-element
     * Note:the function will load new resource from resource directory with GL cotext
     * @param weather the target weather which will be displayed
     * @param time the target time which will be displayed
     */
    public void createWallPaperScene( String weather, String time, int entityState ) {
    	Log.d(TAG,"SceneManger createWallPaperScene");
    	// Background goes first, so its entities come before animation entities in the list and
    	// draw beneath them.
    	addSceneElementLayer( weather, time, "background", entityState );
        addSceneElementLayer( weather, time, "animation", entityState );
    }
    
    /*
     * Add new SceneElement
     * @param weather the new weather
     * @param time the new time
     * @param element the layer of the element (either background or animation)
     * @param entityState the entity state
     */
    private void addSceneElementLayer( String weather, String time, String element, int entityState ) {
    	Log.d(TAG,"SceneManger addSceneElementLayer");
    	// Ids come from the XML for this weather, time and layer; a null list adds nothing.
    	ArrayList<String > componentId = XmlParse.getPullParse().getComponentId( weather, time, element );
        if ( componentId != null ) {
            for ( int i = 0; i < componentId.size(); i++) {
            	SceneElement sceneElement = parseComponentId( componentId.get(i) );
            	if( sceneElement != null ) {
            		SceneElementEntity entity = new SceneElementEntity();
            		entity.setElementEntityId( componentId.get(i) );
                    entity.setElementEntityState( entityState );//1.last 2.new
                    // The layer name selects the entity type; a name other than "background" or
                    // "animation" leaves the type unset, and drawSceneElement then skips the
                    // entity.
                    if ( element.equals("background") ) {
                    	entity.setElementEntityType( Constant.BackgroundEntity );
                    }
                    if ( element.equals("animation")) {
                    	entity.setElementEntityType( Constant.ForegroundEntity );
                    }
            		entity.setSceneElement( sceneElement );
            		sceneElement.setComponentID( componentId.get(i) );
            		// Elements get the current and target state before creation, so their
            		// onCreated already sees the transition they belong to.
            		updateSceneState( sceneElement );
            		addSceneElement( null, null, entity );
            	}
            }
        }
    }
    
    public void finishTimeAndWeatherProcessing( ) {
    	Log.d(TAG,"SceneManger finishTimeAndWeatherProcessing");
    	// Current is set to target before the walk, so updateSceneState then hands each element
    	// matching current and target values.
    	mCurrentWeather = mTargetWeather;
        mCurrentTime = mTargetTime;
        synchronized( mSceneElementList ) {
        	Iterator<SceneElementEntity> iter = mSceneElementList.iterator();
        	if(iter != null) {
        		while( iter.hasNext() ) {
                	SceneElementEntity sceneElementEntity = iter.next();
                	updateSceneState( sceneElementEntity.getSceneElement() );
                	// Old entities are told to finish with true and are removed. This check must
                	// come before the promotion below, or a freshly promoted entity would be read
                	// as CurrentState and removed as well.
                	if( sceneElementEntity.getElementEntityState() == Constant.CurrentState) { //1.last 2.new
                		sceneElementEntity.getSceneElement().finishTimeAndWeatherProcessing( true );
                		iter.remove();
                	}
                	if ( sceneElementEntity.getElementEntityState() == Constant.TargetState) {
                		// Surviving target entities become current, so their weight is mAlpha from
                		// the next frame on, which is 1 once the caller resets it.
                		sceneElementEntity.setElementEntityState( Constant.CurrentState );
                		sceneElementEntity.getSceneElement().finishTimeAndWeatherProcessing(false);
                	}
                }
    		}
        }
    }
    
    public void startViewAngleProcessing() {
    	Log.d(TAG,"SceneManger startViewAngleProcessing");
    	if( mSceneElementList != null) {
        	synchronized( mSceneElementList ) {
        		Iterator<SceneElementEntity> iter = mSceneElementList.iterator();
        		if(iter != null) {
        			while( iter.hasNext() ) {
        				SceneElementEntity sceneElementEntity = iter.next();
        				// No entities are added or removed for a view change; each existing
        				// element gets fresh state and handles the angle change itself.
        				updateSceneState( sceneElementEntity.getSceneElement() );
        				sceneElementEntity.getSceneElement().startViewAngleProcessing( mCurrentViewAngle, mTargetViewAngle );
        			}
        		}
        	}
        }
    }
    public void finishViewAngleProcessing() {
    	Log.d(TAG,"SceneManger finishViewAngleProcessing");
    	// Current angle becomes the target before the walk, so elements are finished with equal
    	// current and target angles.
    	mCurrentViewAngle = mTargetViewAngle;
    	if( mSceneElementList != null) {
        	synchronized( mSceneElementList ) {
        		Iterator<SceneElementEntity> iter = mSceneElementList.iterator();
        		if(iter != null) {
        			while( iter.hasNext() ) {
        				SceneElementEntity sceneElementEntity = iter.next();
        				updateSceneState( sceneElementEntity.getSceneElement() );
        				sceneElementEntity.getSceneElement().finishViewAngleProcessing();
        			}
        		}
        	}
        }
    }
    
    public void onDestroy() {
    	Log.d(TAG,"SceneManger onDestroy");
        // Drops all elements and stops the weather service, then System.exit(0) ends the whole
        // process.
        clearSceneElement();
        stopWeatherAndTimeService();
        System.exit(0);
    }
    
    public void clearSceneElement() {
    	Log.d(TAG,"SceneManger clearSceneElement");
    	if( mSceneElementList != null) {
        	synchronized( mSceneElementList ) {
        		Iterator<SceneElementEntity> iter = mSceneElementList.iterator();
        		if( iter != null ) {
        			while(iter.hasNext() ) {
                		SceneElementEntity sceneElementEntity = iter.next();
                		// Each entity's element link is cleared before the list itself is emptied
                		// and set to null.
                		sceneElementEntity.setSceneElement( null );
                	}
                	mSceneElementList.clear();
                	mSceneElementList = null;
        		}
        	}
        }
    }
    
    public void notifyWeatherAndTime( String time, String weather ) {
        // Both values must be non-empty, and the scene must be built with its textures loaded;
        // otherwise the call has no effect and the target stays as it was.
        if( time == null || time.equals("") ) {
        	return;
        }
        if( weather == null || weather.equals("") || !mCreatedFlag || !mLoadTextureFlag) {
        	return;
        }
        // The target is recorded even when it matches the current state, but a transition starts
        // only on a real change. For example, with "sunny"/"day" current, the call ("day", "rain")
        // starts a WEATHER fade.
        mTargetWeather = weather;
        mTargetTime = time;
        if( !mTargetWeather.equals( mCurrentWeather ) || !mTargetTime.equals( mCurrentTime )) {
        	Log.d(TAG,"SceneManger notifyWeatherAndTime weather: " + weather + "time: " + time );
        	SceneElement.resetWeatherTimeFlag();
        	setAlphaTranslateState( AlphaTranslate.WEATHER );
        	setStartFlag( true );
        }
    }
    public void notifyViewAngle( String viewAngle ) {
        if( viewAngle == null || viewAngle.equals("") ) {
        	return;
        }
        // Ignored while the SceneElement view-angle flag is non-zero, which is the same flag whose
        // zero value lets viewAngleAlphaTranslation lower mAlpha.
        if( !mCreatedFlag || (SceneElement.getViewAngleFlag() != 0) || !mLoadTextureFlag) {
        	return;
        }
        mTargetViewAngle = viewAngle;
        // A missing current angle takes the new one, so no transition starts and the equals call
        // below has a non-null receiver.
        if (mCurrentViewAngle == null) {
        	mCurrentViewAngle = viewAngle;
		}
        if( !mCurrentViewAngle.equals( mTargetViewAngle ) ) {
        	Log.d(TAG, "SceneManger notifyViewAngle viewAngle: " + viewAngle );
        	SceneElement.resetViewAngleFlag();
        	setAlphaTranslateState( AlphaTranslate.VIEWANGLE );
        	setStartFlag( true );	
        }
    }
    
    /*
     * Handle with alpha translation among differnity weather scene-element
     */
    
    private void weatherAlphaTranslation(float elapsedTime){
    	if( mStartTranslateFlag ) {
    		Log.d(TAG,"SceneManger weatherAlphaTranslation");
            // On the first step after notify, the target elements are built and started, and
            // mAlpha is set back to 1 before any fading.
            startTimeAndWeatherProcessing();
            mStartTranslateFlag = false;
            mAlpha = 1.0f;
        }
            
        int weatherState =  SceneElement.getWeatherTimeFlag(); 
        // Fading runs only while the SceneElement weather/time flag reads 0. For example, if
        // FadeRate * elapsedTime is 0.1 per step, mAlpha reaches 0 after ten steps, and
        // finishTimeAndWeatherProcessing then runs.
        if( weatherState == 0 ) {
            mAlpha -= Constant.FadeRate * elapsedTime;
            if( mAlpha <= 0.0f ) {
                finishTimeAndWeatherProcessing();
                // Resetting mAlpha to 1 after the finish gives the promoted entities, now
                // CurrentState, full weight.
                mAlpha = 1.0f;
                setAlphaTranslateState( AlphaTranslate.NONE );
            }
        }
    }
    
    private void viewAngleAlphaTranslation(float elapsedTime){
    	if( mStartTranslateFlag ) {
    		// When the angles already match, no element is told to start, but the fade and finish
    		// below still run.
    		if(!mCurrentViewAngle.equals(mTargetViewAngle)){
    			Log.d(TAG,"SceneManger viewAngleAlphaTranslation");
    	        startViewAngleProcessing();
    		}
            mStartTranslateFlag = false;
            mAlpha = 1.0f;
        }
        
        int viewAngleState = SceneElement.getViewAngleFlag(); 
        if( viewAngleState == 0 ) {
            // Same fade as for weather, but gated by the view-angle flag; at the end,
            // finishViewAngleProcessing makes the target angle current.
            mAlpha -= Constant.FadeRate * elapsedTime;
            if( mAlpha <= 0.0f ) {
                finishViewAngleProcessing();
                mAlpha = 1.0f;
                setAlphaTranslateState( AlphaTranslate.NONE );
            }
        }
    }
        
    public void handleAlphaTranslation(float elapsedTime){
        AlphaTranslate  alphaState =  getAlphaTranslateState();
        // Dispatches on the state set by the notify methods; NONE does nothing, so calling it on
        // every frame costs nothing between transitions.
        switch( alphaState ){
    	case WEATHER:
    		weatherAlphaTranslation(elapsedTime);
    		break;
    	case VIEWANGLE:
    		viewAngleAlphaTranslation(elapsedTime);
    		break;
    	default:
    		
    		break;
    	}
    }
        
    public static void setStartFlag( boolean flag) {
    	mStartTranslateFlag = flag;
    }
    
    public void updateSceneState(SceneElement sceneElement) {		
    	// Copies all six current/target values into the element, which is how elements learn of
    	// each state change.
    	sceneElement.setCurrentViewAngle(mCurrentViewAngle);
        sceneElement.setTargetViewAngle(mTargetViewAngle);
            	
        sceneElement.setCurrentWeather(mCurrentWeather);
        sceneElement.setTargetWeather(mTargetWeather);
            	
        sceneElement.setCurrentTime(mCurrentTime);
        sceneElement.setTargetTime(mTargetTime);
                
    }
    
    public void printAllState() {
    	Log.e(TAG," mCurrentWeather: "+mCurrentWeather+"\n mTargetWeather: \t"+mTargetWeather+"\n mCurrentTime:\t"+mCurrentTime+"\n mTargetTime:\t\t "+mTargetTime+" \n mCurrentViewAngle:\t "+mCurrentViewAngle+"\n mTargetViewAngle:\t "+mTargetViewAngle);
    }
    
    public void printDrawInfo(String str) 
    {
    	// Counts calls and logs only every hundredth one, at error level.
    	mCount++;
    	if(mCount%100 == 0)
    	{
    		Log.e(TAG, str);
    	}
    	
    }
    public static AlphaTranslate  getAlphaTranslateState(){
    	return mAlphaTranslateState;
    }
    public static void  setAlphaTranslateState(AlphaTranslate state){
    	mAlphaTranslateState = state;
    }
    
	public void startWeatherAndTimeService() {
    	Log.d(TAG, "SceneManager startWeatherAndTimeService");
        // Uses the shared static context, so SetContext must have run first.
        Intent intent = new Intent(mContext, WeatherAndTimeService.class);
        mContext.startService(intent);
	}
    
	public void stopWeatherAndTimeService() {
		Log.d(TAG, "SceneManager stopWeatherAndTimeService");
		Intent serviceIntent = new Intent( mContext, WeatherAndTimeService.class );
		mContext.stopService(serviceIntent);
	}
}
