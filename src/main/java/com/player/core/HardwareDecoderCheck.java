package com.player.core;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;

import com.player.util.NumberParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.util.Locale;
import java.util.Scanner;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Decides decoder support by reading the device codec XML; the result lives in the static
 * supported flag, which is reset at the start of each check.
 */
public class HardwareDecoderCheck {

	private static final String tag = HardwareDecoderCheck.class.getSimpleName();
	public static boolean debug = false;
	private static String namespace =null;
	private static int maxWidth =  0;
	private static int maxHeight =  0;



	public static boolean supported = false;


	/**
	 * This method checks whether decoding is supported for the given format and dimensions,
	 * based on the media codecs XML file of the system.
	 *
	 * @param format A string containing the format to check for its support.
	 * @param width The desired width at which to decode.
	 * @param height The desired height at which to decode.
	 * @return True if the format and dimensions are supported
	 */
	public static boolean isFormatSupported(final String format, final int width, final int height) {
		return isSupportedInXml(format, width, height);
	}

	@TargetApi(21)
	private static boolean isFormatSupportedApi21(final String format, final int width, final int height) {

		MediaFormat mediaFormat = MediaFormat.createVideoFormat( format, width, height);
		MediaCodecInfo.CodecCapabilities codecCapabilities = new MediaCodecInfo.CodecCapabilities();

		return codecCapabilities.isFormatSupported(mediaFormat);

	}

	@TargetApi(18)
	private static boolean isDecoderSupportedApi18(final String format, final int width, final int height) {

		MediaFormat mediaFormat = MediaFormat.createVideoFormat( format, width, height);
		boolean isSupported = false;

		try {

			MediaCodec mediaCodec = MediaCodec.createDecoderByType(format);
			mediaCodec.configure(mediaFormat, null, null, 0x1);
			isSupported = TextUtils.isEmpty(mediaCodec.getName());

		}
		catch (IOException e) {

			if (debug) {
				String errorMsg = e.getMessage();
				Log.e(tag, TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
			}
		}

		return isSupported;
	}

	/**
	 * This method checks whether decoding is supported for the given format and dimensions.
	 * The check is performed on the vendor media codecs XML file, falling back to the
	 * system media_codecs.xml file (both located in /system/etc/).
	 * If neither file can be opened, the format is treated as unsupported.
	 *
	 * @param format A string containing the format to check for its support.
	 * @param width The desired width at which to decode.
	 * @param height The desired height at which to decode.
	 * @return True if the format and dimensions are supported
	 */
	private static boolean isSupportedInXml(final String format, final int width, final int height) {
		// The vendor file is tried first and the system file only if the vendor one cannot be
		// opened.
		final String media_codecs_xml_file = "/system/etc/media_codecs_vendor.xml";
		supported = false;
		FileInputStream fIn = null;
		try {
			fIn = new FileInputStream(new File(media_codecs_xml_file));
		} catch (Exception e){
		}
		if(fIn==null){
			final String system_codecs_xml_file = "/system/etc/media_codecs.xml";
			try {
				fIn = new FileInputStream(new File(system_codecs_xml_file));
			} catch (Exception e){
			}
		}
		if (fIn==null)
		{
			Log.e("GetHardcodeInfo", "system file can't find!");
			return false;
		}
		else if (fIn != null)
		{
			// The \A delimiter makes next() return the whole stream as one token.
			Scanner s = new Scanner(fIn, "UTF-8").useDelimiter("\\A");
			String content = s.next();
			s.close();

			Log.i("HardDecoderFile", content);

			try {
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				// the stream was consumed and closed by the scanner, so parse the text read from it
				parser.setInput(new StringReader(content));
				int eventType = parser.getEventType();
				// Scanning stops at the first MediaCodec whose size limit fits.
				while (eventType != XmlPullParser.END_DOCUMENT && !supported) {
					String name = parser.getName();
					switch (eventType) {
						case XmlPullParser.START_TAG:
							if ("MediaCodec".equals(name)) {
								parseMediaCodec(parser, format, width, height);
							}
							break;
						default:
							break;
					}
					eventType = parser.next();
				}
			} catch (Exception e) { }
		}
		return supported;
	}

	private static void parseMediaCodec(XmlPullParser parser, String format, int width, int height) {
		try {
			parser.require(XmlPullParser.START_TAG, namespace, "MediaCodec");
			String mime_attrName = parser.getAttributeValue(null, "type");
			// Only codec entries whose type attribute equals the requested format are examined;
			// entries without a type attribute are not examined.
			if (mime_attrName != null && mime_attrName.equals(format)) {
				while (parser.next() != XmlPullParser.END_TAG) {
					if (parser.getEventType() != XmlPullParser.START_TAG) {
						continue;
					}
					if (supported==true)
					{
						break;
					}
					else if (parser.getName().equals("Limit")){
						parseSizeLimit(parser, width,height);
					}
					else {

						skipTag(parser);
					}
				}
			}
		} catch (XmlPullParserException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}
	private static void parseSizeLimit(XmlPullParser parser, int width, int height) throws XmlPullParserException, IOException{
		String limit_attrName = parser.getAttributeValue(null, "name");
		// The max attribute must look like WIDTHxHEIGHT, e.g. "1920x1088" gives maxWidth 1920 and
		// maxHeight 1088; a parse failure keeps the previous maxima.
		if (limit_attrName.equals("size")) {
			String maxsize= parser.getAttributeValue(null, "max");
			String splitBy = "x";
			if (!maxsize.contains(splitBy)) {
				throw new IllegalArgumentException("String " + maxsize +
						" does not contain " + splitBy);
			}
			String[] split = maxsize.split(splitBy);
			try {
				maxWidth = (int)NumberParser.parse(split[0]);
				maxHeight = (int)NumberParser.parse(split[1]);
			} catch (ParseException e) {
			}
			// Both requested dimensions must fit within the limit.
			if (width <= maxWidth && height <= maxHeight) {
				supported = true;
			}
			Log.i("GetHardcodeInfo", String.format(Locale.US, "size:   wwwwwwww= %d,hhhhh =%d", maxWidth, maxHeight));
			parser.require(XmlPullParser.START_TAG, namespace, "Limit");
			// Consumes to the Limit's end tag so the caller's loop continues at the next sibling.
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
			}
		} else {
			skipTag(parser);
		}

	}
	/**
	 * Skips a whole element including nested children by tracking depth; must be called on a start
	 * tag.
	 */
	private static void skipTag(XmlPullParser parser) {
		try {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				throw new IllegalStateException();
			}
			int depth = 1;
			while (depth != 0) {
				switch (parser.next()) {
					case XmlPullParser.END_TAG:
						depth--;
						break;
					case XmlPullParser.START_TAG:
						depth++;
						break;
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
