/*
 * Loads native libraries as JNA NativeLibrary objects. On every platform but Mac it hands off to
 * JNA; on Mac it keeps its own weak-reference cache and a loader that follows JNA's search order.
 * getInstanceMac copies the options, checks the cache under the libraries lock and calls
 * loadLibrary on a miss. loadLibrary builds a search path and tries nativeOpen, then widens the
 * path and works through platform fallbacks and resource extraction, before merging every
 * collected error into one UnsatisfiedLinkError. JNA's non-public members are reached by
 * reflection and looked up anew on each call.
 */
package com.pelnenor.jna;

import com.sun.jna.Function;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Platform;

import java.io.File;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NativeLibraryEx {
    /**
     * Open flags passed to nativeOpen when the options hold no Library.OPTION_OPEN_FLAGS entry, or
     * hold a value there that is not a Number.
     */
    private static final int DEFAULT_OPEN_OPTIONS = -1;

    private static final Logger LOG = Logger.getLogger(NativeLibraryEx.class.getName());
    /**
     * Load tracing is logged at INFO when JNA's Native.DEBUG_LOAD is set, so it shows under
     * default logging; otherwise it is logged at FINE.
     */
    private static final Level DEBUG_LOAD_LEVEL = Native.DEBUG_LOAD ? Level.INFO : Level.FINE;

    /**
     * Extra directories for each library name, searched first by loadLibrary; the map itself is
     * synchronized, and each list is also locked by its reader while it is copied.
     */
    private static final Map<String, List<String>> searchPaths = Collections.synchronizedMap(new HashMap<String, List<String>>());
    /**
     * Cache of loaded libraries, keyed by a name or file path joined with the options map's string
     * form. Weak references let an unused NativeLibrary be collected, after which the next lookup
     * loads it again; all access synchronizes on this map.
     */
    private static final Map<String, Reference<NativeLibrary>> libraries = new HashMap<String, Reference<NativeLibrary>>();
    /**
     * Directories added to the search path only after the first open attempt in loadLibrary has
     * thrown.
     */
    private static final LinkedHashSet<String> librarySearchPath = new LinkedHashSet<String>();

    /**
     * Stays null when Throwable has no addSuppressed method, in which case addSuppressedReflected
     * does nothing.
     */
    private static Method addSuppressedMethod = null;

    static {
        try {
            // Looked up by reflection so the class still loads where addSuppressed is absent;
            // NoSuchMethodException is ignored for that reason, while a SecurityException is
            // logged and also leaves the method null.
            addSuppressedMethod = Throwable.class.getMethod("addSuppressed", Throwable.class);
        } catch (NoSuchMethodException e) {

        } catch (SecurityException e) {
            Logger.getLogger(NativeLibraryEx.class.getName()).log(Level.SEVERE, "Failed to initialize 'addSuppressed' method", e);
        }
    }

    /**
     * Attaches suppressed to exception if addSuppressed was found; a reflective failure of the
     * call surfaces as a RuntimeException instead of being dropped.
     */
    private static void addSuppressedReflected(Throwable exception, Throwable suppressed) {
        if (addSuppressedMethod == null) {
            return;
        }

        try {
            addSuppressedMethod.invoke(exception, suppressed);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Failed to call addSuppressedMethod", e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException("Failed to call addSuppressedMethod", e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Failed to call addSuppressedMethod", e);
        }
    }

    /**
     * Absolute names come back unchanged; otherwise the platform-mapped file name is looked for in
     * each directory in iteration order, and the first existing match wins. If no directory holds
     * it, the bare mapped name is returned so the native loader can apply its own search.
     */
    private static String findLibraryPath(String libraryName, Collection<String> searchPath) {
        if (new File(libraryName).isAbsolute()) {
            return libraryName;
        }
        String name = nativeLibraryMapSharedLibraryName(libraryName);
        String path = name;
        for (String dir : searchPath) {
            File file = new File(dir, name);
            if (file.exists()) {
                path = file.getAbsolutePath();
                break;
            } else {
                // Check also for .jnilib
                if (Platform.isMac() && name.endsWith(".dylib")) {
                    // For example, a mapped name libfoo.dylib also tries dir/libfoo.jnilib in the
                    // same directory before moving to the next one.
                    file = new File(dir, name.substring(0, name.lastIndexOf(".dylib")) + ".jnilib");
                    if (file.exists()) {
                        path = file.getAbsolutePath();
                        break;
                    }
                }
            }
        }
        return path;
    }

    /**
     * On every platform except Mac this is plain JNA NativeLibrary.getInstance, so the cache and
     * loader below serve only Mac.
     */
    public static final NativeLibrary getInstance(String libraryName, Map<String, ?> options) {
        if (!Platform.isMac()) {
            return NativeLibrary.getInstance(libraryName, options);
        }
        return getInstanceMac(libraryName, options);
    }

    /**
     * Throws IllegalAccessError off Mac. Options are copied into a new map so that defaulting the
     * calling convention to C leaves the caller's map unchanged; a null options map makes the copy
     * throw NullPointerException.
     */
    public static final NativeLibrary getInstanceMac(String libraryName, Map<String, ?> options) {
        if (!Platform.isMac()) {
            throw new IllegalAccessError("Should be called on MAC");
        }
        Map<String, Object> libraryOptions = new HashMap<String, Object>(options);
        if (libraryOptions.get(Library.OPTION_CALLING_CONVENTION) == null) {
            libraryOptions.put(Library.OPTION_CALLING_CONVENTION, Function.C_CONVENTION);
        }
        if ((Platform.isLinux() || Platform.isFreeBSD() || Platform.isAIX()) && Platform.C_LIBRARY_NAME.equals(libraryName)) {
            libraryName = null;
        }
        synchronized (libraries) {
            // The key is the name followed by the map's toString: name "foo" with options {a=1}
            // gives "foo{a=1}", so the same name with different options gets a separate instance.
            Reference<NativeLibrary> reference = libraries.get(libraryName + libraryOptions);
            NativeLibrary library = reference != null ? reference.get() : null;
            if (library == null) {
                if (libraryName != null) {
                    library = loadLibrary(libraryName, libraryOptions);
                    reference = new WeakReference<NativeLibrary>(library);
                    // The one weak reference is stored under the library's own name and, when it
                    // has a file, under that file's absolute path and file name, so a later
                    // request in any of those forms finds this instance.
                    libraries.put(library.getName() + libraryOptions, reference);
                    File file = library.getFile();
                    if (file != null) {
                        libraries.put(file.getAbsolutePath() + libraryOptions, reference);
                        libraries.put(file.getName() + libraryOptions, reference);
                    }
                } else {
                    throw new IllegalAccessError("Should not reach on MAC");
                }
            }
            return library;
        }
    }

    /**
     * Splits a system property on File.pathSeparator into directories, skipping empty entries; an
     * unset or empty property yields an empty immutable list. For example, on Unix "/opt/a:/opt/b"
     * gives [/opt/a, /opt/b].
     */
    private static List<String> initPaths(String key) {
        String jnaPath = System.getProperty(key, "");
        if ("".equals(jnaPath)) {
            return Collections.emptyList();
        }
        StringTokenizer st = new StringTokenizer(jnaPath, File.pathSeparator);
        List<String> list = new ArrayList<String>();
        while (st.hasMoreTokens()) {
            String dir = st.nextToken();
            if (!"".equals(dir)) {
                list.add(dir);
            }
        }
        return list;
    }

    /**
     * Tries to open the library in widening steps and returns a NativeLibrary for the first handle
     * obtained; if none is obtained it throws one UnsatisfiedLinkError listing every failure. The
     * search path is a LinkedHashSet, so directories keep insertion order (user paths, web start
     * path, jna.library.path, then system paths) and duplicates are dropped.
     */
    private static NativeLibrary loadLibrary(String libraryName, Map<String, ?> options) {
        LOG.log(DEBUG_LOAD_LEVEL, "Looking for library '" + libraryName + "'");
        List<Throwable> errors = new ArrayList<Throwable>();
        long handle = 0;
        boolean isAbsolutePath = new File(libraryName).isAbsolute();
        Collection< String> searchPath = new LinkedHashSet< String>();
        int openFlags = openFlags(options);
        // Check user-defined paths
        List< String> libPaths = searchPaths.get(libraryName);
        if (libPaths != null) {
            // Locking the list while copying stops a writer that also synchronizes on it from
            // changing it mid-iteration.
            synchronized (libPaths) {
                searchPath.addAll(libPaths);
            }
        }
        // Check for Java Web Start symlinks
        String webstartPath = Native.getWebStartLibraryPath(libraryName);
        if (webstartPath != null) {
            LOG.log(DEBUG_LOAD_LEVEL, "Adding web start path " + webstartPath);
            searchPath.add(webstartPath);
        }
        // Add library.path jna system property
        String customPaths = System.getProperty("jna.library.path");
        // customPaths is read only for this log line; the directories themselves come from
        // initPaths.
        LOG.log(DEBUG_LOAD_LEVEL, "Adding paths from jna.library.path: " + customPaths);
        searchPath.addAll(initPaths("jna.library.path"));

        String libraryPath = findLibraryPath(libraryName, searchPath);
        try {
            LOG.log(DEBUG_LOAD_LEVEL, "Trying " + libraryPath);
            handle = nativeOpen(libraryPath, openFlags);
        } catch (UnsatisfiedLinkError e) {
            // Only this thrown failure adds librarySearchPath; if nativeOpen instead returns 0
            // without throwing, the second attempt below reuses the same search path.
            LOG.log(DEBUG_LOAD_LEVEL, "Loading failed with message: " + e.getMessage());
            LOG.log(DEBUG_LOAD_LEVEL, "Adding system paths: " + librarySearchPath);
            errors.add(e);
            searchPath.addAll(librarySearchPath);
        }

        if (handle == 0L) {
            try {
                // Retried with the widened path; a 0 handle is turned into an UnsatisfiedLinkError
                // so that it enters the same fallback chain as a thrown error.
                libraryPath = findLibraryPath(libraryName, searchPath);
                LOG.log(DEBUG_LOAD_LEVEL, "Trying " + libraryPath);
                handle = nativeOpen(libraryPath, openFlags);
                if (handle == 0L) {
                    throw new UnsatisfiedLinkError("Failed to load library '" + libraryName + "'");
                }
            } catch (UnsatisfiedLinkError e) {
                LOG.log(DEBUG_LOAD_LEVEL, "Loading failed with message: " + e.getMessage());
                errors.add(e);

                // At most one platform branch runs. Each one records its own failures in errors
                // and leaves handle at 0 on failure, so resource extraction below is still tried.
                if (Platform.isAndroid()) {
                    try {
                        LOG.log(DEBUG_LOAD_LEVEL, "Preload (via System.loadLibrary) " + libraryName);
                        // After System.loadLibrary, the same libraryPath from the widened search
                        // is opened again.
                        System.loadLibrary(libraryName);
                        handle = nativeOpen(libraryPath, openFlags);
                    } catch (UnsatisfiedLinkError e2) {
                        LOG.log(DEBUG_LOAD_LEVEL, "Loading failed with message: " + e2.getMessage());
                        errors.add(e2);
                    }
                } else {
                    if (Platform.isLinux() || Platform.isFreeBSD()) {
                        LOG.log(DEBUG_LOAD_LEVEL, "Looking for version variants");
                        libraryPath = nativeLibraryMatchLibrary(libraryName, searchPath);
                        if (libraryPath != null) {
                            LOG.log(DEBUG_LOAD_LEVEL, "Trying " + libraryPath);
                            try {
                                handle = nativeOpen(libraryPath, openFlags);
                            } catch (UnsatisfiedLinkError e2) {
                                LOG.log(DEBUG_LOAD_LEVEL, "Loading failed with message: " + e2.getMessage());
                                errors.add(e2);
                            }
                        }
                    } else if (Platform.isMac() && !libraryName.endsWith(".dylib")) {
                        // Candidates are tried in order, and the loop stops at the first that
                        // opens without throwing, recording it as libraryPath.
                        for (String name : nativeLibraryMatchFramework(libraryName)) {
                            try {
                                LOG.log(DEBUG_LOAD_LEVEL, "Trying " + name);
                                handle = nativeOpen(name, openFlags);
                                libraryPath = name;
                                break;
                            } catch (UnsatisfiedLinkError e2) {
                                LOG.log(DEBUG_LOAD_LEVEL, "Loading failed with message: " + e2.getMessage());
                                errors.add(e2);
                            }
                        }
                    } else if (Platform.isWindows() && !isAbsolutePath) {
                        LOG.log(DEBUG_LOAD_LEVEL, "Looking for lib- prefix");
                        // Since the name is not absolute, "foo" is retried as "libfoo" through the
                        // same path search.
                        libraryPath = findLibraryPath("lib" + libraryName, searchPath);
                        if (libraryPath != null) {
                            LOG.log(DEBUG_LOAD_LEVEL, "Trying " + libraryPath);
                            try {
                                handle = nativeOpen(libraryPath, openFlags);
                            } catch (UnsatisfiedLinkError e2) {
                                LOG.log(DEBUG_LOAD_LEVEL, "Loading failed with message: " + e2.getMessage());
                                errors.add(e2);
                            }
                        }
                    }
                }

                if (handle == 0L) {
                    try {
                        // Last resort: the library is extracted from the class path, using the
                        // class loader given in the options under Library.OPTION_CLASSLOADER.
                        File f = Native.extractFromResourcePath(libraryName, (ClassLoader) options.get(Library.OPTION_CLASSLOADER));
                        try {
                            handle = nativeOpen(f.getAbsolutePath(), openFlags);
                            libraryPath = f.getAbsolutePath();
                        } finally {
                            // The extracted file is deleted whether or not the open succeeded, but
                            // only when isUnpacked reports it as a file JNA unpacked.
                            if (nativeIsUnpacked(f)) {
                                nativeDeleteLibrary(f);
                            }
                        }
                    } catch (IOException e2) {
                        LOG.log(DEBUG_LOAD_LEVEL, "Loading failed with message: " + e2.getMessage());
                        errors.add(e2);
                    }
                }

                if (handle == 0L) {
                    // Each collected message goes on its own line after the header, and each error
                    // is also attached as suppressed where the runtime supports it.
                    StringBuilder sb = new StringBuilder();
                    sb.append("Unable to load library '" + libraryName + "':");
                    for (Throwable t : errors) {
                        sb.append("\n");
                        sb.append(t.getMessage());
                    }
                    UnsatisfiedLinkError ule = new UnsatisfiedLinkError(sb.toString());
                    for (Throwable t : errors) {
                        addSuppressedReflected(ule, t);
                    }
                    throw ule;
                }
            }
        }

        LOG.log(DEBUG_LOAD_LEVEL, "Found library '" + libraryName + "' at " + libraryPath);
        // libraryPath holds whichever candidate opened, so the NativeLibrary records the file or
        // name actually used.
        return nativeLibraryNew(libraryName, libraryPath, handle, options);
    }

    /**
     * This helper and the ones below look up the JNA member on every call and wrap any failure,
     * including one thrown by the target, in RuntimeException. This one returns JNA's result for
     * deleting the file.
     */
    private static boolean nativeDeleteLibrary(File dest) {
        try {
            final Method delLib = Native.class.getDeclaredMethod("deleteLibrary", File.class);
            delLib.setAccessible(true);
            final Boolean b = (Boolean) delLib.invoke(null, dest);
            return b.booleanValue();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reports whether JNA unpacked this file itself; loadLibrary uses it to decide whether the
     * extracted file may be deleted.
     */
    private static boolean nativeIsUnpacked(File file) {
        try {
            final Method isUnpacked = Native.class.getDeclaredMethod("isUnpacked", File.class);
            isUnpacked.setAccessible(true);
            final Boolean b = (Boolean) isUnpacked.invoke(null, file);
            return b.booleanValue();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Maps a plain library name to a platform file name through JNA's mapSharedLibraryName.
     */
    private static String nativeLibraryMapSharedLibraryName(String libraryName) {
        try {
            final Method mapSharedLibraryName = NativeLibrary.class.getDeclaredMethod("mapSharedLibraryName", String.class);
            mapSharedLibraryName.setAccessible(true);
            return (String) mapSharedLibraryName.invoke(null, libraryName);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the Mac framework candidates that JNA's matchFramework derives from the name, which
     * loadLibrary tries in order.
     */
    private static String[] nativeLibraryMatchFramework(String libraryName) {
        try {
            final Method matchFramework = NativeLibrary.class.getDeclaredMethod("matchFramework", String.class);
            matchFramework.setAccessible(true);
            return (String[]) matchFramework.invoke(null, libraryName);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Asks JNA's matchLibrary for a versioned variant within searchPath; loadLibrary treats a null
     * result as no match.
     */
    private static String nativeLibraryMatchLibrary(String libraryName, Collection<String> searchPath) {
        try {
            final Method matchLibrary = NativeLibrary.class.getDeclaredMethod("matchLibrary", String.class, Collection.class);
            matchLibrary.setAccessible(true);
            return (String) matchLibrary.invoke(null, libraryName, searchPath);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Wraps the handle loadLibrary already opened in a NativeLibrary, through its non-public
     * constructor.
     */
    private static NativeLibrary nativeLibraryNew(String libraryName, String libraryPath, long handle, Map<String, ?> options) {
        try {
            final Constructor<NativeLibrary> ctr = NativeLibrary.class.getDeclaredConstructor(String.class, String.class, long.class, Map.class);
            ctr.setAccessible(true);
            return ctr.newInstance(libraryName, libraryPath, handle, options);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Unlike the other helpers, an UnsatisfiedLinkError thrown by Native.open is rethrown
     * unwrapped. loadLibrary's fallbacks catch only that type, so any other failure propagates as
     * RuntimeException and ends the load.
     */
    private static long nativeOpen(String lib, int dlopenFlags) {
        try {
            final Method open = Native.class.getDeclaredMethod("open", String.class, int.class);
            open.setAccessible(true);
            return (Long) open.invoke(null, lib, dlopenFlags);
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException ee) {
            final Throwable cause = ee.getCause();
            if (cause != null && cause instanceof UnsatisfiedLinkError) {
                throw (UnsatisfiedLinkError) cause;
            } else {
                throw new RuntimeException(ee);
            }
        }
    }

    /**
     * For example, an Integer 2 under OPTION_OPEN_FLAGS gives 2, while a String "2" gives
     * DEFAULT_OPEN_OPTIONS.
     */
    private static int openFlags(Map<String, ?> options) {
        Object obj = options.get(Library.OPTION_OPEN_FLAGS);
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        } else {
            return DEFAULT_OPEN_OPTIONS;
        }
    }

}
