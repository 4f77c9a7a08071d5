// Stand-in for the legacy Google AdMob SDK (com.google.ads); ads are not rebuilt here, only the members the app uses.
package com.google.ads;

public class AdSize {
}
