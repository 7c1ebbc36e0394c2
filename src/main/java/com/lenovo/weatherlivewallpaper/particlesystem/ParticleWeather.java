/*
 * Manages a particle weather element. An InitThread reads the XML entries for the target view
 * angle, builds a ParticlesResource and hands it over through mResource and the volatile mCreated
 * flag. On the next onDrawFrame, textures are created, the resource joins mParticlesResource, and
 * the weather-time or view-angle lock taken when loading began is released. Each frame then runs
 * OnFrameMove and onDraw for every particle, under the list's lock. During a view-angle switch,
 * the old and new resources draw together until finishViewAngleProcessing removes those tagged
 * with the old angle.
 */
package com.lenovo.weatherlivewallpaper.particlesystem;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.lenovo.weatherlivewallpaper.piece.OpenGLShader;
import com.lenovo.weatherlivewallpaper.util.InitDrawUtil;
import com.lenovo.weatherlivewallpaper.util.LoadObjUtil;
import com.lenovo.weatherlivewallpaper.weather.SceneElement;
import com.lenovo.weatherlivewallpaper.xmlparse.XmlParse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * @类名:ParticleWeather
 * @功能:粒子的管理与控制类，包括各种粒子的初始化，绘制和销毁
 */
public abstract class ParticleWeather extends SceneElement {
	private static final String TAG="ParticleWeather" ;
    /**
     * Drawing, reloading and cleanup all lock on this list; finishTimeAndWeatherProcessing sets it
     * to null.
     */
    protected ArrayList<ParticlesResource> mParticlesResource = new ArrayList<ParticlesResource>();//在控制类中存储ParticlesResource对象
    protected Context mContext = null;//Context对象
    protected OpenGLShader mOpenGLShader = null;//OpenGLShader对象
    /**
     * Set true by InitThread after mResource is written, so a thread that reads true also sees the
     * new mResource.
     */
    protected volatile boolean mCreated = false;//onCreated方法初始化完成标志
    /**
     * True between startViewAngleProcessing and finishViewAngleProcessing; it decides which lock
     * onDrawFrame releases.
     */
    public boolean mChangeFlag = false;//切换标识
    /**
     * Lets onDrawFrame take a finished load only once; it is reset together with mCreated whenever
     * a new load starts.
     */
    protected volatile boolean mGetTextureId = false;//获取纹理ID标志
    protected String mCrrentViewAngle = null;//当前的视觉角度
    protected String mTargetViewAngle = null;//目标的视觉角度
    /**
     * Handoff slot from InitThread to the drawing side; cleared once the resource is added to
     * mParticlesResource.
     */
    ParticlesResource mResource = null;//指向ParticlesResource对象
    
    
    public ParticleWeather(Context context) {
    	mContext = context;
    	// This calls the subclass's initShader before the subclass's own field initializers and
    	// constructor body have run.
    	initShader(mContext);
    	Log.d(TAG,"ParticleWeather ParticleWeather");
    }
    
    /**
	 * 获取各个组件的XML属性
	 */
	private List<HashMap<String, String>> getXmlProperties(String componentID, String viewAngleState) {//获取XML属性
		return XmlParse.getPullParse().getComponentAllProperties(componentID, viewAngleState);
	}
    
	/**
	 * 从Xml文件中获取图片源文件
	 */
	protected int[] getImgFromXml(String strImgs) {//获取图片
		Resources res = mContext.getResources();
		// Entries are separated by ";", so "a;b" yields two drawable ids. A null string throws
		// here, and getIdentifier gives 0 for a name it can't find.
		String imgs[] = strImgs.split(";");
		int[] imgList = new int[imgs.length];
		for(int i = 0; i < imgs.length; i++) {
			int imgId = res.getIdentifier(imgs[i], "drawable", mContext.getPackageName());
		    imgList[i] = imgId;
		}
		return imgList;
	}
	
	/**
	 *根据Key从Xml属性中获取Integer型值 
	 */
	protected int getIntegerProperty(HashMap<String, String> properties, String key) {
		// A missing key gives 0, but a value that is present and not an integer throws
		// NumberFormatException.
		return properties.containsKey(key) ? Integer.parseInt(properties.get(key)) : 0;
	}
	
	/**
	 * 根据Key从Xml属性中获取Float型值
	 */
	protected float getFloatProperty(HashMap<String, String> properties, String key) {
		return properties.containsKey(key) ? Float.parseFloat(properties.get(key)) : 0;
	}
	
