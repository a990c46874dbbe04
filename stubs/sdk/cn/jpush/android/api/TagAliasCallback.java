/*
 * Stand-in for the JPush SDK's alias-and-tags callback (WXEntryActivity implements it; 0 is
 * success). Written from the app's callers, not from the SDK.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
