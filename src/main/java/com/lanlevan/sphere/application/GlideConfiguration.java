/*
 * Glide module that decodes images as ARGB_8888, sizes the memory cache to an eighth of the VM
 * heap limit and keeps a 100 MB disk cache in a glideCache folder under FileUtils' cache dir. It
 * registers no components.
 */
package com.lanlevan.sphere.application;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;
import com.lanlevan.sphere.libs.FileUtils;

import java.io.File;

/***
 *  define options for your Glide instance
 */
public class GlideConfiguration implements GlideModule {
	
	/**
	 * Computed once when the class loads; e.g. a 256 MB heap limit gives a 32 MB memory cache.
	 */
	private static final int MEMORY_MAX_SPACE = (int) (Runtime.getRuntime().maxMemory() / 8); // mem cache 1/8 of the max available memory
	
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		// Apply options to the builder here.
		
		builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);;
		//设置内存缓存大小
		builder.setMemoryCache(new LruResourceCache(MEMORY_MAX_SPACE));
		//设置磁盘缓存大小
		builder.setDiskCache(new DiskLruCacheFactory(getDiskFileString("glideCache"), 100 * 1024 * 1024));
		
	}

	/**
	 * Only the parent directory, the cache dir, is created here; the returned path names the
	 * glideCache folder itself.
	 */
	private String getDiskFileString( String name) {

        File file = new File(FileUtils.getCacheDir(), name);
        
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        return file.getAbsolutePath().toString();
    }

	
	@Override
	public void registerComponents(Context context, Glide glide) {
		
	}

}