	/**
	 *根据Key从Xml属性中获取String型值  
	 */
	protected String getStringProperty(HashMap<String, String> properties, String key) {
		// Returns null, not an empty string, when the key is absent.
		return properties.containsKey(key) ? properties.get(key) : null;
	}
    
	/**
	 * 【方法名】：onCreated</br>
	 * 【功   能】：onCreated初始化方法</br>
	 * 【参   数】：config:config glUnused:glUnused
	 * 【返回值】：无</br>
	 */
	@Override
	public void onCreated(GL10 glUnused, EGLConfig config) {
		// Cleared before the thread starts so that onDrawFrame doesn't take the result of an
		// earlier load.
		mCreated = false;
		mGetTextureId = false;
		// Paired with unlockWeatherTimeFlag in onDrawFrame, which runs once this load is taken
		// while mChangeFlag is false.
		lockWeatherTimeFlag();
		
		new InitThread().start();//启动线程执行初始化操作
		Log.d(TAG,"ParticleWeather onCreated");
	}
	
	/**
	 * 【方法名】：textureSample</br>
	 * 【功   能】：将图片源信息转化为bitmap和textureId加入Property中</br>
	 * 【参   数】：res:ParticlesResource对象
	 * 【返回值】：无</br>
	 */
	public void textureSample(ParticlesResource res) {
		int[] textureIdList = null;
			for(int j = 0; j < res.mAllProperty.size(); j++) {
				// Properties without bitmaps keep whatever texture list they already have.
				if(res.mAllProperty.get(j).getBitmapsList() == null) {//判断该属性Bitmap的来源
					continue;
				}
				//获取TextureList
				textureIdList = InitDrawUtil.getTextureId(mContext, Arrays.asList(res.mAllProperty.get(j).getBitmapsList()));
				// Replaces the property's texture array; the bitmaps stay held, so reloadTexture
				// can create the textures again.
				res.mAllProperty.get(j).setTextureList(textureIdList);
			}
	}
	
	/**
	 * 【方法名】：reloadTexture</br>
	 * 【功   能】：重新加载当前组件的纹理</br>
	 * 【参   数】：无
	 * 【返回值】：无</br>
	 */
	@Override
	public void reloadTexture() {
		// 重新加载当前组件的纹理
		initShader(mContext);
		// Rebuilds textures for every loaded resource under the same lock that onDrawFrame draws
		// with.
		synchronized (mParticlesResource) {//同步锁
			for(int i = 0; i < mParticlesResource.size(); i++) {//遍历
				textureSample(mParticlesResource.get(i));//重新处理Bitmap
			}
		}
		Log.d(TAG,"ParticleWeather reloadTexture");
	}
	
	/**
	 * 【方法名】：onChanged</br>
	 * 【功   能】：onChanged</br>
	 * 【参   数】：无
	 * 【返回值】：无</br>
	 */
	@Override
	public void onChanged(GL10 glUnused, int width, int height) {
	}
	
