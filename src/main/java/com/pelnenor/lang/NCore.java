package com.pelnenor.lang;

import android.content.Context;
import android.content.pm.PackageManager;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeLibraryEx;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Holds the loaded core native library that the other classes of the layer register their native
 * methods against, the application context, and the memory helpers of the layer. It is not
 * instantiable.
 */
public final class NCore {

	public static final String DLL_NAME = "NCore";

	/**
	 * Strings are passed as UTF-16 through the encoding functions, not as wchar_t.
	 */
	public static final boolean WCHAR_API = false;

	public static final Map<String, ?> API_OPTIONS = Collections.emptyMap();

	public static final NativeLibrary NATIVE_LIBRARY;

	private static Context context;

	static {
		NATIVE_LIBRARY = NativeLibraryEx.getInstance(DLL_NAME, API_OPTIONS);
		Native.register(NCore.class, NATIVE_LIBRARY);
	}

	/**
	 * Asks the native library for the handle of a native type.
	 */
	public interface NativeTypeOf {
		int typeOf(HNObjectByReference phType);
	}

	private static native int NModuleRegister(Pointer pModuleOf, HNObjectByReference phModule);

	private NCore() {
	}

	public static void setContext(Context value) {
		context = value;
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Throws SecurityException when the application has not been granted the permission.
	 */
	public static void checkPermission(String permission) {
		if (context == null) {
			throw new IllegalStateException("Context is not set");
		}
		if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException("Permission " + permission + " is not granted");
		}
	}

	public static HNObject registerModule(Pointer pModuleOf) {
		HNObjectByReference phModule = new HNObjectByReference();
		NResult.check(NModuleRegister(pModuleOf, phModule));
		return phModule.getValue();
	}

	public static Pointer alloc(long size) {
		long peer = Native.malloc(size == 0 ? 1 : size);
		if (peer == 0) {
			throw new OutOfMemoryError("Cannot allocate " + size + " bytes");
		}
		return new Pointer(peer);
	}

	public static Pointer calloc(long size) {
		Pointer p = alloc(size);
		p.setMemory(0, size, (byte) 0);
		return p;
	}

	public static void free(Pointer p) {
		if (p != null && Pointer.nativeValue(p) != 0) {
			Native.free(Pointer.nativeValue(p));
		}
	}

	public static void clear(Pointer p, long size) {
		p.setMemory(0, size, (byte) 0);
	}

	public static void copy(Pointer dst, Pointer src, long size) {
		dst.write(0, src.getByteArray(0, (int) size), 0, (int) size);
	}

	/**
	 * The classes of the layer's own code that extend cls: those beside cls's code (a class
	 * folder or a jar) under the first three parts of cls's package (com.pelnenor.devices for
	 * the device modules).
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<Class<? extends T>> getSubTypesOf(Class<T> cls) {
		List<Class<? extends T>> types = new ArrayList<>();
		CodeSource source = cls.getProtectionDomain() == null ? null : cls.getProtectionDomain().getCodeSource();
		if (source == null || source.getLocation() == null) {
			return types;
		}
		String[] parts = cls.getPackage().getName().split("\\.");
		StringBuilder prefix = new StringBuilder();
		for (int i = 0; i < Math.min(3, parts.length); i++) {
			prefix.append(parts[i]).append('/');
		}
		List<String> names = new ArrayList<>();
		try {
			URL location = source.getLocation();
			File root = new File(location.toURI());
			if (root.isDirectory()) {
				listClasses(new File(root, prefix.toString()), prefix.toString(), names);
			} else {
				try (JarFile jar = new JarFile(root)) {
					for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
						String name = e.nextElement().getName();
						if (name.startsWith(prefix.toString()) && name.endsWith(".class")) {
							names.add(name);
						}
					}
				}
			}
		} catch (IOException | URISyntaxException | IllegalArgumentException e) {
			return types;
		}
		Collections.sort(names);
		for (String name : names) {
			try {
				Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, cls.getClassLoader());
				if (type != cls && cls.isAssignableFrom(type)) {
					types.add((Class<? extends T>) type);
				}
			} catch (ClassNotFoundException | LinkageError e) {
			}
		}
		return types;
	}

	private static void listClasses(File dir, String path, List<String> names) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				listClasses(file, path + file.getName() + "/", names);
			} else if (file.getName().endsWith(".class")) {
				names.add(path + file.getName());
			}
		}
	}

}
