// Stand-in for the ads SDK's load error (not served here).
package com.google.android.gms.ads;

public class LoadAdError {
}
