/*
 * Shows a captured result and makes four filtered versions of the captured page bitmaps with
 * OpenGL. onCreate takes the bitmaps from PageBitmaps.pages and, if present, makes itself the
 * renderer of a render-when-dirty GLSurfaceView. Each onDrawFrame handles one page: it tints,
 * grays and mirrors its texture, draws it, reads the drawn area back into pageBitmaps and posts it
 * to messageHandler. It then requests the next frame until all four are done. Results are saved
 * through MediaStorage and can be shared from the share buttons; ads show unless the user is VIP
 * or premium.
 */
package com.cyvodor.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.media.effect.EffectFactory;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ads.helper.core.AdLoader;
import com.premium.VipStatus;
import com.gamma.befabulous.R;
import com.cyvodor.gl.BitmapUtils;
import com.cyvodor.gl.GlRenderer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PicResultActivity extends Activity implements GLSurfaceView.Renderer {

	private EffectContext effectContext;
	private Effect tintEffect;
	private Effect blackWhiteEffect;
	private Effect flipEffect;
	private GLSurfaceView glView;
	Bitmap[] pageBitmaps;
	private int imageWidth;
	private int imageHeight;
	int pendingIndex;
	/**
	 * Index of the next page for onDrawFrame, from 0 to 4; configureEffects also uses it to pick
	 * the tint.
	 */
	int passIndex;
	Handler messageHandler;
	AdLoader adLoader;
	ImageView imageView;
	Uri imageUri;
	/**
	 * Makes the effect context, renderer and textures get created once, on the GL thread while its
	 * context is current.
	 */
	private boolean effectsInitialized = false;
	private GlRenderer renderer = new GlRenderer();
	
	/**
	 * One texture per page; effects write back into the same texture, so each id ends up holding
	 * its filtered page.
	 */
	private int[] textureIds = new int[4];
	int[] tintColors = new int[] {
		0x00c853,
		0x002196F3,
		0x00f44336,
		0x00ffeb3b
	};
	/**
	 * Created in onCreate; saveBitmap asks it whether to write through a media store Uri or to a
	 * plain file.
	 */
	private MediaStorage storage = null;

	/**
	 * Each effect reads and writes texture i, so the page gets tint, then black-and-white, then a
	 * horizontal flip, in that order. configureEffects must have run first.
	 */
	private void applyEffects(int i) {
		tintEffect.apply(textureIds[i], imageWidth, imageHeight, textureIds[i]);
		blackWhiteEffect.apply(textureIds[i], imageWidth, imageHeight,
				textureIds[i]);
		flipEffect.apply(textureIds[i], imageWidth,
				imageHeight, textureIds[i]);
	}

	/**
	 * Needs at least four page bitmaps. The size comes from page 0 only and is used for every page
	 * in applyEffects.
	 */
	private void setupTextures() {
	    // generate textures
	    GLES20.glGenTextures(4, textureIds, 0);
	    	imageWidth = pageBitmaps[0].getWidth();
	    	imageHeight = pageBitmaps[0].getHeight();
	    	renderer.setSize(imageWidth, imageHeight);
	    	for(int i = 0;i<4;i++){
	    		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
	    	    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, pageBitmaps[i], 0);
	    	    BitmapUtils.checkGlError();
	    	}
	}
	
	private void drawTexture(int texIndex){
		renderer.draw(textureIds[texIndex]);
	}

	/**
	 * Effects are released and rebuilt on every pass because the tint color depends on passIndex;
	 * the black-and-white thresholds and the flip are the same each time.
	 */
	private void configureEffects() {
	    EffectFactory factory = effectContext.getFactory();

	    if (tintEffect != null) tintEffect.release();
	    if (blackWhiteEffect != null) blackWhiteEffect.release();
	    if (flipEffect != null) flipEffect.release();
	    

	    // Initialize the flip effect and set the parameters
	    flipEffect = factory.createEffect(EffectFactory.EFFECT_FLIP);
	    flipEffect.setParameter("horizontal", true);
	    // Initialize the blackwhite effect
	    blackWhiteEffect = factory.createEffect(EffectFactory.EFFECT_BLACKWHITE);
	    blackWhiteEffect.setParameter("black", .2f);
	    blackWhiteEffect.setParameter("white", .9f);
	    // Initialize the tint effect
	    tintEffect = factory.createEffect(EffectFactory.EFFECT_TINT);
	    tintEffect.setParameter("tint", tintColors[passIndex]);

	}
	
	/**
	 * Returns null when the asset cannot be opened, and decodeStream may also give null for data
	 * it cannot decode.
	 */
	public Bitmap loadAsset(Context context, String name)
	{
	    AssetManager assets = context.getAssets();
	    Bitmap image = null;
	    try (InputStream is = assets.open(name))
	    {
	        image = BitmapFactory.decodeStream(is);
	    }
	    catch (IOException e) {
	    	//Do Nothing.
	    }

	    return image;
	}


	
	/**
	 * Called from onCreate for VIP or premium users, before any ad is loaded.
	 */
	public void hideAdAndPinShareOps(){
		findViewById(R.id.ad_container).setVisibility(View.GONE);
		View shareOps = findViewById(R.id.share_ops);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareOps.getLayoutParams();
		// The 0 on ABOVE clears the anchor, so the share row sits at the bottom once the ad is gone.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ABOVE, 0);
		shareOps.setLayoutParams(params);
		
	}
	
	/**
	 * Reads back the part of the viewport the renderer drew into, puts it in pageBitmaps[index]
	 * and posts it to messageHandler under the key "image".
	 */
	public void captureFrame(int index){
		IntBuffer viewport = IntBuffer.wrap(new int[4]);
		GLES20.glGetIntegerv(GLES20.GL_VIEWPORT,viewport);
		int w = viewport.array()[2];
		int h = viewport.array()[3];
		float[] transform = renderer.getTransform();
		// The transform values are treated as -1..1 coordinates; (v+1)/2 maps them to 0..1 and the
		// viewport size turns that into pixels. For example, -0.5 on a 1000 px wide viewport gives
		// x = 250.
		float topX = w*(transform[0]+1)/2;
		float bottomX = w*(transform[2]+1)/2;
		float topY = h*(transform[1]+1)/2;
		float bottomY= h*(transform[3]+1)/2;
		Bitmap image = BitmapUtils.crop((int) topX,(int) topY,(int) (bottomX-topX),(int) (bottomY-topY));
		
		// The old bitmap was already uploaded to a texture in setupTextures, so it is no longer
		// needed here.
		pageBitmaps[index].recycle();
		pageBitmaps[index] = image;
		Message msg = messageHandler.obtainMessage();
		Bundle data = new Bundle();
		data.putParcelable("image",image);
		msg.setData(data);
		msg.sendToTarget();
	}
	
	/**
	 * Recycles every entry in pageBitmaps, so none of them can be drawn or composed after this
	 * call.
	 */
	public void showResult(Bitmap image){
		imageView.setImageBitmap(image);
		saveBitmap(image);
		for(Bitmap bitmap:pageBitmaps){
			bitmap.recycle();
		}
	}

	/**
	 * Sends the JPEG Uri through a chooser limited to the given package.
	 */
	void shareToPackage(Uri outputFile, String packageName){
	    Intent share = new Intent(Intent.ACTION_SEND);
	    share.setType("image/jpeg");
	    share.putExtra(Intent.EXTRA_STREAM, outputFile);
	    share.setPackage(packageName);
	        startActivity(Intent.createChooser(share, "Photo"));
	}
	/**
	 * Places the pages in a two-column grid on black and draws the VIP or standard logo in the
	 * center; the grid holds only four pages.
	 */
	public Bitmap composeCollage(){
		// For 500x500 pages the canvas is 1048x1048: 1000 px of images plus 12 px on each outer
		// edge and 24 px between cells.
		Bitmap collage = Bitmap.createBitmap(pageBitmaps[0].getWidth()*2+12*4,pageBitmaps[0].getHeight()*2+12*4,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(collage);
		Paint paint = new Paint();
		canvas.drawColor(Color.BLACK);
		Bitmap logo;
		if(MainActivity.isPremium || VipStatus.getInstance().isVip()){
			logo = loadAsset(this, "logofinalpicvip.png");
		}else{
			logo = loadAsset(this, "logofinalpic.png");
		}
		for(int i = 0;i<pageBitmaps.length;i++){
			// With 500 px pages, page 3 (i%2 = 1, i/2 = 1) lands at (536, 536).
			int offsetX = 12+pageBitmaps[i].getWidth()*(i%2)+24*(i%2);
			int offsetY = 12+pageBitmaps[i].getHeight()*(i/2)+24*(i/2);
			canvas.drawBitmap(pageBitmaps[i], offsetX, offsetY, paint);
		}
		
		canvas.drawBitmap(logo, (collage.getWidth()-logo.getWidth())/2, (collage.getHeight()-logo.getHeight())/2, paint);
		canvas.save();
		logo.recycle();
		return collage;
	}
	

	/**
	 * Writes the bitmap as JPEG at quality 100. With the media store it writes a temporary cache
	 * file first, scans it and commits, then copies the bytes into the media store Uri and
	 * finalizes it. Otherwise it writes straight to a file from storage. imageUri ends as the
	 * media store Uri or the file Uri, and an IOException is only printed.
	 */
	public void saveBitmap(Bitmap bitmap) {			     
		File file = null;
		Uri mediaStoreUri = null;
		OutputStream outStream = null;
		try {
			 if (storage.usesMediaStore()) {
			        mediaStoreUri = storage.createUri(1);
                }else{
                	file = storage.createFile(1);
                	 outStream = new FileOutputStream(file); 
                }
			     
			    // On the media store path the file is still null here, so a temporary cache file
			    // becomes the target for compress.
			    if (mediaStoreUri != null && file == null) {
                     file = File.createTempFile("picFile", "jpg", this.getCacheDir());
			         outStream = new FileOutputStream(file);
			     }
			
			     if (outStream != null) {    
			    	 if (bitmap != null) {
			    		 bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			    	 }
			    	 outStream.close();
			    	 imageUri = Uri.fromFile(file);
                     MediaScannerConnection.scanFile(this, new String[] {file.getPath()}, new String[] {"image/jpeg"}, null);
                     if (storage.usesMediaStore()) {
                    	 storage.commit();
                    }
			    	 if (mediaStoreUri != null) {
				         try (InputStream inStream = new FileInputStream(file);
				         OutputStream mediaStoreOutStream = getContentResolver().openOutputStream(mediaStoreUri)) {
				         
				         byte[] buffer = new byte[1024];
				         int read;
				         
				         // Copies in 1 KB chunks until read stops returning bytes.
				         while((read = inStream.read(buffer)) > 0){
				             mediaStoreOutStream.write(buffer, 0, read);
				         }
				         }
				         storage.finalizeUri(mediaStoreUri, true, false);
				         imageUri = mediaStoreUri;
				     }
			     }	
			} catch (IOException e) {
				        e.printStackTrace();
		    }
		// the temporary copy is only needed when writing through the media store
		if (file != null && mediaStoreUri != null) {
			file.delete();
		}
	}
	
	
	/**
	 * storage and messageHandler are set up before the GL view gets its renderer, because
	 * captureFrame posts to messageHandler from the GL thread.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		storage = new MediaStorage(this);
		setContentView(R.layout.activity_pic_result);
		if(VipStatus.getInstance().isVip() || MainActivity.isPremium){
			hideAdAndPinShareOps();
		}else{
			adLoader = new AdLoader(findViewById(R.id.ad),this);
			adLoader.load();
		}
		passIndex = 0;
		messageHandler = new ResultHandler(this);
		imageView = findViewById(R.id.pic);
		imageUri = getIntent().getParcelableExtra("uri");
		// Takes the bitmaps from a static holder; when it is null no GL view is set up and only
		// the image at the Uri is shown.
		pageBitmaps = PageBitmaps.pages;
		if(imageUri!=null){
			imageView.setImageURI(imageUri);
		}
		if(pageBitmaps!=null){
		    glView = findViewById(R.id.effectsview);
		    glView.setEGLContextClientVersion(2);
		    glView.setRenderer(this);
		    // Frames run only when requestRender is called, and onDrawFrame calls it to step
		    // through the four passes.
		    glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		}
		
		findViewById(R.id.sharebutton)
				.setOnClickListener(new GenericShareListener(this));
		findViewById(R.id.sharebutton_fb)
				.setOnClickListener(new FacebookShareListener(this));
		findViewById(R.id.sharebutton_tw)
				.setOnClickListener(new TwitterShareListener(this));
		findViewById(R.id.sharebutton_insta).setOnClickListener(
				new InstagramShareListener(this));
		
	}

	/**
	 * After setup, each call handles the page at passIndex and moves on. After the fourth pass no
	 * render is requested, and any later frame does nothing.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {		
		if(!effectsInitialized){
			// Creating the effect context needs a current GL context, so setup happens here on the
			// GL thread rather than in onCreate.
			effectContext = EffectContext.createWithCurrentGlContext();
		    renderer.initialize();
		    setupTextures();
		    effectsInitialized = true;
		}
		if(passIndex<4){
			configureEffects();
			applyEffects(passIndex);
			drawTexture(passIndex);
			captureFrame(passIndex);
			passIndex++;
			if(passIndex < 4)
				glView.requestRender();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if(renderer!=null){
			// If the surface changes, reset the viewport to span the drawn surface.
		    renderer.setViewport(width, height);
		}
	}

	/**
	 * Left empty because setup waits for the first onDrawFrame.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

}