	/**
	 * 【方法名】：onUpdateFrame</br>
	 * 【功   能】：onUpdateFrame</br>
	 * 【参   数】：无
	 * 【返回值】：无</br>
	 */
	@Override
	public void onUpdateFrame(float fElapsed, float fAlpha) {//onUpdateFrame
	}
	
	
	/**
	 * 【方法名】：onDrawFrame</br>
	 * 【功   能】：绘制</br>
	 * 【参   数】：无
	 * 【返回值】：无</br>
	 */
	@Override
	public void onDrawFrame(GL10 glUnused, float fElapsedTime, float fAlpha) {
		synchronized (mParticlesResource) {//同步锁
				if(mCreated && !mGetTextureId) {//判断是否获取纹理
					// Set before the work so that this block runs once per load; the next load
					// resets it.
					mGetTextureId = true;
					if(mResource != null) {
					   // Marked as loaded before sampling, so it is drawn in this same frame once
					   // it is added below.
					   mResource.mLoadResFinish = true;
					    textureSample(mResource);
					    mParticlesResource.add(mResource);
					    mResource = null;
					}
					// Releases the lock taken by whichever path started the load:
					// startViewAngleProcessing or onCreated.
					if(mChangeFlag) {//判断是否处于切换状态
 					  unlockViewAngleFlag();
					} else {
  				     unlockWeatherTimeFlag();
				   }
				}
		  if(mParticlesResource.size() > 0) {//ParticlesResource列表大小是否大于0
		for(int i = 0; i < mParticlesResource.size(); i++) {//遍历ParticlesResource列表
			if(mParticlesResource.get(i) != null) {
		    if(!mParticlesResource.get(i).mLoadResFinish) {//判断是否加载完毕
		    	continue;
		    }		    
		    // k walks mParticles in the order InitThread inserted them. Entries A (count 2) then B
		    // (count 3) give properties [B, A] and particles [b0, b1, b2, a0, a1], so property j's
		    // count consumes exactly its own particles.
		    int k = 0;
		    for(int j = 0; j < mParticlesResource.get(i).mAllProperty.size(); j++) {
		        Property property = mParticlesResource.get(i).mAllProperty.get(j);
		        // Relies on property.count matching the number of particles created for it;
		        // otherwise k reaches another property's particles or runs past the end of the
		        // list.
		        for(int n = 0; n < property.count; n++) {
		        	// mParticles is null after clearParticlesResource, so a cleared resource is
		        	// skipped here.
		        	if(mParticlesResource.get(i).mParticles != null) {
		        	    Particle p = mParticlesResource.get(i).mParticles.get(k++);
		        	    // Movement is updated before drawing, and both use the same elapsed time.
		        	    OnFrameMove(property, p, fElapsedTime);//处理drawfrem
		        	    onDraw(p, mParticlesResource.get(i).mAllProperty.get(j), j, fElapsedTime, fAlpha);//进行绘制
		        	}
		        }
		    	
		    }
			
		}
		}
		  }
		}
	}
	
	 class InitThread extends Thread {//InitThread类，用于对相关类进行初始化操作
			@Override
			public void run() {
				super.run();
                boolean flag = false;//是否成功读取Xml数据标识
				// Reads the XML for the target view angle, both at first creation and during a
				// view-angle switch.
				List<HashMap<String, String>> list = getXmlProperties(getComponentID(), getTargetViewAngle());//获取Xml数据
				ParticlesResource res = new ParticlesResource();//新建ParticlesResource对象
				res.mViewAngleState = getTargetViewAngle();
					for(HashMap<String, String> ps : list) {//遍历XML数据
						// "count" is required, because parseInt throws on null. Entries with count
						// of 0 or less are skipped entirely.
						// Local to this thread, since a view change can start a second InitThread
						// while this one runs.
						int count = Integer.parseInt(ps.get("count"));//获取生成粒子个数
						if(count > 0) {
							flag = true;//成功读取Xml数据
						} else {
							continue;
						}
					   // Subclasses must set property.count to this entry's count, because
					   // onDrawFrame steps through particles by property.count.
					   Property property = loadXmlProperies(ps);
					   int k = 0;
					   // k restarts at 0 for each entry, so each property and its particles are
					   // inserted at the front, ahead of earlier entries, keeping their own order.
					   res.mAllProperty.add(k, property);
					   for(int z = 0; z < count; z++) {//生成指定数量的粒子
					   // The index passed is the particle's position within its own property, from
					   // 0 to count - 1.
					   Particle p = initParticle(property,k);
					    p.state = getTargetViewAngle();
					   res.mParticles.add(k++, p);
					   }
					}
					// flag is true only if at least one entry had a positive count.
					if(flag) {
					mResource = res;
					mResource.mLoadResFinish = false;//数据尚未加载完成
				} else {
					// With nothing to draw, onDrawFrame still sees mCreated and releases the lock,
					// but adds no resource.
					mResource = null;
				}
				
				// Written last, so this volatile write publishes mResource and its contents to the
				// drawing thread.
				mCreated = true;//初始化完成
				Log.d(TAG,"ParticleWeather InitThread");
				list.clear();
			}
		}
			
	class ParticlesResource {
		protected List<Property> mAllProperty = new ArrayList<Property>();//存放粒子属性
		protected List<Particle> mParticles = new ArrayList<Particle>();////粒子的集合
		protected String mViewAngleState = null;//视觉角度
		/**
		 * Stays false until onDrawFrame has created the resource's textures; onDrawFrame skips the
		 * resource while it is false.
		 */
		protected boolean mLoadResFinish = false;//控制粒子生成完成标识
	}
	
