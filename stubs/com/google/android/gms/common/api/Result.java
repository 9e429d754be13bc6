// Stand-in for Play services Result: the type of a call result.
package com.google.android.gms.common.api;

public interface Result {
}
