/*
 * Stand-in for Facebook Audience Network's AdError (see AdView.java); no stand-in load fails.
 */
package com.facebook.ads;

public class AdError {
}