	/**
	 * Property类的定义
	 */
	abstract class Property {
		protected LoadObjUtil mloadObjUtil = null;//obj加载工具类
		protected Bitmap[] mBitmapList = null;//Bitmap源文件的集合
		protected int[] mAllTextureIdList = null;//纹理ID的集合
		/**
		 * Number of particles made for this property; onDrawFrame uses it to step through
		 * mParticles.
		 */
		int count;//粒子的数量
		
		/**
		 * 【方法名】：loadObj</br>
		 * 【功   能】：加载obj</br>
		 * 【参   数】：obj:obj名称
		 * 【返回值】：无</br>
		 */
		protected void loadObj(String obj) {
			mloadObjUtil = new LoadObjUtil(mContext.getResources());
			mloadObjUtil.setObjFile(obj);//设置obj文件名
		}
		
		public LoadObjUtil getObjUtil() {//获取loadObj类
			return mloadObjUtil;
		}
		
		/**
		 * 【方法名】：loadBitmaps</br>
		 * 【功   能】：加载BitMaps</br>
		 * 【参   数】：properties:XML属性 inSampleSize:采样率
		 * 【返回值】：无</br>
		 */
		public void loadBitmaps(HashMap<String, String> properties, int inSampleSize) {
			// "source" is required: without it, getStringProperty returns null and the split in
			// getImgFromXml fails.
			int[] res = getImgFromXml(getStringProperty(properties, "source"));
			Bitmap[] bitmap = new Bitmap[res.length];
			for(int i = 0; i < res.length; i++) {//遍历BitMaps源文件
			    // One bitmap is decoded per drawable id, each with the given inSampleSize.
			    bitmap[i] = InitDrawUtil.getBitmap(mContext, res[i], inSampleSize);//获取BitMaps
			}
			mBitmapList = bitmap;
		}
		
		public Bitmap[] getBitmapsList() {
			return mBitmapList;
		}
		
		public int[] getTextureList() {
			return mAllTextureIdList;
		}
		
		public void setTextureList(int[] textureList) {
			mAllTextureIdList = textureList;
		}
	}
    
    /**
	 * 【方法名】：onDraw</br>
	 * 【功   能】：组件粒子绘制</br>
	 * 【参   数】：particle:粒子对象 property:属性对象 index：属性序号 mDrawFrameTime:运行时间 fAlpha:透明度
	 * 【返回值】：无</br>
	 */
    protected abstract void onDraw(Particle particle, Property property, int index, float mDrawFrameTime, float fAlpha);
    
	 /**
		 * 【方法名】：OnFrameMove</br>
		 * 【功   能】：组件粒子绘制控制</br>
		 * 【参   数】：property:属性对象 particle:粒子对象 mDrawFrameTime:运行时间
		 * 【返回值】：无</br>
		 */
    protected abstract void OnFrameMove(Property property, Particle particle, float mDrawFrameTime);  
	
	/**
	 * 【方法名】：initParticle</br>
	 * 【功   能】：初始化粒子数据</br>
	 * 【参   数】：property:属性对象 index：属性序号
	 * 【返回值】：Particle对象</br>
	 */
	protected abstract Particle initParticle(Property property, int index);
	
	/**
	 * 【方法名】：loadXmlProperies</br>
	 * 【功   能】：获取组件属性</br>
	 * 【参   数】：properties:XML属性
	 * 【返回值】：Property对象</br>
	 */
	protected abstract Property loadXmlProperies(HashMap<String, String> properties);
    
    /**
	 * 【方法名】：initShader</br>
	 * 【功   能】：初始化Shader</br>
	 * 【参   数】：context:Context对象
	 * 【返回值】：无</br>
	 */
	protected abstract void initShader(Context context);
    
	/**
	 * 【方法名】：startTimeAndWeatherProcessing</br>
	 * 【功   能】：在时间与委曲切换前进行相关处理</br>
	 * 【参   数】：currentWeather:目前天气  targetWeahter:目标天气  currentTime:目前时间  targetTime:目标时间
	 * 【返回值】：无</br>
	 */
	@Override
	public void startTimeAndWeatherProcessing(String currentWeather, String targetWeahter,
			String currentTime, String targetTime) {
		Log.d(TAG,"ParticleWeather startTimeAndWeatherProcessing");
	}

