/*
 * Compiles a pass-through program and keeps the image and viewport sizes. draw renders a texture
 * to the default framebuffer as a centred quad from getTransform, shrunk on one axis to keep the
 * image's aspect. Every call needs a current GL context on the calling thread, and initialize must
 * come before draw.
 */
package com.cyvodor.gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** Draws a texture as a quad that keeps the image's aspect inside the viewport. */
public class GlRenderer {
	/**
	 * Positions go straight to clip space, and texture coordinates pass on unchanged to the
	 * fragment shader.
	 */
	private static final String VERTEX_SHADER = "attribute vec2 a_position; attribute vec2 a_texcoord; "
			+ "varying vec2 v_texcoord; void main() { gl_Position = vec4(a_position, 0.0, 1.0); v_texcoord = a_texcoord; }";
	private static final String FRAGMENT_SHADER = "precision mediump float; uniform sampler2D tex_sampler; "
			+ "varying vec2 v_texcoord; void main() { gl_FragColor = texture2D(tex_sampler, v_texcoord); }";
	// Corners bottom-left, bottom-right, top-left, top-right; a texture's first row is the image's top.
	private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
	private int program;
	private int imageWidth;
	private int imageHeight;
	private int viewWidth;
	private int viewHeight;

	/**
	 * Must run on the GL thread before draw. Its program id is then used by draw and setAttribute.
	 */
	public void initialize() {
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
		GLES20.glLinkProgram(program);
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	public void setSize(int width, int height) {
		imageWidth = width;
		imageHeight = height;
	}

	public void setViewport(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	/** The drawn quad as {x0, y0, x1, y1} in -1..1: as large as the viewport allows at the image's aspect. */
	public float[] getTransform() {
		// Image aspect divided by view aspect. For example, 200x100 in 100x100 gives 2, so x = 1
		// and y = 0.5, while a ratio below 1 narrows x instead.
		float aspectRatio = (imageWidth / (float) imageHeight) / (viewWidth / (float) viewHeight);
		float x = Math.min(1f, aspectRatio);
		float y = Math.min(1f, 1f / aspectRatio);
		return new float[] {-x, -y, x, y};
	}

	public void draw(int textureId) {
		float[] t = getTransform();
		// Framebuffer 0 is the default one, so the quad reaches the screen even if another
		// framebuffer was bound.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glUseProgram(program);
		GLES20.glViewport(0, 0, viewWidth, viewHeight);
		// The corners follow the order of TEX_COORDS, which the four-vertex triangle strip needs.
		setAttribute("a_position", new float[] {t[0], t[1], t[2], t[1], t[0], t[3], t[2], t[3]});
		setAttribute("a_texcoord", TEX_COORDS);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		// Uses linear minification without mipmaps. The GL default filter expects mipmaps and
		// would leave the texture incomplete.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		// Clamping to the edge lets GLES 2.0 sample textures whose sides are not powers of two.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		// Throws on any GL error raised so far.
		BitmapUtils.checkGlError();
	}

	private void setAttribute(String name, float[] values) {
		// A direct buffer in native byte order, as client-side vertex arrays need.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		int location = GLES20.glGetAttribLocation(program, name);
		// Two floats per vertex, tightly packed.
		GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 0, buffer);
		GLES20.glEnableVertexAttribArray(location);
	}
}
