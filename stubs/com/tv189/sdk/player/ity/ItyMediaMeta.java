// Stand-in for the player SDK's ItyMediaMeta (the SDK is not served): the SDK fills it from its native player; the app only names the type (MediaInfo.mMeta).
package com.tv189.sdk.player.ity;

public class ItyMediaMeta {
}
