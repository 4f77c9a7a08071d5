// Stand-in for the Millennial Media SDK; ads are not rebuilt here, only the members the app uses.
package com.millennialmedia.android;

public class MMRequest {
}
