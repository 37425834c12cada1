/*
 * Indexes event cache files in a directory by file name and absolute path, and evicts the least
 * recently used ones. The constructor fills the index from the directory through cacheFileFilter.
 * flushCache deletes entries beyond maxEntries, and entryCount is reset to the map size after each
 * change. The static writeEvent and readEvent store and load a single Event with Java
 * serialization and do not touch the index.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.track.model.Event;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class EventDiskCache
{
    public static final CacheFileFilter cacheFileFilter = new CacheFileFilter();
    public final File cacheDir;
    public int entryCount;
    /**
     * Eviction threshold, set to 20 by the constructor; flushCache trims the index down toward it.
     */
    public int maxEntries;
    public final Map entries;

    public EventDiskCache( final File cacheDir )
    {
        // Access-ordered, so iteration starts at the least recently used entry
        this.entries = Collections.synchronizedMap( new LinkedHashMap( 32, 0.75f, true ) );
        this.maxEntries = 20;
        this.entryCount = 0;
        this.cacheDir = cacheDir;
        this.loadCacheIndex();
    }

    public final void flushCache()
    {
        int flushCount = 0;
        // At most 4 files go per call: with 26 entries one call leaves 22 and a second call leaves
        // 20.
        while( flushCount < 4 && this.entryCount > this.maxEntries ) {
            // A fresh iterator is taken on each pass; its first entry is the least recently
            // accessed one.
            final Iterator< Map.Entry< String, String > > iterator = this.entries.entrySet().iterator();
            final Map.Entry< String, String > entry = iterator.next();
            final File cacheFile = new File( entry.getValue() );
            this.entries.remove( entry.getKey() );
            cacheFile.delete();
            this.entryCount = this.entries.size();
            ++flushCount;
            LogUtil.d( "WASDK_BASE_5.10.0", "flushCache - Removed cache file, " + cacheFile );
        }
    }

    public final void loadCacheIndex()
    {
        // A null, missing or non-directory folder, or a failed listing, leaves the index as it is
        // without error.
        if( this.cacheDir == null || !this.cacheDir.exists() ) {
            return;
        } else if( !this.cacheDir.isDirectory() ) {
            return;
        } else {
            synchronized( this.entries ) {
                // The listing order decides the initial recency order, since each put appends.
                final File[] files = this.cacheDir.listFiles( EventDiskCache.cacheFileFilter );
                if( files == null ) {
                    return;
                } else {
                    for( int i = 0; i < files.length; ++i ) {
                        final File cacheFile = files[i];
                        final String name = cacheFile.getName();
                        final String path = cacheFile.getAbsolutePath();
                        this.entries.put( name, path );
                        this.entryCount = this.entries.size();
                    }
                }
            }
        }
    }

    public static boolean writeEvent( Event event, String cacheFileName ) throws IOException
    {
        // A non-Serializable event returns false and no file is created; otherwise any existing
        // file is overwritten.
        if( event instanceof Serializable ) {
            FileOutputStream os = null;
            ObjectOutputStream oos = null;
            try {
                os = new FileOutputStream( cacheFileName );
                oos = new ObjectOutputStream( os );
                // Write errors propagate as IOException after the streams are closed in finally.
                oos.writeObject( event );
            } finally {
                if( oos != null ) {
                    oos.close();
                }
                if( os != null ) {
                    os.close();
                }
            }
            return true;
        }
        return false;
    }

    public static Object readEvent( String cacheFilename ) throws IOException, ClassNotFoundException
    {
        FileInputStream is = null;
        ObjectInputStream ois = null;
        Object obj;
        try {
            is = new FileInputStream( new File( cacheFilename ) );
            ois = new ObjectInputStream( is );
            // Returns the raw object for the caller to cast; a missing file throws
            // FileNotFoundException.
            obj = ois.readObject();
        } finally {
            if( ois != null ) {
                ois.close();
            }
            if( is != null ) {
                is.close();
            }
        }
        return obj;
    }
}
