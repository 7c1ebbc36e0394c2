package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;
import android.opengl.GLES20;

import com.lenovo.weatherlivewallpaper.util.InitDrawUtil;
import com.lenovo.weatherlivewallpaper.util.LoadObjUtil;
import com.lenovo.weatherlivewallpaper.weather.SceneElement;
import com.lenovo.weatherlivewallpaper.xmlparse.XmlParse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * piece OBJ base class. generate one group.the objects of this group share the folowing attributes and methods.
 * 
 *
 */
public abstract class PieceModelElement extends SceneElement {
	protected Context mContext = null;

	/** 
	 *  shader options instance
	 */
	protected OpenGLShader mOpenGLShader = null;

	/**
	 * The ID that weather is seted up at a particular view angle
	 */
	protected ArrayList<String> mStateMap = null;
	
	/** 
	 * weather view angle (face / left / right ). look from XML configuration, in the configuration of the scene necessary to define
	 * (face / left / right ) property and basement. 
	 */
	protected String mCurState = "face";
	protected String mAfterState = "face";

	/** 
	 * Notice changing weather view angle .this variable value is true, if weather view angle start changing  else false.
	 */
	public boolean mChangeFlag = false;

	
	protected String XML_OBJ = "obj";
	protected String XML_IMG = "source";

	/** 
	 * piece elements set set.
	 */
	private List<PieceElement> mPieceElementList = new ArrayList<PieceElement>();
	
	/**
	 * temporary element for loading thread
	 */
	protected PieceElement mElementTmp = null;
	
	/**
	 * loading resources finished flag. 
	 */
	private volatile boolean loadResEnd = false;

	protected Thread myThread = null;

	/**
	 * @param context
	 */
	public PieceModelElement(Context context) {
		this.mContext = context;
	}

	
	/**
	 * Loading piece group resource through xml. thread class
	 *
	 */
	class PieceThread extends Thread
	{
		String bgState = "face";

		/**
		 * @param state
		 */
		PieceThread(String state) {
			bgState = state;
		}

		/**
		 * Writes loadResEnd only after mElementTmp is assigned. The render thread reads this
		 * volatile flag before it reads mElementTmp, so it never sees a half-built element.
		 */
		public void run() {
			loadResEnd = false;
			mElementTmp = getNewPieceElement(bgState);
			loadResEnd = true;
		}

	}
	
	/**
	 * get piece group all properties data
	 * @param state
	 * @return List<HashMap<String, String>> data
	 */
	public List<HashMap<String, String> > getAllElementProperties(String state){
		return XmlParse.getPullParse().getComponentAllProperties(getComponentID(), state);
	}

	
	/**
	 * return the size of the sun group object list.
	 * @param state
	 * @return piece group size
	 */
	public int getAllElementSize(String state){
		int result = 0;
		// Returns the size of the first group whose state matches, or 0 when no group has that
		// state.
		for(int i=0;i<mPieceElementList.size();i++){
			if(mPieceElementList.get(i).state.equals(state)){
				result = mPieceElementList.get(i).elementSize;
				break;
			}
		}
		return result;
	}
	
	/**
	 * @param pro
	 * @return
	 */
	public ArrayList<CommonRes> loadCommonResList(List<HashMap<String, String>> pro){
		ArrayList<CommonRes> pCommonrList = new ArrayList<CommonRes>();

		// Builds one CommonRes per property map, in the same order as the maps.
		int elemSize = pro.size();
		for(int i=0;i<elemSize;i++){
			HashMap<String, String> hm = pro.get(i);

			CommonRes commonRes = getCommonRes(hm);
			pCommonrList.add(commonRes);
			// Empties the map once its resource is built. allProperties keeps its count but loses
			// its values.
			hm.clear();
		}
		return pCommonrList;
	}

	/**
	 *   Loading resource.
	 * @param state
	 * @return piece group resource
	 */
	public PieceElement getNewPieceElement(String state)
	{
		PieceElement element = new PieceElement();
		element.allProperties = getAllElementProperties(state);
		// Takes the size before loadCommonResList empties the maps.
		element.elementSize = element.allProperties.size();
		element.mResList = loadCommonResList(element.allProperties);
		element.state = state;
		return element;
	}


	/**
	 * Texture mapping.
	 * @param oe
	 */
	public void setTextureId(PieceElement oe)
	{
		//publice methods,load texiture
		Iterator<CommonRes> itr = oe.mResList.iterator();
		while(itr.hasNext()){
			CommonRes piece = itr.next();
			
			//each onject resource  has only one textureId
			textureSample(piece);
		}

	}
	

	@Override
	public void onCreated(GL10 gl, EGLConfig config) {	
		// At creation no view change is running, so the current and the after state are the same.
		mCurState = getCurrentViewAngle();
		mAfterState = mCurState;

		mStateMap = XmlParse.getPullParse().getComponentViews(getComponentID());

		//if current view exist,start new thread
		if(mStateMap.contains(mCurState)){
			lockWeatherTimeFlag();

			myThread = new PieceThread(mCurState);
			myThread.start();
		}


	}

