package com.zalrafen.icao;

/**
 * Which step of an ICAO document read a callback reports: the access protocols (BAC, EAC) or a
 * data group (DG1 to DG12); NONE for any other code (see ICAOUtils).
 */
public enum ICAOReadIntermediateCode
{
	NONE, BAC, EAC, DG1, DG2, DG3, DG4, DG5, DG6, DG7, DG8, DG9, DG10, DG11, DG12
}
