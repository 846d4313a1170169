package com.seltanor.common.download.simple;

/**
 * Fields in an interface are implicitly public, static and final, so implementers can use C1 to C7
 * unqualified.
 */
public interface DCT {
    
	/** {@code C1 = cos(1*PI/16)} */
	static final double C1 = 0.98078528;
	/** {@code C2 = cos(2*PI/16)} */
	static final double C2 = 0.923879532;
	/** {@code C3 = cos(3*PI/16)} */
	static final double C3 = 0.831469612;
	/** {@code C4 = cos(4*PI/16)} */
	static final double C4 = 0.707106781;
	/** {@code C5 = cos(5*PI/16)} */
	static final double C5 = 0.555570233;
	/** {@code C6 = cos(6*PI/16)} */
	static final double C6 = 0.382683432;
	/** {@code C7 = cos(7*PI/16)} */
	static final double C7 = 0.195090322;
	
}
