// Stand-in for Supersonic Placement: the placement a video reward came from.
package com.supersonic.mediationsdk.model;

public class Placement {
}