	@Override
	public void onChanged(GL10 gl, int width, int height) {

	}

	@Override
	public void onUpdateFrame(float fPassedTime, float fExJITter) {
		// Runs on the frame thread. Textures are made here rather than in the loader thread,
		// because GLES calls need the render thread's context.
		if(loadResEnd) {
			//texture mapping to the resource 
			setTextureId(mElementTmp);

			mPieceElementList.add(mElementTmp);
			// Cleared so that a loaded element is added only once.
			loadResEnd = false;

			//angle changed
			if(mChangeFlag){
				// Unlocks the same flag that started the load: a view change locks the view-angle
				// flag, and onCreated locks the weather-time flag.
				unlockViewAngleFlag();
			}else{
				//weather  changed.
				unlockWeatherTimeFlag();
			}

			mElementTmp = null;
			myThread = null;

		}

	}

	@Override
	public void onDrawFrame(GL10 gl, float fPassedTime, float fExJITter) {
		// The list is null once finishTimeAndWeatherProcessing has released the current weather.
		if(mPieceElementList!=null){
			for(int i=0;i<mPieceElementList.size();i++){
				Iterator<CommonRes> itr = mPieceElementList.get(i).mResList.iterator();
				String state = mPieceElementList.get(i).state;

				beforeOnDrawView(gl, fPassedTime, fExJITter, state);
				//return object list traversal
				while(itr.hasNext()){
					CommonRes piece = itr.next();

					// A group in the current state fades by fExJITter. During a change, the
					// incoming group gets the complement. For example, fExJITter 0.25 gives the
					// current group 0.25 and the incoming group 0.75. Any other group draws at 1.
					float alphaForModel = 1.0f;
					if(state.equals(mCurState)){
						//angle changed
						alphaForModel = fExJITter;
					}else if(mChangeFlag && state.equals(mAfterState)){
						alphaForModel = 1.0f - fExJITter;
					}
					drawSelf(piece, gl, fPassedTime, alphaForModel,state);

				}
			}
		}
	}

	/** 
	 * drawing  by objects.
	 * @param piece : object resource class 
	 * @param gl
	 * @param fPassedTime : past time
	 * @param fExJITter : dynamic parameter inserted
	 * @param state
	 */
	public abstract void drawSelf(CommonRes piece, GL10 gl, float fPassedTime, float fExJITter,String state);
	
	/* (non-Javadoc)
	 * @see com.lenovo.weatherlivewallpaper.weather.SceneElement#startViewAngleProcessing(java.lang.String, java.lang.String)
	 */
	@Override
	public void startViewAngleProcessing(String pFromView, String pToView) {
		// When both views are the same, the states are left unchanged and nothing loads.
		if(!pFromView.equals(pToView)){
			mCurState = pFromView;
			mAfterState = pToView;

			//angle changing begin
			if(mStateMap.contains(mAfterState)) {
				lockViewAngleFlag();

				//pieces don't have effect of sync before and after view
				if(getSyncFlag(pFromView,pToView)){
					myThread = new PieceSyncThread(mAfterState);
				}else{
					myThread = new PieceThread(mAfterState);
				}
				myThread.start();

				mChangeFlag = true;
			}
		}

	}


	@Override
	public void startTimeAndWeatherProcessing(String pFromWeather,
			String pToWeather, String pFromSkyTime, String pToSkyTime) {

	}

	
	/**
	 * Lausch weather event triggers this function.
   	 * if weather changes ,then clearing resource of the old weather.
	 * @param currentWeatherFlag : whether current weather
	 */
	@Override
	public void finishTimeAndWeatherProcessing(boolean currentWeatherFlag) {
		// Only the current weather releases its bitmaps, textures and groups. The list is then
		// null, so onDrawFrame draws nothing.
		if(currentWeatherFlag==true){
			for(int i=0;i<mPieceElementList.size();i++){
				clearResList(mPieceElementList.get(i).mResList);
				mPieceElementList.get(i).mResList = null;
			}
			mPieceElementList.clear();
			mPieceElementList = null;
			
			mOpenGLShader = null;
		}

	}

	@Override
	public void finishViewAngleProcessing() {
		// Keeps only the groups of the view being switched to.
		if(mStateMap.contains(mAfterState)) {//after angle have element,and clearing last element.
			for(int i=0;i<mPieceElementList.size();i++){
				if(!mPieceElementList.get(i).state.equals(mAfterState)){
					//release sources
					clearResList(mPieceElementList.get(i).mResList);

					mPieceElementList.get(i).mResList = null;
					// i steps back, so the group that moves into this place is checked too.
					mPieceElementList.remove(i--);
				}
			}
		}else{//after angle do not have element。
			//release all reources.
			for(int i=0;i<mPieceElementList.size();i++){
				clearResList(mPieceElementList.get(i).mResList);
			}
			//release all.
			mPieceElementList.clear();
		}

		// The transition is finished, and the after state is now drawn as the current one.
		mCurState = mAfterState;
		mChangeFlag = false;
	}


