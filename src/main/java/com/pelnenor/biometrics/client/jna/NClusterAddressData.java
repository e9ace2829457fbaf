/*
 * Maps NClusterAddress to and from a native structure. The structure holds a pointer-sized host
 * string handle followed by two 4-byte ints, the port and the admin port. Writing is done natively
 * by NClusterAddressCreateN into this structure. Disposal of its contents goes through
 * NClusterAddressDispose.
 */
package com.pelnenor.biometrics.client.jna;

import com.pelnenor.biometrics.client.NBiometricClient;
import com.pelnenor.biometrics.client.NClusterAddress;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class NClusterAddressData extends NStructure<NClusterAddress> {
	
	static {
		Native.register(NClusterAddressData.class, NBiometricClient.NATIVE_LIBRARY);
	}

	public static void dispose(Pointer ptr) {
		int result = NClusterAddressDispose(ptr);
		NResult.check(result);
	}
	
	public NClusterAddressData() {
		// The size is POINTER_SIZE + 8, which gives 16 bytes where pointers are 8 bytes wide: port
		// is at offset 8 and adminPort at offset 12.
		super(Native.POINTER_SIZE + 8);
	}
	
	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected NClusterAddress doGetObject() {
		int offset = 0;
		// The offsets must follow the native layout: host at 0, port after one pointer, and
		// adminPort 4 bytes later.
		String host = NTypes.toString(new HNString(getPointer(offset)));
		offset += Native.POINTER_SIZE;
		int port = getInt(offset);
		offset += 4;
		int adminPort = getInt(offset);
		return new NClusterAddress(host, port, adminPort);
	}
	
	@Override
	protected void doSetObject(NClusterAddress data) {
		// The host wrapper is closed once the native call returns, so the structure cannot depend
		// on it afterwards.
		NStringWrapper hostN = new NStringWrapper(data.host);
		try {
			int result = NClusterAddressCreateN(hostN.getHandle(), data.port, data.adminPort, this);
			NResult.check(result);
		} finally {
			hostN.close();
		}
	}

	private static native int NClusterAddressCreateN(HNString host, int port, int adminPort, NClusterAddressData clusterAddressData);

	private static native int NClusterAddressDispose(Pointer pointer);

}
