// Stand-in for the phone's GPU: a GL20 and GL10 that draw nothing. Objects get ids from 1,
// shaders compile and link, framebuffers are complete, strings are empty, all else is 0 or false.
package com.garmerix.bubbleburst;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class StandInGL implements InvocationHandler {
	private int nextId = 1;

	public static final StandInGL INSTANCE = new StandInGL();
	public static final GL20 GL20 = (GL20) proxy(GL20.class);
	public static final GL10 GL10 = (GL10) proxy(GL10.class);

	private static Object proxy(Class<?> type) {
		return Proxy.newProxyInstance(StandInGL.class.getClassLoader(), new Class<?>[] { type }, INSTANCE);
	}

	@Override
	public synchronized Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		Class<?> type = method.getReturnType();
		if (name.startsWith("glGen") || name.startsWith("glCreate")) {
			if (args != null && args.length == 2 && args[1] instanceof IntBuffer) {
				IntBuffer ids = (IntBuffer) args[1];
				for (int i = 0; i < (Integer) args[0]; i++) {
					ids.put(ids.position() + i, nextId++);
				}
				return null;
			}
			return type == int.class ? nextId++ : null;
		}
		// Only compile and link status are written, as 1; any other pname passed to these two
		// calls, such as the info log length, leaves the buffer untouched, where a real GL driver
		// writes a value.
		if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
				&& ((Integer) args[1] == com.badlogic.gdx.graphics.GL20.GL_COMPILE_STATUS
						|| (Integer) args[1] == com.badlogic.gdx.graphics.GL20.GL_LINK_STATUS)) {
			IntBuffer params = (IntBuffer) args[2];
			params.put(params.position(), 1);
			return null;
		}
		if (name.equals("glCheckFramebufferStatus")) {
			return com.badlogic.gdx.graphics.GL20.GL_FRAMEBUFFER_COMPLETE;
		}
		if (type == String.class) {
			return "";
		}
		if (type == boolean.class) {
			return false;
		}
		if (type == int.class) {
			return 0;
		}
		if (type == float.class) {
			return 0f;
		}
		return null;
	}
}
