/*
 * Base class for player plugins that holds the owning player, its Android context, an option list
 * and panorama data. Enable/Disable and both setShowImage overloads are empty hooks that
 * subclasses override.
 */
package com.player.panoplayer;

import android.content.Context;
import android.graphics.Bitmap;

import com.player.config2.PanoData;
import com.player.core.ImageBuffer;

import java.util.List;

public class	Plugin {

	private List<OptionValue> options;
	public PanoData panoramaData;
	public	boolean		Scale3K = false;
	/**
	 * Set only through setModelPointcount; kept protected so subclasses can read it.
	 */
	protected	int	pointSizeY = 0;
	public PanoPlayer panoplayer;
	public Context context;
	/**
	 * panoplayer must be non-null because its context is read here.
	 */
	public	Plugin(PanoPlayer panoplayer)
	{
		this.panoplayer = panoplayer;
		this.context=panoplayer.getContext();
	}
	
	public void	setOptions(List<OptionValue> options)
	{
		this.options = options;
	}
	public List<OptionValue> getOptions()
	{
		return options;
	}
	public void  SetPanoData(PanoData data){

		this.panoramaData=data;
	}
	public PanoData getPanoData(){
		return panoramaData;
	}
	public void EnablePlugin(){};
	public void DisablePlugin(){};
	
	public void	setScale3K(boolean s)
	{
		Scale3K = s;
	}

	public void	setModelPointcount(int i)
	{
		pointSizeY = i;
	}
	public void setShowImage(Bitmap imagebm)
	{};
	public void setShowImage(ImageBuffer imagebm)
	{};
}
