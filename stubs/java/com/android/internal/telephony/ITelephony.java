// Stand-in: compile-time copy of the platform's hidden ITelephony interface, with only the
// member the receivers call. On a device (and under Robolectric) the platform's own class wins.
package com.android.internal.telephony;

public interface ITelephony {
	boolean endCall();
}
