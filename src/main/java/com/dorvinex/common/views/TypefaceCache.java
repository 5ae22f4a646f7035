/*
 * Loads typefaces from the app's assets by path and keeps each successful result in a static table
 * shared by all callers, so a font file is read once and then reused. Failed loads are logged and
 * return null without being stored.
 */
package com.dorvinex.common.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public class TypefaceCache
{
    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();
    public static Typeface loadTypeface(Context ctx, String fontAssetUri)
    {
        // Locking the table makes the check, load and put one atomic step, so two threads cannot
        // both create the same font.
        synchronized(typefaceCache)
        {
            if(!typefaceCache.containsKey(fontAssetUri))
            {
                try
                {
                    Typeface tf = Typeface.createFromAsset(ctx.getAssets(), fontAssetUri);
                    typefaceCache.put(fontAssetUri, tf);
                }
                catch(Exception e)
                {
                    Log.e("Typefaces","Could not get typeface '"+fontAssetUri+"' because "+e.getMessage());
                    // Nothing is cached here, so a later call with the same path tries the asset
                    // again.
                    return null;
                }
            }
            return typefaceCache.get(fontAssetUri);
        }
    }
}
