/*
 * Reads GLSL source from raw resources and builds GL shaders and programs from it. Each load
 * method looks up a raw resource id by name, reads it as text and keeps the result in a static
 * field before returning it. compileShader and linkProgram then turn that text into a shader and a
 * program, and they throw on any failure instead of returning 0.
 */
package com.player.core;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.Log;

import com.player.util.ResourceUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ShaderLoader {

	/**
	 * Each cache field is overwritten on every load call and only returned from it; nothing reads
	 * them back, so every load rereads the resource.
	 */
	private static String fragShaderVi          = null;
	private static String fragShaderPi          = null;
	private static String vertexShader          = null;

	private static String vertexShaderStitch        = null;
	private static String fragShaderStitch          = null;
	private static String fragShaderStitchVideo     = null;

	private static String vertexShaderReal3d        = null;
	private static String fragmentShaderReal3d      = null;
	private static String fragmentShaderVideoReal3d = null;

	private static String vertexShader4Fisheye        = null;
	private static String fragShader4Fisheye          = null;
	private static String fragShader4FisheyeVideo     = null;


	public static String loadVertexShader(Context context) {
		vertexShader = readRawResource(context, ResourceUtil.getRawId(context, "vertexshader"));
		return vertexShader;
	}

	public static String loadFragShaderVi(Context context) {
		fragShaderVi = readRawResource(context, ResourceUtil.getRawId(context, "fragshadervi"));
		return fragShaderVi;
	}

	public static String loadFragShaderPi(Context context) {
		fragShaderPi = readRawResource(context, ResourceUtil.getRawId(context, "fragshaderpi"));
		return fragShaderPi;
	}

	public static String loadVertexShaderStitch(Context context) {
		vertexShaderStitch = readRawResource(context, ResourceUtil.getRawId(context, "vertexshaderstitch"));
		return vertexShaderStitch;
	}

	public static String loadFragShaderStitch(Context context) {
		fragShaderStitch = readRawResource(context, ResourceUtil.getRawId(context, "fragshaderstitch"));
		return fragShaderStitch;
	}

	public static String loadFragShaderStitchVideo(Context context) {
		fragShaderStitchVideo = readRawResource(context, ResourceUtil.getRawId(context, "fragshaderstitchvideo"));
		return fragShaderStitchVideo;
	}
	public static String loadVertexShader4Fisheye(Context context){
		vertexShader4Fisheye= readRawResource(context, ResourceUtil.getRawId(context, "vertexshader4fisheye"));
		return vertexShader4Fisheye;
	}
	public static String loadFragShader4Fisheye(Context context){
		fragShader4Fisheye= readRawResource(context, ResourceUtil.getRawId(context, "fragshader4fisheye"));
		return fragShader4Fisheye;
	}
	public static String loadFragShader4FisheyeVideo(Context context){
		fragShader4FisheyeVideo = readRawResource(context, ResourceUtil.getRawId(context, "fragshader4fisheyevideo"));
		return fragShader4FisheyeVideo;
	}

	public static String loadVertexShaderReal3d(Context context) {
		vertexShaderReal3d = readRawResource(context, ResourceUtil.getRawId(context, "vertexshaderreal3d"));
		return vertexShaderReal3d;
	}

	public static String loadFragmentShaderReal3d(Context context) {
		fragmentShaderReal3d = readRawResource(context, ResourceUtil.getRawId(context, "fragmentshaderreal3d"));
		return fragmentShaderReal3d;
	}

	public static String loadFragmentShaderVideoReal3d(Context context) {
		fragmentShaderVideoReal3d = readRawResource(context, ResourceUtil.getRawId(context, "fragmentshadervideoreal3d"));
		return fragmentShaderVideoReal3d;
	}

	/**
	 * Reads the resource as UTF-8 line by line and adds a newline after each line, so the result
	 * ends with one. Any failure, such as an unknown id, is rethrown unchecked.
	 */
	public static String readRawResource(Context context, int rowId) {
		try {
			Resources res = context.getResources();
			BufferedReader bufread = new BufferedReader(new InputStreamReader(res.openRawResource(rowId), "UTF-8"));
			StringBuffer sbuf = new StringBuffer();
			String _tmp_str;
			while ((_tmp_str = bufread.readLine()) != null) {
				sbuf.append(_tmp_str);
				sbuf.append("\n");
			}
			return sbuf.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Needs a current GL context on the calling thread. shader_type is GL_VERTEX_SHADER or
	 * GL_FRAGMENT_SHADER. A failed compile is logged with the driver's info log, the shader is
	 * deleted and an exception is thrown, so callers never get 0 back.
	 */
	public static int compileShader(int shader_type, String src) {
		int shader = 0;
		shader = GLES20.glCreateShader(shader_type);
		// glCreateShader returns 0 when it cannot create a shader, and that falls through to the
		// exception below.
		if (shader != 0) {
			GLES20.glShaderSource(shader, src);
			GLES20.glCompileShader(shader);
			int[] compiled = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
			if (compiled[0] == 0) {
				Log.e("TAG", "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
				GLES20.glDeleteShader(shader);
				shader = 0;
			}
		}
		if (shader == 0) {
			throw new RuntimeException("Error creating shader.");
		}
		return shader;
	}

	/**
	 * Both shader handles stay owned by the caller: they are attached here but neither detached
	 * nor deleted.
	 */
	public static int linkProgram(int verShader, int fragShader, String[] attrName) {
		int program = 0;
		program = GLES20.glCreateProgram();
		if (program != 0) {
			GLES20.glAttachShader(program, verShader);
			GLES20.glAttachShader(program, fragShader);
			// Attribute locations must be bound before linking to take effect. Names get locations
			// by array index, so {"aPosition", "aTexCoord"} binds 0 and 1; with a null array the
			// linker picks the locations.
			if (attrName != null) {
				int len = attrName.length;
				for (int i = 0; i < len; ++i) {
					GLES20.glBindAttribLocation(program, i, attrName[i]);
				}

			}
			GLES20.glLinkProgram(program);
			int[] linkStatus = new int[1];
			GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
			// On link failure the program is deleted and the exception below is thrown.
			if (linkStatus[0] == 0) {
				Log.e("TAG", "Error compiling program: " + GLES20.glGetProgramInfoLog(program));
				GLES20.glDeleteProgram(program);
				program = 0;
			}
		}
		if (program == 0) {
			throw new RuntimeException("Error creating program.");
		}
		return program;
	}

}
