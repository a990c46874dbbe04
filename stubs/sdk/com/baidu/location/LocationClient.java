/*
 * Stand-in for the Baidu location SDK's LocationClient. MainActivity only declares a field of
 * this type, so it has no members. Written from the app's callers, not from the SDK.
 */
package com.baidu.location;

public class LocationClient {
}