	/**
	 * @param mResList
	 */
	private void clearResList(List<CommonRes> mResList) {
		// Each piece's bitmap is recycled and its texture name deleted, then the subclass frees
		// its own data. glDeleteTextures needs the GL thread.
		Iterator<CommonRes> iter = mResList.iterator();
		while(iter.hasNext()){
			CommonRes piece = iter.next();
			piece.bitmap.recycle();
			piece.bitmap = null;
			piece.pieceObj.texCoorBuffer = null;
			piece.pieceObj.vertexBuffer = null;
			piece.pieceObj = null;
			// Deletes one texture name, taken from textures[0].
			GLES20.glDeleteTextures(1, piece.textures, 0);
			clearRes(piece);
		}

		mResList.clear();
	}

	class PieceSyncThread extends Thread
	{
		String resState = "face";

		PieceSyncThread(String state) {
			resState = state;
		}

		public void run() {
			loadResEnd = false;
			mElementTmp = null;
			mElementTmp = new PieceElement();

			ArrayList<CommonRes> pCommonrList = new ArrayList<CommonRes>();

			mElementTmp.allProperties = getAllElementProperties(resState);
			mElementTmp.elementSize = mElementTmp.allProperties.size();

			//clone the current state's resources, loading image and obj of the new state.
			for(int i=0;i<mPieceElementList.size();i++){
				if(mPieceElementList.get(i).state.equals(mCurState)){
					List<CommonRes> resList = mPieceElementList.get(i).mResList;
					for(int j=0;j<resList.size();j++){
						CommonRes piece = resList.get(j);
						// The clone keeps the per-piece fields. Only the image, the obj and the
						// subclass extras are replaced.
						CommonRes pieceNew = (CommonRes) piece.clone();

						HashMap<String, String> hm = mElementTmp.allProperties.get(j);

						String imgId = hm.get(XML_IMG);
						pieceNew.textureId = mContext.getResources().getIdentifier(imgId,"drawable", mContext.getPackageName());
						pieceNew.bitmap = InitDrawUtil.getBitmap(mContext, pieceNew.textureId);

						pieceNew.objName = hm.get(XML_OBJ);
						LoadObjUtil pieceObj = new LoadObjUtil(mContext.getResources());

						pieceObj.setObjFile(pieceNew.objName);
						pieceNew.pieceObj = pieceObj.getObjRes();
						setSyncThreadSpecialRes(pieceNew, hm);
						hm.clear();

						pCommonrList.add(pieceNew);
					}
				}
			}

			mElementTmp.mResList = pCommonrList;
			mElementTmp.state = resState;
			loadResEnd = true;
		}
	}

	/**
	 * @param pieceNw
	 * @param hm
	 */
	public abstract void setSyncThreadSpecialRes(CommonRes pieceNw,HashMap<String, String> hm);

	/**
	 * clear resource
	 * @param piece
	 */
	public abstract void clearRes(CommonRes piece);

	/**
	 * re-initialize ShaderUtil
	 */
	public abstract void reInitShader();

	/* (non-Javadoc)
	 * @see com.lenovo.weatherlivewallpaper.weather.SceneElement#reloadTexture()
	 */
	@Override
	public void reloadTexture() {
		// Rebuilds the shader first, then makes textures again from the bitmaps each resource
		// still holds.
		this.reInitShader();
		for(int i=0;i<mPieceElementList.size();i++){
			ArrayList<CommonRes> list = mPieceElementList.get(i).mResList;
			for(int j=0;j<list.size();j++){
				CommonRes res = list.get(j);
				textureSample(res);
			}
		}
	}


	/**
	 * texture mapping.
	 * @param res
	 */
	public void textureSample(CommonRes res) {
		//sampling
		res.textures = InitDrawUtil.getTextureId(mContext, res.bitmap);
	}
 

	/**
	 * Processing before drawing
	 * @param gl
	 * @param fPassedTime
	 * @param fExJITter
	 * @param state
	 */
	public abstract void beforeOnDrawView(GL10 gl, float fPassedTime, float fExJITter,
			String state);


	/**
	 * get configuration data by object
	 * @param hm
	 * @return CommonRes
	 */
	public abstract CommonRes getCommonRes(HashMap<String, String> hm);

	/**
	 * synchronize changing view angle
	 * @param curState
	 * @param afterState
	 * @return synchronize changing angle information
	 */
	public abstract boolean getSyncFlag(String curState, String afterState);

	/**
	 * Piece data model
	 */
	public class PieceElement{
		/*piece group data*/
		public List<HashMap<String, String>> allProperties;
		/*own this group objects set*/
		public ArrayList<CommonRes> mResList;
		/*The sate that this group has*/
		public String state  = "face";
		/**
		 * The number of property maps, taken before they were emptied.
		 */
		public int elementSize = 0;
	}

}
