// Stand-in for the ad SDK's reward placement (see IronSource.kt).
package com.ironsource.mediationsdk.model

/**
 * No reward name or amount, unlike the SDK's.
 */
class Placement
