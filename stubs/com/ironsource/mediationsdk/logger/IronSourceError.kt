// Stand-in for the ad SDK's error type (see IronSource.kt).
package com.ironsource.mediationsdk.logger

/**
 * No code or message, unlike the SDK's.
 */
class IronSourceError
