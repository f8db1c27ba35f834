/*
 * Kind of data a CID event carries: user or zone.
 */
package pl.galsano.sia.cid;

public enum EventDataType {
	
	USER,
	ZONE
}
