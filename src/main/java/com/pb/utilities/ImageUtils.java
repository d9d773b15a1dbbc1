/*
 * Builds Android bitmaps and drawables: text rendered with a font loaded from the app's assets,
 * filled circles, images decoded from a file, an asset or a zip entry and shrunk to a share of the
 * screen's pixel count, and crops of a bitmap to its non-transparent area. Text sizes and circle
 * radii arrive in density-independent units and are multiplied by the display density before
 * drawing. The Font-based entry points choose between single-font rendering and a two-font split,
 * and both paths end in textUCToBitmapAssetsTypeFace or textUCCToBitmapAssetsTypeFace. Every
 * method is static and keeps no state between calls.
 */
package com.pb.utilities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ImageUtils {
	/* Draw text with the given font */
	public static Bitmap textUCToBitmap(Context c, String text, Font font, float size, int color) {
		Bitmap image = null;
		// A font of type "special" with file "nexus" selects the two-font split; for any other
		// font the file string is used as the asset path given to Typeface.createFromAsset.
		if (font.getType().equals("special") && font.getFile().equals("nexus")) {
			image = textUCToBitmapNexus(c, text, size, color);
		} else {
			image = textUCToBitmapAssetsTypeFace(c, text, font.getFile(), size, color);
		}
		return image;
	}

	/* Draw text with the given font, keeping room for the descent */
	public static Bitmap textUCCToBitmap(Context c, String text, Font font, float size, int color) {
		Bitmap image = null;
		if (font.getType().equals("special") && font.getFile().equals("nexus")) {
			// The nexus path is the same one textUCToBitmap takes, so the taller, descent-keeping
			// height applies only to asset fonts.
			image = textUCToBitmapNexus(c, text, size, color);
		} else {
			image = textUCCToBitmapAssetsTypeFace(c, text, font.getFile(), size, color);
		}
		return image;
	}

	/* Draw UpperCase characters with defined assets typeFace font*/
	public static Bitmap textUCToBitmapAssetsTypeFace(Context c, String text, String typeface, float size, int color) {
		float density = c.getResources().getDisplayMetrics().density;
		float textSizeDips = size;
		// The size is scaled to pixels and rounded, e.g. size 20 at density 1.5 gives a 30-pixel
		// text size.
		float textSizePixels = Math.round(textSizeDips * density);
		Paint paint = new Paint();
		paint.setTextSize(textSizePixels);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setColor(color);
		Typeface tf = Typeface.createFromAsset(c.getAssets(), typeface);
		paint.setTypeface(tf);
		// When JavaUtils.isEmpty reports the text empty, a single space is measured and drawn
		// instead, so the width comes from a real glyph.
		text = (JavaUtils.isEmpty(text))==true ? " " : text;
		int textwidth = (int) paint.measureText(text);
		// ascent is negative, so negating ascent/1.1 gives a height a little under the ascent;
		// e.g. ascent -40 gives 36 pixels, which leaves no room below the baseline for lowercase
		// descenders.
		int textheight = -(int) (paint.ascent() / (float) 1.1); /* Translation due to problems between previous values descent, ascent and descent_bottom in some fonts */
		int width = (int) (textwidth + 0.5f); /* Round */
		int height = (int) (textheight + 0.5f); /* Round */
		// The clamp keeps createBitmap from receiving a zero size, which it rejects.
		if (width < 1) { width = 1; }
    	if (height < 1) { height = 1; }
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);		
    	float baseline = paint.ascent();
    	// The baseline sits at -ascent minus descent/1.5 truncated; with ascent -40 and descent 10
    	// that is 40 - 6 = 34, two pixels above the bottom of the 36-pixel bitmap.
    	int y = (int)(((float)-1 * baseline) - (int) (paint.descent() / (float)1.5)); /* Translation due to problems between previous values descent, ascent and descent_bottom in some fonts */
		Canvas canvas = new Canvas(image);
		canvas.drawText(text, 0, y, paint);
		return image;
	}

	/* Draw Ucc characters with defined assets typeFace font*/
	public static Bitmap textUCCToBitmapAssetsTypeFace(Context c, String text, String typeface, float size, int color) {
		float density = c.getResources().getDisplayMetrics().density;
		float textSizeDips = size;
		float textSizePixels = Math.round(textSizeDips * density);
		Paint paint = new Paint();
		paint.setTextSize(textSizePixels);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setColor(color);
		Typeface tf = Typeface.createFromAsset(c.getAssets(), typeface);
		paint.setTypeface(tf);
		text = (JavaUtils.isEmpty(text))==true ? " " : text;
		int textwidth = (int) (paint.measureText(text));
		// Here the height covers the full ascent plus descent, e.g. ascent -40 and descent 10 give
		// 50, so descenders fit inside the bitmap.
		int textheight = (int) paint.descent() - (int) paint.ascent();
		int width = (int) (textwidth + 0.5f); /* Round */
		int height = (int) (textheight + 0.5f); /* Round */
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		float baseline = paint.ascent();		
		// With those same metrics the baseline is 40 - 3 = 37, leaving 13 pixels below it for
		// descenders.
		int y = (int) (((float)-1 * baseline) - (int) (paint.descent() / (float)3)); /* Error standardization */		
		Canvas canvas = new Canvas(image);
		canvas.drawText(text, 0, y, paint);
		return image;
	}
	
	/* Draw nexus style characters with defined assets typeFace font*/
	public static Bitmap textUCToBitmapNexus(Context c, String text, float size, int color) {
		// The characters are split at length/2 rounded down: "NEXUS" gives "NE" in Roboto-Medium
		// and "XUS" in Roboto-Thin, so an odd extra character goes to the thin half, and a
		// one-character text leaves the first half empty, which is then drawn as a space.
		char[] ts = text.toCharArray();
		int h = ts.length / 2;
		String a = "";
		String b = "";
		for (int i = 0; i < ts.length; i++) {
			if (i < h) {
				a = a + ts[i];
			} else {
				b = b + ts[i];
			}
		}
		Bitmap abmp =  textUCToBitmapAssetsTypeFace(c, a, "Roboto-Medium.ttf", size, color);
		Bitmap bbmp = textUCToBitmapAssetsTypeFace(c, b, "Roboto-Thin.ttf", size, color);
		
		// The two halves are placed side by side, both top-aligned at y 0; the canvas takes their
		// summed width and the taller height, so the shorter half leaves transparent space beneath
		// it.
		int width = abmp.getWidth() + bbmp.getWidth();
		int height = abmp.getHeight();
		if (bbmp.getHeight() > abmp.getHeight()) {
			height = bbmp.getHeight();
		}		
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);		
		Canvas canvas =  new Canvas(image);
		canvas.drawBitmap(abmp, 0, 0, new Paint());
		canvas.drawBitmap(bbmp, (float)abmp.getWidth(), 0, new Paint());
		return image;
	}
	
	
	/* to draw rectangle around bitmap generated from text */
	public static Bitmap textToBitmapRect(Context c, String text, String typeface, int size, int color) {
		float density = c.getResources().getDisplayMetrics().density;
		float textSizeDips = size;
		float textSizePixels = Math.round(textSizeDips * density);
		Paint paint = new Paint();
		paint.setTextSize(textSizePixels);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setColor(color);
		Typeface tf = Typeface.createFromAsset(c.getAssets(), typeface);
		paint.setTypeface(tf);
		text = (JavaUtils.isEmpty(text))==true ? " " : text;
		int textwidth = (int) (paint.measureText(text));
		int textheight = (int) paint.descent() - (int) paint.ascent();
		int width = (int) (textwidth + 0.5f); /* Round */
		int height = (int) (textheight + 0.5f); /* Round */
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		float baseline = paint.ascent();		
		int y = (int) (((float)-1 * baseline) - (int) (paint.descent() / (float)3)); /* Error standardization */		
		Canvas canvas = new Canvas(image);
		canvas.drawText(text, 0, y, paint);
		// The same paint is switched to stroke style only after the text is drawn, so the outline
		// keeps the text color and spans from the origin to the measured width and height, the
		// same size as the bitmap.
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, 0, textwidth, textheight, paint);
		return image;
	}
	
	
	
	
	
    /*
     * circle
     */
	/*
	 * Create Circle bitmap, radius in dpi
	 */
	public static Bitmap getCircleFill(Context c, int radius, int color) {
	    float density = c.getResources().getDisplayMetrics().density;
		// The square side is the diameter converted to pixels. The circle is centred at half that
		// side.
		int rectWidth = Math.round((float)2 * radius * density);
		int rectHeight = Math.round((float)2 * radius * density);

	    Bitmap image = Bitmap.createBitmap(rectWidth , rectHeight, Bitmap.Config.ARGB_8888);
	    Paint paint =  new Paint();
	    paint.setAntiAlias(true);
	    paint.setColor(color);
	    paint.setStyle(Paint.Style.FILL);

	    Canvas canvas = new Canvas(image);
	    int cx = rectWidth/2;
	    int cy = rectHeight/2;

	    // The drawn radius is the unrounded pixel radius, e.g. radius 10 at density 1.5 gives a
	    // 30-pixel square, centre 15 and radius 15.
	    canvas.drawCircle(cx, cy, radius * density, paint);
	    return image;
	}	
	
	
	
	/*
     * Bitmap question
     */

	/*
	 * Fetch bitmap from file path, scaling bitmap with screen display percent. 
	 * 100 percent equals to device screen information, e.g, height, width
	 */
    public static Bitmap getScaledBitmap(Context c, String path, float displayPercent) {
    	// Percentages below 1 are raised to 1; values above 100 pass through and allow images with
    	// more pixels than the screen.
    	displayPercent = (displayPercent < 1) ? 1 : displayPercent;
        Bitmap b = null;
        int displayMP = c.getResources().getDisplayMetrics().widthPixels * c.getResources().getDisplayMetrics().heightPixels;
        // The budget is a pixel count, not a side length, e.g. a 1080x1920 screen at 50 percent
        // allows 1,036,800 pixels.
        int IMAGE_MAX_SIZE = (int) (displayMP * (displayPercent/100));
        
        Uri uri = Uri.fromFile(new File(path));
        ContentResolver mContentResolver = c.getContentResolver();

        try {
            InputStream in = mContentResolver.openInputStream(uri);
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the dimensions into outWidth and outHeight; that consumes
            // the stream, which is why it is closed and opened again for the real decode.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, o);
            in.close();
            int scale = 1;
            // The loop finds the smallest integer scale at which area/scale² fits the budget; e.g.
            // 4000x3000 = 12,000,000 pixels needs scale 4 (750,000), since scale 3 still gives
            // 1,333,333.
            while (o.outWidth * o.outHeight * (1 / Math.pow(scale, 2))
                    > IMAGE_MAX_SIZE) {
                scale++;
            }
            in = mContentResolver.openInputStream(uri);
            if (scale > 1) {
                // Stepping back one keeps the sampled decode larger than the budget so the exact
                // resize below can shrink it; in the example inSampleSize becomes 3, which the
                // decoder may round down to a power of two.
                scale--;
                BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inSampleSize = scale;
                b = BitmapFactory.decodeStream(in, null, o2);

                double height = b.getHeight();
                double width = b.getWidth();

                // Solves width × height = budget at the decoded aspect ratio: for 4:3, y =
                // sqrt(1,036,800 / 1.333) ≈ 881 and x ≈ 1175, about 1,035,000 pixels.
                double y = Math.sqrt(IMAGE_MAX_SIZE / (width / height));
                double x = (y / height) * width;

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, (int) x, (int) y, true);
                // The intermediate sampled bitmap is recycled once the resized copy exists, and a
                // garbage collection is requested.
                b.recycle();
                b = scaledBitmap;
                System.gc();
            } else {
                // An image already within the budget is decoded at full size without sampling or
                // resizing.
                b = BitmapFactory.decodeStream(in);
            }
            in.close();
        } catch (IOException e) {
            // Any IOException while opening or reading makes the method return null rather than a
            // bitmap.
            return null;
        }
        return b;
    }
	/*
	 * Fetch bitmap from assets path, scaling bitmap with screen display percent. 
	 * 100 percent equals to device screen information, e.g, height, width
	 */
    public static Bitmap getScaledBitmap(Context c, AssetManager am, String path, float displayPercent) {
    	// Same two-pass algorithm as the file variant, with AssetManager.open called once for the
    	// bounds and once for the pixels.
    	displayPercent = (displayPercent < 1) ? 1 : displayPercent;
        Bitmap b = null;
        int displayMP = c.getResources().getDisplayMetrics().widthPixels * c.getResources().getDisplayMetrics().heightPixels;
        int IMAGE_MAX_SIZE = (int) (displayMP * (displayPercent / 100));

        try {
            InputStream in = am.open(path);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, o);
            in.close();
            int scale = 1;
            while (o.outWidth * o.outHeight * (1 / Math.pow(scale, 2))
                    > IMAGE_MAX_SIZE) {
                scale++;
            }
            in = am.open(path);
            if (scale > 1) {
                scale--;
                BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inSampleSize = scale;
                b = BitmapFactory.decodeStream(in, null, o2);                

                double height = b.getHeight();
                double width = b.getWidth();

                double y = Math.sqrt(IMAGE_MAX_SIZE / (width / height));
                double x = (y / height) * width;

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, (int) x, (int) y, true);
                b.recycle();
                b = scaledBitmap;
                System.gc();
            } else {
                b = BitmapFactory.decodeStream(in);
            }
            in.close();
        } catch (IOException e) {
            return null;
        }
        return b;
    }
	/*
	 * Fetch bitmap from a zip entry, scaling bitmap with screen display percent. 
	 * 100 percent equals to device screen information, e.g, height, width
	 */
    public static Bitmap getScaledBitmap(Context c, ZipFile zip, ZipEntry ze, float displayPercent) {
    	// Same two-pass algorithm again, with zip.getInputStream opened twice for the same entry;
    	// the ZipFile itself is not closed here.
    	displayPercent = (displayPercent < 1) ? 1 : displayPercent;
        Bitmap b = null;
        int displayMP = c.getResources().getDisplayMetrics().widthPixels * c.getResources().getDisplayMetrics().heightPixels;
        int IMAGE_MAX_SIZE = (int) (displayMP * (displayPercent / (float)100));

        try {
            InputStream in = zip.getInputStream(ze);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, o);
            in.close();
            int scale = 1;
            while (o.outWidth * o.outHeight * (1 / Math.pow(scale, 2))
                    > IMAGE_MAX_SIZE) {
                scale++;
            }
            in = zip.getInputStream(ze);
            if (scale > 1) {
                scale--;
                BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inSampleSize = scale;
                b = BitmapFactory.decodeStream(in, null, o2);                

                double height = b.getHeight();
                double width = b.getWidth();

                double y = Math.sqrt(IMAGE_MAX_SIZE / (width / height));
                double x = (y / height) * width;

                @SuppressWarnings("null")
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, (int) x, (int) y, true);
                b.recycle();
                b = scaledBitmap;
                System.gc();
            } else {
                b = BitmapFactory.decodeStream(in);
            }
            in.close();
        } catch (IOException e) {
            return null;
        }
        return b;
    }
	/*
	 * Fetch bitmap from resources id.
	 */
    public static Bitmap resourceToBitmap(Context c, int res) {
    	return BitmapFactory.decodeResource(c.getResources(), res);
    }

    /*
     * Drawable question
     */
    
	/*
	 * Fetch drawable from resources id. 
	 */
    public static Drawable resourceToDrawable(Context c, int res) {
    	return c.getResources().getDrawable(res);
    }
	/*
	 * Transform Drawable to Bitmap. 
	 * @input: Drawable
	 */
    public static Bitmap drawableToBitmap(Context c, Drawable drawable) {
    	// The cast accepts only a BitmapDrawable; any other Drawable subclass throws
    	// ClassCastException.
    	return ((BitmapDrawable)drawable).getBitmap();
    }
	/*
	 * Transform Bitmap to Drawable.
	 */
    public static Drawable bitmapToDrawable(Context c, Bitmap bitmap) {
    	return new BitmapDrawable(c.getResources(), bitmap);
    }
	/*
	 * Create dummy base bitmap
	 */
    public static Bitmap noBitmap() {
    	// A 1x1 RGB_565 bitmap, a format that has no alpha channel.
    	return Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
    }
	/*
	 * Create dummy base drawable
	 * @input: context
	 */
    public static Drawable noDrawable(Context c) {
    	return new BitmapDrawable(c.getResources(), noBitmap());
    }
	
    /*
     * Manage borders
     */
	/* Delete transparent borders of a bitmap */
    public static Bitmap deleteTransparentBorders(Bitmap image) {
    	// Zero borders mean the non-transparent area is stretched to fill the whole original size.
    	image = redefineTransparentBorders(image, 0, 0, 0, 0);
    	return image;
    }
    
	/*
	 * Crop the non-transparent area of a Bitmap and draw it stretched inside the given
	 * left, top, right and bottom borders. The result keeps the size of the original image.
 	 */
    public static Bitmap redefineTransparentBorders(Bitmap image, int borderLeft, int borderTop, int borderRight, int borderBottom) {
		int x1 = 0;
    	int x2 = 0;
		int y1 = 0;
		int y2 = 0;

		/* From left to right to define */
		boolean foundLeft = false;
        // Columns are scanned left to right, and the first column holding any pixel whose full
        // ARGB value differs from Color.TRANSPARENT (0) becomes x1.
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if (image.getPixel(x,y) != Color.TRANSPARENT) {
                    System.out.println("X1 is: " + x);
                    x1 = x;
                    foundLeft = true;
                    break;
                }
            }
            if (foundLeft) {
            	break;
            }
        }
        /* From left to right to define */
        
        
        /* From right to left to define */
        for (int x = image.getWidth()-1; x >= 0; x--) {
            for (int y = 0; y < image.getHeight(); y++) {
                if (image.getPixel(x,y) != Color.TRANSPARENT) {
                    System.out.println("X2 is: " + x);
                    x2 = x;
                    break;
                }
            }
            if (x2 != 0) {
            	break;
            }
        }
        /* From right to left to define */

        /* From top to bottom to define */
        boolean foundTop = false;
        // Rows are scanned top to bottom in the same way to find y1, the first row with a
        // non-transparent pixel.
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (image.getPixel(x,y) != Color.TRANSPARENT) {
                    System.out.println("Y1 is: " + y);
                    y1 = y;
                    foundTop = true;
                    break;
                }
            }
            if (foundTop) {
            	break;
            }
        }
        /* From top to bottom to define */
        
        /* From bottom to top to define */
        for (int y = image.getHeight()-1; y >= 0; y--) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (image.getPixel(x,y) != Color.TRANSPARENT) {
                    System.out.println("Y2 is: " + y);
                    y2 = y;
                    break;
                }
            }
            if (y2 != 0) {
            	break;
            }
        }
        /* From bottom to top to define */

        /* Use it to crop the image */
        int width = image.getWidth();
        int height = image.getHeight();
        Bitmap newBitmap = Bitmap.createBitmap(width , height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas (newBitmap);
        Rect r1 = new Rect(borderLeft, borderTop, image.getWidth()-borderRight, image.getHeight()-borderBottom);
        // The source is the inclusive bounding box, hence +1 on the right and bottom, and the
        // destination is the whole image inset by the borders; e.g. content at 10..89 in a 100x100
        // image with borders of 5 is stretched from 80x80 to 90x90 at (5,5).
        Rect r2 = new Rect(x1, y1, x2 + 1, y2 + 1);
        canvas.drawBitmap(image, r2, r1, new Paint());
        return newBitmap;
    }
    
    
}
