/*
 * Lets the plugin's option list decide whether a hardware codec may be used. The first valid
 * codec-category hw_decoder option is parsed as a boolean. With no such option, no data source or
 * no options, the answer is true.
 */
package com.player.core;

import com.player.panoplayer.OptionType;
import com.player.panoplayer.OptionValue;

import tv.danmaku.ijk.media.player.OnCodecSelectListener;

class CodecSelectCallback implements OnCodecSelectListener {
	final IjkVideoPlugin plugin;
	CodecSelectCallback(IjkVideoPlugin plugin) { this.plugin = plugin; }
	
	@Override
	public boolean onCodecSelect(String codecName, int profile, int level,
			String mime) {
		// 取出参数为hw_decoder的值
		if (plugin.dataSource != null && plugin.options != null) {
			for (OptionValue option : plugin.options) {
				if(option.isValidate() && option.key.equalsIgnoreCase("hw_decoder")){
					if(option.optionType == OptionType.OPT_CATEGORY_CODEC){
						return Boolean.parseBoolean(option.value);
					}
				}
			}
		}
		return true;
	}

}