	/**
	 * 【方法名】：finishTimeAndWeatherProcessing</br>
	 * 【功   能】：在时间与委曲切换后进行销毁资源处理</br>
	 * 【参   数】：isCurrentWeather:是否为当前天气
	 * 【返回值】：无</br>
	 */
	@Override
	public void finishTimeAndWeatherProcessing(boolean isCurrentWeather) {
		// Frees resources only when isCurrentWeather is true; otherwise this method only logs.
		if(isCurrentWeather) {//当前天气
			synchronized (mParticlesResource) {
			for(int i = 0; i < mParticlesResource.size(); i++) {
				clearParticlesResource(mParticlesResource.get(i));//清空数据
			}
			mParticlesResource.clear();
			mParticlesResource = null;
			}
			mOpenGLShader = null;
		}
		Log.d(TAG,"ParticleWeather finishTimeAndWeatherProcessing");
	}
	
	/**
	 * 【方法名】：startViewAngleProcessing</br>
	 * 【功   能】：在视觉角度改变之前处理事务</br>
	 * 【参   数】：currentAngle:当前角度  targetAngle:目标角度
	 * 【返回值】：无</br>
	 */
	@Override
	public void startViewAngleProcessing(String currentAngle, String targetAngle) {//视野角度改变时处理
        // Resets the handoff flags so the coming InitThread result is taken as new; the old
        // resources stay in mParticlesResource and keep drawing.
        mCreated = false;
        mGetTextureId = false;
        // Makes onDrawFrame call unlockViewAngleFlag rather than unlockWeatherTimeFlag.
        mChangeFlag = true;
        mCrrentViewAngle = currentAngle;
        mTargetViewAngle = targetAngle;
        lockViewAngleFlag();
		// Loads data for mTargetViewAngle, which is set just above.
		new InitThread().start();//进行数据加载
		Log.d(TAG,"ParticleWeather startViewAngleProcessing");
	}

	/**
	 * 【方法名】：finishViewAngleProcessing</br>
	 * 【功   能】：在视觉角度切换完成后处理事务</br>
	 * 【参   数】：无
	 * 【返回值】：无</br>
	 */
	@Override
	public void finishViewAngleProcessing() {
		synchronized (mParticlesResource) {
		for(int i = 0; i < mParticlesResource.size(); i++) {
			if(mParticlesResource.get(i) == null) {
				continue;
			}
			// mCrrentViewAngle must be non-null here; startViewAngleProcessing sets it. The new
			// resource is tagged with the target angle, so only the old ones match and are freed.
			if(mCrrentViewAngle.equals(mParticlesResource.get(i).mViewAngleState)) {
				clearParticlesResource(mParticlesResource.get(i));
				// i steps back, so the resource that moves into this place is checked too.
				mParticlesResource.remove(i--);
			}
		}
		}
		// The target angle becomes current and mChangeFlag is cleared, so later loads release the
		// weather-time lock.
		mCrrentViewAngle = mTargetViewAngle;
		mChangeFlag = false;
		Log.d(TAG,"ParticleWeather finishViewAngleProcessing");
	}
	
	/**
	 * 【方法名】：clearParticlesResource</br>
	 * 【功   能】：清空ParticlesResource</br>
	 * 【参   数】：res:ParticlesResource对象
	 * 【返回值】：无</br>
	 */
	public void clearParticlesResource(ParticlesResource res) {
		// 清空ParticlesResource
		res.mParticles.clear();
		// Set to null so that onDrawFrame skips this resource if it is still in the list.
		res.mParticles = null;
		for(int j = 0; j < res.mAllProperty.size(); j++) {
			// 不使用图片的属性没有bitmap列表
			if(res.mAllProperty.get(j).getBitmapsList() != null) {
			for(int z = 0; z < res.mAllProperty.get(j).getBitmapsList().length; z++) {//遍历bitmap列表
				// Recycled bitmaps can't be uploaded again, so this resource must not be reused
				// after this point.
				res.mAllProperty.get(j).getBitmapsList()[z].recycle();
				res.mAllProperty.get(j).getBitmapsList()[z] = null;
			}
			}
			// mAllProperty itself stays filled; only each property's obj loader, bitmaps and
			// textures are released.
			res.mAllProperty.get(j).mloadObjUtil = null;
			int[] textureId = res.mAllProperty.get(j).getTextureList();//获取纹理ID
			if(textureId != null && textureId.length > 0) {
			// Deleting textures is a GL call, so it needs a current GL context on the calling
			// thread.
			GLES20.glDeleteTextures(textureId.length, res.mAllProperty.get(j).getTextureList(), 0);//销毁纹理
			}
		}
		Log.d(TAG,"ParticleWeather clearParticlesResource");
	}

	
}
