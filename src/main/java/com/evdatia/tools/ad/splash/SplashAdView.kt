/*
 * A marker type with no members, so there is nothing to implement.
 */
package com.evdatia.tools.ad.splash

interface SplashAdView
