package com.utility.jni;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's drawing surface; it redraws only when asked.
 */
public class GlView extends GLSurfaceView {

	public GlView(Context context) {
		super(context);
		// An OpenGL ES 2 context, to match the renderer's GLES20 calls.
		setEGLContextClientVersion(2);
		setRenderer(new ClearRenderer());
		// Frames are drawn only on requestRender, reached through Invalidate, or when the surface
		// changes.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public void Invalidate() {
		requestRender();
	}

	/**
	 * Stand-in for the engine's native renderer, which can't be had: it clears to one solid
	 * colour.
	 */
	static class ClearRenderer implements GLSurfaceView.Renderer {
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// The clear colour is set once per surface, and again when a new surface is created.
			GLES20.glClearColor(0.1f, 0.2f, 0.4f, 1.0f);
		}

		public void onSurfaceChanged(GL10 gl, int width, int height) {
			GLES20.glViewport(0, 0, width, height);
		}

		public void onDrawFrame(GL10 gl) {
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		}
	}
}
