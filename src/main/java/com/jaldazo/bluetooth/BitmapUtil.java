/*
 * Keeps decoded bitmaps in a process-wide, byte-weighted LRU cache keyed by file path, and loads,
 * saves, scales and captures bitmaps around it. Static helpers reach the cache through the lazily
 * created instance from singleInstance(), so a save with caching enabled makes a later
 * getBitmapFromPath for the same path return the cached copy without touching disk. Disk loads go
 * through decodeFileDescriptor, which retries once after forcing a garbage collection on
 * OutOfMemoryError. Bitmaps decoded from disk or assets are requested as mutable, and failures are
 * logged or printed and surface as a null result.
 */
package com.jaldazo.bluetooth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil
{
    private static final String TAG = BitmapUtil.class.getSimpleName();
    private static BitmapUtil mbitmapUtil = null;
    // 使用强引用缓存图片，硬引用缓存不会轻易被回收
    private LruCache<String, Bitmap> mBitmapCache;
    /**
     * Creates the shared instance on first call and returns that same instance afterwards, so
     * every static helper here works on one cache.
     */
    public static BitmapUtil singleInstance()
    {
        if(mbitmapUtil == null)
        {
            mbitmapUtil = new BitmapUtil();
        }
        return mbitmapUtil;
    }

    public BitmapUtil()
    {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();

        // Because sizeOf reports bytes, this capacity is a byte budget: once the summed sizes
        // exceed it, least recently used entries are evicted.
        int mCacheSize = 14000000;
        Log.i(TAG, "ini cache size=" + mCacheSize + ",maxMemery=" + maxMemory);
        mBitmapCache = new LruCache<String, Bitmap>(mCacheSize)  {
            @Override
            protected int sizeOf(String key, Bitmap value)
            {
                // Each branch uses the most precise byte count the running API level offers; for
                // example, a 100x100 ARGB_8888 bitmap counts as 40000 bytes through getByteCount.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
                {
                    return value.getAllocationByteCount();
                }
                else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1)	// 12以前不能用这个
                {
                    return value.getByteCount();
                }
                else
                {
                    return value.getRowBytes() * value.getHeight();
                }
            }
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue)
            {
                super.entryRemoved(evicted, key, oldValue, newValue);
                // Only capacity-driven evictions and evictAll are logged here; explicit remove()
                // calls and replacements by put() pass evicted as false.
                if(evicted && oldValue != null)
                {
                    Log.i(TAG, "remove:" + key);
                }
            }
        };
    }

    public void removeAllCache()
    {
        // Drops every entry without recycling the bitmaps, so references already handed out stay
        // usable.
        mBitmapCache.evictAll();
    }

    /**
     * 将bitmap的副本放入缓存
     *
     * @param key
     * @param bitmap
     */
    public synchronized void addBitmapToMemoryCache(String key, Bitmap bitmap)
    {
        if (bitmap != null)
        {
            Log.d(TAG, "addBitmapToMemoryCache - " + key);
            // The cached entry is a mutable ARGB_8888 copy, so later changes to or recycling of
            // the caller's bitmap do not affect it, and the copy's bytes count against the cache
            // budget.
            Bitmap newbitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            mBitmapCache.put(key, newbitmap);
        }
    }

    public  Bitmap getBitmapFromMemCache(String key)
    {
        // Returns the cached instance itself, not a copy, so drawing into it changes what later
        // callers receive.
        Bitmap bitmap = mBitmapCache.get(key);
        return bitmap;
    }

    public void RemoveBitmapFromMemCache(String key)
    {
        Bitmap bitmap = mBitmapCache.get(key);
        if(bitmap != null)
        {
            mBitmapCache.remove(key);
            // Unlike evictAll, this recycles the bitmap, so any caller still holding it gets a
            // recycled bitmap; getBitmapFromPath checks isRecycled for this reason.
            bitmap.recycle();
        }
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        // Empties the cache when the instance is garbage-collected.
        clearBitmapMemCache();
    }

    private  void clearBitmapMemCache()
    {
        Log.i(TAG, "clearBitmapMemCache:");
        if(mBitmapCache != null)
        {
            mBitmapCache.evictAll();
        }
    }

    public static void release()
    {
        // Calling this when no instance exists yet first creates one, then clears its empty cache.
        singleInstance().clearBitmapMemCache();
    }

    public static Bitmap getBitmapFromAssertPath(Context ctx, String pathString)
    {
        /*
         * pathString为图片在/assets下的路径，如“bg/gradient.jpg”，pathString为空指针或者图片不存在都会返回null
         */
        Bitmap bitmap = null;
        try
        {
            InputStream fis = ctx.getAssets().open(pathString);
            if (fis != null)
            {
                // 设置inMutable为true，得到的位图可以被修改
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                bitmap = BitmapFactory.decodeStream(fis,null,options);
            }
            fis.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static void saveBitmapToFile(Bitmap bitmap, String path, boolean addtoCache)
    {
        try
        {
            if(addtoCache)
            {
                // The copy is cached before the file is written, so the cache keeps the entry even
                // if the write below fails.
                BitmapUtil.singleInstance().addBitmapToMemoryCache(path, bitmap);
            }
            File file = new File(path);
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void RemoveBitmapFromCache(String filepath)
    {
        singleInstance().RemoveBitmapFromMemCache(filepath);
    }
    /**
     * Always reads from disk and does not add the result to the cache; returns null when the file
     * is missing or cannot be decoded.
     */
    public static Bitmap getBitmapFromFilePath(String pathString)
    {
        Bitmap bitmap = null;
        File file = new File(pathString);
        if (file.exists())
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            bitmap = decodeFileDescriptor(pathString,options);
            if(bitmap == null)
            {
                Log.i(TAG, pathString + "- null");
            }
            else
            {
                Log.d(TAG, "getDiskBitmap - " + pathString);
            }
        }
        else
        {
            Log.d(TAG, pathString + "- not exist");
        }
        return bitmap;
    }

    public static Bitmap getBitmapFromPath(String pathString)
    {
        // A cached bitmap that has since been recycled is treated like a miss and reloaded from
        // disk.
        Bitmap bitmap  = BitmapUtil.singleInstance().getBitmapFromMemCache(pathString);
        if(bitmap == null || bitmap.isRecycled())
        {
            File file = new File(pathString);
            if (file.exists())
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                // The disk result is returned but not placed in the cache, so repeated calls for
                // an uncached path decode the file each time.
                bitmap = decodeFileDescriptor(pathString,options);
                if(bitmap == null)
                {
                    Log.i(TAG, pathString + "- null");
                }
                else
                {
                    Log.d(TAG, "getDiskBitmap -" + pathString);
                }
            }
            else
            {
                Log.d(TAG, pathString + "- not exist");
            }
        }else{
            Log.d(TAG,"getBitmapFromMemCache:"+pathString);
        }
        return bitmap;
    }
    /**
     * Returns null on missing or unreadable files; an OutOfMemoryError raised again by the single
     * retry is not caught here and reaches the caller.
     */
    private static Bitmap decodeFileDescriptor(String pathString, BitmapFactory.Options options)
    {
        Bitmap bitmap = null;
        try
        {
            FileInputStream is;
            is = new FileInputStream(pathString);
            bitmap = BitmapFactory.decodeFileDescriptor(is.getFD(), null, options);
            is.close();
        }
        catch (OutOfMemoryError e)
        {
            // 内存不足时先回收，再重试一次
            System.gc();
            System.runFinalization();
            try
            {
                FileInputStream iss;
                iss = new FileInputStream(pathString);
                bitmap = BitmapFactory.decodeFileDescriptor(iss.getFD(), null, options);
                iss.close();
            }
            catch (FileNotFoundException e1)
            {
                e1.printStackTrace();
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * A zero target width or height keeps the source size, which returns the input unchanged;
     * otherwise each axis scales independently, e.g. 200x100 to 100x100 gives factors 0.5 and 1.0,
     * with filtering enabled.
     */
    public static Bitmap ScaleBitmap(Bitmap bitmap, int realWidth, int realHeight)
    {
        Log.i(TAG, "ScaleBitmap:" + bitmap.getWidth() + "x" + bitmap.getHeight() + ",real:" + realWidth + "x" + realHeight);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int width;
        int height;
        if(realWidth == 0 || realHeight ==0)
        {
            width = bitmapWidth;
            height = bitmapHeight;
        }
        else
        {
            width = realWidth;
            height = realHeight;
        }
        // Both dimensions are compared, so only a bitmap already at the target size is
        // returned unscaled.
        if(bitmapWidth == width && bitmapHeight == height)
        {
            Log.i(TAG, "ScaleBitmap work none==");
        }
        else
        {
            Matrix m = new Matrix();
            m.postScale(width * 1.0f / bitmapWidth, height * 1.0f / bitmapHeight, 0.5f, 0.5f);
            try
            {
                // The source bitmap is neither recycled nor modified; the caller receives a new
                // bitmap and owns both.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            }
            catch (java.lang.OutOfMemoryError e)
            {
                //可能是因为空间不足，创建失败
                System.gc();
                System.runFinalization();
                // A second OutOfMemoryError from this retry propagates to the caller.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            }
        }

        return bitmap;
    }


    /**
     * Renders the view's current drawing into an RGB_565 bitmap, which has no alpha channel, so
     * transparent areas do not keep their transparency; the view needs a non-zero laid-out size,
     * since creating a zero-sized bitmap throws.
     */
    private static Bitmap ViewToBitmap(View view)
    {
        Bitmap screenshot;
        if(view == null)
        {
            screenshot = null;
        }
        else
        {
            screenshot = Bitmap.createBitmap(
                    view.getWidth(),
                    view.getHeight(),
                    Bitmap.Config.RGB_565);
            Canvas c = new Canvas(screenshot);
            view.draw(c);
        }
        return screenshot;
    }

}
