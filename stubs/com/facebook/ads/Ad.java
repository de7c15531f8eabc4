// Stand-in for the Facebook Audience Network SDK, which the registry does not serve at the API the
// app calls: called members only; no ad ever loads.
package com.facebook.ads;

public interface Ad {
}
