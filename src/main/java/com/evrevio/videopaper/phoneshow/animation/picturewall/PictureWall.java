/*
 * Drives two alternating picture slots that scroll across a view of fixed width and height,
 * deciding when each slot is shown and when its image must be replaced. Callers feed positions
 * through setFirstScroll and setSecondScroll: passing span minus edgeThreshold activates the other
 * slot, and passing span resets a slot to 0, deactivates it and marks it pending. rescaleBitmaps
 * then calls loadBitmaps, which decodes images for empty or pending slots, stretches them to the
 * view size, and enlarges the active ones by scale. Every bitmap created here is also put into
 * MSSService.imageCache under a key built from the shared MSSService.imageCacheFlag counter.
 */
package com.evrevio.videopaper.phoneshow.animation.picturewall;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.evrevio.videopaper.PathHelper;
import com.evrevio.videopaper.phoneshow.service.MSSService;
import com.evrevio.videopaper.util.AppPrefs;

import java.io.File;

public class PictureWall {
	
	/**
	 * Both constructors create this directory when it is missing, but their path lists come from a
	 * single image file, not from its contents.
	 */
	public static final String DEFAULT_DIR = PathHelper.Paths.wallpaperDir;
	/**
	 * Passed by rescaleBitmaps to loadBitmaps; values other than 200 and 201 load nothing.
	 */
	private int mode;
	private final String TAG="PictureWall";
	
	private String[] paths;
	/**
	 * Cursor shared by nextIndex and randomIndex; in random mode it holds the last pick.
	 */
	private int index = 0;
	private int width;
	private int height;
	/**
	 * Applied to each active bitmap on every rescaleBitmaps call; both constructors overwrite this
	 * default.
	 */
	private float scale = 1.002f;
	private int span;
	/**
	 * setSpan resets this to span/5, so a custom value must be set after setSpan.
	 */
	private int edgeThreshold;
	private float slideDivisor = 2f;
	private int baseSlide;
	/**
	 * Kept between calls because updateFirstSlide and updateSecondSlide halve the previous value
	 * rather than baseSlide.
	 */
	private int firstSlide;
	private int secondSlide;
	private int firstScroll;
	
	private int secondScroll;
	
	private boolean firstActive = true;
	private boolean secondActive = false;
	/**
	 * Pending marks a slot whose scroll passed span and whose bitmap the next loadBitmaps call
	 * must replace.
	 */
	private boolean firstPending = false;
	private boolean secondPending = false;
	
	private Bitmap firstBitmap;
	private Bitmap secondBitmap;
	
	public Bitmap getFirstBitmap() {
		return firstBitmap;
	}

	public Bitmap getSecondBitmap() {
		return secondBitmap;
	}
	
	private Matrix matrix;
	
	private float firstX;
	private float firstY;
	private float secondX;
	private float secondY;
	
	/**
	 * Incremented once per slot loaded in loadBitmaps.
	 */
	private int loadCount = 0;
	
	/**
	 * Paths come from the image path stored in AppPrefs; span goes through setSpan so
	 * edgeThreshold starts at span/5.
	 */
	public PictureWall(int width, int height, int span, int baseSlide,int mode,float scale) {
		super();
		this.setSpan(span);
		this.setBaseSlide(baseSlide);
		this.mode=mode;
		this.height = height;
		this.width = width;
		this.scale=scale;
		this.paths = loadDefaultPaths(DEFAULT_DIR);
		this.firstScroll = 0;
		this.secondScroll = 0;
		this.matrix = new Matrix();
	}
	/**
	 * Same setup, but the single image path is passed in instead of read from AppPrefs.
	 */
	public PictureWall(int width, int height, int span, int baseSlide,int mode,float scale,String defaultPath) {
		super();
		this.setSpan(span);
		this.setBaseSlide(baseSlide);
		this.mode=mode;
		this.height = height;
		this.width = width;
		this.scale=scale;
		this.paths = loadPathsWithFile(DEFAULT_DIR,defaultPath);
		this.firstScroll = 0;
		this.secondScroll = 0;
		this.matrix = new Matrix();
	}
	
	public String[] getPaths() {
		return paths;
	}

	public int getSpan() {
		return span;
	}

