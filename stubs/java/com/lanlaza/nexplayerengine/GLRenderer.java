// Stand-in for the player engine SDK's GLRenderer (see NexPlayer): the OpenGL video view; used only when the engine's render mode is OpenGL, which the stand-in never reports.
package com.lanlaza.nexplayerengine;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GLRenderer extends GLSurfaceView {
	private final NexPlayer player;
	private IListener listener;

	public interface IListener {
		void onGLChangeSurfaceSize(int width, int height);
	}

	public GLRenderer(Context context, NexPlayer player, IListener listener, int colorDepth) {
		super(context);
		this.player = player;
		this.listener = listener;
	}

	public void setListener(IListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null) {
			listener.onGLChangeSurfaceSize(w, h);
		}
	}
}
