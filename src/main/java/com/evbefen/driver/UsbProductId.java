/*
 * Recognises supported USB devices by vendor and product id, and maps product ids to display names
 * and to a property flag. The product ids sit in one array with a parallel name array, and each
 * lookup scans that array in order. getPropFlag instead switches directly over three of the five
 * ids. The nested interfaces only group integer codes.
 */
package com.evbefen.driver;

public class UsbProductId {

	public interface IddkProductLine {
		public static final int IDDK_PLINE_IRICAMMES = 0;
		public static final int IDDK_PLINE_IRITERMINAL = 1;
		public static final int IDDK_PLINE_COURIER = 2;
		public static final int IDDK_PLINE_SHIELD = 3;
	}

	public interface IddkProductFamily {
		public static final int IDDK_PFAMILY_F = 0;
		public static final int IDDK_PFAMILY_A = 1;
	}

	public interface IddkProductModal {
		public static final int IDDK_PMODAL_MONOCULAR = 0;
		public static final int IDDK_PMODAL_BINOCULAR = 1;
	}

	public interface IddkProductSeries {
		public static final int IDDK_PSERIE_S = 0;
		public static final int IDDK_PSERIE_C = 1;
		public static final int IDDK_PSERIE_N = 2;
	}

	private final static int EvbeFen_VID = 0x1F63;
	private final static int ISHIELDMONO_PID = 0x0000F001;
	private final static int ISHIELDBINO_PID = 0x0000F005;
	private final static int ISHIELDMONO_LONGRANGE_PID = 0x0000F002;
	private final static int ISHIELDMONO_MULTIMODAL_PID = 0x0000F014;
	private final static int ISHIELDMONO_MULTIMODAL_LONGRANGE_PID = 0x0000F015;

	/**
	 * Parallel to EvbeFen_Names: entry i of each array describes the same product, so both arrays
	 * must change together.
	 */
	private static int[] EvbeFen_PIDs = { ISHIELDMONO_PID, ISHIELDBINO_PID, ISHIELDMONO_LONGRANGE_PID,
			ISHIELDMONO_MULTIMODAL_PID, ISHIELDMONO_MULTIMODAL_LONGRANGE_PID };

	private static String[] EvbeFen_Names = { "IriShield M2120",
			"IriShield B2121",
			"IriShield M2121",
			"IriShield Multimodal",
			"IriShield Multimodal"
	};

	public UsbProductId() {
	}

	/**
	 * Returns one flag for both monocular ids and another for the binocular id. Any other id gives
	 * -1, including the two multimodal ids that isDeviceSupported accepts.
	 */
	public static int getPropFlag(int productId) {
		int i = -1;
		switch (productId) {
			case ISHIELDMONO_PID:
			case ISHIELDMONO_LONGRANGE_PID:
				i = 0x3000000;
				break;
			case ISHIELDBINO_PID:
				i = 0x3010000;
				break;
		}
		return i;
	}

	/**
	 * True only when the EvbeFen vendor id comes with a listed product id.
	 */
	public static boolean isDeviceSupported(int vendorId, int productId) {
		// Any other vendor id fails before the scan, even when the product id is in the list.
		if (vendorId == EvbeFen_VID) {
			for (int i = 0;; i++) {
				if (i >= EvbeFen_PIDs.length)
					break;
				if (productId == EvbeFen_PIDs[i])
					return true;
			}
		}
		return false;
	}

	/**
	 * There is no early return, so the scan runs to the end and the name of the last matching
	 * entry wins. An unknown id gives the empty string, and both multimodal ids map to the same
	 * name.
	 */
	public static String nameOfDevice(int productId) {
		String str = "";
		for (int i = 0;; i++) {
			if (i >= EvbeFen_PIDs.length)
				return str;
			if (productId == EvbeFen_PIDs[i])
				str = EvbeFen_Names[i];
		}
	}

	public static int numOfDeviceSupported() {
		return EvbeFen_PIDs.length;
	}
}