	/**
	 * Both tests use the argument, not the reset field: with span 500 and threshold 100, 420 only
	 * activates the second slot, while 510 also retires this one (scroll 0, inactive, pending).
	 */
	public void setFirstScroll(int firstScroll) {
		this.firstScroll = firstScroll;
		
		if(firstScroll > span) {
			this.firstScroll = 0;
			firstActive = false;
			firstPending = true;
		}
	
		if(firstScroll > span - edgeThreshold) {
			secondActive = true;
		}
	}
	/**
	 * Mirrors setFirstScroll with the slots swapped, so the two slots hand over to each other in
	 * turn.
	 */
	public void setSecondScroll(int secondScroll) {
		this.secondScroll = secondScroll;
		if(secondScroll > span) {
			this.secondScroll = 0;
			secondActive = false;
			secondPending = true;
		}
		if(secondScroll > span - edgeThreshold){
			firstActive = true;
		}
	}
	public boolean isFirstActive() {
		return firstActive;
	}
	public boolean isSecondActive() {
		return secondActive;
	}
	
	public void setSpan(int span) {
		this.span = span;
		this.edgeThreshold = span/5;
	}
	public void setEdgeThreshold(int edgeThreshold) {
		this.edgeThreshold = edgeThreshold;
	}
	public int getFirstScroll() {
		return firstScroll;
	}
	public int getSecondScroll() {
		return secondScroll;
	}
	
	public void setSlideDivisor(float slideDivisor) {
		this.slideDivisor = slideDivisor;
	}
	
	/**
	 * Horizontal offset that centers the first image in the view.
	 */
	public float centerFirstX() {
		// The subtraction is divided as ints before widening, so a 1083-pixel bitmap in a 1080
		// view gives -3/2 = -1, not -1.5.
		return this.firstX = (width - firstBitmap.getWidth())/2;
	}
	
	/**
	 * Calculates how much slide to use for the second image
	 */
	public int updateSecondSlide() {
		// Example with span 500, threshold 100, baseSlide 8, divisor 2: while scroll stays above
		// 400 successive calls return 4, 2, 1, 0; once scroll drops back to 400 or below it
		// returns 8 again.
		if(secondScroll > span-edgeThreshold ) {
			secondSlide = (int) (secondSlide/slideDivisor);
		}
		else {
			secondSlide = baseSlide;
		}
		return secondSlide;
	}
	
	/**
	 * Calculates how much slide to use for the first image
	 */
	public int updateFirstSlide() {
		if(firstScroll > span-edgeThreshold ) {
			firstSlide = (int) (firstSlide/slideDivisor);
		}
		else {
			firstSlide = baseSlide;
		}
		return firstSlide;
	}
	
	public float centerFirstY() {
		return this.firstY = (height - firstBitmap.getHeight())/2;
	}
	
	public float centerSecondX() {
		return this.secondX = (width - secondBitmap.getWidth())/2;
	}
	
	public float centerSecondY() {
		return this.secondY = (height - secondBitmap.getHeight())/2;
	}
	public void setBaseSlide(int baseSlide) {
		this.baseSlide = baseSlide;
	}
	
	/**
	 * Collects the paths of the .jpg/.png files in dir, creating the directory when missing.
	 */
	public static String[] loadPaths(String dir) {
		// Counts matches first so the array can be sized exactly, then fills it in a second pass;
		// suffixes are matched case-sensitively, so only these four spellings count.
		String[] paths = new String[0];
		File dirFile = new File(dir);
		if(!dirFile.exists()){
			dirFile.mkdirs();
		}
		// listFiles gives null when dir is not a readable directory, which leaves the empty array.
		File[] files = dirFile.listFiles();
		
		if(files != null) {
			int j=0;
			for(File f : files) {
				if(f.toString().endsWith(".jpg")||f.toString().endsWith(".png")||f.toString().endsWith(".PNG")||f.toString().endsWith(".JPG")){
					j++;
				}
			}
			 paths = new String[j];
			
			int m=0;
			for(int i=0;i<files.length;i++) {
				if(files[i].toString().endsWith(".jpg")||files[i].toString().endsWith(".png")||files[i].toString().endsWith(".PNG")||files[i].toString().endsWith(".JPG")){
				paths[m] = files[i].toString();
				m++;
				}
			}
		}
		Log.i("doublepww", "======paths=========="+paths.length);
		return paths;
	}
	
