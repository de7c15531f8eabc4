// Stand-in for the Unity Ads SDK, which the registry does not serve: called members only; nothing
// loads, and every show reports a failure to its listener.
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
