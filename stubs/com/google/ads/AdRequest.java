/*
 * Stand-in for the ad request of the old com.google.ads API, which no registry serves. It holds
 * nothing; an ad service is not rebuilt here.
 */
package com.google.ads;

public class AdRequest {
}