	public static String[] loadPathsWithFile(String dir,String path) {
		File dirFile = new File(dir);
		if(!dirFile.exists()){
			dirFile.mkdirs();
		}
		File file=new File(path);
		// Two entries of the same file, so both slots show this picture and nextIndex alternates 0
		// and 1; a missing file or another extension yields an empty array.
		File[] files  =new File[2];
		if (file.exists()) {
			files[0]=file;
			files[1]=file;
		}
		
		int j=0;
		for(int p=0;p<files.length;p++) {
			File f =files[p];
			if(f!=null&&(f.toString().endsWith(".jpg")||f.toString().endsWith(".png")||f.toString().endsWith(".PNG")||f.toString().endsWith(".JPG"))){
				j++;
			}
		}
		String[] paths = new String[j];
		
		int m=0;
		for(int i=0;i<files.length;i++) {
			if(files[i]!=null&&(files[i].toString().endsWith(".jpg")||files[i].toString().endsWith(".png")||files[i].toString().endsWith(".PNG")||files[i].toString().endsWith(".JPG"))){
			paths[m] = files[i].toString();
			m++;
			}
		}
		Log.i("doublepww", "======paths=========="+paths.length);
		return paths;
	}
	
	
	public static String[] loadDefaultPaths(String dir) {
		File dirFile = new File(dir);
		if(!dirFile.exists()){
			dirFile.mkdirs();
		}
		// Same as loadPathsWithFile with the file path taken from AppPrefs.
		String defaultPath =AppPrefs.getCallImagePath();
		File file=new File(defaultPath);
		File[] files  =new File[2];
		if (file.exists()) {
			files[0]=file;
			files[1]=file;
		}
		int j=0;
		for(int p=0;p<files.length;p++) {
			File f =files[p];
			if(f!=null&&(f.toString().endsWith(".jpg")||f.toString().endsWith(".png")||f.toString().endsWith(".PNG")||f.toString().endsWith(".JPG"))){
				j++;
			}
		}
		String[] paths = new String[j];
		
		int m=0;
		for(int i=0;i<files.length;i++) {
			if(files[i]!=null&&(files[i].toString().endsWith(".jpg")||files[i].toString().endsWith(".png")||files[i].toString().endsWith(".PNG")||files[i].toString().endsWith(".JPG"))){
			paths[m] = files[i].toString();
			m++;
			}
		}
		Log.i("doublepww", "======paths=========="+paths.length);
		return paths;
	}
	
	public void rescaleBitmaps() {
		// Without pictures there is nothing to load or scale.
		if (paths.length == 0) {
			return;
		}
		this.loadBitmaps(mode);
		// Resetting keeps the matrix at one scale step, but the step is applied to the current
		// bitmap, so a slot active over n calls grows by scale^n until a reload replaces it.
		this.matrix.reset();
		this.matrix.postScale(this.scale, this.scale);
		if(firstActive) {
			firstBitmap = Bitmap.createBitmap(firstBitmap, 0, 0, firstBitmap.getWidth(), firstBitmap.getHeight(),
					this.matrix, true);
			MSSService.imageCache.cache.put("scale1"+MSSService.imageCacheFlag++, firstBitmap);
		}
		if(secondActive) {
			secondBitmap = Bitmap.createBitmap(secondBitmap, 0, 0, secondBitmap.getWidth(), secondBitmap.getHeight(),
					this.matrix, true);
			MSSService.imageCache.cache.put("scale2"+MSSService.imageCacheFlag++, secondBitmap);
		}
	}

	/**
	 * Mode 200 picks the images in order, mode 201 picks them at random.
	 */
	public void loadBitmaps(int mode) {
		// Empty slots are filled before pending ones; on the first call in mode 200 the first slot
		// gets paths[0] and the second paths[1].
		if (mode==200) {
		if (firstBitmap == null) {
			
			String path = paths[nextIndex()];
		
			firstBitmap = decodeOrBlank(path);
			// The raw decode is cached under path plus counter and the stretched copy under path,
			// "/" and counter, so successive keys differ.
			MSSService.imageCache.cache.put(path+MSSService.imageCacheFlag++, firstBitmap);
			
			// Stretches to exactly width by height, ignoring aspect ratio, without filtering.
			firstBitmap = Bitmap.createScaledBitmap(firstBitmap, width, height, false);
			MSSService.imageCache.cache.put(path+"/"+MSSService.imageCacheFlag++, firstBitmap);
			loadCount++;
		}
		if (secondBitmap == null) {
			String path = paths[nextIndex()];
			
			secondBitmap = decodeOrBlank(path);
			MSSService.imageCache.cache.put(path+MSSService.imageCacheFlag++, secondBitmap);
			
			secondBitmap = Bitmap.createScaledBitmap(secondBitmap, width, height, false);
			MSSService.imageCache.cache.put(path+"/"+MSSService.imageCacheFlag++, secondBitmap);
			loadCount++;
		}
		if(firstPending) {
			String path = paths[nextIndex()];
			
			firstBitmap = decodeOrBlank(path);
			MSSService.imageCache.cache.put(path+MSSService.imageCacheFlag++, firstBitmap);
			
			firstBitmap = Bitmap.createScaledBitmap(firstBitmap, width, height, false);
			MSSService.imageCache.cache.put(path+"/"+MSSService.imageCacheFlag++, firstBitmap);
			firstPending = false;
			loadCount++;
		}
		if(secondPending) {
			String path = paths[nextIndex()];
			
			secondBitmap = decodeOrBlank(path);
			MSSService.imageCache.cache.put(path+MSSService.imageCacheFlag++, secondBitmap);
			
			secondBitmap = Bitmap.createScaledBitmap(secondBitmap, width, height, false);
			MSSService.imageCache.cache.put(path+"/"+MSSService.imageCacheFlag++, secondBitmap);
			secondPending = false;
			loadCount++;
		}}else if (mode==201) {
			if (firstBitmap == null) {
				String path = paths[randomIndex()];
				
				firstBitmap = decodeOrBlank(path);
				MSSService.imageCache.cache.put(path+MSSService.imageCacheFlag++, firstBitmap);
				
				firstBitmap = Bitmap.createScaledBitmap(firstBitmap, width, height, false);
				MSSService.imageCache.cache.put(path+"/"+MSSService.imageCacheFlag++, firstBitmap);
				loadCount++;
			}
			if (secondBitmap == null) {
				String path = paths[randomIndex()];
				
				secondBitmap = decodeOrBlank(path);
				MSSService.imageCache.cache.put(path+MSSService.imageCacheFlag++, secondBitmap);
				
				secondBitmap = Bitmap.createScaledBitmap(secondBitmap, width, height, false);
				MSSService.imageCache.cache.put(path+"/"+MSSService.imageCacheFlag++, secondBitmap);
				loadCount++;
			}
			if(firstPending) {
				String path = paths[randomIndex()];
				
				firstBitmap = decodeOrBlank(path);
				MSSService.imageCache.cache.put(path+MSSService.imageCacheFlag++, firstBitmap);
				
				firstBitmap = Bitmap.createScaledBitmap(firstBitmap, width, height, false);
				MSSService.imageCache.cache.put(path+"/"+MSSService.imageCacheFlag++, firstBitmap);
				firstPending = false;
				loadCount++;
			}
			if(secondPending) {
				String path = paths[randomIndex()];
				
				secondBitmap = decodeOrBlank(path);
				MSSService.imageCache.cache.put(path+MSSService.imageCacheFlag++, secondBitmap);
				
				secondBitmap = Bitmap.createScaledBitmap(secondBitmap, width, height, false);
				MSSService.imageCache.cache.put(path+"/"+MSSService.imageCacheFlag++, secondBitmap);
				secondPending = false;
				loadCount++;
			}
		}
		
	}
	
	/**
	 * decodeFile returns null when the file cannot be decoded; a transparent view-sized bitmap
	 * then stands in so scaling and caching still work.
	 */
	private Bitmap decodeOrBlank(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		return bitmap != null ? bitmap : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}
	
	/**
	 * Returns 0 to length-1 in turn, wrapping after the last. It needs at least one path, which
	 * rescaleBitmaps makes sure of before loading.
	 */
	public int nextIndex() {
		// With two paths: returns 0 (index becomes 1), then 1 (index 2); the next call finds 2 not
		// below 2, resets to 0 and recurses to return 0.
		int ret = index;
		if(index < paths.length) {
			++index;
			return ret;
		}
		else {
			index = 0;
			return nextIndex();
		}
	}
	public int randomIndex() {
		// A single path is returned without drawing, since no other pick exists.
		if (paths.length==1) {
			return index;
		}
		int old=index;
		// Math.random() is below 1, so the pick runs from 0 to length-1.
		int randomIndex =(int) (Math.random()*paths.length);
		// A repeat of the previous pick is drawn again; the inner call stores its pick in index,
		// which this call returns, so consecutive picks differ.
		if (old==randomIndex) {
			randomIndex();
		}else {
			index = randomIndex;
		}
		return index;
	}
}
